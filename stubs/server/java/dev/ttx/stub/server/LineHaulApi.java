/*
 * Replacement for the app's backend server (which cannot be had here): the line-haul calls (hub to
 * hub transfers of products between pac job hubs).
 */
package dev.ttx.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static dev.ttx.stub.server.ServerState.array;
import static dev.ttx.stub.server.ServerState.intOf;
import static dev.ttx.stub.server.ServerState.str;

class LineHaulApi {

    private static final String LINE_HAUL = "mobile/pacjob/linehaul/";
    private static final int PAGE_SIZE = 10;

    private final ServerState state;

    LineHaulApi(ServerState state) {
        this.state = state;
    }

    void register(Map<String, ReplacementServer.Endpoint> routes) {
        routes.put(LINE_HAUL + "getLineHaulList", this::getLineHaulList);
        routes.put(LINE_HAUL + "setHubToLineHaul", this::setHubToLineHaul);
        routes.put(LINE_HAUL + "setObjectToLineHaul", this::setObjectToLineHaul);
        routes.put(LINE_HAUL + "createLineHaul", this::createLineHaul);
        routes.put(LINE_HAUL + "saveLineHaulProductScan", this::saveLineHaulProductScan);
        routes.put(LINE_HAUL + "getLineHaulDetailById", request -> state.lineHaul(request.intField("lh_id")).deepCopy());
        routes.put(LINE_HAUL + "uploadLineHaulSignature", this::uploadLineHaulSignature);
        routes.put(LINE_HAUL + "getLineHaulSignaturePath", this::getLineHaulSignaturePath);
    }

    /**
     * Line hauls filtered by doc no (part), destination hub, LineHaulStatusCode name and created
     * date (dd/MM/yyyy); user_hub_id keeps those bound for that hub unless the caller is a DC or
     * provider user, who see all. Newest first, 10 a page counted from page 0.
     */
    private Object getLineHaulList(ApiRequest request) {
        String docNo = request.text("filter_doc_no");
        Integer hubId = request.optInt("filter_hub");
        String status = request.text("filter_status");
        LocalDate from = ServerState.parseFilterDate("filter_create_date_from", request.text("filter_create_date_from"));
        LocalDate to = ServerState.parseFilterDate("filter_create_date_to", request.text("filter_create_date_to"));
        Integer userHubId = request.optInt("user_hub_id");
        boolean seesAll = ServerState.isDc(request.user) || ServerState.isProvider(request.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lineHaul : state.lineHauls.values()) {
            if ((docNo == null || GeneralApi.contains(str(lineHaul, "lh_doc_no"), docNo))
                    && (hubId == null || hubId <= 0 || intOf(lineHaul, "hub_id") == hubId)
                    && (status == null || "ALL".equalsIgnoreCase(status) || status.equalsIgnoreCase(ServerState.lineHaulStatusCode(lineHaul)))
                    && ServerState.inRange(str(lineHaul, "created_date"), from, to)
                    && (seesAll || userHubId == null || userHubId <= 0 || intOf(lineHaul, "hub_id") == userHubId)) {
                rows.add(lineHaul.deepCopy());
            }
        }
        rows.sort(Comparator.comparing((JsonObject l) -> String.valueOf(str(l, "created_date")))
                .thenComparing(l -> intOf(l, "lh_id")).reversed());
        return ReplacementServer.Page.of(rows, request.intField("now_page"), PAGE_SIZE);
    }

    private Object setHubToLineHaul(ApiRequest request) {
        JsonObject lineHaul = state.lineHaul(request.intField("lh_id"));
        JsonObject hub = state.hub(request.intField("hub_id"));
        if (str(lineHaul, "lh_signature_date_pickup") != null) {
            throw new ApiError("Line haul " + intOf(lineHaul, "lh_id") + " is already picked up");
        }
        lineHaul.addProperty("hub_id", intOf(hub, "hub_id"));
        lineHaul.addProperty("hub_name", str(hub, "hub_name"));
        return lineHaul.deepCopy();
    }

    private Object setObjectToLineHaul(ApiRequest request) {
        JsonObject lineHaul = state.lineHaul(request.intField("lh_id"));
        JsonObject vehicle = state.vehicle(request.intField("object_id"));
        int objectType = request.intField("object_type");
        if (!Integer.toString(objectType).equals(str(vehicle, "object_type"))) {
            throw new ApiError("Object " + intOf(vehicle, "object_id") + " is not of type " + objectType);
        }
        if (str(lineHaul, "lh_signature_date_pickup") != null) {
            throw new ApiError("Line haul " + intOf(lineHaul, "lh_id") + " is already picked up");
        }
        lineHaul.addProperty("object_id", intOf(vehicle, "object_id"));
        lineHaul.addProperty("object_number", str(vehicle, "object_number"));
        return lineHaul.deepCopy();
    }

    /**
     * Creates a line haul from scanned barcodes. Answers a ResponseCreateLineHaul whose resp_code is
     * OK, ERROR_PRODUCT_LIST_NOT_FOUND (no barcode, or one matching no pac job product),
     * ERROR_PRODUCT_UNMATCHED (a job's products are only partly scanned; every product of a job
     * travels together) or ERROR_HAVE_PRODUCT_NOT_IN_SELECTED_HUB (a job belongs to another hub).
     */
    private Object createLineHaul(ApiRequest request) {
        Integer hubId = request.optInt("hub_id");
        Integer objectId = request.optInt("object_id");
        Integer objectType = request.optInt("object_type");
        JsonObject hub = hubId == null || hubId <= 0 ? null : state.hub(hubId);
        JsonObject vehicle = objectId == null || objectId <= 0 ? null : state.vehicle(objectId);
        if (vehicle != null && objectType != null && !Integer.toString(objectType).equals(str(vehicle, "object_type"))) {
            throw new ApiError("Object " + objectId + " is not of type " + objectType);
        }
        Set<String> barcodes = new LinkedHashSet<>();
        String productList = request.text("product_list");
        if (productList != null) {
            for (String barcode : productList.split(",")) {
                if (!barcode.trim().isEmpty()) {
                    barcodes.add(barcode.trim());
                }
            }
        }
        JsonObject answer = new JsonObject();
        // barcode -> [job, product]
        Map<String, JsonObject[]> found = new LinkedHashMap<>();
        JsonArray notFound = new JsonArray();
        for (String barcode : barcodes) {
            JsonObject[] match = findProduct(barcode);
            if (match == null) {
                notFound.add(barcode);
            } else {
                found.put(barcode, match);
            }
        }
        if (barcodes.isEmpty() || notFound.size() > 0) {
            answer.addProperty("resp_code", "ERROR_PRODUCT_LIST_NOT_FOUND");
            answer.add("barcode_list", notFound);
            return answer;
        }
        Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
        for (JsonObject[] match : found.values()) {
            jobs.put(intOf(match[0], "pac_id"), match[0]);
        }
        for (JsonObject job : jobs.values()) {
            JsonArray products = array(job, "pac_job_product");
            int scanned = 0;
            for (JsonElement p : products) {
                if (barcodes.contains(str(p.getAsJsonObject(), "product_barcode"))) {
                    scanned++;
                }
            }
            if (scanned < products.size()) {
                answer.addProperty("resp_code", "ERROR_PRODUCT_UNMATCHED");
                answer.addProperty("transport_order_no", str(job, "pac_jobcol_TransportOrderNo"));
                answer.addProperty("rental_no", str(job, "pac_jobcol_RentalNo"));
                answer.addProperty("product_total", products.size());
                answer.addProperty("product_scanned", scanned);
                answer.addProperty("product_remain", products.size() - scanned);
                return answer;
            }
        }
        if (hub != null) {
            JsonArray otherHub = new JsonArray();
            for (Map.Entry<String, JsonObject[]> entry : found.entrySet()) {
                if (intOf(entry.getValue()[0], "pac_job_hub_id") != intOf(hub, "hub_id")) {
                    otherHub.add(entry.getKey());
                }
            }
            if (otherHub.size() > 0) {
                answer.addProperty("resp_code", "ERROR_HAVE_PRODUCT_NOT_IN_SELECTED_HUB");
                answer.add("barcode_list", otherHub);
                return answer;
            }
        }
        int lhId = state.nextLineHaulId++;
        JsonObject lineHaul = new JsonObject();
        lineHaul.addProperty("lh_id", lhId);
        lineHaul.addProperty("lh_doc_no", "LH" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", lhId));
        lineHaul.addProperty("hub_id", hub == null ? 0 : intOf(hub, "hub_id"));
        lineHaul.addProperty("hub_name", hub == null ? null : str(hub, "hub_name"));
        lineHaul.addProperty("object_id", vehicle == null ? 0 : intOf(vehicle, "object_id"));
        lineHaul.addProperty("object_number", vehicle == null ? null : str(vehicle, "object_number"));
        lineHaul.addProperty("created_date", ServerState.now());
        JsonArray lineHaulProducts = new JsonArray();
        for (Map.Entry<String, JsonObject[]> entry : found.entrySet()) {
            JsonObject job = entry.getValue()[0];
            JsonObject product = entry.getValue()[1];
            JsonObject row = ServerState.pick(product, "product_barcode", "product_name", "product_brand", "product_models",
                    "product_number", "product_refer_inv", "product_customer_first_name", "product_customer_last_name");
            row.addProperty("lh_detail_id", state.nextLineHaulDetailId++);
            row.addProperty("lh_id", lhId);
            row.addProperty("active_status", 1);
            row.addProperty("pac_jobcol_TransportOrderNo", str(job, "pac_jobcol_TransportOrderNo"));
            row.addProperty("pac_jobcol_RentalNo", str(job, "pac_jobcol_RentalNo"));
            row.addProperty("due_date", shippingDue(job));
            lineHaulProducts.add(row);
        }
        lineHaul.add("product_list", lineHaulProducts);
        state.lineHauls.put(lhId, lineHaul);
        answer.addProperty("resp_code", "OK");
        answer.addProperty("product_total", lineHaulProducts.size());
        answer.addProperty("product_scanned", lineHaulProducts.size());
        answer.addProperty("product_remain", 0);
        return answer;
    }

    private JsonObject[] findProduct(String barcode) {
        for (JsonObject job : state.pacJobs.values()) {
            for (JsonElement p : array(job, "pac_job_product")) {
                if (barcode.equalsIgnoreCase(str(p.getAsJsonObject(), "product_barcode"))) {
                    return new JsonObject[] {job, p.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static String shippingDue(JsonObject job) {
        for (JsonElement z : array(job, "pac_job_zone")) {
            if (intOf(z.getAsJsonObject(), "zone_type") == 1) {
                return str(z.getAsJsonObject(), "zone_date");
            }
        }
        return null;
    }

    /** scan_type 1 pickup (at the sending hub), 2 receive (at the destination hub). */
    private Object saveLineHaulProductScan(ApiRequest request) {
        JsonObject lineHaul = state.lineHaul(request.intField("lh_id"));
        int scanType = request.intField("scan_type");
        int scanFlag = request.intField("scan_flag");
        if (scanType != 1 && scanType != 2) {
            throw new ApiError("Invalid scan_type: " + scanType);
        }
        if (scanFlag != 1 && scanFlag != 2) {
            throw new ApiError("Invalid scan_flag: " + scanFlag);
        }
        if (intOf(lineHaul, "hub_id") == 0 || intOf(lineHaul, "object_id") == 0) {
            throw new ApiError("Line haul " + intOf(lineHaul, "lh_id") + " has no destination hub or vehicle yet");
        }
        if (scanType == 2 && str(lineHaul, "lh_signature_date_pickup") == null) {
            throw new ApiError("Line haul " + intOf(lineHaul, "lh_id") + " is not picked up yet");
        }
        JsonArray items = PacJobApi.jsonList(request.required("product_list"));
        if (items.size() == 0) {
            throw new ApiError("ERROR_PRODUCT_LIST_NOT_FOUND");
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement item : items) {
            String barcode = str(item.getAsJsonObject(), "product_barcode");
            JsonObject product = null;
            for (JsonElement p : array(lineHaul, "product_list")) {
                if (barcode != null && barcode.equalsIgnoreCase(str(p.getAsJsonObject(), "product_barcode"))) {
                    product = p.getAsJsonObject();
                }
            }
            if (product == null) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
            products.add(product);
        }
        String timeKey = scanType == 1 ? "product_pickup_scan_time" : "product_receive_scan_time";
        String byKey = scanType == 1 ? "product_pickup_scan_by" : "product_receive_scan_by";
        for (int i = 0; i < products.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String time = ServerState.parseDateTime(str(item, "scan_time")) != null ? str(item, "scan_time") : ServerState.now();
            products.get(i).addProperty(timeKey, time);
            products.get(i).addProperty(byKey, str(item, "scan_by") != null ? str(item, "scan_by") : request.username());
        }
        return lineHaul.deepCopy();
    }

    /** type 1 pickup, 2 receive; each needs the matching scans to be complete. */
    private Object uploadLineHaulSignature(ApiRequest request) {
        JsonObject lineHaul = state.lineHaul(request.intField("lh_id"));
        String type = request.required("type").trim();
        ApiRequest.Upload upload = request.file("signature");
        if (upload == null) {
            throw new ApiError("Missing signature image");
        }
        String dateKey;
        if ("1".equals(type)) {
            if (!ServerState.allLineHaulProducts(lineHaul, "product_pickup_scan_time")) {
                throw new ApiError("Some products are not scanned for pickup");
            }
            dateKey = "lh_signature_date_pickup";
        } else if ("2".equals(type)) {
            if (str(lineHaul, "lh_signature_date_pickup") == null
                    || !ServerState.allLineHaulProducts(lineHaul, "product_receive_scan_time")) {
                throw new ApiError("Some products are not scanned for receive");
            }
            dateKey = "lh_signature_date_receive";
        } else {
            throw new ApiError("Invalid signature type: " + type);
        }
        int lhId = intOf(lineHaul, "lh_id");
        String path = "upload/linehaul/" + lhId + "/signature_" + type + ".png";
        state.storeFile(path, upload.data);
        state.signaturePaths.put("linehaul:" + lhId + ":" + type, path);
        lineHaul.addProperty(dateKey, ServerState.now());
        return lineHaul.deepCopy();
    }

    private Object getLineHaulSignaturePath(ApiRequest request) {
        JsonObject lineHaul = state.lineHaul(request.intField("lh_id"));
        String path = state.signaturePaths.get("linehaul:" + intOf(lineHaul, "lh_id") + ":" + request.required("type").trim());
        if (path == null) {
            throw new ApiError("Signature not found");
        }
        JsonObject result = new JsonObject();
        result.addProperty("path", path);
        return result;
    }
}
