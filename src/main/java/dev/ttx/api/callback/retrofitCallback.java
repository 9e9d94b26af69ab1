/*
 * Retrofit callback for calls returning a single ObjectResponse. It checks the HTTP status, then
 * the body's success flag, and maps only the data field onto typeClass before handing the result
 * to the listener. Each outcome goes through OnSuccess or OnError, and with a null listener the
 * outcome is dropped.
 */
package dev.ttx.api.callback;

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

public class retrofitCallback implements Callback<ObjectResponse> {

    private Class<?> typeClass;
    private ResponseAsyncListener listener;

    public retrofitCallback(Class<?> type, ResponseAsyncListener listener){
        this.typeClass = type;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response){
        try {

            if(response.isSuccessful()){
                if(response.body().getSuccess()){
                    // Missing data or a null typeClass still counts as success and is reported
                    // with a null result.
                    if(response.body().getData() != null && typeClass != null) {
                        Gson gson = new Gson();
                        // The data is turned back into a Gson JSON tree so that JsonUtils can map
                        // it onto typeClass.
                        JsonElement ele = gson.toJsonTree(response.body().getData());
                        if (listener != null) {
                            listener.OnSuccess(JsonUtils.readJsonElementToPojo(typeClass, ele));
                        }
                    } else {
                        if (listener != null) {
                            listener.OnSuccess(null);
                        }
                    }
                } else {
                    if(listener != null) listener.OnError(response.body().getError());
                }
            } else {
                String errorMsg = HttpManager.getResponseError(response.errorBody());
                // Fallback when the error body gives nothing: the status code and reason phrase,
                // then the request URL in parentheses on the next line.
                if(TextUtils.isEmpty(errorMsg)) errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                if(listener != null) listener.OnError(errorMsg);
            }

        } catch (Exception e) {
            // Exceptions during handling, including a null body on a 2xx status, are passed to
            // OnError as the exception message, which can itself be null.
            if(listener != null) listener.OnError(e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ObjectResponse> call, Throwable t) {
        // The Throwable is discarded, and the listener gets a fixed localized string looked up
        // through Contextor's context.
        if(listener != null) listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));

    }

}
