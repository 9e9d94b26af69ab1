/*
 * Replacement for the app's backend server (which cannot be had here): login, Firebase tokens,
 * vehicles and maps, addresses, rest POIs, hubs and refuels.
 */
package dev.ttx.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static dev.ttx.stub.server.ServerState.array;
import static dev.ttx.stub.server.ServerState.intOf;
import static dev.ttx.stub.server.ServerState.pick;
import static dev.ttx.stub.server.ServerState.str;

class GeneralApi {

    static final String LOGIN = "authen/loginLP";
    /** The server lookup before login, at the server root (USER_SERVER), not under /api/. */
    static final String USER_SERVER = "user/getUserServerV2";
    private static final String REFUEL = "mobile/pacjob/refuel/";
    private static final int VEHICLE_PAGE_SIZE = 20;
    private static final int REFUEL_PAGE_SIZE = 10;
    private static final String[] VEHICLE_KEYS = {"object_id", "object_asset_id", "object_IMEI", "object_overspeed",
            "object_park_limit", "object_number", "object_name", "object_car_model", "object_number_province",
            "categories_id", "categories_icon", "object_car_type", "object_user_username", "object_driver",
            "object_simnumber", "object_car_chassis", "object_overtemp"};
    private static final String[] REFUEL_PHOTO_PARTS = {"photo_mileage", "photo_station_monitor", "photo_receipt_slip"};

    private final ServerState state;

    GeneralApi(ServerState state) {
        this.state = state;
    }

    void register(Map<String, ReplacementServer.Endpoint> routes) {
        routes.put(LOGIN, this::login);
        routes.put(USER_SERVER, this::getUserServer);
        routes.put("mobile/firebase/saveToken", this::saveFireBaseToken);
        routes.put("mobile/firebase/deleteToken", this::deleteFireBaseToken);
        routes.put("mobile/common/getVehicleStatusList", request -> state.vehicleStatusList.deepCopy());
        routes.put("mobile/object/getLastAddressByIMEI", this::getLastAddressByIMEI);
        routes.put("mobile/address/getCurrentAddress", this::getCurrentAddress);
        routes.put("mobile/poi/findNearRestPoiByPos", this::findNearRestPoiByPos);
        routes.put("map/getObjectList", this::getObjectList);
        routes.put("map/getRealTimeDataMobile", this::getRealTimeData);
        routes.put("map/getObjectExpireData", this::getVehicleExpireList);
        routes.put("map/getAssetList", request -> state.assets.deepCopy());
        routes.put("map/getLastPark", this::getLastPark);
        routes.put("map/getHistory", this::getObjectHistory);
        routes.put("service/google/getGeoCode", this::getGeoCode);
        routes.put("service/esri/getGeoCode", this::getGeoCode);
        routes.put("transport/getHubList", this::getHubList);
        routes.put("transport/getObjectListByHubId", this::getObjectListForLineHaul);
        routes.put(REFUEL + "getRefuelList", this::getRefuelList);
        routes.put(REFUEL + "createRefuel", this::createRefuel);
        routes.put(REFUEL + "updateRefuel", this::updateRefuel);
        routes.put(REFUEL + "getRefuelDetailById", this::getRefuelDetailById);
    }

    // ---- login and Firebase ----

    private Object login(ApiRequest request) {
        String username = request.required("username");
        String password = request.required("password");
        JsonObject user = state.users.get(username);
        if (user == null || !password.equals(str(user, "password"))) {
            throw new ApiError("th".equals(request.text("locale"))
                    ? "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง" : "Invalid username or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, username);

        JsonObject userData = pick(user, "name", "username", "user_group_id", "zone_name", "hub_id", "object_id",
                "is_pacjob_user", "is_vendor_user", "is_dc_user");
        int hubId = intOf(user, "hub_id");
        if (hubId > 0) {
            JsonObject hub = state.hub(hubId);
            userData.addProperty("hub_code", str(hub, "hub_code"));
            userData.addProperty("hub_name", str(hub, "hub_name"));
        }
        int objectId = intOf(user, "object_id");
        if (objectId > 0) {
            userData.addProperty("object_license_plate", str(state.vehicle(objectId), "object_number"));
        }
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("api", state.serverRoot + "api/");
        login.add("user_data", userData);
        return login;
    }

    /** The server a user works on: this one for every known user. */
    private Object getUserServer(ApiRequest request) {
        String username = request.required("username");
        if (!state.users.containsKey(username)) {
            throw new ApiError("User not found: " + username);
        }
        JsonObject userServer = new JsonObject();
        userServer.addProperty("user_server", state.serverRoot);
        return userServer;
    }

    private Object saveFireBaseToken(ApiRequest request) {
        JsonObject record = new JsonObject();
        record.addProperty("device_id", request.required("device_id"));
        record.addProperty("firebase_token", request.required("firebase_token"));
        record.addProperty("username", request.username());
        state.firebaseTokens.put(request.required("device_id"), record);
        return pick(record, "device_id", "firebase_token");
    }

    private Object deleteFireBaseToken(ApiRequest request) {
        String deviceId = request.required("device_id");
        JsonObject record = state.firebaseTokens.get(deviceId);
        if (record == null) {
            throw new ApiError("No Firebase token saved for device " + deviceId);
        }
        state.firebaseTokens.remove(deviceId);
        return pick(record, "device_id");
    }

    // ---- addresses and POIs ----

    private Object getLastAddressByIMEI(ApiRequest request) {
        JsonObject vehicle = vehicleByImei(request.required("imei"));
        String latlng = state.lastLocation(vehicle);
        if (latlng == null) {
            throw new ApiError("LOG_NOT_FOUND");
        }
        JsonObject address = new JsonObject();
        address.addProperty("address", state.shortAddress(latlng, false));
        address.addProperty("latlng", latlng);
        return address;
    }

    private Object getCurrentAddress(ApiRequest request) {
        String latlng = ServerState.requireLatLng("latlng", request.required("latlng"));
        JsonObject result = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("short_address", state.shortAddress(latlng, false));
        result.add("address", address);
        JsonObject nearest = ServerState.nearest(state.restPois, "poi_latlng", latlng);
        if (nearest != null) {
            JsonObject poi = new JsonObject();
            poi.addProperty("poi_name", str(nearest, "poi_name"));
            poi.addProperty("distance", Math.round(ServerState.distance(latlng, str(nearest, "poi_latlng")) * 10) / 10.0);
            result.add("poi", poi);
        }
        return result;
    }

    /** radius in km; each POI gets radius_distance, its distance from latlng in km, nearest first. */
    private Object findNearRestPoiByPos(ApiRequest request) {
        double radiusKm = request.doubleField("radius");
        String latlng = ServerState.requireLatLng("latlng", request.required("latlng"));
        if (radiusKm <= 0) {
            throw new ApiError("Radius must be greater than 0");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject poi : state.restPois) {
            double km = ServerState.distance(latlng, str(poi, "poi_latlng")) / 1000.0;
            if (km >= 0 && km <= radiusKm) {
                JsonObject copy = poi.deepCopy();
                copy.addProperty("radius_distance", Math.round(km * 100) / 100.0);
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(poi -> poi.get("radius_distance").getAsDouble()));
        JsonArray result = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            found.get(i).addProperty("poi_order", i + 1);
            result.add(found.get(i));
        }
        return result;
    }

    private Object getGeoCode(ApiRequest request) {
        String latlng = ServerState.requireLatLng("latlng", request.required("latlng"));
        JsonObject geoCode = new JsonObject();
        geoCode.addProperty("short_address", state.shortAddress(latlng, false));
        geoCode.addProperty("short_address_en", state.shortAddress(latlng, true));
        return geoCode;
    }

    // ---- vehicles (map module) ----

    private JsonObject vehicleByImei(String imei) {
        for (JsonObject vehicle : state.vehicles.values()) {
            if (imei.equals(str(vehicle, "object_IMEI"))) {
                return vehicle;
            }
        }
        throw new ApiError("OBJECT_NOT_FOUND");
    }

    private JsonObject realTimeData(JsonObject vehicle) {
        JsonObject data = new JsonObject();
        data.addProperty("id", intOf(vehicle, "object_id"));
        data.addProperty("number", str(vehicle, "object_number"));
        data.addProperty("province", str(vehicle, "object_number_province"));
        data.addProperty("name", str(vehicle, "object_name"));
        data.addProperty("imei", str(vehicle, "object_IMEI"));
        data.addProperty("asset", Integer.toString(intOf(vehicle, "object_asset_id")));
        String latlng = state.lastLocation(vehicle);
        if (latlng != null) {
            double[] point = ServerState.latLng(latlng);
            data.addProperty("latlng", latlng);
            data.addProperty("lat", Double.toString(point[0]));
            data.addProperty("lng", Double.toString(point[1]));
        }
        data.addProperty("last_update", state.lastUpdate(vehicle));
        JsonObject lastPoint = ServerState.lastHistoryPoint(vehicle);
        data.addProperty("status", lastPoint == null ? null : str(lastPoint, "status"));
        data.addProperty("object_icon", str(vehicle, "categories_icon"));
        data.addProperty("object_icon_default", str(vehicle, "categories_icon"));
        return data;
    }

    /** Days left (or over) for each expiry date, with the app's alert window of 30 days. */
    private static JsonObject vehicleExpire(JsonObject vehicle) {
        JsonObject result = new JsonObject();
        JsonObject dates = vehicle.getAsJsonObject("expire");
        for (String key : new String[] {"pay", "act", "insurance", "tax"}) {
            String date = dates == null ? null : str(dates, key);
            JsonObject expire = new JsonObject();
            if (date != null) {
                long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date, ServerState.DATE));
                expire.addProperty("expire_date", date);
                expire.addProperty("day_diff", Math.abs(days));
                expire.addProperty("is_over", days < 0);
                expire.addProperty("is_expired_today", days == 0);
                expire.addProperty("is_show_alert", days <= 30);
            }
            result.add(key, expire);
        }
        return result;
    }

    /** Stops in the vehicle's history: runs of points with speed 0, newest last. */
    private JsonArray parks(JsonObject vehicle) {
        JsonArray parks = new JsonArray();
        JsonObject current = null;
        for (JsonElement p : array(vehicle, "history")) {
            JsonObject point = p.getAsJsonObject();
            if (intOf(point, "speed") == 0) {
                if (current == null) {
                    current = new JsonObject();
                    current.addProperty("latlng", str(point, "latlng"));
                    current.addProperty("address", state.shortAddress(str(point, "latlng"), false));
                    current.addProperty("park_start_time", str(point, "time"));
                    parks.add(current);
                }
                current.addProperty("park_end_time", str(point, "time"));
                long minutes = ChronoUnit.MINUTES.between(ServerState.parseDateTime(str(current, "park_start_time")),
                        ServerState.parseDateTime(str(point, "time")));
                current.addProperty("park_duration_minute", minutes);
            } else {
                current = null;
            }
        }
        return parks;
    }

    private JsonObject vehicleView(JsonObject vehicle) {
        JsonObject view = pick(vehicle, VEHICLE_KEYS);
        JsonObject lastPoint = ServerState.lastHistoryPoint(vehicle);
        view.addProperty("object_last_state", lastPoint == null ? null : str(lastPoint, "status"));
        view.addProperty("object_last_position", state.lastLocation(vehicle));
        view.addProperty("object_last_time", state.lastUpdate(vehicle));
        view.add("realTimeData", realTimeData(vehicle));
        view.add("vehicleExpire", vehicleExpire(vehicle));
        view.add("lastParkList", parks(vehicle));
        return view;
    }

    private List<JsonObject> filterVehicles(ApiRequest request) {
        String name = request.text("filter_name");
        Integer asset = request.optInt("asset");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject vehicle : state.vehicles.values()) {
            boolean nameMatches = name == null
                    || contains(str(vehicle, "object_name"), name) || contains(str(vehicle, "object_number"), name)
                    || contains(str(vehicle, "object_driver"), name);
            boolean assetMatches = asset == null || asset <= 0 || intOf(vehicle, "object_asset_id") == asset;
            if (nameMatches && assetMatches) {
                result.add(vehicle);
            }
        }
        return result;
    }

    static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private Object getObjectList(ApiRequest request) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject vehicle : filterVehicles(request)) {
            views.add(vehicleView(vehicle));
        }
        return ReplacementServer.Page.of(views, request.intField("now_page"), VEHICLE_PAGE_SIZE).data;
    }

    private Object getRealTimeData(ApiRequest request) {
        String status = request.text("filter_status");
        String idList = request.text("id_list");
        List<String> ids = idList == null ? null : Arrays.asList(idList.replace(" ", "").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : filterVehicles(request)) {
            JsonObject data = realTimeData(vehicle);
            boolean statusMatches = status == null || "ALL".equalsIgnoreCase(status) || contains(str(data, "status"), status);
            boolean idMatches = ids == null || ids.contains(Integer.toString(intOf(vehicle, "object_id")));
            if (statusMatches && idMatches) {
                rows.add(data);
            }
        }
        return ReplacementServer.Page.of(rows, request.intField("now_page"), VEHICLE_PAGE_SIZE).data;
    }

    /** One VehicleExpire per IMEI, in the order of imei_list. */
    private Object getVehicleExpireList(ApiRequest request) {
        JsonArray result = new JsonArray();
        for (String imei : request.required("imei_list").replace(" ", "").split(",")) {
            if (!imei.isEmpty()) {
                result.add(vehicleExpire(vehicleByImei(imei)));
            }
        }
        return result;
    }

    /** parkType "1" answers the latest stop as an object; any other value answers every stop. */
    private Object getLastPark(ApiRequest request) {
        JsonArray parks = parks(vehicleByImei(request.required("imei")));
        if ("1".equals(request.text("parkType"))) {
            if (parks.size() == 0) {
                throw new ApiError("LOG_NOT_FOUND");
            }
            return parks.get(parks.size() - 1);
        }
        return parks;
    }

    private Object getObjectHistory(ApiRequest request) {
        JsonObject vehicle = vehicleByImei(request.required("imei"));
        LocalDateTime from = historyTime("startDate", request.required("startDate"), request.text("startTime"), "00:00:00");
        LocalDateTime to = historyTime("endDate", request.required("endDate"), request.text("endTime"), "23:59:59");
        JsonArray result = new JsonArray();
        for (JsonElement p : array(vehicle, "history")) {
            JsonObject point = p.getAsJsonObject();
            LocalDateTime time = ServerState.parseDateTime(str(point, "time"));
            if (time != null && !time.isBefore(from) && !time.isAfter(to)) {
                // No address: the app looks each point up (service/esri/getGeoCode).
                result.add(pick(point, "time", "status", "latlng", "speed", "oil", "temperature"));
            }
        }
        return result;
    }

    private static LocalDateTime historyTime(String name, String date, String time, String defaultTime) {
        LocalDate day = ServerState.parseFilterDate(name, date);
        String clock = time == null ? defaultTime : (time.length() == 5 ? time + ":00" : time);
        try {
            return LocalDateTime.parse(day.format(ServerState.DATE) + " " + clock, ServerState.DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new ApiError("Invalid time: " + time + " (HH:mm)");
        }
    }

    // ---- hubs and line-haul vehicles ----

    private Object getHubList(ApiRequest request) {
        JsonArray result = new JsonArray();
        for (JsonObject hub : state.hubs.values()) {
            result.add(pick(hub, "hub_id", "hub_name"));
        }
        return result;
    }

    /** Vehicles of the caller's hub (a DC user gets every hub's), as PacJobDriver rows. */
    private Object getObjectListForLineHaul(ApiRequest request) {
        JsonArray result = new JsonArray();
        for (JsonObject vehicle : state.vehicles.values()) {
            if (ServerState.isDc(request.user) || intOf(vehicle, "hub_id") == intOf(request.user, "hub_id")
                    || ServerState.isProvider(request.user)) {
                result.add(driverRow(vehicle));
            }
        }
        return result;
    }

    static JsonObject driverRow(JsonObject vehicle) {
        JsonObject row = pick(vehicle, "object_id", "object_number", "object_type", "object_vendor_type");
        row.addProperty("object_name", str(vehicle, "object_driver"));
        return row;
    }

    // ---- refuels ----

    private JsonObject refuel(int refuelId) {
        JsonObject refuel = state.refuels.get(refuelId);
        if (refuel == null) {
            throw new ApiError("Refuel " + refuelId + " not found");
        }
        return refuel;
    }

    /** Refuels of object_id (all of the caller's vehicle when absent), newest first, 10 a page from page 0. */
    private Object getRefuelList(ApiRequest request) {
        Integer objectId = request.optInt("object_id");
        if (objectId == null || objectId <= 0) {
            objectId = intOf(request.user, "object_id");
        }
        LocalDate from = ServerState.parseFilterDate("filter_date_from", request.text("filter_date_from"));
        LocalDate to = ServerState.parseFilterDate("filter_date_to", request.text("filter_date_to"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject refuel : state.refuels.values()) {
            if (intOf(refuel, "refuel_object_id") == objectId && ServerState.inRange(str(refuel, "created_date"), from, to)) {
                rows.add(refuel.deepCopy());
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "created_date")).reversed());
        return ReplacementServer.Page.of(rows, request.intField("now_page"), REFUEL_PAGE_SIZE);
    }

    private Object getRefuelDetailById(ApiRequest request) {
        return refuel(request.intField("refuel_id")).deepCopy();
    }

    private Object createRefuel(ApiRequest request) {
        int objectId = request.intField("object_id");
        JsonObject vehicle = state.vehicle(objectId);
        if (request.file("photo_mileage") == null) {
            throw new ApiError("Missing photo: photo_mileage");
        }
        if (request.file("photo_receipt_slip") == null) {
            throw new ApiError("Missing photo: photo_receipt_slip");
        }
        int refuelId = state.nextRefuelId++;
        String created = ServerState.now();
        JsonObject refuel = new JsonObject();
        refuel.addProperty("refuel_id", refuelId);
        refuel.addProperty("refuel_no", "RF" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", refuelId));
        refuel.addProperty("refuel_driver_id", intOf(request.user, "user_id"));
        refuel.addProperty("refuel_object_id", intOf(vehicle, "object_id"));
        readRefuelAmounts(request, refuel);
        String latlng = request.text("latlng");
        if (latlng != null) {
            latlng = ServerState.requireLatLng("latlng", latlng);
            refuel.addProperty("refuel_location_latlng", latlng);
            refuel.addProperty("refuel_location_address", state.shortAddress(latlng, false));
            JsonObject nearest = ServerState.nearest(state.restPois, "poi_latlng", latlng);
            if (nearest != null) {
                refuel.addProperty("refuel_location_poi", str(nearest, "poi_name"));
                refuel.addProperty("refuel_location_poi_distance", Math.round(ServerState.distance(latlng, str(nearest, "poi_latlng"))) / 1000.0);
            }
        }
        refuel.addProperty("created_date", created);
        refuel.addProperty("created_by", request.username());
        refuel.add("refuel_attach_list", new JsonArray());
        saveRefuelPhotos(request, refuel);
        state.refuels.put(refuelId, refuel);
        return refuel.deepCopy();
    }

    private Object updateRefuel(ApiRequest request) {
        JsonObject refuel = refuel(request.intField("refuel_id"));
        int objectId = request.intField("object_id");
        if (intOf(refuel, "refuel_object_id") != objectId) {
            throw new ApiError("Refuel " + intOf(refuel, "refuel_id") + " does not belong to object " + objectId);
        }
        readRefuelAmounts(request, refuel);
        saveRefuelPhotos(request, refuel);
        return refuel.deepCopy();
    }

    private static void readRefuelAmounts(ApiRequest request, JsonObject refuel) {
        double litre = request.doubleField("amount_litre");
        double money = request.doubleField("amount_money");
        double mileage = request.doubleField("object_mileage");
        if (litre <= 0 || money <= 0 || mileage < 0) {
            throw new ApiError("Litres and money must be greater than 0");
        }
        refuel.addProperty("refuel_amount_litre", litre);
        refuel.addProperty("refuel_amount_money", money);
        refuel.addProperty("refuel_object_mileage", mileage);
        refuel.addProperty("refuel_remark", request.text("remark"));
    }

    /** Stores each sent photo as type 1 mileage, 2 station monitor, 3 receipt slip, replacing an older one of that type. */
    private void saveRefuelPhotos(ApiRequest request, JsonObject refuel) {
        JsonArray attachList = array(refuel, "refuel_attach_list");
        for (int i = 0; i < REFUEL_PHOTO_PARTS.length; i++) {
            ApiRequest.Upload upload = request.file(REFUEL_PHOTO_PARTS[i]);
            if (upload == null) {
                continue;
            }
            int type = i + 1;
            for (int j = attachList.size() - 1; j >= 0; j--) {
                JsonObject old = attachList.get(j).getAsJsonObject();
                if (intOf(old, "refuel_attach_type") == type) {
                    state.files.remove(str(old, "refuel_attach_path"));
                    attachList.remove(j);
                }
            }
            int attachId = state.nextRefuelAttachId++;
            String path = "upload/refuel/" + intOf(refuel, "refuel_id") + "/photo_" + attachId
                    + ServerState.extension(upload, ".jpeg");
            state.storeFile(path, upload.data);
            JsonObject attach = new JsonObject();
            attach.addProperty("refuel_attach_id", attachId);
            attach.addProperty("refuel_attach_type", type);
            attach.addProperty("refuel_attach_path", path);
            attachList.add(attach);
        }
    }
}
