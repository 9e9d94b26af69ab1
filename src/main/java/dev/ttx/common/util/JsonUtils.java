package dev.ttx.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import dev.ttx.common.AppConstant;

import java.util.List;

/**
 * JSON mapping with the app's one Gson, which reads and writes dates as "yyyy-MM-dd HH:mm:ss"
 * (AppConstant.JSON_DATE_TIME_FORMAT_2); date-only and ISO 8601 strings are read too. HttpManager's
 * Retrofit converter uses the same Gson.
 */
public final class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat(AppConstant.JSON_DATE_TIME_FORMAT_2)
            .create();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T readJsonElementToPojo(Class<T> type, JsonElement element) {
        return GSON.fromJson(element, type);
    }

    /**
     * The element must be a JSON array.
     */
    public static <T> List<T> readJsonElementToPojoList(Class<T> type, JsonElement element) {
        return GSON.fromJson(element, TypeToken.getParameterized(List.class, type).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Reads a JSON array text, such as a list saved in preferences by toJson.
     */
    public static <T> List<T> fromJsonToObjectList(Context context, String json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
