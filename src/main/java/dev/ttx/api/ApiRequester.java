/*
 * Static helpers that build Retrofit service proxies and request parts, and start asynchronous
 * calls. Both service getters take a fresh builder from HttpManager and differ only in base URL:
 * one uses the API server URL held by HttpManager, the other the USER_SERVER entry from
 * app.properties. Request and RequestList enqueue a call with a callback that maps the response
 * data to the given type, or to a list of it, and reports the outcome to the listener.
 */
package dev.ttx.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import dev.ttx.api.callback.retrofitCallback;
import dev.ttx.api.callback.retrofitListCallback;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.api.service.ApiService;
import dev.ttx.api.service.UserServerService;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.io.File;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiRequester {


    public static ApiService getService(){

        Retrofit.Builder builder = HttpManager.getInstance().prepareRetroFit();

        // A new Retrofit instance and service proxy are built on every call, and nothing is cached
        // here.
        return builder.baseUrl(HttpManager.getInstance().getApiServerUrl()).build().create(ApiService.class);
    }

    public static UserServerService getUserServerService(){

        Retrofit.Builder builder = HttpManager.getInstance().prepareRetroFit();

        // The properties file is read again on every call, using the context held by Contextor.
        Properties properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
        String url = PropertiesUtils.getProperty(properties, "USER_SERVER");
        Retrofit retrofit = builder.baseUrl(url).build();
        return retrofit.create(UserServerService.class);
    }

    public static RequestBody createRequestBodyParam(String param){
        // Null or empty text yields null rather than a plain-text body.
        return !TextUtils.isEmpty(param) ? RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), param) : null;
    }

    public static RequestBody createRequestBodyImage(File imageFile){
        return BeanUtils.isNotNull(imageFile) ? RequestBody.create(MediaType.parse("image/*"), imageFile) : null;
    }

    public static MultipartBody.Part createFormData(@NonNull String blockName, @NonNull String fileName, @NonNull RequestBody requestBody){
        return MultipartBody.Part.createFormData(blockName, fileName, requestBody);
    }

    public static <T> void Request(Call<ObjectResponse> caller, Class<T> typeClass, ResponseAsyncListener listener){
        // The call runs asynchronously and this method returns at once. typeClass tells the
        // callback what to map the data payload into.
        caller.enqueue(new retrofitCallback(typeClass, listener));
    }

    public static <T> void RequestList(Call<ListResponse> caller, Class<T> typeClass, ResponseAsyncListener listener){
        caller.enqueue(new retrofitListCallback(typeClass, listener));
    }

    public static boolean isNodeServerEnabled(){
        // True only when a non-empty value is stored under the dev.ttx.URL_API preference key.
        return !TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.URL_API"));
    }

}
