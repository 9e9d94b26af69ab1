/*
 * Replacement for the app's backend server (which cannot be had here): the PAC job calls (list,
 * detail, assignment, scans, signatures, photos, zones, break points, check-out, job card PDF).
 */
package dev.ttx.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static dev.ttx.stub.server.ServerState.array;
import static dev.ttx.stub.server.ServerState.intOf;
import static dev.ttx.stub.server.ServerState.str;

class PacJobApi {

    private static final String PACJOB = "mobile/pacjob/";
    private static final int PAGE_SIZE = 10;
    /** AppConstant.DEFAULT_DISTANCE_FOR_ALERT_CHECK_IN, metres. */
    private static final double ALERT_DISTANCE = 5000.0;
    static final String FORM_SINGLE = "jobCardSingle";
    static final String FORM_MULTI = "jobCardMulti";
    /** Product scan time and scanner keys by scan_type 1 (receive from vendor), 2 (picked up to car), 3 (customer receive). */
    private static final String[][] SCAN_KEYS = {
            {"product_receive_from_vendor_time", "product_receive_from_vendor_by"},
            {"product_picked_up_car_time", "product_picked_up_car_by"},
            {"product_customer_receive_time", "product_customer_receive_by"}};

    private final ServerState state;

    PacJobApi(ServerState state) {
        this.state = state;
    }

    void register(Map<String, ReplacementServer.Endpoint> routes) {
        routes.put(PACJOB + "getPacJobList", this::getPacJobList);
        routes.put(PACJOB + "getPacJobDetailById", request -> jobView(state.pacJob(request.intField("pac_id"))));
        routes.put(PACJOB + "getDriverListByZipCode", this::getDriverListByZipCode);
        routes.put(PACJOB + "saveAssignDriver", this::saveAssignDriver);
        routes.put(PACJOB + "addPacJobReJectRemarkValue", this::addPacJobRejectRemarkValue);
        routes.put(PACJOB + "savePacJobSatisfactionRating", this::savePacJobSatisfactionRating);
        routes.put(PACJOB + "savePacJobZoneDriverRemark", this::savePacJobZoneDriverRemark);
        routes.put(PACJOB + "updatePacJobZoneLocation", this::updatePacJobZoneLocation);
        routes.put(PACJOB + "updatePacJobReceiverName", this::updatePacJobReceiverName);
        routes.put(PACJOB + "getCurrentLocationByObject", this::getCurrentLocationByObject);
        routes.put(PACJOB + "uploadPacJobPhoto", this::uploadPacJobPhoto);
        routes.put(PACJOB + "deletePacJobPhoto", this::deletePacJobPhoto);
        routes.put(PACJOB + "uploadPacJobSignature", this::uploadPacJobSignature);
        routes.put(PACJOB + "uploadOilTicketSignature", this::uploadOilTicketSignature);
        routes.put(PACJOB + "signature/getSignaturePath", this::getSignaturePath);
        routes.put(PACJOB + "signature/getOilTicketSignaturePath", this::getOilTicketSignaturePath);
        routes.put(PACJOB + "savePacJobProductScan", this::savePacJobProductScan);
        routes.put(PACJOB + "saveCheckOutJob", this::checkoutJob);
        routes.put(PACJOB + "saveMileageAndCheckOutJob", this::saveMileageAndCheckOutJob);
        routes.put(PACJOB + "checkInBreakPoint", this::checkInBreakPoint);
        routes.put(PACJOB + "closePacJobZone", this::closePacJobZone);
        routes.put(PACJOB + "findPacJobByVendorInv", this::findPacJobByVendorInv);
        routes.put(PACJOB + "findPacJobByProductBarcode", this::findPacJobByProductBarcode);
        routes.put(PACJOB + "notificationZoneByJob", this::sendLocationForNotificationZoneByJob);
        routes.put(PACJOB + "getRejectRemarkList", request -> state.rejectRemarks.deepCopy());
        routes.put(PACJOB + "getViewJob", this::getViewJob);
    }

    /** A job as answered: the stored record plus the assigned vehicle's names and position. */
    JsonObject jobView(JsonObject job) {
        JsonObject view = job.deepCopy();
        JsonObject vehicle = state.vehicles.get(intOf(job, "object_id"));
        if (vehicle != null) {
            view.addProperty("pac_job_object_name", str(vehicle, "object_name"));
            view.addProperty("pac_job_object_driver_name", str(vehicle, "object_driver"));
            view.addProperty("pac_jobcol_DriverName", str(vehicle, "object_driver"));
            view.addProperty("pac_jobcol_LicensePlate", str(vehicle, "object_number"));
            view.addProperty("pac_job_object_imei", str(vehicle, "object_IMEI"));
            String latlng = state.lastLocation(vehicle);
            if (latlng != null) {
                view.addProperty("pac_job_object_last_position", latlng);
                view.addProperty("pac_job_object_last_time", state.lastUpdate(vehicle));
                JsonObject lastAddress = new JsonObject();
                lastAddress.addProperty("address", state.shortAddress(latlng, false));
                lastAddress.addProperty("latlng", latlng);
                view.add("vehicleLastAddress", lastAddress);
            }
        }
        return view;
    }

    private static void refuseWhenEnded(JsonObject job) {
        int status = intOf(job, "pac_job_status");
        if (status == 97 || status == 98 || status == 99) {
            throw new ApiError("Job " + intOf(job, "pac_id") + " is already "
                    + (status == 99 ? "cancelled" : status == 98 ? "closed" : "rejected by the receiver"));
        }
    }

    // ---- list and search ----

    /** Receive date: the first pick-up zone's date, else the order date. */
    private static String receiveDate(JsonObject job) {
        for (JsonElement z : array(job, "pac_job_zone")) {
            if (intOf(z.getAsJsonObject(), "zone_type") == 0 && str(z.getAsJsonObject(), "zone_date") != null) {
                return str(z.getAsJsonObject(), "zone_date");
            }
        }
        return str(job, "pac_jobcol_OrderDate");
    }

    /** Shipping date: the first delivery zone's date, else the receive date. */
    private static String shippingDate(JsonObject job) {
        for (JsonElement z : array(job, "pac_job_zone")) {
            if (intOf(z.getAsJsonObject(), "zone_type") == 1 && str(z.getAsJsonObject(), "zone_date") != null) {
                return str(z.getAsJsonObject(), "zone_date");
            }
        }
        return receiveDate(job);
    }

    private static boolean matchesText(JsonObject job, String text) {
        String[] keys = {"pac_jobcol_TransportOrderNo", "pac_jobcol_RentalNo", "pac_job_vender_inv", "pac_jobcol_CustomerName",
                "pac_jobcol_ContactName", "pac_jobcol_ContactTel", "pac_job_owner_name", "pac_jobcol_AddressDelivery"};
        for (String key : keys) {
            if (GeneralApi.contains(str(job, key), text)) {
                return true;
            }
        }
        JsonObject customer = job.getAsJsonObject("pac_job_customer");
        if (customer != null && (GeneralApi.contains(str(customer, "customer_first_name"), text)
                || GeneralApi.contains(str(customer, "customer_last_name"), text))) {
            return true;
        }
        for (JsonElement p : array(job, "pac_job_product")) {
            if (text.equalsIgnoreCase(str(p.getAsJsonObject(), "product_barcode"))) {
                return true;
            }
        }
        return false;
    }

    /** Jobs the caller may see, filtered, newest order date first, 10 a page counted from page 0. */
    private Object getPacJobList(ApiRequest request) {
        String text = request.text("filter_name");
        String status = request.text("filter_status");
        LocalDate receiveFrom = ServerState.parseFilterDate("receive_date_from", request.text("receive_date_from"));
        LocalDate receiveTo = ServerState.parseFilterDate("receive_date_to", request.text("receive_date_to"));
        LocalDate shippingFrom = ServerState.parseFilterDate("shipping_date_from", request.text("shipping_date_from"));
        LocalDate shippingTo = ServerState.parseFilterDate("shipping_date_to", request.text("shipping_date_to"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject job : state.pacJobs.values()) {
            if (state.canSee(request.user, job)
                    && (text == null || matchesText(job, text))
                    && (status == null || "ALL".equalsIgnoreCase(status) || status.equalsIgnoreCase(ServerState.statusCode(job, request.user)))
                    && ServerState.inRange(receiveDate(job), receiveFrom, receiveTo)
                    && ServerState.inRange(shippingDate(job), shippingFrom, shippingTo)) {
                rows.add(job);
            }
        }
        rows.sort(Comparator.comparing((JsonObject job) -> String.valueOf(str(job, "pac_jobcol_OrderDate")))
                .thenComparing(job -> intOf(job, "pac_id")).reversed());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject job : rows) {
            views.add(jobView(job));
        }
        return ReplacementServer.Page.of(views, request.intField("now_page"), PAGE_SIZE);
    }

    /** Jobs whose vendor invoice, transport order, rental no or a product barcode / invoice is the code. */
    private Object findPacJobByVendorInv(ApiRequest request) {
        String code = request.required("code").trim();
        JsonArray result = new JsonArray();
        for (JsonObject job : state.pacJobs.values()) {
            if (!state.canSee(request.user, job)) {
                continue;
            }
            boolean found = code.equalsIgnoreCase(str(job, "pac_job_vender_inv"))
                    || code.equalsIgnoreCase(str(job, "pac_jobcol_TransportOrderNo"))
                    || code.equalsIgnoreCase(str(job, "pac_jobcol_RentalNo"));
            for (JsonElement p : array(job, "pac_job_product")) {
                found |= code.equalsIgnoreCase(str(p.getAsJsonObject(), "product_barcode"))
                        || code.equalsIgnoreCase(str(p.getAsJsonObject(), "product_refer_inv"));
            }
            if (found) {
                result.add(jobView(job));
            }
        }
        if (result.size() == 0) {
            throw new ApiError("ERROR_PACJOB_NOT_FOUND");
        }
        return result;
    }

    private Object findPacJobByProductBarcode(ApiRequest request) {
        String barcode = request.required("barcode").trim();
        for (JsonObject job : state.pacJobs.values()) {
            if (state.canSee(request.user, job) && product(job, barcode) != null) {
                return jobView(job);
            }
        }
        throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
    }

    private static JsonObject product(JsonObject job, String barcode) {
        for (JsonElement p : array(job, "pac_job_product")) {
            if (barcode.equalsIgnoreCase(str(p.getAsJsonObject(), "product_barcode"))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- drivers ----

    private Object getDriverListByZipCode(ApiRequest request) {
        String zipCode = request.required("zip_code").trim();
        JsonArray result = new JsonArray();
        for (JsonObject vehicle : state.vehicles.values()) {
            for (JsonElement zip : array(vehicle, "zip_codes")) {
                if (zip.getAsString().equals(zipCode)) {
                    result.add(GeneralApi.driverRow(vehicle));
                    break;
                }
            }
        }
        return result;
    }

    private Object saveAssignDriver(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        refuseWhenEnded(job);
        JsonObject vehicle = state.vehicle(request.intField("object_id"));
        Integer vendorType = request.optInt("object_vendor_type");
        job.addProperty("object_id", intOf(vehicle, "object_id"));
        job.addProperty("pac_job_vendor_type", vendorType == null ? 0 : vendorType);
        job.addProperty("pac_jobcol_Assign", request.username());
        return jobView(job);
    }

    /** A vehicle with no location log gets a success without a location. */
    private Object getCurrentLocationByObject(ApiRequest request) {
        String location = state.lastLocation(state.vehicle(request.intField("object_id")));
        JsonObject result = new JsonObject();
        result.addProperty("location", location);
        return result;
    }

    /**
     * Records where the vehicle is and answers the still unsigned zones of its open jobs that lie
     * within the alert distance (5 km), the zones whose customers get notified.
     */
    private Object sendLocationForNotificationZoneByJob(ApiRequest request) {
        JsonObject vehicle = state.vehicle(request.intField("object_id"));
        String location = ServerState.requireLatLng("location", request.required("location"));
        int objectId = intOf(vehicle, "object_id");
        state.recordedLocations.computeIfAbsent(objectId, id -> new ArrayList<>()).add(location);
        state.lastReportTimes.put(objectId, ServerState.now());
        JsonArray nearZones = new JsonArray();
        for (JsonObject job : state.pacJobs.values()) {
            int status = intOf(job, "pac_job_status");
            if (intOf(job, "object_id") != objectId || status == 97 || status == 98 || status == 99) {
                continue;
            }
            for (JsonElement z : array(job, "pac_job_zone")) {
                JsonObject zone = z.getAsJsonObject();
                double d = ServerState.distance(location, str(zone, "zone_point"));
                if (str(zone, "zone_signature_date") == null && d >= 0 && d <= ALERT_DISTANCE) {
                    nearZones.add(zone.deepCopy());
                }
            }
        }
        return nearZones;
    }

    // ---- remarks, options, zones ----

    private Object addPacJobRejectRemarkValue(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        refuseWhenEnded(job);
        int rejectId = request.intField("reject_id");
        JsonObject remark = null;
        for (JsonElement r : state.rejectRemarks) {
            if (intOf(r.getAsJsonObject(), "reject_id") == rejectId) {
                remark = r.getAsJsonObject();
            }
        }
        if (remark == null) {
            throw new ApiError("Reject remark " + rejectId + " not found");
        }
        JsonObject value = new JsonObject();
        value.addProperty("reject_name", str(remark, "reject_name"));
        value.addProperty("reject_detail", str(remark, "reject_detail"));
        value.addProperty("value_remark", request.text("reject_remark"));
        value.addProperty("value_time", ServerState.now());
        array(job, "pac_job_reject_remark_value").add(value);
        if (request.boolField("is_return_sender")) {
            job.addProperty("pac_job_reject_and_return_to_sender", 1);
        }
        return jobView(job);
    }

    private static JsonObject optionById(JsonObject job, int optionId, String configKey) {
        for (JsonElement o : array(job, "pac_job_option")) {
            JsonObject option = o.getAsJsonObject();
            if (intOf(option, "id") == optionId) {
                if (!configKey.equalsIgnoreCase(str(option, "config_key"))) {
                    throw new ApiError("Option " + optionId + " is not " + configKey);
                }
                if (intOf(option, "config_status") != 1) {
                    throw new ApiError("Option " + configKey + " is not enabled for job " + intOf(job, "pac_id"));
                }
                return option;
            }
        }
        throw new ApiError("Option " + optionId + " not found in job " + intOf(job, "pac_id"));
    }

    /** Sets the value of an option for a zone, replacing an earlier one. */
    private static JsonObject putOptionValue(JsonObject job, JsonObject option, JsonObject zone, String text) {
        JsonArray values = array(job, "pac_job_option_value");
        for (JsonElement v : values) {
            JsonObject value = v.getAsJsonObject();
            if (intOf(value, "option_id") == intOf(option, "id") && intOf(value, "zone_id") == intOf(zone, "zone_id")) {
                value.addProperty("option_value", text);
                return value.deepCopy();
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("option_id", intOf(option, "id"));
        value.addProperty("pac_id", intOf(job, "pac_id"));
        value.addProperty("zone_id", intOf(zone, "zone_id"));
        value.addProperty("option_value", text);
        values.add(value);
        return value.deepCopy();
    }

    private Object savePacJobSatisfactionRating(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        JsonObject zone = ServerState.zone(job, request.intField("pac_zone_id"));
        JsonObject option = optionById(job, request.intField("pac_option_id"), "SATISFACTION");
        int rating = request.intField("rating");
        if (rating < 1 || rating > 5) {
            throw new ApiError("Rating must be 1 to 5");
        }
        return putOptionValue(job, option, zone, Integer.toString(rating));
    }

    /** Confirms closing of a signed zone: the CONFIRM_CLOSING value becomes the closing time. */
    private Object closePacJobZone(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        JsonObject zone = ServerState.zone(job, request.intField("pac_zone_id"));
        JsonObject option = optionById(job, request.intField("pac_option_id"), "CONFIRM_CLOSING");
        if (str(zone, "zone_signature_date") == null) {
            throw new ApiError("Zone " + intOf(zone, "zone_id") + " is not signed yet");
        }
        return putOptionValue(job, option, zone, ServerState.now());
    }

    private Object savePacJobZoneDriverRemark(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        JsonObject zone = ServerState.zone(job, request.intField("zone_id"));
        zone.addProperty("zone_driver_remark", request.text("remark"));
        return jobView(job);
    }

    private Object updatePacJobZoneLocation(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        refuseWhenEnded(job);
        JsonObject zone = ServerState.zone(job, request.intField("zone_id"));
        zone.addProperty("zone_point", ServerState.requireLatLng("latlng", request.required("latlng")));
        return zone.deepCopy();
    }

    private Object updatePacJobReceiverName(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        JsonObject zone = ServerState.zone(job, request.intField("zone_id"));
        String name = request.required("receiver_name").trim();
        zone.addProperty("zone_signature_name", name);
        if (intOf(zone, "zone_type") == 1) {
            job.addProperty("pac_jobcol_SignatureReceiverName", name);
        }
        return jobView(job);
    }

    // ---- photos ----

    private Object uploadPacJobPhoto(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        int type = request.intField("photo_type");
        if (type < 0 || type > 6) {
            throw new ApiError("Invalid photo_type: " + type);
        }
        ApiRequest.Upload upload = request.file(type == 6 ? "attachment_return_doc" : "photo");
        if (upload == null) {
            upload = request.file(type == 6 ? "photo" : "attachment_return_doc");
        }
        if (upload == null) {
            throw new ApiError("EMPTY_PHOTO");
        }
        Integer zoneId = request.optInt("zone_id");
        JsonArray target = zoneId != null && zoneId > 0
                ? array(ServerState.zone(job, zoneId), "zone_attachment") : array(job, "pac_job_attachment");
        int attachId = state.nextAttachId++;
        int pacId = intOf(job, "pac_id");
        String directory = "upload/pacjob/" + pacId + "/";
        String name = "photo_" + attachId + ServerState.extension(upload, ".jpeg");
        state.storeFile(directory + name, upload.data);
        JsonObject attach = new JsonObject();
        attach.addProperty("att_id", attachId);
        attach.addProperty("pac_id", pacId);
        attach.addProperty("att_type", type);
        // The app keeps what follows "../" and appends the name (DataUtils.generatePacJobAttachURL).
        attach.addProperty("att_path", "../" + directory);
        attach.addProperty("att_name", name);
        target.add(attach);
        return jobView(job);
    }

    private Object deletePacJobPhoto(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        int attachId = request.intField("att_id");
        List<JsonArray> lists = new ArrayList<>();
        lists.add(array(job, "pac_job_attachment"));
        for (JsonElement z : array(job, "pac_job_zone")) {
            lists.add(array(z.getAsJsonObject(), "zone_attachment"));
        }
        for (JsonArray list : lists) {
            for (int i = 0; i < list.size(); i++) {
                JsonObject attach = list.get(i).getAsJsonObject();
                if (intOf(attach, "att_id") == attachId) {
                    String path = str(attach, "att_path");
                    state.files.remove(path.substring(path.indexOf("../") + 3) + str(attach, "att_name"));
                    list.remove(i);
                    return jobView(job);
                }
            }
        }
        throw new ApiError("Photo " + attachId + " not found in job " + intOf(job, "pac_id"));
    }

    // ---- signatures ----

    private static JsonObject firstUnsignedZone(JsonObject job, int zoneType) {
        for (JsonElement z : array(job, "pac_job_zone")) {
            JsonObject zone = z.getAsJsonObject();
            if (intOf(zone, "zone_type") == zoneType && str(zone, "zone_signature_date") == null) {
                return zone;
            }
        }
        return null;
    }

    private static boolean allZonesSigned(JsonObject job, int zoneType) {
        return firstUnsignedZone(job, zoneType) == null;
    }

    private void signZone(JsonObject job, JsonObject zone, String latlng, String path, String now) {
        zone.addProperty("zone_signature_date", now);
        if (latlng != null) {
            zone.addProperty("zone_check_point", latlng);
        }
        state.signaturePaths.put("zone:" + intOf(job, "pac_id") + ":" + intOf(zone, "zone_id"), path);
    }

    /**
     * type 1 driver confirms (the job leaves the hub statuses unless it goes through a hub),
     * 2 sender at the pick-up zone, 3 receiver at the delivery zone (or the hub taking back a
     * returned job, which ends it as rejected), 4 one zone of a multi-destination job; the job's
     * sender / receiver date is set once all its pick-up / delivery zones are signed.
     */
    private Object uploadPacJobSignature(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        refuseWhenEnded(job);
        String type = request.required("type").trim();
        ApiRequest.Upload upload = request.file("signature");
        if (upload == null) {
            throw new ApiError("Missing signature image");
        }
        String latlng = request.text("latlng");
        if (latlng != null) {
            latlng = ServerState.requireLatLng("latlng", latlng);
        }
        Integer zoneId = request.optInt("zone_id");
        JsonObject zone = zoneId != null && zoneId > 0 ? ServerState.zone(job, zoneId) : null;
        int pacId = intOf(job, "pac_id");
        String now = ServerState.now();
        String path = zone != null && !"1".equals(type)
                ? "upload/pacjob/" + pacId + "/signature_zone_" + zoneId + ".png"
                : "upload/pacjob/" + pacId + "/signature_" + type + ".png";
        switch (type) {
            case "1":
                if (str(job, "pac_jobcol_SignatureDriverDate") != null) {
                    throw new ApiError("The driver has already confirmed job " + pacId);
                }
                job.addProperty("pac_jobcol_SignatureDriverDate", now);
                if (intOf(job, "pac_job_status") < 2 && intOf(job, "pac_job_mode") != 2) {
                    job.addProperty("pac_job_status", 2);
                }
                break;
            case "2":
                zone = zone != null ? zone : firstUnsignedZone(job, 0);
                if (zone != null) {
                    signZone(job, zone, latlng, path, now);
                }
                if (allZonesSigned(job, 0)) {
                    job.addProperty("pac_jobcol_SignatureSenderDate", now);
                }
                break;
            case "3":
                if (intOf(job, "pac_job_reject_and_return_to_sender") == 1) {
                    job.addProperty("pac_jobcol_SignatureReceiverDate", now);
                    job.addProperty("pac_job_status", 97);
                    break;
                }
                zone = zone != null ? zone : firstUnsignedZone(job, 1);
                if (zone != null) {
                    signZone(job, zone, latlng, path, now);
                }
                if (allZonesSigned(job, 1)) {
                    job.addProperty("pac_jobcol_SignatureReceiverDate", now);
                }
                break;
            case "4":
                if (zone == null) {
                    throw new ApiError("Missing field: zone_id");
                }
                if (str(zone, "zone_signature_date") != null) {
                    throw new ApiError("Zone " + zoneId + " is already signed");
                }
                signZone(job, zone, latlng, path, now);
                if (allZonesSigned(job, 0) && str(job, "pac_jobcol_SignatureSenderDate") == null) {
                    job.addProperty("pac_jobcol_SignatureSenderDate", now);
                }
                if (allZonesSigned(job, 1) && str(job, "pac_jobcol_SignatureReceiverDate") == null) {
                    job.addProperty("pac_jobcol_SignatureReceiverDate", now);
                }
                break;
            default:
                throw new ApiError("Invalid signature type: " + type);
        }
        state.storeFile(path, upload.data);
        state.signaturePaths.put("pacjob:" + pacId + ":" + type, path);
        return jobView(job);
    }

    private JsonObject oilTicket(int ticketId) {
        for (JsonObject job : state.pacJobs.values()) {
            for (JsonElement t : array(job, "pac_job_oil_ticket")) {
                if (intOf(t.getAsJsonObject(), "ticket_id") == ticketId) {
                    return t.getAsJsonObject();
                }
            }
        }
        throw new ApiError("Oil ticket " + ticketId + " not found");
    }

    /** type 1 driver, 2 gas station staff; the ticket is used (status 1) once both signed. */
    private Object uploadOilTicketSignature(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        JsonObject ticket = oilTicket(request.intField("ticket_id"));
        if (intOf(ticket, "ticket_pac_id") != intOf(job, "pac_id")) {
            throw new ApiError("Oil ticket " + intOf(ticket, "ticket_id") + " does not belong to job " + intOf(job, "pac_id"));
        }
        String type = request.required("type").trim();
        String key;
        if ("1".equals(type)) {
            key = "ticket_signature_driver_date";
        } else if ("2".equals(type)) {
            key = "ticket_signature_issuer_date";
        } else {
            throw new ApiError("Invalid signature type: " + type);
        }
        ApiRequest.Upload upload = request.file("signature");
        if (upload == null) {
            throw new ApiError("Missing signature image");
        }
        String path = "upload/oilticket/" + intOf(ticket, "ticket_id") + "/signature_" + type + ".png";
        state.storeFile(path, upload.data);
        state.signaturePaths.put("ticket:" + intOf(ticket, "ticket_id") + ":" + type, path);
        ticket.addProperty(key, ServerState.now());
        if (str(ticket, "ticket_signature_driver_date") != null && str(ticket, "ticket_signature_issuer_date") != null) {
            ticket.addProperty("ticket_status", 1);
        }
        return ticket.deepCopy();
    }

    private static JsonObject signaturePath(String path) {
        if (path == null) {
            throw new ApiError("Signature not found");
        }
        JsonObject result = new JsonObject();
        result.addProperty("path", path);
        return result;
    }

    /** By type (getSignaturePath) or by zone (getSignaturePathByZoneId); one endpoint for both. */
    private Object getSignaturePath(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        Integer zoneId = request.optInt("zone_id");
        if (zoneId != null) {
            ServerState.zone(job, zoneId);
            return signaturePath(state.signaturePaths.get("zone:" + intOf(job, "pac_id") + ":" + zoneId));
        }
        return signaturePath(state.signaturePaths.get("pacjob:" + intOf(job, "pac_id") + ":" + request.required("type").trim()));
    }

    private Object getOilTicketSignaturePath(ApiRequest request) {
        JsonObject ticket = oilTicket(request.intField("ticket_id"));
        return signaturePath(state.signaturePaths.get("ticket:" + intOf(ticket, "ticket_id") + ":" + request.required("type").trim()));
    }

    // ---- product scans ----

    /**
     * Sets each listed product's scan time and scanner for scan_type 1 (received from the vendor),
     * 2 (picked up to the car) or 3 (received by the customer). When every product is received at
     * a hub-routed job still waiting at the hub (status 0) it moves to 1; when every product is
     * picked up at status 1 it moves to 2 (on delivery).
     */
    private Object savePacJobProductScan(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        refuseWhenEnded(job);
        int scanType = request.intField("scan_type");
        int scanFlag = request.intField("scan_flag");
        if (scanType < 1 || scanType > 3) {
            throw new ApiError("Invalid scan_type: " + scanType);
        }
        if (scanFlag != 1 && scanFlag != 2) {
            throw new ApiError("Invalid scan_flag: " + scanFlag);
        }
        JsonArray items = jsonList(request.required("product_list"));
        if (items.size() == 0) {
            throw new ApiError("ERROR_PRODUCT_LIST_NOT_FOUND");
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement item : items) {
            String barcode = str(item.getAsJsonObject(), "product_barcode");
            JsonObject product = barcode == null ? null : product(job, barcode);
            if (product == null) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
            products.add(product);
        }
        String[] keys = SCAN_KEYS[scanType - 1];
        for (int i = 0; i < products.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String time = ServerState.parseDateTime(str(item, "scan_time")) != null ? str(item, "scan_time") : ServerState.now();
            String by = str(item, "scan_by") != null ? str(item, "scan_by") : request.username();
            products.get(i).addProperty(keys[0], time);
            products.get(i).addProperty(keys[1], by);
        }
        int status = intOf(job, "pac_job_status");
        int mode = intOf(job, "pac_job_mode");
        if (scanType == 1 && status == 0 && (mode == 2 || mode == 3) && allScanned(job, keys[0])) {
            job.addProperty("pac_job_status", 1);
        } else if (scanType == 2 && status == 1 && allScanned(job, keys[0])) {
            job.addProperty("pac_job_status", 2);
        }
        return jobView(job);
    }

    static JsonArray jsonList(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonArray()) {
                throw new ApiError("product_list must be a JSON array");
            }
            for (JsonElement item : element.getAsJsonArray()) {
                if (!item.isJsonObject()) {
                    throw new ApiError("product_list must hold JSON objects");
                }
            }
            return element.getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("product_list is not valid JSON");
        }
    }

    private static boolean allScanned(JsonObject job, String timeKey) {
        for (JsonElement p : array(job, "pac_job_product")) {
            if (str(p.getAsJsonObject(), timeKey) == null) {
                return false;
            }
        }
        return true;
    }

    // ---- check-in, check-out ----

    private Object checkInBreakPoint(ApiRequest request) {
        int directionId = request.intField("direction_id");
        int order = request.intField("direction_list_order");
        String point = ServerState.requireLatLng("check_in_point", request.required("check_in_point"));
        for (JsonObject job : state.pacJobs.values()) {
            for (JsonElement d : array(job, "pac_job_direction")) {
                for (JsonElement b : array(d.getAsJsonObject(), "direction_list")) {
                    JsonObject breakPoint = b.getAsJsonObject();
                    if (intOf(breakPoint, "direction_id") == directionId && intOf(breakPoint, "direction_list_order") == order) {
                        breakPoint.addProperty("direction_check_in", 1);
                        JsonObject address = new JsonObject();
                        address.addProperty("short_address", state.shortAddress(point, false));
                        return address;
                    }
                }
            }
        }
        throw new ApiError("Break point " + directionId + "/" + order + " not found");
    }

    private static JsonObject finishedForCheckOut(JsonObject job) {
        if (str(job, "pac_jobcol_SignatureDriverDate") == null || str(job, "pac_jobcol_SignatureSenderDate") == null
                || str(job, "pac_jobcol_SignatureReceiverDate") == null) {
            throw new ApiError("Job " + intOf(job, "pac_id") + " is not finished");
        }
        String mileage = str(job, "pac_jobcol_milage_checkout");
        if (mileage != null && !mileage.isEmpty()) {
            throw new ApiError("Job " + intOf(job, "pac_id") + " is already checked out");
        }
        return job;
    }

    /**
     * Checks out with the vehicle's odometer: OBJECT_NOT_FOUND without a vehicle, LOG_NOT_FOUND when
     * its log has no odometer or ends before the receiver signed (the app then asks for the mileage).
     */
    private Object checkoutJob(ApiRequest request) {
        JsonObject job = finishedForCheckOut(state.pacJob(request.intField("id")));
        JsonObject vehicle = state.vehicles.get(intOf(job, "object_id"));
        if (vehicle == null) {
            throw new ApiError("OBJECT_NOT_FOUND");
        }
        // The odometer is read from the vehicle's log, which must reach the job's end.
        String lastLog = state.lastUpdate(vehicle);
        if (!vehicle.has("mileage") || lastLog == null || lastLog.compareTo(str(job, "pac_jobcol_SignatureReceiverDate")) < 0) {
            throw new ApiError("LOG_NOT_FOUND");
        }
        return checkOut(job, vehicle.get("mileage").getAsInt(), request.text("location"));
    }

    private Object saveMileageAndCheckOutJob(ApiRequest request) {
        JsonObject job = finishedForCheckOut(state.pacJob(request.intField("id")));
        int mileage = request.intField("mileage");
        if (mileage <= 0) {
            throw new ApiError("Mileage must be greater than 0");
        }
        JsonObject vehicle = state.vehicles.get(intOf(job, "object_id"));
        if (vehicle != null) {
            vehicle.addProperty("mileage", mileage);
        }
        return checkOut(job, mileage, request.text("location"));
    }

    private JsonObject checkOut(JsonObject job, int mileage, String location) {
        job.addProperty("pac_jobcol_milage_checkout", Integer.toString(mileage));
        job.addProperty("pac_jobcol_checkout_log", 1);
        if (location != null && ServerState.latLng(location) != null && intOf(job, "object_id") > 0) {
            state.recordedLocations.computeIfAbsent(intOf(job, "object_id"), id -> new ArrayList<>()).add(location.replace(" ", ""));
            state.lastReportTimes.put(intOf(job, "object_id"), ServerState.now());
        }
        return jobView(job);
    }

    // ---- job card document ----

    private Object getViewJob(ApiRequest request) {
        JsonObject job = state.pacJob(request.intField("pac_id"));
        Integer multi = request.optInt("is_multi_dest");
        boolean isMulti = multi != null ? multi == 1 : intOf(job, "pac_job_type") == 1;
        return new JsonPrimitive(isMulti ? FORM_MULTI : FORM_SINGLE);
    }

    /**
     * transport/jobCard/{form}: makes the job card PDF of job "ref", stores it under
     * files/jobcard/{ref}/ and answers its path relative to files/ (type "F"), or the PDF as
     * Base64 (type "S").
     */
    Object getPacJobDoc(ApiRequest request) {
        String form = request.path.substring("transport/jobCard/".length());
        if (!FORM_SINGLE.equals(form) && !FORM_MULTI.equals(form)) {
            throw new ApiError("Unknown job card form: " + form);
        }
        JsonObject job = state.pacJob(request.intField("ref"));
        if (intOf(job, "pac_job_status") == 99) {
            // A cancelled job has no job card: the answer is an empty path.
            return new JsonPrimitive("");
        }
        byte[] pdf = JobCardPdf.create(jobView(job), FORM_MULTI.equals(form), state);
        int pacId = intOf(job, "pac_id");
        String name = "jobcard_" + pacId + ".pdf";
        String relative = "jobcard/" + pacId + "/" + name;
        state.storeFile("files/" + relative, pdf);
        String type = request.text("type");
        if ("S".equalsIgnoreCase(type)) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(pdf));
        }
        if (type != null && !"F".equalsIgnoreCase(type)) {
            throw new ApiError("Invalid document type: " + type);
        }
        String include = request.text("is_include_path");
        if (include == null || "true".equalsIgnoreCase(include)) {
            return new JsonPrimitive(relative);
        }
        state.storeFile("files/" + name, pdf);
        return new JsonPrimitive(name);
    }
}
