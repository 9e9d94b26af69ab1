package dev.ttx.manager;

import android.text.TextUtils;

import dev.ttx.common.AppConstant;
import dev.ttx.common.util.SharedPreferenceUtils;

/**
 * Read-only view of the signed-in user, as LoginAsyncTask stored it in preferences. Every getter
 * reads the preferences again, so a new login or a logout applies at once.
 */
public class UserManager {

    /**
     * User group values besides AppConstant.USERGROUP_DRIVER and USERGROUP_SHIPPING.
     */
    public static final String USERGROUP_PROVIDER = "provider";
    public static final String USERGROUP_VENDOR_SUPPLIER = "vendor_supplier";

    private static UserManager instance;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static SharedPreferenceUtils preferences() {
        return SharedPreferenceUtils.getInstance();
    }

    private String getUserGroup() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_GROUP);
    }

    /**
     * The login name.
     */
    public String getUser() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_USERNAME);
    }

    /**
     * The display name.
     */
    public String getUserName() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_NAME);
    }

    public String getZoneName() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_ZONE);
    }

    public String getHubCode() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_HUB_CODE);
    }

    public String getHubName() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_HUB_NAME);
    }

    /**
     * The plate of the user's vehicle.
     */
    public String getObjectLicense() {
        return preferences().getStringPreferences(AppConstant.PREF_KEY_USER_OBJECT_LICENSE);
    }

    /**
     * The user's vehicle, -1 when none.
     */
    public int getObjectId() {
        return preferences().getIntPreferences(AppConstant.PREF_KEY_USER_OBJECT_ID);
    }

    // Logged in: a login token is stored.
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(preferences().getStringPreferences(AppConstant.PREF_KEY_AUTHEN_TOKEN));
    }

    public boolean isPacJobUser() {
        return preferences().getBooleanPreferences(AppConstant.PREF_KEY_USER_IS_PAC_JOB);
    }

    public boolean isVendor() {
        return preferences().getBooleanPreferences(AppConstant.PREF_KEY_USER_IS_VENDOR);
    }

    public boolean isDcUser() {
        return preferences().getBooleanPreferences(AppConstant.PREF_KEY_USER_IS_DC);
    }

    // Driver: user group "driver".
    public boolean isDriver() {
        return AppConstant.USERGROUP_DRIVER.equals(getUserGroup());
    }

    // Shipping: user group "shipping".
    public boolean isShipping() {
        return AppConstant.USERGROUP_SHIPPING.equals(getUserGroup());
    }

    // Hub user: a PAC job user with a hub (USER_HUB_ID > 0) who is neither driver nor shipping.
    public boolean isHubUser() {
        return isPacJobUser() && preferences().getIntPreferences(AppConstant.PREF_KEY_USER_HUB_ID) > 0 && !isDriver() && !isShipping();
    }

    // Provider: user group "provider" or "vendor_supplier" (a vendor supplier is a provider too).
    public boolean isProvider() {
        return USERGROUP_PROVIDER.equals(getUserGroup()) || isVendorSuplier();
    }

    // Vendor supplier: user group "vendor_supplier".
    public boolean isVendorSuplier() {
        return USERGROUP_VENDOR_SUPPLIER.equals(getUserGroup());
    }

    // Driver of a vendor: a vendor user bound to a vehicle (USER_OBJECT_ID > 0).
    public boolean isDriverVendor() {
        return isVendor() && getObjectId() > 0;
    }
}
