package dev.ttx.api.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ttx.common.AppConstant;
import dev.ttx.common.AppProperties;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client shared by every API call, and the server addresses derived from the API server
 * chosen at login (preference dev.ttx.API_SERVER).
 */
public class HttpManager {

    /**
     * The stored login token (preference dev.ttx.AUTHEN_TOKEN) goes in this request header.
     */
    private static final String HEADER_AUTHORIZATION = "Authorization";

    private static HttpManager instance;

    private final OkHttpClient okHttpClient;

    private HttpManager() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so a login or logout applies at once.
                        String token = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_AUTHEN_TOKEN);
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header(HEADER_AUTHORIZATION, token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * A builder holding the client and the app's Gson converter; the caller adds the base URL.
     * Replies are handed to the main thread, where the callers update their views.
     */
    public Retrofit.Builder prepareRetroFit() {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()));
    }

    /**
     * Base URL of the API service, ending in "/"; null before a server is chosen at login.
     */
    public String getApiServerUrl() {
        return SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_API_SERVER);
    }

    /**
     * The root of the API server, e.g. "http://host:8080/" for "http://host:8080/api/", to which
     * server-relative paths such as "upload/a.png" are appended. Null while no API server is set.
     */
    public String getServer() {
        String apiServerUrl = getApiServerUrl();
        HttpUrl url = TextUtils.isEmpty(apiServerUrl) ? null : HttpUrl.parse(apiServerUrl);
        if (url == null) {
            return null;
        }
        return url.newBuilder().encodedPath("/").query(null).fragment(null).build().toString();
    }

    /**
     * Server root plus the image folder of app.properties (URL_IMAGE_PREFIX); null while no API
     * server is set.
     */
    public String getImageSrcPath() {
        return getServerPath(AppConstant.PROPERTIES_KEY_URL_IMAGE_PREFIX);
    }

    /**
     * Server root plus the document folder of app.properties (URL_FILE_PREFIX); null while no API
     * server is set.
     */
    public String getFileSrcPath() {
        return getServerPath(AppConstant.PROPERTIES_KEY_URL_FILE_PREFIX);
    }

    private String getServerPath(String prefixKey) {
        String server = getServer();
        String prefix = AppProperties.getInstance().getProperty(prefixKey);
        return server == null ? null : server + (prefix == null ? "" : prefix);
    }

    /**
     * The "error" text of the JSON envelope in a failed response's body, or null when the body is
     * missing, not JSON or has no error text. Reads (and so consumes) the body.
     */
    public static String getResponseError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(errorBody.string());
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                JsonElement error = object.get("error");
                if (error != null && error.isJsonPrimitive()) {
                    return error.getAsString();
                }
            }
        } catch (Exception e) {
            // Not a JSON body: the caller builds the message from the status line.
        }
        return null;
    }
}
