package dev.ttx.api.listener;

/**
 * Result of one API request. OnSuccess gets the mapped data (null or an empty list when the server
 * sent none), OnError the server's error text or a built HTTP error, OnFailure a connection
 * failure (list requests only; object requests report it through OnError).
 */
public interface ResponseAsyncListener<T> {

    void OnSuccess(T response);

    void OnError(String message);

    void OnFailure(String message, Throwable t);
}
