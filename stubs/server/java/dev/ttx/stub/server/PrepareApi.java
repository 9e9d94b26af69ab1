/*
 * Replacement for the app's backend server (which cannot be had here): the warehouse "prepare"
 * calls (picking the products of pac jobs before they ship).
 */
package dev.ttx.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static dev.ttx.stub.server.ServerState.intOf;
import static dev.ttx.stub.server.ServerState.str;

/**
 * Prepare status: 0 new, 1 accepted, 2 pending (some products checked), 98 success, 99 cancelled.
 * A product's site cell reads "{room}-{area}-{cell no}", e.g. "W1-A-03": the room is W1, the area
 * A and the cell the whole code.
 */
class PrepareApi {

    private static final String PREPARE = "mobile/prepare/";

    private final ServerState state;

    PrepareApi(ServerState state) {
        this.state = state;
    }

    void register(Map<String, ReplacementServer.Endpoint> routes) {
        routes.put(PREPARE + "getOverviewList", this::getOverviewList);
        routes.put(PREPARE + "searchPacJobList", this::searchPacJobList);
        routes.put(PREPARE + "updatePacJobStatus", this::updatePacJobStatus);
        routes.put(PREPARE + "getPacJobFilterByOwner", this::getPacJobFilterByOwner);
        routes.put(PREPARE + "getPacJobProductListByPacId", this::getPacJobProductListByPacId);
        routes.put(PREPARE + "savePacJobProductChecked", this::savePacJobProductChecked);
    }

    private static boolean isOpen(JsonObject job) {
        int status = intOf(job, "prepare_status");
        return status == 0 || status == 1 || status == 2;
    }

    private JsonObject job(int pacId) {
        JsonObject job = state.prepareJobs.get(pacId);
        if (job == null) {
            throw new ApiError("ERROR_PACJOB_NOT_FOUND");
        }
        return job;
    }

    private List<JsonObject> products(JsonObject job) {
        return state.prepareProducts.get(intOf(job, "pac_id"));
    }

    private JsonObject jobView(JsonObject job) {
        JsonObject view = job.deepCopy();
        int sum = 0;
        for (JsonObject product : products(job)) {
            sum += intOf(product, "product_qty");
        }
        view.addProperty("product_sum_qty", sum);
        return view;
    }

    private static String[] siteCell(JsonObject product) {
        String cell = str(product, "product_site_cell");
        return cell == null ? new String[0] : cell.split("-");
    }

    /** Open jobs counted per owner. */
    private Object getOverviewList(ApiRequest request) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject job : state.prepareJobs.values()) {
            if (isOpen(job)) {
                counts.merge(str(job, "pac_job_owner_username"), 1, Integer::sum);
            }
        }
        JsonArray result = new JsonArray();
        int idx = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("pac_job_owner_username", entry.getKey());
            row.addProperty("owner_job_count", entry.getValue());
            row.addProperty("idx", ++idx);
            result.add(row);
        }
        return result;
    }

    /** Rooms, cells and areas of the products of an owner's open jobs. */
    private Object getPacJobFilterByOwner(ApiRequest request) {
        String owner = request.required("owner_name");
        TreeSet<String> rooms = new TreeSet<>();
        TreeSet<String> cells = new TreeSet<>();
        TreeSet<String> areas = new TreeSet<>();
        boolean found = false;
        for (JsonObject job : state.prepareJobs.values()) {
            if (owner.equals(str(job, "pac_job_owner_username")) && isOpen(job)) {
                found = true;
                for (JsonObject product : products(job)) {
                    String[] parts = siteCell(product);
                    if (parts.length >= 3) {
                        rooms.add(parts[0]);
                        areas.add(parts[1]);
                        cells.add(str(product, "product_site_cell"));
                    }
                }
            }
        }
        if (!found) {
            throw new ApiError("No job to prepare for owner " + owner);
        }
        JsonObject filter = new JsonObject();
        filter.add("room_list", codes(rooms));
        filter.add("cell_list", codes(cells));
        filter.add("area_list", codes(areas));
        return filter;
    }

    private static JsonArray codes(TreeSet<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            JsonObject code = new JsonObject();
            code.addProperty("code", value);
            array.add(code);
        }
        return array;
    }

    /** An owner's jobs holding a product in the room, area and cell range asked; successes only with include_success=1. */
    private Object searchPacJobList(ApiRequest request) {
        String owner = request.required("owner_name");
        String room = request.text("room");
        String cellFrom = request.text("cell_from");
        String cellTo = request.text("cell_to");
        String area = request.text("area");
        boolean includeSuccess = request.optInt("include_success") != null && request.optInt("include_success") == 1;
        JsonArray result = new JsonArray();
        for (JsonObject job : state.prepareJobs.values()) {
            int status = intOf(job, "prepare_status");
            if (!owner.equals(str(job, "pac_job_owner_username")) || !(isOpen(job) || includeSuccess && status == 98)) {
                continue;
            }
            for (JsonObject product : products(job)) {
                String[] parts = siteCell(product);
                String cell = str(product, "product_site_cell");
                if (parts.length >= 3
                        && (room == null || room.equals(parts[0]))
                        && (area == null || area.equals(parts[1]))
                        && (cellFrom == null || cell.compareTo(cellFrom) >= 0)
                        && (cellTo == null || cell.compareTo(cellTo) <= 0)) {
                    result.add(jobView(job));
                    break;
                }
            }
        }
        return result;
    }

    private static void accept(JsonObject job, JsonObject user) {
        job.addProperty("prepare_accept_by", str(user, "username"));
        job.addProperty("prepare_accept_by_name", str(user, "name"));
        job.addProperty("prepare_accept_date", ServerState.now());
    }

    /** 0 to 1 accepts the job for the caller; 1 back to 0 (the same user) gives it up; 2, 98 and 99 as their rules allow. */
    private Object updatePacJobStatus(ApiRequest request) {
        JsonObject job = job(request.intField("pac_id"));
        int current = intOf(job, "prepare_status");
        int next = request.intField("next_status");
        String acceptedBy = str(job, "prepare_accept_by");
        switch (next) {
            case 1:
                if (current != 0) {
                    throw new ApiError("Job " + str(job, "pac_jobcol_TransportOrderNo") + " is already accepted by "
                            + (acceptedBy == null ? "another user" : str(job, "prepare_accept_by_name")));
                }
                accept(job, request.user);
                break;
            case 0:
                if (current != 1) {
                    throw new ApiError("Only an accepted job can be given up");
                }
                if (acceptedBy != null && !acceptedBy.equals(request.username())) {
                    throw new ApiError("Job is accepted by " + str(job, "prepare_accept_by_name"));
                }
                job.remove("prepare_accept_by");
                job.remove("prepare_accept_by_name");
                job.remove("prepare_accept_date");
                break;
            case 2:
                if (current != 1 && current != 2) {
                    throw new ApiError("Job must be accepted first");
                }
                break;
            case 98:
                requireAllChecked(job);
                break;
            case 99:
                if (!isOpen(job)) {
                    throw new ApiError("Job is already finished");
                }
                break;
            default:
                throw new ApiError("Invalid next_status: " + next);
        }
        job.addProperty("prepare_status", next);
        return jobView(job);
    }

    private void requireAllChecked(JsonObject job) {
        for (JsonObject product : products(job)) {
            if (str(product, "checked_time") == null) {
                throw new ApiError("Some products are not checked");
            }
        }
    }

    private Object getPacJobProductListByPacId(ApiRequest request) {
        JsonArray result = new JsonArray();
        for (JsonObject product : products(job(request.intField("pac_id")))) {
            result.add(product.deepCopy());
        }
        return result;
    }

    /** Marks products checked, then moves the job to next_status (2 pending, 98 success) when sent. */
    private Object savePacJobProductChecked(ApiRequest request) {
        JsonObject job = job(request.intField("pac_id"));
        if (!isOpen(job)) {
            throw new ApiError("Job is already finished");
        }
        Integer next = request.optInt("next_status");
        if (next != null && next != 2 && next != 98) {
            throw new ApiError("Invalid next_status: " + next);
        }
        JsonArray items = PacJobApi.jsonList(request.required("product_list"));
        List<JsonObject> checked = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = null;
            for (JsonObject candidate : products(job)) {
                if (intOf(candidate, "product_detail_id") == intOf(item, "product_detail_id")) {
                    product = candidate;
                }
            }
            if (product == null || intOf(item, "pac_id") != intOf(job, "pac_id")) {
                throw new ApiError("ERROR_PRODUCT_NOT_FOUND");
            }
            if (str(item, "product_number") != null && !str(item, "product_number").equals(str(product, "product_number"))) {
                throw new ApiError("ERROR_PRODUCT_LIST_UNMATCHED");
            }
            if (str(product, "checked_time") != null) {
                throw new ApiError("Product " + str(product, "product_number") + " is already checked by " + str(product, "checked_by"));
            }
            checked.add(product);
        }
        if (next != null && next == 98) {
            for (JsonObject product : products(job)) {
                if (str(product, "checked_time") == null && !checked.contains(product)) {
                    throw new ApiError("Some products are not checked");
                }
            }
        }
        for (int i = 0; i < checked.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String time = ServerState.parseDateTime(str(item, "checked_time")) != null ? str(item, "checked_time") : ServerState.now();
            checked.get(i).addProperty("checked_time", time);
            checked.get(i).addProperty("checked_by", str(item, "checked_by") != null ? str(item, "checked_by") : request.username());
        }
        if (str(job, "prepare_accept_by") == null) {
            accept(job, request.user);
        }
        if (next != null) {
            job.addProperty("prepare_status", next);
        }
        JsonObject result = new JsonObject();
        result.add("pac_job", jobView(job));
        JsonArray productList = new JsonArray();
        for (JsonObject product : products(job)) {
            productList.add(product.deepCopy());
        }
        result.add("product_list", productList);
        return result;
    }
}
