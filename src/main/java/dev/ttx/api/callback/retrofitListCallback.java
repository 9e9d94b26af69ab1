/*
 * Retrofit callback for calls returning a ListResponse. It follows the same status, success-flag
 * and error-message steps as the single-object callback, but maps the data field into a list of
 * typeClass. It differs in two outcomes. A success with no data or no type yields an empty
 * ArrayList rather than null. A transport failure goes to OnFailure with the Throwable instead of
 * OnError.
 */
package dev.ttx.api.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class retrofitListCallback implements Callback<ListResponse> {

    private Class<?> typeClass;
    private ResponseAsyncListener listener;

    public retrofitListCallback(Class<?> type, ResponseAsyncListener listener){
        this.typeClass = type;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ListResponse> call, Response<ListResponse> response){
        try {

            if(response.isSuccessful()){
                if(response.body().getSuccess()){
                    if(response.body().getData() != null && typeClass != null) {
                        Gson gson = new Gson();
                        JsonElement ele = gson.toJsonTree(response.body().getData());
                        if (listener != null) {
                            listener.OnSuccess(JsonUtils.readJsonElementToPojoList(typeClass, ele));
                        }
                    } else {
                        if (listener != null) {
                            // In this branch the listener receives an empty list, so a missing
                            // payload reads as zero rows.
                            listener.OnSuccess(new ArrayList<>());
                        }
                    }
                } else {
                    if(listener != null) listener.OnError(response.body().getError());
                }
            } else {
                String errorMsg = HttpManager.getResponseError(response.errorBody());
                // Same fallback as the single-object callback, for example "500 : Internal Server
                // Error", then the URL in parentheses on the next line.
                if(TextUtils.isEmpty(errorMsg)) errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                if(listener != null) listener.OnError(errorMsg);
            }

        } catch (Exception e) {
            // A null body on a successful status throws at getSuccess() and ends up here, reported
            // with the exception's message.
            if(listener != null) listener.OnError(e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ListResponse> call, Throwable t) {
        if(listener != null)
            listener.OnFailure(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server), t);
    }

}
