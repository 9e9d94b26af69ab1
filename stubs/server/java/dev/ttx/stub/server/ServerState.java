/*
 * Replacement for the app's backend server (which cannot be had here): the in-memory state, loaded
 * fresh from seed.json at every start, and the rules shared by the endpoints.
 */
package dev.ttx.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * State is kept as Gson JsonObjects whose keys are the @SerializedName keys of the app's models. A
 * few records carry extra keys the app has no field for (a user's password, a vehicle's zip codes
 * and history); those never leave the server, the endpoints copy only model keys into answers.
 *
 * <p>seed.json is read from the class path as "/seed.json" when stubs/server is on it as a test
 * resource folder, else from the file stubs/server/seed.json under the working directory (the
 * project directory when Maven or the compile check runs).
 *
 * <p>Seed date strings may be relative: "@-2 09:30:00" is two days before today at 09:30, clamped
 * into the current month (the app's list filters default to this month); "@+30" without a time is a
 * plain date ("yyyy-MM-dd") thirty days from today, not clamped.
 */
public class ServerState {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern RELATIVE_DATE = Pattern.compile("^@([+-]?\\d+)(?: (\\d{2}:\\d{2}:\\d{2}))?$");

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** token -> username. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** device_id -> {device_id, firebase_token, username}. */
    final Map<String, JsonObject> firebaseTokens = new LinkedHashMap<>();
    final Map<Integer, JsonObject> hubs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> vehicles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> pacJobs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> lineHauls = new LinkedHashMap<>();
    final Map<Integer, JsonObject> refuels = new LinkedHashMap<>();
    final Map<Integer, JsonObject> prepareJobs = new LinkedHashMap<>();
    /** pac_id -> PrepareJobProduct records. */
    final Map<Integer, List<JsonObject>> prepareProducts = new LinkedHashMap<>();
    final List<JsonObject> restPois = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();
    final JsonArray rejectRemarks;
    final JsonArray assets;
    final JsonArray vehicleStatusList;
    /** Relative path (as served by GET, e.g. "upload/pacjob/105/photo_3.jpeg") -> bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** "pacjob:{pac_id}:{type}", "zone:{pac_id}:{zone_id}", "ticket:{ticket_id}:{type}", "linehaul:{lh_id}:{type}" -> path. */
    final Map<String, String> signaturePaths = new HashMap<>();
    /** object_id -> "lat,lng" locations the app reported, oldest first. */
    final Map<Integer, List<String>> recordedLocations = new LinkedHashMap<>();
    /** object_id -> time of the last reported location. */
    final Map<Integer, String> lastReportTimes = new HashMap<>();

    final String serverRoot;
    int nextAttachId = 1;
    int nextRefuelId = 1;
    int nextRefuelAttachId = 1;
    int nextLineHaulId = 1;
    int nextLineHaulDetailId = 1;

    ServerState(JsonObject seed, int port) {
        this.serverRoot = "http://127.0.0.1:" + port + "/";
        resolveRelativeDates(seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "username"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("hubs")) {
            hubs.put(intOf(e.getAsJsonObject(), "hub_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            vehicles.put(intOf(e.getAsJsonObject(), "object_id"), e.getAsJsonObject());
            String icon = str(e.getAsJsonObject(), "categories_icon");
            if (icon != null) {
                files.put("images/" + icon, placeholderIcon());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("places")) {
            places.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("rest_pois")) {
            restPois.add(e.getAsJsonObject());
        }
        rejectRemarks = seed.getAsJsonArray("reject_remarks");
        assets = seed.getAsJsonArray("assets");
        vehicleStatusList = seed.getAsJsonArray("vehicle_status_list");
        for (JsonElement e : seed.getAsJsonArray("pac_jobs")) {
            JsonObject job = e.getAsJsonObject();
            pacJobs.put(intOf(job, "pac_id"), job);
            seedPacJobFiles(job);
        }
        for (JsonElement e : seed.getAsJsonArray("line_hauls")) {
            JsonObject lineHaul = e.getAsJsonObject();
            int lhId = intOf(lineHaul, "lh_id");
            lineHauls.put(lhId, lineHaul);
            nextLineHaulId = Math.max(nextLineHaulId, lhId + 1);
            for (JsonElement p : lineHaul.getAsJsonArray("product_list")) {
                nextLineHaulDetailId = Math.max(nextLineHaulDetailId, intOf(p.getAsJsonObject(), "lh_detail_id") + 1);
            }
            for (String type : new String[] {"1", "2"}) {
                String key = "1".equals(type) ? "lh_signature_date_pickup" : "lh_signature_date_receive";
                if (str(lineHaul, key) != null) {
                    String path = "upload/linehaul/" + lhId + "/signature_" + type + ".png";
                    files.put(path, placeholderSignature());
                    signaturePaths.put("linehaul:" + lhId + ":" + type, path);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("refuels")) {
            JsonObject refuel = e.getAsJsonObject();
            int refuelId = intOf(refuel, "refuel_id");
            refuels.put(refuelId, refuel);
            nextRefuelId = Math.max(nextRefuelId, refuelId + 1);
            for (JsonElement a : array(refuel, "refuel_attach_list")) {
                JsonObject attach = a.getAsJsonObject();
                nextRefuelAttachId = Math.max(nextRefuelAttachId, intOf(attach, "refuel_attach_id") + 1);
                files.put(str(attach, "refuel_attach_path"), placeholderPhoto(refuelId));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("prepare_jobs")) {
            JsonObject job = e.getAsJsonObject();
            JsonArray products = job.remove("products").getAsJsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement p : products) {
                list.add(p.getAsJsonObject());
            }
            prepareJobs.put(intOf(job, "pac_id"), job);
            prepareProducts.put(intOf(job, "pac_id"), list);
        }
    }

    static ServerState load(int port) throws IOException {
        JsonObject seed;
        InputStream resource = ServerState.class.getResourceAsStream("/seed.json");
        if (resource != null) {
            try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
                seed = new JsonParser().parse(reader).getAsJsonObject();
            }
        } else {
            Path file = Paths.get("stubs", "server", "seed.json");
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                seed = new JsonParser().parse(reader).getAsJsonObject();
            }
        }
        return new ServerState(seed, port);
    }

    /** Gives seeded attachments and signatures an image the app can load. */
    private void seedPacJobFiles(JsonObject job) {
        int pacId = intOf(job, "pac_id");
        List<JsonObject> attachments = new ArrayList<>();
        for (JsonElement a : array(job, "pac_job_attachment")) {
            attachments.add(a.getAsJsonObject());
        }
        for (JsonElement z : array(job, "pac_job_zone")) {
            JsonObject zone = z.getAsJsonObject();
            for (JsonElement a : array(zone, "zone_attachment")) {
                attachments.add(a.getAsJsonObject());
            }
            if (str(zone, "zone_signature_date") != null) {
                String path = "upload/pacjob/" + pacId + "/signature_zone_" + intOf(zone, "zone_id") + ".png";
                files.put(path, placeholderSignature());
                signaturePaths.put("zone:" + pacId + ":" + intOf(zone, "zone_id"), path);
            }
        }
        for (JsonObject attach : attachments) {
            nextAttachId = Math.max(nextAttachId, intOf(attach, "att_id") + 1);
            String path = str(attach, "att_path");
            files.put(path.substring(path.indexOf("../") + 3) + str(attach, "att_name"), placeholderPhoto(pacId));
        }
        String[][] signatures = {
                {"1", "pac_jobcol_SignatureDriverDate"},
                {"2", "pac_jobcol_SignatureSenderDate"},
                {"3", "pac_jobcol_SignatureReceiverDate"}};
        for (String[] signature : signatures) {
            if (str(job, signature[1]) != null) {
                String path = "upload/pacjob/" + pacId + "/signature_" + signature[0] + ".png";
                files.put(path, placeholderSignature());
                signaturePaths.put("pacjob:" + pacId + ":" + signature[0], path);
            }
        }
        for (JsonElement t : array(job, "pac_job_oil_ticket")) {
            JsonObject ticket = t.getAsJsonObject();
            String[][] ticketSignatures = {{"1", "ticket_signature_driver_date"}, {"2", "ticket_signature_issuer_date"}};
            for (String[] signature : ticketSignatures) {
                if (str(ticket, signature[1]) != null) {
                    String path = "upload/oilticket/" + intOf(ticket, "ticket_id") + "/signature_" + signature[0] + ".png";
                    files.put(path, placeholderSignature());
                    signaturePaths.put("ticket:" + intOf(ticket, "ticket_id") + ":" + signature[0], path);
                }
            }
        }
    }

    // ---- seed dates ----

    private static void resolveRelativeDates(JsonElement element) {
        if (element.isJsonObject()) {
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    String resolved = resolveRelativeDate(value.getAsString());
                    if (resolved != null) {
                        entry.setValue(new JsonPrimitive(resolved));
                    }
                } else {
                    resolveRelativeDates(value);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement value = array.get(i);
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    String resolved = resolveRelativeDate(value.getAsString());
                    if (resolved != null) {
                        array.set(i, new JsonPrimitive(resolved));
                    }
                } else {
                    resolveRelativeDates(value);
                }
            }
        }
    }

    private static String resolveRelativeDate(String text) {
        Matcher matcher = RELATIVE_DATE.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        LocalDate today = LocalDate.now();
        LocalDate day = today.plusDays(Integer.parseInt(matcher.group(1).replace("+", "")));
        if (matcher.group(2) == null) {
            return day.format(DATE);
        }
        LocalDate first = today.withDayOfMonth(1);
        LocalDate last = today.withDayOfMonth(today.lengthOfMonth());
        if (day.isBefore(first)) {
            day = first;
        } else if (day.isAfter(last)) {
            day = last;
        }
        return day.format(DATE) + " " + matcher.group(2);
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static LocalDateTime parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(text, DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Parses the app's filter dates "dd/MM/yyyy" (also "yyyy-MM-dd"); null when absent. */
    static LocalDate parseFilterDate(String name, String text) {
        if (text == null) {
            return null;
        }
        try {
            return text.contains("/") ? LocalDate.parse(text, APP_DATE) : LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            throw new ApiError("Invalid date for " + name + ": " + text + " (dd/MM/yyyy)");
        }
    }

    /** True when the date part of dateTime lies in [from, to]; open ends pass; a null date passes. */
    static boolean inRange(String dateTime, LocalDate from, LocalDate to) {
        LocalDateTime value = parseDateTime(dateTime);
        if (value == null) {
            return true;
        }
        LocalDate day = value.toLocalDate();
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    // ---- JSON helpers ----

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int intOf(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** The array under key, created empty when absent. */
    static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonArray()) {
            JsonArray array = new JsonArray();
            object.add(key, array);
            return array;
        }
        return value.getAsJsonArray();
    }

    /** A copy holding only the given keys that are present. */
    static JsonObject pick(JsonObject source, String... keys) {
        JsonObject result = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                result.add(key, source.get(key).deepCopy());
            }
        }
        return result;
    }

    // ---- users and roles (the same reading of the login data as the app's manager.UserManager) ----

    JsonObject userByToken(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : users.get(username);
    }

    static String group(JsonObject user) {
        return str(user, "user_group_id");
    }

    static boolean isDriver(JsonObject user) {
        return "driver".equals(group(user));
    }

    static boolean isShipping(JsonObject user) {
        return "shipping".equals(group(user));
    }

    /** A PAC job user with a hub who is neither driver nor shipping. */
    static boolean isHubUser(JsonObject user) {
        return isPacJobUser(user) && intOf(user, "hub_id") > 0 && !isDriver(user) && !isShipping(user);
    }

    /** Group "provider", or a vendor supplier (who is a provider too). */
    static boolean isProvider(JsonObject user) {
        return "provider".equals(group(user)) || isVendorSupplier(user);
    }

    static boolean isVendorSupplier(JsonObject user) {
        return "vendor_supplier".equals(group(user));
    }

    static boolean isPacJobUser(JsonObject user) {
        return bool(user, "is_pacjob_user");
    }

    static boolean isVendor(JsonObject user) {
        return bool(user, "is_vendor_user");
    }

    static boolean isDc(JsonObject user) {
        return bool(user, "is_dc_user");
    }

    /** Whether a user may see (and act on) a pac job. */
    boolean canSee(JsonObject user, JsonObject job) {
        if (isDriver(user) || isVendor(user)) {
            return intOf(job, "object_id") == intOf(user, "object_id");
        }
        if (isHubUser(user)) {
            return isDc(user) || intOf(job, "pac_job_hub_id") == intOf(user, "hub_id");
        }
        if (isShipping(user)) {
            return str(user, "username").equals(str(job, "pac_jobcol_Username"));
        }
        if (isVendorSupplier(user)) {
            return str(user, "username").equals(str(job, "pac_job_owner_username"));
        }
        return true;
    }

    // ---- lookups that refuse unknown ids ----

    JsonObject pacJob(int pacId) {
        JsonObject job = pacJobs.get(pacId);
        if (job == null) {
            throw new ApiError("ERROR_PACJOB_NOT_FOUND");
        }
        return job;
    }

    static JsonObject zone(JsonObject job, int zoneId) {
        for (JsonElement z : array(job, "pac_job_zone")) {
            if (intOf(z.getAsJsonObject(), "zone_id") == zoneId) {
                return z.getAsJsonObject();
            }
        }
        throw new ApiError("Zone " + zoneId + " not found in job " + intOf(job, "pac_id"));
    }

    JsonObject vehicle(int objectId) {
        JsonObject vehicle = vehicles.get(objectId);
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        return vehicle;
    }

    JsonObject hub(int hubId) {
        JsonObject hub = hubs.get(hubId);
        if (hub == null) {
            throw new ApiError("Hub " + hubId + " not found");
        }
        return hub;
    }

    JsonObject lineHaul(int lhId) {
        JsonObject lineHaul = lineHauls.get(lhId);
        if (lineHaul == null) {
            throw new ApiError("Line haul " + lhId + " not found");
        }
        return lineHaul;
    }

    // ---- geography ----

    /** Great-circle distance in metres between two "lat,lng" texts, or -1 when either is unreadable. */
    static double distance(String from, String to) {
        double[] a = latLng(from);
        double[] b = latLng(to);
        if (a == null || b == null) {
            return -1;
        }
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static double[] latLng(String text) {
        if (text == null || !text.contains(",")) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    static String requireLatLng(String name, String text) {
        if (latLng(text) == null) {
            throw new ApiError("Invalid location for " + name + ": " + text + " (lat,lng)");
        }
        return text.replace(" ", "");
    }

    /** The nearest known place, the reverse geocoder of this server. */
    JsonObject nearestPlace(String latlng) {
        return nearest(places, "latlng", latlng);
    }

    /** Of rows holding a point under key, the one nearest to latlng, or null. */
    static JsonObject nearest(List<JsonObject> rows, String key, String latlng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject row : rows) {
            double d = distance(latlng, str(row, key));
            if (d >= 0 && d < bestDistance) {
                bestDistance = d;
                best = row;
            }
        }
        return best;
    }

    /** Short address of a point: the nearest place, prefixed "Near" when over 2 km away. */
    String shortAddress(String latlng, boolean english) {
        JsonObject place = nearestPlace(latlng);
        if (place == null) {
            return latlng;
        }
        String text = str(place, english ? "short_address_en" : "short_address");
        if (distance(latlng, str(place, "latlng")) > 2000) {
            text = (english ? "Near " : "ใกล้ ") + text;
        }
        return text;
    }

    /** Where a vehicle is now: the last location the app reported, else its last history point. */
    String lastLocation(JsonObject vehicle) {
        List<String> reported = recordedLocations.get(intOf(vehicle, "object_id"));
        if (reported != null && !reported.isEmpty()) {
            return reported.get(reported.size() - 1);
        }
        JsonObject point = lastHistoryPoint(vehicle);
        return point == null ? null : str(point, "latlng");
    }

    /** Time of a vehicle's last known position. */
    String lastUpdate(JsonObject vehicle) {
        String reported = lastReportTimes.get(intOf(vehicle, "object_id"));
        if (reported != null) {
            return reported;
        }
        JsonObject point = lastHistoryPoint(vehicle);
        return point == null ? null : str(point, "time");
    }

    static JsonObject lastHistoryPoint(JsonObject vehicle) {
        JsonArray history = array(vehicle, "history");
        return history.size() == 0 ? null : history.get(history.size() - 1).getAsJsonObject();
    }

    // ---- pac job status (the app's DataUtils.getPacJobStatusCode, for the caller's role) ----

    static JsonObject option(JsonObject job, String configKey, String configFlag) {
        for (JsonElement o : array(job, "pac_job_option")) {
            JsonObject option = o.getAsJsonObject();
            String key = str(option, "config_key");
            String flag = str(option, "config_flag");
            if (key != null && key.equalsIgnoreCase(configKey)
                    && (configFlag == null || (flag != null && flag.equalsIgnoreCase(configFlag)))) {
                return option;
            }
        }
        return null;
    }

    static boolean optionHasValueByZone(JsonObject job, JsonObject option, JsonObject zone) {
        if (option == null) {
            return false;
        }
        for (JsonElement v : array(job, "pac_job_option_value")) {
            JsonObject value = v.getAsJsonObject();
            if (intOf(value, "option_id") == intOf(option, "id") && intOf(value, "zone_id") == intOf(zone, "zone_id")) {
                String text = str(value, "option_value");
                return text != null && !text.isEmpty();
            }
        }
        return false;
    }

    /** False while a signed zone of the stage still lacks its enabled CONFIRM_CLOSING value. */
    static boolean zonesClosed(JsonObject job, boolean receiveStage) {
        JsonObject option = option(job, "CONFIRM_CLOSING", receiveStage ? "AFTER_RECEIVE" : "AFTER_DELIVERY");
        if (option == null || intOf(option, "config_status") != 1) {
            return true;
        }
        int zoneType = receiveStage ? 0 : 1;
        for (JsonElement z : array(job, "pac_job_zone")) {
            JsonObject zone = z.getAsJsonObject();
            if (str(zone, "zone_signature_date") != null && intOf(zone, "zone_type") == zoneType
                    && !optionHasValueByZone(job, option, zone)) {
                return false;
            }
        }
        return true;
    }

    static String statusCode(JsonObject job, JsonObject user) {
        int status = intOf(job, "pac_job_status");
        int mode = intOf(job, "pac_job_mode");
        int condition = intOf(job, "pac_job_mode_condition");
        int objectId = intOf(job, "object_id");
        boolean driverSigned = str(job, "pac_jobcol_SignatureDriverDate") != null;
        boolean senderSigned = str(job, "pac_jobcol_SignatureSenderDate") != null;
        boolean receiverSigned = str(job, "pac_jobcol_SignatureReceiverDate") != null;
        boolean returning = intOf(job, "pac_job_reject_and_return_to_sender") == 1;
        if (status == 99) {
            return "CANCELLED";
        } else if (status == 98) {
            return "CLOSED";
        } else if (status == 97) {
            return "RECEIVER_REJECT";
        }
        boolean noJobRole = !isPacJobUser(user) && !isVendor(user);
        if (isHubUser(user) || noJobRole && (mode == 2 || mode == 3)) {
            if (objectId == 0 && !isVendorSupplier(user)) {
                return "WAIT_ASSIGN_DRIVER";
            }
            if (mode == 2 && condition == 2) {
                if (!driverSigned || !senderSigned) {
                    return "WAIT_RECEIVE_AT_VENDOR";
                } else if (receiverSigned) {
                    return "FINISHED";
                }
            } else if (status == 0) {
                return "WAIT_TO_HUB";
            } else if (status == 1) {
                if (isVendorSupplier(user)) {
                    return "WAIT_SHIPPING";
                }
                return objectId == 0 ? "WAIT_ASSIGN_DRIVER" : "WAIT_PICK_UP_TO_CAR";
            }
            return driverSigned && senderSigned && receiverSigned && zonesClosed(job, false) ? "FINISHED" : "ON_DELIVERY";
        } else if (isDriver(user) || isShipping(user) || isVendor(user) || noJobRole && (mode == 2 || mode == 3)) {
            if (noJobRole && objectId == 0) {
                return "WAIT_ASSIGN_DRIVER";
            } else if (mode == 2 && condition != 2 && status == 0) {
                return "WAIT_TO_HUB";
            } else if (!driverSigned && !senderSigned && !receiverSigned) {
                return "WAIT_CONFIRM";
            } else if (!senderSigned) {
                return "WAIT_RECEIVE";
            } else if (!receiverSigned) {
                if (!zonesClosed(job, true)) {
                    return "WAIT_RECEIVE_CLOSE";
                }
                return returning ? "WAIT_RETURN_HUB" : "WAIT_SHIPPING";
            } else if (driverSigned) {
                return zonesClosed(job, false) ? "FINISHED" : "WAIT_SHIPPING_CLOSE";
            }
        }
        return "UNKNOWN";
    }

    // ---- line haul status (the app's DataUtils.getLineHalStatusCode) ----

    static String lineHaulStatusCode(JsonObject lineHaul) {
        if (intOf(lineHaul, "hub_id") == 0) {
            return "WAIT_ASSIGN_HUB";
        } else if (intOf(lineHaul, "object_id") == 0) {
            return "WAIT_ASSIGN_DRIVER";
        } else if (!allLineHaulProducts(lineHaul, "product_pickup_scan_time")) {
            return "WAIT_PICKUP_CHECK";
        } else if (str(lineHaul, "lh_signature_date_pickup") == null) {
            return "WAIT_PICKUP_SIGNATURE";
        } else if (!allLineHaulProducts(lineHaul, "product_receive_scan_time")) {
            return "WAIT_RECEIVE_CHECK";
        } else if (str(lineHaul, "lh_signature_date_receive") == null) {
            return "WAIT_RECEIVE_SIGNATURE";
        }
        return "FINISHED";
    }

    static boolean allLineHaulProducts(JsonObject lineHaul, String timeKey) {
        for (JsonElement p : array(lineHaul, "product_list")) {
            if (str(p.getAsJsonObject(), timeKey) == null) {
                return false;
            }
        }
        return true;
    }

    // ---- stored files ----

    void storeFile(String path, byte[] data) {
        files.put(path, data);
    }

    static String extension(ApiRequest.Upload upload, String fallback) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            return name.substring(dot).toLowerCase();
        }
        return fallback;
    }

    /** A plain picture (a parcel on a blue ground, shade from the seed) for seeded photos; shapes only, so no font is needed. */
    static byte[] placeholderPhoto(int seed) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F, 0x51, (0xB5 + seed * 37) & 0xFF));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(0xC8, 0x9F, 0x6B));
        g.fillRect(45, 35, 70, 55);
        g.setColor(Color.WHITE);
        g.fillRect(76, 35, 8, 55);
        g.dispose();
        return encode(image, "jpg");
    }

    static byte[] placeholderSignature() {
        BufferedImage image = new BufferedImage(240, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(3));
        g.drawPolyline(new int[] {20, 60, 90, 120, 150, 190, 220}, new int[] {70, 30, 75, 35, 70, 30, 60}, 7);
        g.dispose();
        return encode(image, "png");
    }

    /** A vehicle category icon (the map marker of the map module). */
    static byte[] placeholderIcon() {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F, 0x51, 0xB5));
        g.fillRect(4, 14, 30, 20);
        g.fillRect(34, 20, 10, 14);
        g.setColor(Color.BLACK);
        g.fillOval(8, 32, 10, 10);
        g.fillOval(30, 32, 10, 10);
        g.dispose();
        return encode(image, "png");
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
