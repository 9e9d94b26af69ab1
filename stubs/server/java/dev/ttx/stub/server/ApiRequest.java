/*
 * Replacement for the app's backend server (which cannot be had here): one parsed API call, its
 * form fields or multipart parts and the user its token belongs to.
 */
package dev.ttx.stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an application/x-www-form-urlencoded or multipart/form-data body, the two kinds Retrofit's
 * {@code @FormUrlEncoded} and {@code @Multipart} methods send. A bodiless POST has no fields.
 */
public class ApiRequest {

    /** One file part of a multipart body. */
    public static class Upload {
        public final String fieldName;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fieldName, String fileName, String contentType, byte[] data) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Path below /api/, e.g. "mobile/pacjob/getPacJobList". */
    final String path;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** The caller, set once the token has been checked (null for the login call). */
    JsonObject user;

    ApiRequest(String path, String contentType, InputStream body) throws IOException {
        this.path = path;
        byte[] bytes = readAll(body);
        if (contentType == null || bytes.length == 0) {
            return;
        }
        String lower = contentType.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher matcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (matcher.find()) {
                parseMultipart(bytes, matcher.group(1));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String body) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(name, value);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter line
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < partEnd) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                addPart(headers, content);
            }
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                Matcher fileMatcher = DISPOSITION_FILE.matcher(line);
                if (fileMatcher.find()) {
                    fileName = fileMatcher.group(1);
                }
                Matcher nameMatcher = DISPOSITION_NAME.matcher(line);
                if (nameMatcher.find()) {
                    name = nameMatcher.group(1);
                }
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Upload(name, fileName, contentType, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The field's text, or null when it is absent or empty. */
    String text(String name) {
        String value = fields.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String required(String name) {
        String value = text(name);
        if (value == null) {
            throw new ApiError("Missing field: " + name);
        }
        return value;
    }

    int intField(String name) {
        return parseInt(name, required(name));
    }

    /** Null when the field is absent or empty (Retrofit drops null fields from the body). */
    Integer optInt(String name) {
        String value = text(name);
        return value == null ? null : parseInt(name, value);
    }

    double doubleField(String name) {
        String value = required(name);
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("Invalid number for " + name + ": " + value);
        }
    }

    private static int parseInt(String name, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Accept "12.0", as a double sent with String.valueOf reads.
                double d = Double.parseDouble(value.trim());
                if (d == Math.rint(d)) {
                    return (int) d;
                }
            } catch (NumberFormatException ignored) {
                // reported below
            }
            throw new ApiError("Invalid number for " + name + ": " + value);
        }
    }

    boolean boolField(String name) {
        String value = required(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "Y".equalsIgnoreCase(value);
    }

    Upload file(String name) {
        Upload upload = files.get(name);
        return upload == null || upload.data.length == 0 ? null : upload;
    }

    String username() {
        return user == null ? null : user.get("username").getAsString();
    }
}
