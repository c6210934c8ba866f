package de.velnomex.model.responses;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jboss.logging.Logger;

/**
 * The ballot box sends the results of an election as a JSON string inside "payload".
 * This interceptor replaces that string by the JSON object it contains, so that the
 * answer can be read as {@link ResultsResponce}.
 */
public class ResultsInterceptor implements Interceptor {
    private static final Logger LOG = Logger.getLogger(ResultsInterceptor.class);

    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Error answers, empty bodies and every path not ending in /results pass through
        // untouched.
        if (!response.isSuccessful() || response.body() == null
                || !chain.request().url().encodedPath().endsWith("/results")) {
            return response;
        }
        ResponseBody body = response.body();
        MediaType contentType = body.contentType();
        // string() consumes the body, so the answer is always rebuilt with a new body below, even
        // when nothing was changed.
        String content = body.string();
        try {
            JsonNode root = mapper.readTree(content);
            JsonNode payload = root == null ? null : root.get("payload");
            // Only a textual payload of an object root is unpacked; a payload that is already an
            // object stays as it is. For example, {"payload":"{\"a\":1}"} becomes
            // {"payload":{"a":1}}.
            if (root instanceof ObjectNode objectNode && payload != null && payload.isTextual()) {
                objectNode.set("payload", mapper.readTree(payload.asText()));
                content = mapper.writeValueAsString(objectNode);
            }
        } catch (JsonProcessingException e) {
            LOG.error("Die Ergebnisse der ows api konnten nicht gelesen werden.", e);
        }
        // Keeps the content type of the original body.
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
