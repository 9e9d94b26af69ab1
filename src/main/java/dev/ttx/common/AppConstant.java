/*
 * Holds the app-wide constants that other classes read by name: date and time patterns, intent
 * bundle keys, shared-preference keys, activity request codes, map and distance defaults,
 * property-file keys and storage paths. Every member is static and has no behavior, so callers
 * simply pass these values into bundles, preferences, formatters and file utilities. Most values
 * are literals fixed at compile time. The directory paths are the exception: they are computed
 * from the device's external storage root when the class is first initialized, so they reflect the
 * storage location at that moment.
 */
package dev.ttx.common;

import android.os.Environment;

import java.io.File;

public class AppConstant
{
    public static final String  DOWNLOAD_FILENAME_PREFIX ="LPP";
    /**
     * Duration in milliseconds used for back-press timing, so 2000 means two seconds.
     */
    public static final long    BACK_PRESSED_DURATION = 2000;

    /**
     * Sentinel pair for a select-all entry: -1 cannot clash with a real adapter position because
     * positions start at 0, and the string form serves where an item is keyed by text.
     */
    public static final int     ADAPTER_SELECT_ALL_INT = -1;
    public static final String  ADAPTER_SELECT_ALL = "ADAPTER_SELECT_ALL";

    /**
     * Distance thresholds kept as floats so they compare directly with float distances; the
     * check-in value of 1000 sits between the signature value of 300 and the alert value of 5000.
     */
    public static final float   DEFAULT_DISTANCE_FOR_CHECK_IN = 1000.0f;
    public static final float   DEFAULT_DISTANCE_FOR_SIGNATURE = 300.0f;
    public static final float   DEFAULT_DISTANCE_FOR_ALERT_CHECK_IN = 5000.0f;
    public static final float   DISTANCE_NEARBY_AT = 200.0f;
    /**
     * Not final, so it can be reassigned at runtime, and every reader sees the new value.
     */
    public static int           MAP_DEFAULT_MARKER_SIZE = 52;

    /**
     * Pattern strings where HH is the 24-hour hour, MM the month and mm the minutes, so changing
     * letter case changes meaning.
     */
    public static final String  APP_TIME_FORMAT = "HH:mm";
    public static final String  APP_DATE_FORMAT_2 = "dd/MM/yyyy";
    public static final String  APP_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    public static final String  APP_DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Year first with underscores, so file names built from it sort lexically in date order.
     */
    public static final String  APP_DATE_FORMAT_FOR_FILE = "yyyy_MM_dd";

    /**
     * Puts the time first and the day-first date in parentheses, with seconds.
     */
    public static final String  VEHICLE_UPDATE_TIME_FORMAT = "HH:mm:ss (dd/MM/yyyy)";

    public static final String  JSON_DATE_TIME_FORMAT = "yyyy-MM-dd ";
    /**
     * Year-first counterpart of APP_DATETIME_FORMAT, with the same fields in reverse date order.
     */
    public static final String  JSON_DATE_TIME_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    public static final String  SIGN_DASH = "-";
    public static final String  SIGN_SLASH = "/";
    /**
     * Degree sign plus C, written as a Unicode escape; SIGN_RADIUS below holds the same degree
     * character written literally.
     */
    public static final String  SIGN_CELCIUS = "\u00B0C";
    public static final String  SIGN_VOLT = "V.";
    public static final String  SIGN_RADIUS = "°";
    public static final String  SIGN_PERCENT = "%";
    public static final String  BLANK_SPACE = "";

    /**
     * Flags are compared as strings, so "Y" and "y" differ.
     */
    public static final String  FLAG_YES = "Y";
    public static final String  FLAG_NO = "N";
    public static final String  FLAG_ALL = "ALL";

    public static final String  TEMP_FILE_NAME="temp";
    public static final String  TEMP_JPEG_NAME="temp.jpeg";
    /**
     * Ends in an underscore, so it is a name prefix rather than a complete file name.
     */
    public static final String  SIGNATURE_IMAGE_TEMP_FILE_NAME="signature_temp_";

    /**
     * Controller.initialAppDirectory creates a file with this name inside DIR_APP_TMP.
     */
    public static final String  FILE_NO_MEDIA = ".nomedia";
    public static final String  FILE_PATH_PREFIX = "file:///";
    public static final String  FILE_PATH_PREFIX_2 = "file://";
    /**
     * Holds ".jpeg" rather than ".jpg", which matches the extension in TEMP_JPEG_NAME.
     */
    public static final String  EXTENSION_JPG = ".jpeg";
    public static final String  EXTENSION_PNG = ".png";
    public static final String  EXTENSION_HTML = ".html";
    public static final String  EXTENSION_JSON = ".json";
    public static final String  EXTENSION_ZIP = ".zip";

    public static final String  LOCALE_TH = "th";
    /**
     * Adds the country part in language_COUNTRY form to the short "th" code.
     */
    public static final String  LOCALE_TH_FULL = "th_TH";
    public static final String  LOCALE_EN = "en";

    /**
     * Mode identifiers are distinct ints starting at 1.
     */
    public static final int     APP_MODE_VEHICLE = 1;
    public static final int     APP_MODE_PACJOB = 2;
    public static final int     APP_MODE_LINE_HAUL = 3;

    /**
     * Activity request codes; the values here and at 185 to 187 (1, 55 and 87 through 98) are all
     * distinct, which keeps results from different screens from being confused in one
     * onActivityResult.
     */
    public static final int     REQUEST_CODE_PERMISSION_CAMERA = 55;
    public static final int     REQUEST_CODE_CAPTURE_IMAGE = 1;
    public static final int     REQUEST_CODE_PICK_PHOTO_RETURN_DOC = 90;
    public static final int     REQUEST_CODE_PICK_PHOTO = 91;
    public static final int     REQUEST_CODE_TAKE_PHOTO_RETURN_DOC = 92;
    public static final int     REQUEST_CODE_LINE_HAUL_CREATE = 93;
    public static final int     REQUEST_CODE_REMOTE_SCAN_PRODUCT = 94;
    public static final int     REQUEST_CODE_CHECK_LIST_PRODUCT = 95;
    public static final int     REQUEST_CODE_SCAN_BARCODE = 96;
    public static final int     REQUEST_CODE_SCAN_PRODUCT = 97;
    public static final int     REQUEST_CODE_DETAIL = 98;

    /**
     * Keys for intent and bundle extras; sender and receiver must use the same constant, because a
     * mistyped raw string silently misses the extra.
     */
    public static final String  BUNDLE_KEY_MENU_MODE = "MENU_MODE";
    public static final String  BUNDLE_KEY_FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public static final String  BUNDLE_KEY_OBJECT_ID = "OBJECT_ID";
    public static final String  BUNDLE_KEY_OWNER_NAME = "OWNER_NAME";
    public static final String  BUNDLE_KEY_FROM_SCAN = "FROM_SCAN";
    public static final String  BUNDLE_KEY_PACJOB_REJECT_REMARK_LIST = "PACJOB_REJECT_REMARK_LIST";
    public static final String  BUNDLE_KEY_PACJOB_STATUS_CODE = "PACJOB_STATUS_CODE";
    public static final String  BUNDLE_KEY_PACJOB_ID = "PACJOB_ID";
    public static final String  BUNDLE_KEY_PACJOB = "PACJOB";
    public static final String  BUNDLE_KEY_PACJOB_ZONE = "PACJOB_ZONE";
    public static final String  BUNDLE_KEY_PACJOB_ATTACH_LIST = "PACJOB_ATTACH_LIST";
    public static final String  BUNDLE_KEY_PACJOB_ATTACH_TYPE_FILTER = "PACJOB_ATTACH_TYPE_FILTER";
    public static final String  BUNDLE_KEY_PACJOB_ATTACH_POSITION = "PACJOB_ATTACH_POSITION";

    public static final String  BUNDLE_KEY_REFUEL_EDITOR_MODE = "REFUEL_EDITOR_MODE";
    public static final String  BUNDLE_KEY_REFUEL = "REFUEL";

    public static final String  BUNDLE_KEY_ZONE_ID = "ZONE_ID";

    public static final String  BUNDLE_KEY_LINE_HAUL = "LINE_HAUL";
    public static final String  BUNDLE_KEY_LINE_HAUL_ID = "LINE_HAUL_ID";

    /**
     * Uses the key name under which Firebase messaging carries the message id in delivered data.
     */
    public static final String  BUNDLE_KEY_NOTIFICATION_MESSAGE_ID = "google.message_id";

    /**
     * Unlike most keys here, this value and those at 109 and 113 drop the PREPARE_ part, so the
     * stored string differs from the constant name.
     */
    public static final String  BUNDLE_KEY_PREPARE_JOB_CHECK_CANCEL_ACCEPT_ON_BACK = "CHECK_CANCEL_ACCEPT_ON_BACK";

    public static final String  BUNDLE_KEY_PREPARE_JOB = "PREPARE_JOB";
    public static final String  BUNDLE_KEY_PREPARE_PN = "PREPARE_PN";
    public static final String  BUNDLE_KEY_PREPARE_ROOM = "PREPARE_ROOM";
    public static final String  BUNDLE_KEY_PREPARE_CELL_FROM = "PREPARE_CELL_FROM";
    public static final String  BUNDLE_KEY_PREPARE_CELL_TO = "PREPARE_CELL_TO";
    public static final String  BUNDLE_KEY_PREPARE_NEED_REFRESH = "NEED_REFRESH";
    public static final String  BUNDLE_KEY_PREPARE_FILTER = "PREPARE_FILTER";
    public static final String  BUNDLE_KEY_PREPARE_JOB_LIST = "PREPARE_JOB_LIST";
    public static final String  BUNDLE_KEY_PREPARE_JOB_FILTERED = "PREPARE_JOB_FILTERED";
    public static final String  BUNDLE_KEY_PREPARE_INCLUDE_SUCCESS = "INCLUDE_SUCCESS";

    public static final String  BUNDLE_KEY_PRODUCT_SCAN_TYPE = "PRODUCT_SCAN_TYPE";

    public static final String  BUNDLE_KEY_PRODUCT_TABLE_FOR_CREATION = "PRODUCT_TABLE_FOR_CREATION";
    public static final String  BUNDLE_KEY_PRODUCT_TABLE_SHOW_SCAN = "PRODUCT_TABLE_SHOW_SCAN";
    public static final String  BUNDLE_KEY_PRODUCT_TABLE_SHOW_CHECK_LIST = "PRODUCT_TABLE_SHOW_CHECK_LIST";
    public static final String  BUNDLE_KEY_PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE = "PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE";
    public static final String  BUNDLE_KEY_FORWARD_TO_PRODUCT_CHECK_LIST = "FORWARD_TO_PRODUCT_CHECK_LIST";
    public static final String  BUNDLE_KEY_FORWARD_TO_PRODUCT_REMOTE_SCAN = "FORWARD_TO_PRODUCT_REMOTE_SCAN";
    public static final String  BUNDLE_KEY_PRODUCT_TABLE_SORT_BY = "PRODUCT_TABLE_SORT_BY";
    public static final String  BUNDLE_KEY_PHOTO_PATH = "PHOTO_PATH";
    public static final String  BUNDLE_KEY_PHOTO_TYPE = "PHOTO_TYPE";
    public static final String  BUNDLE_KEY_BARCODE = "BARCODE";
    public static final String  BUNDLE_KEY_SCAN_SUCCESS = "SCAN_SUCCESS";

    /**
     * Product lookup source: 1 when found by barcode, 2 when found by number.
     */
    public static final int     PRODUCT_FOUND_FROM_BARCODE = 1;
    public static final int     PRODUCT_FOUND_FROM_NUMBER = 2;

    /**
     * Scan direction values start at 0, unlike the mode and server ids, which start at 1.
     */
    public static final int     PRODUCT_SCAN_TYPE_RECEIVE = 0;
    public static final int     PRODUCT_SCAN_TYPE_SHIPPING = 1;

    public static final int     DEFAULT_DATE_RANGE_DIFF = 7;

    /**
     * Shared-preference keys; every key from here to 183 except PREF_KEY_NAME starts with
     * "dev.ttx.", the same text as Controller's APP_PACKAGE passed to SharedPreferenceUtils.init.
     */
    public static final String 	PREF_KEY_NAME = "dev.ttx";
    public static final String  PREF_KEY_API = "dev.ttx.URL_API";
    public static final String  PREF_KEY_API_SERVER = "dev.ttx.API_SERVER";
    public static final String  PREF_KEY_AUTHEN_TOKEN = "dev.ttx.AUTHEN_TOKEN";
    public static final String  PREF_KEY_FIREBASE_TOKEN = "dev.ttx.FIREBASE_TOKEN";
    public static final String  PREF_KEY_IS_FIREBASE_TOKEN_SAVED = "dev.ttx.IS_FIREBASE_TOKEN_SAVED";
    public static final String  PREF_KEY_USER_IS_DC = "dev.ttx.USER_IS_DC";
    public static final String  PREF_KEY_USER_IS_VENDOR = "dev.ttx.USER_IS_VENDOR";
    public static final String  PREF_KEY_USER_IS_PAC_JOB = "dev.ttx.USER_IS_PAC_JOB";
    public static final String  PREF_KEY_USER_OBJECT_ID = "dev.ttx.USER_OBJECT_ID";
    public static final String  PREF_KEY_USER_OBJECT_LICENSE = "dev.ttx.USER_OBJECT_LICENSE";
    public static final String  PREF_KEY_USER_USERNAME = "dev.ttx.USER_USERNAME";
    public static final String  PREF_KEY_USER_PASSWORD = "dev.ttx.USER_PASSWORD";
    public static final String  PREF_KEY_USER_GROUP = "dev.ttx.USER_GROUP";
    public static final String  PREF_KEY_USER_HUB_CODE = "dev.ttx.USER_HUB_CODE";
    public static final String  PREF_KEY_USER_HUB_NAME = "dev.ttx.USER_HUB_NAME";
    public static final String  PREF_KEY_USER_HUB_ID = "dev.ttx.USER_HUB_ID";
    public static final String  PREF_KEY_USER_ZONE = "dev.ttx.USER_ZONE";
    public static final String  PREF_KEY_USER_NAME = "dev.ttx.USER_NAME";

    public static final String  PREF_KEY_CURRENT_MODE = "dev.ttx.CURRENT_MODE";

    public static final String  PREF_KEY_LAST_LOCATION_TIME = "dev.ttx.LAST_LOCATION_TIME";
    public static final String  PREF_KEY_LAST_LOCATION = "dev.ttx.LAST_LOCATION";

    /**
     * Filter keys for date ranges come in FROM/TO pairs, one pair per range, so adding or renaming
     * one side means handling its partner as well.
     */
    public static final String  PREF_KEY_FILTER_VEHICLE_ASSET = "dev.ttx.FILTER_VEHICLE_ASSET";

    public static final String  PREF_KEY_LOCALE = "dev.ttx.LOCALE";

    public static final String  PREF_KEY_FILTER_VEHICLE_TEXT = "dev.ttx.FILTER_VEHICLE_TEXT";
    public static final String  PREF_KEY_FILTER_VEHICLE_STATUS = "dev.ttx.FILTER_VEHICLE_STATUS";
    public static final String  PREF_KEY_FILTER_PACJOB_TEXT = "dev.ttx.FILTER_PACJOB_TEXT";
    public static final String  PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_FROM = "dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM";
    public static final String  PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_TO = "dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO";
    public static final String  PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_FROM = "dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM";
    public static final String  PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_TO = "dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO";
    public static final String  PREF_KEY_FILTER_PACJOB_STATUS = "dev.ttx.FILTER_PACJOB_STATUS";
    public static final String  PREF_KEY_FILTER_REFUEL_CREATED_DATE_FROM = "dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM";
    public static final String  PREF_KEY_FILTER_REFUEL_CREATED_DATE_TO = "dev.ttx.FILTER_REFUEL_CREATED_DATE_TO";

    public static final String  PREF_KEY_PACJOB_REJECT_REMARK_LIST = "dev.ttx.PACJOB_REJECT_REMARK_LIST";

    public static final String  PREF_KEY_FILTER_LINE_HAUL_STATUS = "dev.ttx.FILTER_LINE_HAUL_STATUS";
    public static final String  PREF_KEY_FILTER_LINE_HAUL_DOC_NO = "dev.ttx.FILTER_LINE_HAUL_DOC_NO";
    public static final String  PREF_KEY_FILTER_LINE_HAUL_HUB = "dev.ttx.FILTER_LINE_HAUL_HUB";
    public static final String  PREF_KEY_FILTER_LINE_HAUL_CREATED_DATE_FROM = "dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM";
    public static final String  PREF_KEY_FILTER_LINE_HAUL_CREATED_DATE_TO = "dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO";

    /**
     * These request codes, 87 to 89, sit just below the 90 to 98 block above without overlapping
     * it.
     */
    public static final int     REQUEST_CODE_PREPARE_JOB_DETAIL = 87;
    public static final int     REQUEST_CODE_REFUEL_EDIT= 88;
    public static final int     REQUEST_CODE_REFUEL_CREATE= 89;

    /**
     * Zoom 16 is much closer than the 5.55 overview default.
     */
    public static final float   MAP_VEHICLE_ZOOM = 16.f;
    public static final float   MAP_DEFAULT_ZOOM = 5.55f;
    /**
     * Both coordinates are kept in one comma-separated string, so a reader has to split it and
     * parse two numbers.
     */
    public static final String  MAP_DEFAULT_INIT_MAP_CENTER = "14.9082492,101.1026373";

    /**
     * Same file name as AppProperties.PROPERTIES_FILE; Controller.onCreate reads the file through
     * this constant while AppProperties uses its own copy, so a rename has to touch both.
     */
    public static final String  PROPERTIES_FILE_NAME = "app.properties";
    /**
     * Key names looked up inside the properties file; AppProperties reads its own literal keys
     * such as SERVER_ACTIVE rather than these.
     */
    public static final String  PROPERTIES_KEY_API_SERVER_DEV = "API_SERVER_DEV";
    public static final String  PROPERTIES_KEY_API_SERVER_PROD = "API_SERVER_PROD";
    public static final String  PROPERTIES_KEY_USER_SERVER = "USER_SERVER";
    public static final String  PROPERTIES_KEY_API_SERVER_DEMO = "API_SERVER_DEMO";
    public static final String  PROPERTIES_KEY_API_SERVER_MODE = "SERVER_MODE";
    public static final String  PROPERTIES_KEY_FIREBASE_SENDER_ID = "FIREBASE_SENDER_ID";
    public static final String  PROPERTIES_KEY_URL_IMAGE_PREFIX = "URL_IMAGE_PREFIX";
    public static final String  PROPERTIES_KEY_URL_DATA_PREFIX = "URL_DATA_PREFIX";
    public static final String  PROPERTIES_KEY_URL_FILE_PREFIX = "URL_FILE_PREFIX";

    /**
     * Same numbers that AppProperties switches on for SERVER_ACTIVE: 1 test, 2 UAT, 3 production.
     */
    public static final int     SERVER_TEST = 1;
    public static final int     SERVER_UAT = 2;
    public static final int     SERVER_PROD = 3;

    public static final String  TAG_JOB_SERVICE_PACJOB_SEND_LOCATION = "JOB_SERVICE_PACJOB_SEND_LOCATION";

    /**
     * Each vehicle status has a _TH and an _EN form, matching LOCALE_TH and LOCALE_EN.
     */
    public static final String VEHICLE_STATUS_PARKING_TH = "จอดรถ";
    public static final String VEHICLE_STATUS_PARKING_EN = "Parking";

    public static final String VEHICLE_STATUS_ENGINE_ON_TH = "เครื่องยนต์ทำงาน";
    public static final String VEHICLE_STATUS_ENGINE_ON_EN = "Engine On";

    public static final String VEHICLE_STATUS_ENGINE_OFF_TH = "ดับเครื่องยนต์";
    public static final String VEHICLE_STATUS_ENGINE_OFF_EN = "Engine Off";

    /**
     * Ends in "url=", so the document address is appended directly after it.
     */
    public static final String GOOGLE_DOC_VIEW_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Group names are lowercase strings and are compared as such.
     */
    public static final String USERGROUP_DRIVER = "driver";
    public static final String USERGROUP_SHIPPING = "shipping";

    /**
     * Resolved once at class initialization; for example, a storage root of /storage/emulated/0
     * gives /storage/emulated/0/lpp, with db and temp folders beneath it.
     */
    public static final String DIR_APP_ROOT = Environment.getExternalStorageDirectory() + File.separator +"lpp";
    public static final String DIR_APP_DB = DIR_APP_ROOT + File.separator + "db";
    public static final String DIR_APP_TMP = DIR_APP_ROOT + File.separator + "temp";
    public static final String DIR_DCIM = Environment.getExternalStorageDirectory() + File.separator + "DCIM";
    public static final String DIR_DCIM_THGPS = DIR_DCIM + File.separator + "lpp";
    /**
     * Same storage root as above, taken through getAbsolutePath and without the lpp folder.
     */
    public static final String DIR_EXTERNAL = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Integer defaults under the TSC_ prefix: barcode height and position, label position and
     * size, and paper gap, height and width.
     */
    public static final int TSC_DEFAULT_CONFIG_BARCODE_HEIGHT = 95;
    public static final int TSC_DEFAULT_CONFIG_BARCODE_POS_X = 25;
    public static final int TSC_DEFAULT_CONFIG_BARCODE_POS_Y = 30;
    public static final int TSC_DEFAULT_CONFIG_LABEL_POS_X = 145;
    public static final int TSC_DEFAULT_CONFIG_LABEL_POS_Y = 155;
    public static final int TSC_DEFAULT_CONFIG_LABEL_SIZE = 4;
    public static final int TSC_DEFAULT_CONFIG_PAPER_GAP = 4;
    public static final int TSC_DEFAULT_CONFIG_PAPER_HEIGHT = 35;
    public static final int TSC_DEFAULT_CONFIG_PAPER_WIDTH = 200;
}
