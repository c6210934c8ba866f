package de.velnomex.api;

/**
 * Exception thrown when an error occurs during a call to the OWS v2 API.
 * This wraps low-level exceptions such as IOException, InterruptedException,
 * or ExecutionException to provide a consistent error handling mechanism
 * for service consumers.
 */
public class OwsApiException extends Exception {

    public OwsApiException(String message) {
        super(message);
    }

    /**
     * Keeps the low-level exception as the cause, so callers can still inspect the original
     * failure.
     */
    public OwsApiException(String message, Exception cause) {
        super(message, cause);
    }
}
