/*
 * Replacement for the app's backend server (which cannot be had here): a failed API call, answered
 * as {success:false, error:<message>}.
 */
package dev.ttx.stub.server;

/**
 * Thrown by an endpoint to refuse a call. The message becomes the envelope's error text, so codes
 * the app maps (e.g. ERROR_PACJOB_NOT_FOUND, LOG_NOT_FOUND) are passed as the message itself.
 */
public class ApiError extends RuntimeException {

    public ApiError(String message) {
        super(message);
    }
}
