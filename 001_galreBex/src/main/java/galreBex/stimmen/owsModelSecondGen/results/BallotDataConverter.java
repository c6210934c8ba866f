/*
 * Stores a list of BallotData as one JSON text column and rebuilds it on load through a single
 * shared ObjectMapper. During reads, unknown properties are skipped instead of failing, and each
 * distinct class and property pair triggers one warning.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;

import jakarta.persistence.AttributeConverter;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BallotDataConverter implements AttributeConverter<List<BallotData>, String> {

    private static final Logger LOG = LoggerFactory.getLogger(BallotDataConverter.class);

    private static final ObjectMapper objectMapper = mitProtokollierterFeldToleranz();

    private static final TypeReference<List<BallotData>> TYPE_REFERENCE = new TypeReference<>() {
    };

    // Unknown fields already logged, so each one is warned about only once
    private static final Set<String> GEMELDETE_FELDER = ConcurrentHashMap.newKeySet();

    private static ObjectMapper mitProtokollierterFeldToleranz() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.addHandler(new DeserializationProblemHandler() {
            @Override
            public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser p, JsonDeserializer<?> deserializer, Object beanOrClass, String propertyName) throws IOException {
                // beanOrClass is a Class while no instance exists yet, and otherwise the bean
                // being filled; only the simple class name is kept.
                String klasse = beanOrClass instanceof Class<?> c ? c.getSimpleName() : beanOrClass.getClass().getSimpleName();
                // add returns true only for a new key: BallotData#weight logs on the first ballot
                // that carries it and stays silent for every later one.
                if (GEMELDETE_FELDER.add(klasse + "#" + propertyName)) {
                    LOG.warn("Unbekanntes Feld \"{}\" im Stimmzettel-JSON der OWS-Ergebnis-Datei (Klasse {}) — es wird übergangen und nicht ausgewertet. " +
                            "Vermutlich hat die Plattform ihr Stimmzettel-Schema erweitert; die Zählung läuft unverändert weiter.", propertyName, klasse);
                }
                // The handler must consume the value itself: skipChildren jumps past a nested
                // object or array and leaves a scalar in place, and returning true marks the
                // property as handled.
                p.skipChildren();
                return true;
            }
        });
        return mapper;
    }

    @Override
    public String convertToDatabaseColumn(List<BallotData> attribute) {
        try {
            // A null list stays a null column; any other list is written as a JSON array string.
            return attribute == null ? null : objectMapper.writeValueAsString(attribute);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Could not serialize BallotData", e);
        }
    }

    @Override
    public List<BallotData> convertToEntityAttribute(String dbData) {
        try {


            // Any read failure, malformed JSON included, is rethrown unchecked, so the entity load
            // fails instead of returning a partial list.
            return dbData == null ? null : objectMapper.readValue(dbData, TYPE_REFERENCE);

        } catch (Exception e) {

            throw new RuntimeException("Could not deserialize BallotData", e);
        }
    }
}
