package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.AttributeConverter;

import java.util.Map;

/**
 * Converts the annotations (JSON object in a TEXT column, e.g. {"szid":"1001","wahlid":"...","questionid":"1001"})
 * to a map and back.
 */
public class AnnotationConverter implements AttributeConverter<Map<String, String>, String> {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    private static final TypeReference<Map<String, String>> TYPE_REFERENCE = new TypeReference<>() {
    };

    @Override
    public String convertToDatabaseColumn(Map<String, String> attribute) {
        try {
            return attribute == null ? null : objectMapper.writeValueAsString(attribute);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Could not serialize annotations", e);
        }
    }

    @Override
    public Map<String, String> convertToEntityAttribute(String dbData) {
        try {
            return dbData == null || dbData.isBlank() ? null : objectMapper.readValue(dbData, TYPE_REFERENCE);
        } catch (Exception e) {
            throw new RuntimeException("Could not deserialize annotations", e);
        }
    }
}
