/*
 * Pairs one Retrofit call returning ObjectResponse with a listener and a target type. The call can
 * be started later with request(), or its callback can be handed to another enqueue through
 * getCallback(). The callback reports OnSuccess with a mapped object or null. It reports OnError
 * with the server's error field, the parsed HTTP error body, a status line, an exception message,
 * or a connection-failure string. Unlike retrofitCallback, it converts the whole response body to
 * JSON before mapping, not only its data field.
 */
package dev.ttx.api.callback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomRetrofitCallback {

    private Call<ObjectResponse> caller;
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    private Callback<ObjectResponse> callback = new Callback<ObjectResponse>() {
        @Override
        public void onResponse(@NonNull Call<ObjectResponse> call, @NonNull Response<ObjectResponse> response) {
            try {

                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // Mapping needs both a non-null data payload and a target class. Otherwise
                        // success is reported with null.
                        if (response.body().getData() != null && typeClass != null) {
                            Gson gson = new Gson();
                            // The entire body, including its success and error fields, becomes the
                            // tree given to JsonUtils, so the mapping sees the envelope rather
                            // than only the data.
                            JsonElement ele = gson.toJsonTree(response.body());
                            if (listener != null) {
                                listener.OnSuccess(JsonUtils.readJsonElementToPojo(typeClass, ele));
                            }
                        } else {
                            if (listener != null) {
                                listener.OnSuccess(null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.OnError(response.body().getError());
                        }
                    }
                } else {
                    String errorMsg = HttpManager.getResponseError(response.errorBody());
                    // When the error body yields no message, this falls back to a line such as
                    // "404 : Not Found", followed by the request URL in parentheses on a new line.
                    if(TextUtils.isEmpty(errorMsg)) errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                    if(listener != null) listener.OnError(errorMsg);
                }

            } catch (Exception e) {
                // Any exception during handling is reported as an error with its message. This
                // includes a null body on a successful status, which throws at getSuccess().
                if (listener != null) {
                    listener.OnError(e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ObjectResponse> call, Throwable t) {
            if (listener != null) {
                listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));
            }
        }
    };

    public CustomRetrofitCallback(@NonNull Call<ObjectResponse> caller, Class<?> typeClass, @NonNull ResponseAsyncListener listener){
        this.caller = caller;
        this.listener = listener;
        this.typeClass = typeClass;
    }

    public void request(){
        // With a null caller this does nothing, and the listener is never called.
        if (caller != null) caller.enqueue(callback);
    }

    public Callback<ObjectResponse> getCallback() {
        return callback;
    }
}
