/*
 * Declares the Retrofit endpoints the mobile client calls. Retrofit builds the implementation, and
 * each method returns a Call that sends one POST; Gson decodes the reply into the declared
 * ListResponse or ObjectResponse. Most calls send form-encoded fields, while the upload and refuel
 * calls send multipart parts. Paths are relative and resolve against the base URL of whatever
 * Retrofit instance creates this service. Many paths are built from the prefix constants, so
 * editing a prefix moves every endpoint built on it.
 */
package dev.ttx.api.service;

import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {

    // For Web API
    String API_PREFIX_MOBILE = "mobile/";
    /**
     * Interface fields are implicitly static final and are joined at compile time, so each prefix
     * ends in a slash; "mobile/" + "firebase/saveToken" gives "mobile/firebase/saveToken".
     */
    String API_PREFIX_MOBILE_PREPARE = "mobile/prepare/";
    /**
     * Nests under "mobile/pacjob/", so getLineHaulList resolves to
     * "mobile/pacjob/linehaul/getLineHaulList".
     */
    String API_PREFIX_MOBILE_LINE_HAUL = "mobile/pacjob/linehaul/";
    String API_PREFIX_MOBILE_REFUEL = "mobile/pacjob/refuel/";

    // Auth & Login
    @FormUrlEncoded
    @POST("authen/loginLP")
    Call<ObjectResponse> login(@Field("username") String username, @Field("password") String password, @Field("locale") String locale);

    // Firebase Token
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "firebase/saveToken")
    Call<ObjectResponse> saveFireBaseToken(@Field("device_id") String deviceId,
                                           @Field("firebase_token") String firebaseToken);

    /**
     * Sends only the device id, the same key that saveFireBaseToken pairs with a token.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "firebase/deleteToken")
    Call<ObjectResponse> deleteFireBaseToken(@Field("device_id") String deviceId);

    // Common
    @POST(API_PREFIX_MOBILE + "common/getVehicleStatusList")
    Call<ListResponse> getVehicleStatusList();

    // Object
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "object/getLastAddressByIMEI")
    Call<ObjectResponse> getLastAddressByIMEI(@Field("imei") String imei);

    // Address
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "address/getCurrentAddress")
    Call<ObjectResponse> getCurrentAddress(@Field("latlng") String latlng);

    /**
     * The double radius is turned into text with String.valueOf, so 500 goes out as "500.0";
     * latlng must already be one formatted string.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "poi/findNearRestPoiByPos")
    Call<ListResponse> findNearRestPoiByPos(@Field("radius") double radius, @Field("latlng") String latlng);

    // Map API
    @FormUrlEncoded
    @POST("map/getObjectList")
    Call<ListResponse> getObjectList(@Field("now_page") int nowPage, @Field("filter_name") String filterName, @Field("asset") Integer assetId);

    @FormUrlEncoded
    @POST("map/getRealTimeDataMobile")
    Call<ListResponse> getRealTimeData(@Field("now_page") int nowPage, @Field("filter_name") String filterName, @Field("asset") Integer assetId, @Field("filter_status") String filterStatus, @Field("id_list") String idList);

    /**
     * All IMEIs travel in one string field, so the caller must join them in the format the server
     * parses.
     */
    @FormUrlEncoded
    @POST("map/getObjectExpireData")
    Call<ListResponse> getVehicleExpireList(@Field("imei_list") String imeiList);

    @POST("map/getAssetList")
    Call<ObjectResponse> getAssetList();

    /**
     * Shares its path and fields with getLastParkList. Only the wrapper differs, so pick this one
     * when the caller wants data as a single Object.
     */
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ObjectResponse> getLastPark(@Field("imei") String imei, @Field("parkType") String parkTypeFlag);

    /**
     * ListResponse needs data to be a JSON array, so use this variant only when the given parkType
     * makes the server return a list.
     */
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ListResponse> getLastParkList(@Field("imei") String imei, @Field("parkType") String parkTypeFlag);

    /**
     * Start and end are each split into a date string and a time string, four fields in all, in
     * whatever format the server parses.
     */
    @FormUrlEncoded
    @POST("map/getHistory")
    Call<ObjectResponse> getObjectHistory(@Field("imei") String imei, @Field("startDate") String startDate, @Field("startTime") String startTime, @Field("endDate") String endDate, @Field("endTime") String endTime);

    // PAC-Job API
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/getPacJobList")
    Call<ObjectResponse> getPacJobList(@Field("filter_name") String filterName, @Field("filter_status") String filterStatus,
                                         @Field("receive_date_from") String receiveDateFrom, @Field("receive_date_to") String receiveDateTo,
                                         @Field("shipping_date_from") String shippingDateFrom, @Field("shipping_date_to") String shippingDateTo,
                                         @Field("now_page") int nowPage);

    /**
     * The primitive pacId is always sent; unlike an Integer field, it cannot be left out.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/getPacJobDetailById")
    Call<ObjectResponse> getPacJobDetail(@Field("pac_id") int pacId);

    /**
     * Takes the same latlng field as getGeoCodeFromEsri; only the path differs, so the caller
     * picks the geocoding backend by which method it calls.
     */
    @FormUrlEncoded
    @POST("service/google/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromGoogle(@Field("latlng") String latlng);

    /**
     * Lives under "service/" and not the mobile prefix, so it resolves straight against the base
     * URL.
     */
    @FormUrlEncoded
    @POST("service/esri/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromEsri(@Field("latlng") String latlng);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/getDriverListByZipCode")
    Call<ListResponse> getDriverListByZipCode(@Field("zip_code") String zipCode);

    /**
     * The driver is named by objId together with objVendorType; both are always sent.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/saveAssignDriver")
    Call<ObjectResponse> saveAssignDriver(@Field("pac_id") int pacId, @Field("object_id") int objId, @Field("object_vendor_type") String objVendorType);

    /**
     * The boolean is sent as its toString value, "true" or "false".
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/addPacJobReJectRemarkValue")
    Call<ObjectResponse> addPacJobReJectRemarkValue(@Field("pac_id") int pacId, @Field("reject_id") int rejectId, @Field("reject_remark") String rejectReMark, @Field("is_return_sender") boolean isReturnSender);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/savePacJobSatisfactionRating")
    Call<ObjectResponse> savePacJobSatisfactionRating(@Field("pac_id") int pacId, @Field("pac_zone_id") int pacZoneId, @Field("pac_option_id") int pacOptionId, @Field("rating") int satisfactionId);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/savePacJobZoneDriverRemark")
    Call<ObjectResponse> savePacJobZoneDriverRemark(@Field("pac_id") int pacId, @Field("zone_id") int zoneId, @Field("remark") String remark);

    /**
     * The parameter location is sent under the key "latlng".
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/updatePacJobZoneLocation")
    Call<ObjectResponse> updatePacJobZoneLocation(@Field("pac_id") int pacId, @Field("zone_id") int zoneId, @Field("latlng") String location);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/updatePacJobReceiverName")
    Call<ObjectResponse> updatePacJobReceiverName(@Field("pac_id") int pacId, @Field("zone_id") int zoneId, @Field("receiver_name") String receiverName);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/getCurrentLocationByObject")
    Call<ObjectResponse> getCurrentLocationByObject(@Field("object_id") int objId);

    @Multipart
    @POST(API_PREFIX_MOBILE + "pacjob/uploadPacJobPhoto")
    Call<ObjectResponse> uploadPacJobPhoto(@Part("pac_id") RequestBody pacId, @Part("zone_id") RequestBody zoneId,
                                                         @Part("photo_type") RequestBody photoType, @Part MultipartBody.Part photoFile);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/deletePacJobPhoto")
    Call<ObjectResponse> deletePacJobPhoto(@Field("pac_id") int pacId, @Field("att_id") int attId);

    /**
     * Same layout as uploadPacJobPhoto, with a "type" part for the signature kind and a "latlng"
     * part.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE + "pacjob/uploadPacJobSignature")
    Call<ObjectResponse> uploadPacJobSignature(@Part("pac_id") RequestBody pacId, @Part("zone_id") RequestBody zoneId,
                                     @Part("type") RequestBody typeOfSign, @Part("latlng") RequestBody latLng, @Part MultipartBody.Part signFile);

    /**
     * Keyed by ticket_id instead of zone_id, and it has no latlng part.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE + "pacjob/uploadOilTicketSignature")
    Call<ObjectResponse> uploadPacJobOilTicketSignature(@Part("pac_id") RequestBody pacId, @Part("ticket_id") RequestBody ticketId,
                                               @Part("type") RequestBody typeOfSign, @Part MultipartBody.Part signFile);

    /**
     * Shares its path with getSignaturePathByZoneId, but sends "type" where that call sends
     * "zone_id".
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePath(@Field("pac_id") int pacId, @Field("type") String typeOfSign);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePathByZoneId(@Field("pac_id") int pacId, @Field("zone_id") int zoneId);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/signature/getOilTicketSignaturePath")
    Call<ObjectResponse> getPacJobOilTicketSignaturePath(@Field("ticket_id") int ticketId, @Field("type") String typeOfSign);

    /**
     * The product list must already be serialized by the caller into one string and is sent as a
     * single form field next to the two int flags.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/savePacJobProductScan")
    Call<ObjectResponse> savePacJobProductScan(@Field("pac_id") int pacId, @Field("scan_type") int scanType,
                                     @Field("scan_flag") int scanFlag, @Field("product_list") String productJsonList);

    /**
     * Sends the job id under the key "id", not the "pac_id" used by most pacjob calls.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/saveCheckOutJob")
    Call<ObjectResponse> checkoutJob(@Field("id") int pacId, @Field("location") String location);

    /**
     * Also keys the job by "id", and adds the mileage as an int that is always sent.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/saveMileageAndCheckOutJob")
    Call<ObjectResponse> saveMileageAndCheckOutJob(@Field("id") int pacId, @Field("mileage") int mileage, @Field("location") String location);

    /**
     * The Integer objectId and the date strings are left out of the form when null, while nowPage
     * is always sent.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_REFUEL + "getRefuelList")
    Call<ObjectResponse> getRefuelList(@Field("object_id") Integer objectId, @Field("filter_date_from") String filterDateFrom,
                                         @Field("filter_date_to") String filterDateTo, @Field("now_page") int nowPage);

    /**
     * Retrofit skips any null part, so unused attachment slots can be passed as null; latLng is
     * just one more text part even though it comes last.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE_REFUEL + "createRefuel")
    Call<ObjectResponse> createRefuel(@Part("object_id") RequestBody objectId, @Part("amount_litre") RequestBody amountLitre,
                                            @Part("amount_money") RequestBody amountMoney, @Part("object_mileage") RequestBody objectMileage,
                                            @Part("remark") RequestBody remark, @Part MultipartBody.Part attachmentFile,
                                            @Part MultipartBody.Part attachment2File, @Part MultipartBody.Part attachment3File,
                                            @Part("latlng") RequestBody latLng);

    /**
     * Has the same parts as createRefuel plus refuel_id to pick the record, but no latlng part.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE_REFUEL + "updateRefuel")
    Call<ObjectResponse> updateRefuel(@Part("object_id") RequestBody objectId, @Part("refuel_id") RequestBody refuelId,
                                            @Part("amount_litre") RequestBody amountLitre, @Part("amount_money") RequestBody amountMoney,
                                            @Part("object_mileage") RequestBody objectMileage, @Part("remark") RequestBody remark,
                                            @Part MultipartBody.Part attachmentFile, @Part MultipartBody.Part attachment2File,
                                            @Part MultipartBody.Part attachment3File);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_REFUEL + "getRefuelDetailById")
    Call<ObjectResponse> getRefuelDetailById(@Field("refuel_id") int refuelId);

    /**
     * The path is written out in full instead of using API_PREFIX_MOBILE, so changing that
     * constant does not move this endpoint.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/checkInBreakPoint")
    Call<ObjectResponse> checkInBreakPoint(@Field("direction_id") int directionId, @Field("direction_list_order") int directionListOrder, @Field("check_in_point") String checkInPoint);

    /**
     * Takes the same pac_zone_id and pac_option_id pair that savePacJobSatisfactionRating sends.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/closePacJobZone")
    Call<ObjectResponse> closePacJobZone(@Field("pac_id") int pacId, @Field("pac_zone_id") int pacZoneId, @Field("pac_option_id") int pacOptionId);

    /**
     * Data decodes as a list here, whereas findPacJobByProductBarcode decodes its data as one
     * object.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/findPacJobByVendorInv")
    Call<ListResponse> findPacJobByVendorInv(@Field("code") String barcodeOrName);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/findPacJobByProductBarcode")
    Call<ObjectResponse> findPacJobByProductBarcode(@Field("barcode") String barcode);

    /**
     * The Integer filterHub and userHubId, like any null string filter, are left out of the form
     * when null; nowPage is always sent.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "getLineHaulList")
    Call<ObjectResponse> getLineHaulList(@Field("filter_doc_no") String filterDocNo,
                                           @Field("filter_hub") Integer filterHub,
                                           @Field("filter_status") String filterStatus,
                                           @Field("filter_create_date_from") String filterCreateDateFrom,
                                           @Field("filter_create_date_to") String filterCreateDateTo,
                                           @Field("user_hub_id") Integer userHubId,
                                           @Field("now_page") int nowPage);

    /**
     * Paths under "transport/" have no prefix and resolve directly against the base URL.
     */
    @POST("transport/getHubList")
    Call<ListResponse> getHubList();

    /**
     * encoded = true puts form into the path as is, keeping slashes and percent signs, so form
     * "a/b" gives "transport/jobCard/a/b". A null form makes Retrofit throw instead of building
     * the request, while a null isIncludePath is just left out.
     */
    @FormUrlEncoded
    @POST("transport/jobCard/{form}")
    Call<ObjectResponse> getPacJobDoc(@Path(value = "form", encoded = true) String form,
                                        @Field("ref") int id,
                                        @Field("type") String type,
                                        @Field("is_include_path") Boolean isIncludePath);

    /**
     * data is the name of the job-card form, which goes into the {form} path of getPacJobDoc.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/getViewJob")
    Call<ObjectResponse> getViewJob(@Field("pac_id") int pacId, @Field("is_multi_dest") int isMultiDest);

    /**
     * Sends no hub id at all; the POST has an empty body.
     */
    @POST("transport/getObjectListByHubId")
    Call<ListResponse> getObjectListForLineHaul();

    /**
     * Both ids are primitive ints, so both are always sent; lh_id picks the line haul to change.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "setHubToLineHaul")
    Call<ObjectResponse> setHubToLineHaul(@Field("hub_id") int hubId, @Field("lh_id") int lhId);

    /**
     * Uses the same lh_id key as setHubToLineHaul, together with the object id and type.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "setObjectToLineHaul")
    Call<ObjectResponse> setObjectToLineHaul(@Field("object_id") int objectId, @Field("object_type") int objectType,
                                               @Field("lh_id") int lhId);

    /**
     * Every field is a nullable Integer or String, so any null one is dropped; a call with all
     * nulls posts an empty form.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "createLineHaul")
    Call<ObjectResponse> createLineHaul(@Field("hub_id") Integer hubId,
                                          @Field("object_id") Integer objectId,
                                          @Field("object_type") Integer objectType,
                                          @Field("product_list") String productList);

    /**
     * The parameter lnId is sent as "lh_id", and the product list is already a serialized string,
     * as in savePacJobProductScan.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "saveLineHaulProductScan")
    Call<ObjectResponse> saveLineHaulProductScan(@Field("lh_id") int lnId,
                                                   @Field("scan_type") int scanType,
                                                   @Field("scan_flag") int scanFlag,
                                                   @Field("product_list") String productListJson);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "getLineHaulDetailById")
    Call<ObjectResponse> getLineHaulDetailById(@Field("lh_id") int lhId);

    /**
     * The parameter pacId holds the line haul id and is sent as the "lh_id" part.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "uploadLineHaulSignature")
    Call<ObjectResponse> uploadLineHaulSignature(@Part("lh_id") RequestBody pacId,
                                                   @Part("type") RequestBody typeOfSign, @Part MultipartBody.Part signFile);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_LINE_HAUL + "getLineHaulSignaturePath")
    Call<ObjectResponse> getLineHaulSignaturePath(@Field("lh_id") int lhId, @Field("type") String typeOfSign);

    /**
     * Here objectType is a primitive int, unlike createLineHaul's nullable Integer, so it is
     * always sent.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "pacjob/notificationZoneByJob")
    Call<ObjectResponse> sendLocationForNotificationZoneByJob(@Field("object_id") int objectId, @Field("object_type") int objectType, @Field("location") String location);

    // Prepare API
    @POST(API_PREFIX_MOBILE_PREPARE + "getOverviewList")
    Call<ListResponse> prepareGetOverviewList();

    /**
     * includeSuccess is an int and is sent as its decimal text, not as "true"/"false" the way a
     * boolean field is.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_PREPARE + "searchPacJobList")
    Call<ListResponse> prepareSearchPacJobList(@Field("owner_name") String ownerName, @Field("room") String room,
                                                 @Field("cell_from") String cellFrom, @Field("cell_to") String cellTo,
                                                 @Field("area") String area, @Field("include_success") int includeSuccess);

    /**
     * The primitive newStatus is always sent under the key "next_status".
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_PREPARE + "updatePacJobStatus")
    Call<ObjectResponse> prepareUpdatePacJobStatus(@Field("pac_id") int pacId, @Field("next_status") int newStatus);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_PREPARE + "getPacJobFilterByOwner")
    Call<ObjectResponse> prepareGetPacJobFilterByOwner(@Field("owner_name") String ownerName);

    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_PREPARE + "getPacJobProductListByPacId")
    Call<ListResponse> prepareGetPacJobProductListByPacId(@Field("pac_id") int pacId);

    /**
     * Here nextStatus is an Integer, so a null leaves "next_status" out, whereas
     * prepareUpdatePacJobStatus always sends it.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE_PREPARE + "savePacJobProductChecked")
    Call<ObjectResponse> prepareSavePacJobProductChecked(@Field("pac_id") int pacId, @Field("next_status") Integer nextStatus, @Field("product_list") String productListJson);

    /**
     * Bodyless POST like getVehicleStatusList, and its data must decode as a JSON array.
     */
    @POST(API_PREFIX_MOBILE + "pacjob/getRejectRemarkList")
    Call<ListResponse> getRejectRemarkList();
}
