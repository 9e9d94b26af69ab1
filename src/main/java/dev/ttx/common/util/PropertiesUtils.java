package dev.ttx.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads properties files from the app's assets (app.properties).
 */
public final class PropertiesUtils {

    private PropertiesUtils() {
    }

    /**
     * An unreadable or missing file gives empty Properties, after printing the error.
     */
    public static Properties readPropertiesFile(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Null when properties is null or the key is absent.
     */
    public static String getProperty(Properties properties, String key) {
        return properties == null ? null : properties.getProperty(key);
    }
}
