/*
 * Static helpers that turn job, line-haul, prepare-job and vehicle models into status codes,
 * display text, styled views and JSON request bodies. The core is getPacJobStatusCode. It derives
 * a job status from the job's status number, job mode, the three signature dates and the logged-in
 * user's role, and it consults the CONFIRM_CLOSING option through the zone helpers. The label,
 * view-style, signature-type and product-scan methods all build on that result. Line-haul status
 * is derived the same way, from hub and driver assignment, per-product scan times and two
 * signature dates. The remaining methods format numbers, distances and times, translate vehicle
 * status text, build expiry alert rows, save photos and build attachment URLs.
 */
package dev.ttx.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.body.PacJobLineHaulProductScanBody;
import dev.ttx.api.body.PacJobProductScanBody;
import dev.ttx.api.body.PrepareJobProductCheckedBody;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareJobProduct;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.VehicleExpire;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.SignatureType;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.time4j.ClockUnit;
import net.time4j.Duration;
import net.time4j.Moment;
import net.time4j.PlainTimestamp;
import net.time4j.PrettyTime;
import net.time4j.format.TextWidth;

/**
 * Holds no state of its own. Results depend on the arguments plus the singletons it reads:
 * UserManager role flags, the HttpManager server, the Contextor context, DbQueriesManager and the
 * BaseActivity location tracker. So the same job can map to different statuses for different
 * logged-in users.
 */
public class DataUtils {

    // Get job status code
    public static PacJobStatusCode getPacJobStatusCode(PacJob pacJob) {
        // Checks run in a fixed order. The terminal codes 99, 98 and 97 win regardless of role.
        // Otherwise the branch depends on the user's role, then on job mode, driver assignment and
        // which of the driver, sender and receiver signature dates are set. Several inner cases
        // return directly instead of reaching the shared return at the end.
        PacJobStatusCode pacJobStatusCode;

        // Example: a job with status 98 yields CLOSED even when every signature is missing,
        // because none of the role checks are reached.
        if (pacJob.getStatus() == 99) {
            pacJobStatusCode = PacJobStatusCode.CANCELLED;
        } else if (pacJob.getStatus() == 98) {
            pacJobStatusCode = PacJobStatusCode.CLOSED;
        } else if (pacJob.getStatus() == 97) {
            pacJobStatusCode = PacJobStatusCode.RECEIVER_REJECT;

        } else {
            // Check user permission
            UserManager userManager = UserManager.getInstance();

            // Because && binds tighter than ||, this reads as: hub user OR (neither PacJob user
            // nor vendor AND job mode 2 or 3). A hub user therefore enters here for every job
            // mode.
            if (userManager.isHubUser() || (!userManager.isPacJobUser() && !userManager.isVendor()) && (pacJob.getJobMode() == 2 || pacJob.getJobMode() == 3)) {// For HUB user

                // An objectId of 0 means no driver is set. Vendor suppliers skip this case so they
                // get the mode-specific status below.
                if (pacJob.getObjectId() == 0 && !userManager.isVendorSuplier()) { // Not select driver
                    pacJobStatusCode = PacJobStatusCode.WAIT_ASSIGN_DRIVER;

                } else {
                    // Mode 2 with condition 2 is decided only by the three signature dates. The
                    // three checks below cover every combination of them, so this path always
                    // returns before the final signature check further down.
                    if (pacJob.getJobMode() == 2 && pacJob.getJobModeCondition() == 2) { // Re-Route to vendor to check & find goods

                        if (BeanUtils.isNull(pacJob.getSignatureDriverDate()) || BeanUtils.isNull(pacJob.getSignatureSenderDate())) { // Wait driver sign to refer job array to supplier
                            return PacJobStatusCode.WAIT_RECEIVE_AT_VENDOR;

                        } else if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNull(pacJob.getSignatureReceiverDate())) { // Wait check product and delivery
                            // Driver and sender have signed but the receiver has not. A job whose
                            // reject-and-return value is 1 waits to go back to the hub; any other
                            // value counts as on delivery.
                            return pacJob.getPacjobRejectAndReturnToSender() == 1 ? PacJobStatusCode.WAIT_RETURN_HUB : PacJobStatusCode.ON_DELIVERY;

                        } else if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNotNull(pacJob.getSignatureReceiverDate())) { // Finished
                            return PacJobStatusCode.FINISHED;
                        }

                    } else {
                        // For other modes and conditions, status 0 and status 1 return here.
                        // Suppliers see WAIT_SHIPPING at status 1. Any other status number falls
                        // through to the signature check that follows.
                        if (pacJob.getStatus() == 0) { // Wait confirm job
                            return PacJobStatusCode.WAIT_TO_HUB;

                        } else if (pacJob.getStatus() == 1) {

                            // Wait confirm & send job to driver for pick up
                            if (userManager.isVendorSuplier()) {
                                return PacJobStatusCode.WAIT_SHIPPING;
                            } else {
                                return pacJob.getObjectId() == 0 ? PacJobStatusCode.WAIT_ASSIGN_DRIVER : PacJobStatusCode.WAIT_PICK_UP_TO_CAR;
                            }
                        }
                    }

                    // Finished needs all three signatures. It also needs
                    // isPacJobZoneClosedFromOptionEnabled, called with WAIT_SHIPPING and so with
                    // flag AFTER_DELIVERY, to report no signed delivery zone still missing its
                    // confirm-closing value. Anything short of that reads as ON_DELIVERY.
                    if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNotNull(pacJob.getSignatureReceiverDate()) && isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING)) { // Finished
                        pacJobStatusCode = PacJobStatusCode.FINISHED;

                    } else {
                        pacJobStatusCode = PacJobStatusCode.ON_DELIVERY;
                    }
                }

            } else if (userManager.isDriver() || userManager.isShipping() || userManager.isVendor() || (!userManager.isPacJobUser() && !userManager.isVendor()) && (pacJob.getJobMode() == 2 || pacJob.getJobMode() == 3)) { // For DRIVER, SHIPPING & VENDOR user

                // This branch is entered by drivers, shipping users and vendors for any job mode.
                // Only users who are neither PacJob users nor vendors, on a job with no driver
                // set, get WAIT_ASSIGN_DRIVER here.
                if (!userManager.isPacJobUser() && !userManager.isVendor() && pacJob.getObjectId() == 0) { // Not select driver
                    pacJobStatusCode = PacJobStatusCode.WAIT_ASSIGN_DRIVER;

                } else if (pacJob.getJobMode() == 2 && pacJob.getJobModeCondition() != 2 && pacJob.getStatus() == 0) { // New job waits to hub
                    // Mode 2 jobs that were not re-routed (condition other than 2) and still have
                    // status 0 report WAIT_TO_HUB.
                    pacJobStatusCode = PacJobStatusCode.WAIT_TO_HUB;

                } else {
                    // The chain below reads how far the driver, sender, receiver signing sequence
                    // has got.
                    Date signatureDriverDate = pacJob.getSignatureDriverDate();
                    Date signatureSenderDate = pacJob.getSignatureSenderDate();
                    Date signatureReceiverDate = pacJob.getSignatureReceiverDate();

                    // No signature at all means the driver has not confirmed yet.
                    if (BeanUtils.isNull(signatureDriverDate) && BeanUtils.isNull(signatureSenderDate) && BeanUtils.isNull(signatureReceiverDate)) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_CONFIRM;

                    } else if (BeanUtils.isNull(signatureSenderDate)) {
                        // Any state with the sender date missing counts as waiting for the
                        // sender's signature. This includes a state where only the receiver date
                        // is set.
                        pacJobStatusCode = PacJobStatusCode.WAIT_RECEIVE;

                    } else if (BeanUtils.isNull(signatureReceiverDate)) {

                        // Sender signed, receiver not. If CONFIRM_CLOSING with flag AFTER_RECEIVE
                        // is enabled and the last signed pickup zone has no value for it, the job
                        // stays at WAIT_RECEIVE_CLOSE until that value exists.
                        if (!isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_RECEIVE)) {
                            pacJobStatusCode = PacJobStatusCode.WAIT_RECEIVE_CLOSE;
                        } else {
                            // Once closing is settled, a reject-and-return value of 1 gives
                            // WAIT_RETURN_HUB; otherwise the job waits for shipping.
                            pacJobStatusCode = pacJob.getPacjobRejectAndReturnToSender() == 1 ? PacJobStatusCode.WAIT_RETURN_HUB : PacJobStatusCode.WAIT_SHIPPING;
                        }

                    } else if (BeanUtils.isNotNull(signatureDriverDate) && BeanUtils.isNotNull(signatureSenderDate) && BeanUtils.isNotNull(signatureReceiverDate)) {

                        // All three dates are signed, so the AFTER_DELIVERY closing check on
                        // delivery zones decides between WAIT_SHIPPING_CLOSE and FINISHED.
                        if (!isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING)) {
                            pacJobStatusCode = PacJobStatusCode.WAIT_SHIPPING_CLOSE;
                        } else {
                            pacJobStatusCode = PacJobStatusCode.FINISHED;
                        }

                    } else {
                        // Reached only when sender and receiver are signed but the driver date is
                        // missing.
                        pacJobStatusCode = PacJobStatusCode.UNKNOWN;
                    }
                }
            } else {
                // Users matching neither role branch get UNKNOWN.
                pacJobStatusCode = PacJobStatusCode.UNKNOWN;
            }
        }

        return pacJobStatusCode;
    }

    /**
     * Maps the derived status to its localized label. WAIT_RECEIVE_CLOSE, WAIT_SHIPPING_CLOSE and
     * UNKNOWN have no case here and come out as "-". setPacJobStatusTextViewStyle, by contrast,
     * gives the two closing states their own text.
     */
    public static String getPacJobStatusName(Context context, PacJob pacJob) {
        String pacJobStatus;
        PacJobStatusCode pacJobStatusCode = getPacJobStatusCode(pacJob);

        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_to_hub);
                break;

            case WAIT_ASSIGN_DRIVER:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_assign_driver);
                break;

            case WAIT_PICK_UP_TO_CAR:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_pick_up_to_car);
                break;

            case WAIT_CONFIRM:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_confirm);
                break;

            case WAIT_RECEIVE_AT_VENDOR:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_receive_at_vendor);
                break;

            case WAIT_RECEIVE:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_receive);
                break;

            case WAIT_SHIPPING:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_shipping);
                break;

            case WAIT_RETURN_HUB:
                pacJobStatus = context.getString(R.string.pacjob_status_wait_return_hub);
                break;

            case ON_DELIVERY:
                pacJobStatus = context.getString(R.string.pacjob_status_on_delivery);
                break;

            case RECEIVER_REJECT:
                pacJobStatus = context.getString(R.string.pacjob_status_receiver_reject);
                break;

            case FINISHED:
                pacJobStatus = context.getString(R.string.pacjob_status_finished);
                break;

            case CLOSED:
                pacJobStatus = context.getString(R.string.pacjob_status_closed);
                break;

            case CANCELLED:
                pacJobStatus = context.getString(R.string.pacjob_status_cancel);
                break;

            default:
                pacJobStatus = "-";
                break;
        }

        return pacJobStatus;
    }

    /**
     * Sets background drawable, text colour and label together for each status, so all three
     * always agree. RECEIVER_REJECT reuses the return-hub background, and both closing states
     * reuse the wait-confirm background.
     */
    public static void setPacJobStatusTextViewStyle(Context context, TextView textView, PacJob pacJob) {
        PacJobStatusCode pacJobStatusCode = getPacJobStatusCode(pacJob);

        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_to_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_to_hub));
                break;

            case WAIT_ASSIGN_DRIVER:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_assign_driver));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_assign_driver));
                break;

            case WAIT_PICK_UP_TO_CAR:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pick_up_to_car));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_pick_up_to_car));
                break;

            case WAIT_CONFIRM:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_confirm));
                break;

            case WAIT_RECEIVE_AT_VENDOR:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_receive_at_vendor));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive_at_vendor));
                break;

            case WAIT_RECEIVE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_receive));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive));
                break;

            case WAIT_SHIPPING:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_shipping));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_shipping));
                break;

            case WAIT_RETURN_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_return_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_return_hub));
                break;

            case ON_DELIVERY:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_on_delivery));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_on_delivery));
                break;

            case RECEIVER_REJECT:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_return_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_receiver_reject));
                break;

            case FINISHED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_finished));
                break;

            case CLOSED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_closed));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_closed));
                break;

            case CANCELLED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_cancel));
                break;

            case WAIT_RECEIVE_CLOSE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive_close));
                break;

            case WAIT_SHIPPING_CLOSE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_shipping_close));
                break;

            // Only the text is reset here, so a reused view keeps whatever background and colour
            // it had before.
            default:
                textView.setText("-");
                break;
        }
    }

    /**
     * Returns which party signs next for the given status, as a SignatureType string. Returns null
     * when no case applies.
     */
    public static String getSignatureType(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {
        String signatureType = null;
        // Multi-destination jobs use zone signatures at every status except WAIT_CONFIRM, which
        // still goes through the switch and maps to DRIVER.
        if (pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
            signatureType = SignatureType.ZONE.getType();
        } else {
            switch (pacJobStatusCode) {
                case WAIT_CONFIRM:
                    signatureType = SignatureType.DRIVER.getType();
                    break;

                case WAIT_RECEIVE:
                    signatureType = SignatureType.SENDER.getType();
                    break;

                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                    signatureType = SignatureType.RECEIVER.getType();
                    break;

                // These statuses, the two closing states and any others leave the result null.
                case WAIT_RECEIVE_AT_VENDOR:
                case ON_DELIVERY:
                case RECEIVER_REJECT:
                default:
                    break;
            }
        }

        return signatureType;
    }

    /**
     * Picks the direction point with check-in flag 0 that lies closest to the current location.
     * Returns null for a null or empty list, when the location string is empty, or when no
     * distance can be computed.
     */
    public static PacJobDirectionList findNearestUnCheckInBreakPoint(List<PacJobDirectionList> pacJobDirectionLists) {
        PacJobDirectionList nearestUnCheckInBreakPoint = null;

        if (BeanUtils.isNotNull(pacJobDirectionLists) && pacJobDirectionLists.size() > 0) {
            // The location string comes from the shared tracker on BaseActivity. It is passed
            // unchanged to calculateDistance together with each point's stored coordinates.
            String userLocation = BaseActivity.getLocationTracker().getLocation();
            float nearestDistance = Float.MAX_VALUE;

            if (!TextUtils.isEmpty(userLocation)) {

                for (PacJobDirectionList directionList : pacJobDirectionLists) {
                    if (BeanUtils.isNotNull(directionList) && directionList.getDirectionCheckIn() == 0) {

                        float dis = LocationTracker.calculateDistance(userLocation, directionList.getDirectionLatLng());
                        // A distance of -1 marks a failed calculation and is skipped. Because the
                        // comparison is strict, a tie keeps the earlier entry.
                        if (dis != -1 && dis < nearestDistance) {
                            nearestDistance = dis;
                            nearestUnCheckInBreakPoint = directionList;
                        }
                    }
                }
            }
        }

        return nearestUnCheckInBreakPoint;
    }

    /**
     * Exact, case-sensitive match, so "Driver" or null returns false.
     */
    public static boolean isUserGroupDriver(String userGroup) {
        return (!TextUtils.isEmpty(userGroup) && userGroup.equals("driver"));
    }

    /**
     * Same exact, case-sensitive match, against "shipping".
     */
    public static boolean isUserGroupShipping(String userGroup) {
        return (!TextUtils.isEmpty(userGroup) && userGroup.equals("shipping"));
    }

    /**
     * The float is widened to double and its exact binary value converted before rounding half up.
     * For example, 2.5f at precision 0 gives 3, and 1.25f at precision 1 gives 1.3.
     */
    public static BigDecimal convertToDecimalNumber(float number, int precision) {
        return new BigDecimal(number).setScale(precision, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Same rounding for a double. HALF_UP rounds away from zero, so -2.5 at precision 0 gives -3.
     */
    public static BigDecimal convertTo2DecimalNumber(double number, int precision) {
        return new BigDecimal(number).setScale(precision, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Formats with US grouping commas and exactly digit fraction places, e.g. 1234.5 with digit 2
     * gives "1,234.50". NumberFormat.format(Object) accepts only Number values, so any other
     * object makes the method print the trace and return null.
     */
    public static String convertNumberToCommaFormat(Object value, int digit) {
        String convertedText = null;

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);

            convertedText = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedText;
    }

    /**
     * The int is formatted as a long, so 1234 with digit 2 gives "1,234.00".
     */
    public static String convertNumberToCommaFormat(int value, int digit) {
        String convertedText = null;

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);

            convertedText = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedText;
    }

    /**
     * The float is widened to double before formatting. For example, 0.1f with digit 2 still
     * prints "0.10".
     */
    public static String convertNumberToCommaFormat(float value, int digit) {
        String convertedText = null;

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);

            convertedText = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedText;
    }

    /**
     * Example: 1234567 with digit 0 gives "1,234,567".
     */
    public static String convertNumberToCommaFormat(long value, int digit) {
        String convertedText = null;

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);

            convertedText = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedText;
    }

    /**
     * NumberFormat's default HALF_EVEN rounding applies, so 0.125 with digit 2 gives "0.12".
     */
    public static String convertNumberToCommaFormat(double value, int digit) {
        String convertedText = null;

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);

            convertedText = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedText;
    }

    /**
     * Splits on commas and maps each status text that has a case to its English label. Parts
     * without a case are kept unchanged, and the result is rejoined with commas. Parts are not
     * trimmed, so a part with a space after its comma keeps its original text. Null or empty input
     * is returned as it is.
     */
    public static String convertVehicleStatusThaiToEnglish(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] valueArray = value.split(",");
            // Show in English
            ArrayList<String> engValueArray = new ArrayList<>();

            // A string made only of commas splits to an empty array, so it is returned unchanged.
            if (valueArray.length > 0) {
                for (String val : valueArray) {
                    switch (val) {
                        case "เครื่องยนต์ทำงาน":
                            engValueArray.add("Engine On");
                            break;

                        case "ดับเครื่องยนต์":
                            engValueArray.add("Engine Off");
                            break;

                        case "จอดรถ":
                            engValueArray.add("Parking");
                            break;

                        case "เบรค":
                            engValueArray.add("Brake");
                            break;

                        case "เบรคกระทันหัน":
                            engValueArray.add("Harsh Brake");
                            break;

                        // Two source spellings share this label, and the battery label below
                        // likewise has two.
                        case "ถูกถอดสายไฟ":
                        case "ไม่ได้ต่อสายไฟ":
                            engValueArray.add("Not Plugged-in");
                            break;

                        case "ใช้ไฟจากแบตเตอรี่สำรอง":
                        case "ใช้ไฟจากแบตเตอร์รี่สำรอง":
                            engValueArray.add("Use internal battery");
                            break;

                        default:
                            engValueArray.add(val);
                            break;
                    }
                }

                if (engValueArray.size() > 0) {
                    value = TextUtils.join(",", engValueArray);
                }
            }
        }

        return value;
    }

    /**
     * Keys are PacJobStatusCode names plus "ALL", in the order they are put, so "ALL" comes first
     * (the filter's position 0, which stores no status).
     */
    public static Map<String, String> getPacJobStatusListFroSpinner(Context context) {
        Map<String, String> list = new LinkedHashMap<>();
        list.put("ALL", context.getString(R.string.title_all));
        list.put(PacJobStatusCode.WAIT_TO_HUB.name(), context.getString(R.string.pacjob_status_wait_to_hub));

        // Hub users, and users who are not PacJob users, get the hub-side statuses. Everyone else
        // gets WAIT_CONFIRM, WAIT_RECEIVE and WAIT_SHIPPING. The two closing states and UNKNOWN
        // are never offered.
        if (UserManager.getInstance().isHubUser() || !UserManager.getInstance().isPacJobUser()) {
            list.put(PacJobStatusCode.WAIT_PICK_UP_TO_CAR.name(), context.getString(R.string.pacjob_status_wait_pick_up_to_car));
            list.put(PacJobStatusCode.WAIT_ASSIGN_DRIVER.name(), context.getString(R.string.pacjob_status_wait_assign_driver));
            list.put(PacJobStatusCode.WAIT_RECEIVE_AT_VENDOR.name(), context.getString(R.string.pacjob_status_wait_receive_at_vendor));
            list.put(PacJobStatusCode.ON_DELIVERY.name(), context.getString(R.string.pacjob_status_on_delivery));
        } else {
            list.put(PacJobStatusCode.WAIT_CONFIRM.name(), context.getString(R.string.pacjob_status_wait_confirm));
            list.put(PacJobStatusCode.WAIT_RECEIVE.name(), context.getString(R.string.pacjob_status_wait_receive));
            list.put(PacJobStatusCode.WAIT_SHIPPING.name(), context.getString(R.string.pacjob_status_wait_shipping));
        }
        list.put(PacJobStatusCode.RECEIVER_REJECT.name(), context.getString(R.string.pacjob_status_receiver_reject));
        list.put(PacJobStatusCode.FINISHED.name(), context.getString(R.string.pacjob_status_finished));
        list.put(PacJobStatusCode.CANCELLED.name(), context.getString(R.string.pacjob_status_cancel));
        list.put(PacJobStatusCode.CLOSED.name(), context.getString(R.string.pacjob_status_closed));

        return list;
    }

    /**
     * Colour is chosen from the raw status before any translation and matches either language. A
     * status holding both the engine-on and the engine-off text turns green, because that test
     * runs first.
     */
    public static void setVehicleStatusTextViewStyle(TextView textView, String vehicleStatus) {
        if (BeanUtils.isNotEmpty(textView) && BeanUtils.isNotEmpty(vehicleStatus)) {
            Context context = Contextor.getInstance().getContext();

            if (vehicleStatus.contains("เครื่องยนต์ทำงาน") || vehicleStatus.contains("Engine On")) {
                textView.setTextColor(context.getResources().getColor(R.color.green));

            } else if (vehicleStatus.contains("ดับเครื่องยนต์") || vehicleStatus.contains("Engine Off")) {
                textView.setTextColor(context.getResources().getColor(R.color.red));

            } else {
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
            }

            // Convert to English
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) {
                // Translated only when the app locale code is "en"; other locales show the text as
                // received.
                vehicleStatus = convertVehicleStatusThaiToEnglish(vehicleStatus);
            }
        }

        // Runs outside the checks above, so a null or empty status is still written to the view as
        // it is.
        textView.setText(vehicleStatus);
    }

    /**
     * Reads the date's wall-clock fields in the device default time zone and rebuilds them as a
     * Time4J timestamp. It interprets that timestamp in the standard system time zone and prints
     * it relative to now, in the default locale. Milliseconds are dropped. Null input or any
     * failure returns null.
     */
    public static String getTimeAgo(Date date) {
        if (BeanUtils.isNotEmpty(date)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // Calendar months start at 0, so January (0) becomes month 1, as PlainTimestamp
                // expects.
                Moment moment = PlainTimestamp.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND))
                        .inStdTimezone();

                return PrettyTime.of(Locale.getDefault()).printRelativeInStdTimezone(moment);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Normalises a count of seconds into hours, minutes and seconds, then prints it in narrow
     * width in the default locale. For example, 3725 becomes 1 hour, 2 minutes and 5 seconds.
     * Returns null if Time4J rejects the input.
     */
    public static String getDuration(long second) {
        String result = null;

        try {
            Duration<ClockUnit> dur = Duration.of(second, ClockUnit.SECONDS).with(Duration.STD_CLOCK_PERIOD);
            result = PrettyTime.of(Locale.getDefault()).print(dur, TextWidth.NARROW);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds an approximate distance label: the calculated distance divided by 1000, with two
     * decimals, placed between the about and km strings. For example, 1500 prints as "1.50". If
     * either location is empty, the cannot-find-address message is returned instead.
     */
    public static String calculateDistanceBetweenPoint(Context context, String source, String destination) {
        String distanceText;

        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(destination)) {
            float distance = LocationTracker.calculateDistance(source, destination);
            distanceText = context.getString(R.string.title_about) + " " + DataUtils.convertNumberToCommaFormat(distance / 1000, 2) + " " + context.getString(R.string.km);

        } else {
            distanceText = context.getString(R.string.error_cannot_find_address);
        }

        return distanceText;
    }

    /**
     * Sets the launcher icon badge to the unread notification count held in the local database,
     * but only on launchers that ShortcutBadger supports.
     */
    public static void updateBadgeCount() {
        if (ShortcutBadger.isBadgeCounterSupported(Contextor.getInstance().getContext())) {
            ShortcutBadger.applyCount(Contextor.getInstance().getContext(), DbQueriesManager.getInstance().countUnReadNotification());
        }
    }

    /**
     * mkdir makes only the last element of a path, and its boolean result is ignored here. A
     * directory that cannot be created therefore goes unreported by this method.
     */
    public static void checkDCIMDirectory() {
        try {
            File directory = new File(AppConstant.DIR_DCIM);
            if (!directory.exists()) {
                directory.mkdir();
            }

            directory = new File(AppConstant.DIR_DCIM_THGPS);
            if (!directory.exists()) {
                directory.mkdir();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Find next unsignatured zone of the given type
    public static PacJobZone findNextUnSignaturedZone(List<PacJobZone> zoneList, int findZoneType) {
        // Returns the first matching zone in list order, or null when none matches or the list is
        // null or empty. Every entry must be non-null.
        PacJobZone zone = null;

        if (BeanUtils.isNotEmpty(zoneList) && zoneList.size() > 0) {

            for (PacJobZone pacJobZone : zoneList) {
                if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate()) && pacJobZone.getZoneType() == findZoneType) {
                    zone = pacJobZone;
                    break;
                }
            }
        }

        return zone;
    }

    /**
     * Copies identity, naming, icon and last-position fields from the live tracking data into a
     * new Vehicle that also keeps the source object. An asset id containing a decimal point is
     * parsed as a float and truncated, so "12.0" and "12.9" both give 12. A null or non-numeric
     * asset throws.
     */
    public static Vehicle createVehicleFromRealTimeData(RealTimeData realTimeData) {
        Vehicle vehicle = new Vehicle();
        vehicle.setRealTimeData(realTimeData);
        vehicle.setObjectId((int) realTimeData.getId());
        vehicle.setObjectNumber(realTimeData.getNumber());
        vehicle.setObjectNumberProvince(realTimeData.getProvince());
        vehicle.setObjectName(realTimeData.getName());
        vehicle.setObjectIMEI(realTimeData.getImei());
        vehicle.setCategoriesIcon(realTimeData.getObjectIconDefault());
        vehicle.setObjectAssetId(realTimeData.getAsset().contains(".") ? (int) Float.parseFloat(realTimeData.getAsset()) : Integer.parseInt(realTimeData.getAsset()));
        vehicle.setObjectLastPosition(realTimeData.getLatlng());
        vehicle.setObjectLastTime(realTimeData.getLastUpdate());

        return vehicle;
    }

    /**
     * Builds one alert row per expiry item that asks to be shown, in the order pay, ACT,
     * insurance, tax. Each message uses the over, today or upcoming string and fills in the day
     * difference and the expiry date. The date has its dashes turned into slashes, or is "-" when
     * empty.
     */
    public static ArrayList<LinearLayout> generateExpiredLayoutListFromVehicleExpire(Activity context, VehicleExpire vehicleExpire) {
        ArrayList<LinearLayout> layoutArrayList = new ArrayList<>();

        if (BeanUtils.isNotEmpty(context) && BeanUtils.isNotEmpty(vehicleExpire)) {
            StringBuilder msg;
            String date;

            // Unlike the other three items, the pay item is used without a null check, so
            // getPayExpire must be non-null.
            if (vehicleExpire.getPayExpire().isShowAlert()) { // Pay
                msg = new StringBuilder();
                date = BeanUtils.isNotEmpty(vehicleExpire.getPayExpire().getExpireDate()) ? vehicleExpire.getPayExpire().getExpireDate().replaceAll("-", "/") : "-";

                if (vehicleExpire.getPayExpire().isOver()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_pay_expired_over), Integer.toString(vehicleExpire.getPayExpire().getDayDiff()), date));
                } else if (vehicleExpire.getPayExpire().isExpiredToday()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_pay_expired_today), date));
                } else {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_pay_expired), Integer.toString(vehicleExpire.getPayExpire().getDayDiff()), date));
                }

                // createAlertExpiredLayout returns null when building a view throws, and that null
                // is added to the list as it is.
                layoutArrayList.add(createAlertExpiredLayout(context, vehicleExpire.getPayExpire(), msg.toString()));
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getAct()) && vehicleExpire.getAct().isShowAlert()) { // ACT
                msg = new StringBuilder();
                date = BeanUtils.isNotEmpty(vehicleExpire.getAct().getExpireDate()) ? vehicleExpire.getAct().getExpireDate().replaceAll("-", "/") : "-";

                if (vehicleExpire.getAct().isOver()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_act_expired_over), Integer.toString(vehicleExpire.getAct().getDayDiff()), date));
                } else if (vehicleExpire.getAct().isExpiredToday()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_act_expired_today), date));
                } else {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_act_expired), Integer.toString(vehicleExpire.getAct().getDayDiff()), date));
                }

                layoutArrayList.add(createAlertExpiredLayout(context, vehicleExpire.getAct(), msg.toString()));
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getInsurance()) && vehicleExpire.getInsurance().isShowAlert()) { // Insurance
                msg = new StringBuilder();
                date = BeanUtils.isNotEmpty(vehicleExpire.getInsurance().getExpireDate()) ? vehicleExpire.getInsurance().getExpireDate().replaceAll("-", "/") : "-";

                if (vehicleExpire.getInsurance().isOver()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_insurance_expired_over), Integer.toString(vehicleExpire.getInsurance().getDayDiff()), date));
                } else if (vehicleExpire.getInsurance().isExpiredToday()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_insurance_expired_today), date));
                } else {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_insurance_expired), Integer.toString(vehicleExpire.getInsurance().getDayDiff()), date));
                }

                layoutArrayList.add(createAlertExpiredLayout(context, vehicleExpire.getInsurance(), msg.toString()));
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getTax()) && vehicleExpire.getTax().isShowAlert()) { // TAX
                msg = new StringBuilder();
                date = BeanUtils.isNotEmpty(vehicleExpire.getTax().getExpireDate()) ? vehicleExpire.getTax().getExpireDate().replaceAll("-", "/") : "-";

                if (vehicleExpire.getTax().isOver()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_tax_expired_over), Integer.toString(vehicleExpire.getTax().getDayDiff()), date));
                } else if (vehicleExpire.getTax().isExpiredToday()) {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_tax_expired_today), date));
                } else {
                    msg.append(String.format(context.getString(R.string.notify_vehicle_tax_expired), Integer.toString(vehicleExpire.getTax().getDayDiff()), date));
                }

                layoutArrayList.add(createAlertExpiredLayout(context, vehicleExpire.getTax(), msg.toString()));
            }
        }

        return layoutArrayList;
    }

    /**
     * Builds a horizontal row of an optional icon and bold 12sp white text, coloured by urgency.
     * Over or due today gets red with the explanation icon; up to 7 days left gets red with the
     * info icon; up to 30 gets yellow-dark with the info icon. Beyond 30 the row has no
     * background, no icon and black text. Returns null for null input or when building fails.
     */
    public static LinearLayout createAlertExpiredLayout(Activity context, VehicleExpire.Expire expire, String msg) {
        if (BeanUtils.isNotEmpty(context) && BeanUtils.isNotEmpty(expire)) {
            LinearLayout layout = new LinearLayout(context);

            try {
                layout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels, while the icon height is converted from
                // 16dp; at a display density of 2.0 that is 32 px.
                layoutParams.setMargins(0, 0, 0, 3);
                layout.setLayoutParams(layoutParams);
                layout.setPadding(10, 2, 2, 4);

                ImageView icon = new ImageView(context);
                icon.setPadding(0, 0, 10, 0);
                int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                TextView txt = new TextView(context);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
                txt.setTextColor(context.getResources().getColor(android.R.color.white));

                if (expire.isOver() || expire.isExpiredToday()) {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.background_red_round_radius_7));
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_explanation_white));

                } else {
                    // Example: a dayDiff of 5 gives red, 20 gives yellow-dark, and 45 leaves the
                    // row unstyled.
                    if (expire.getDayDiff() <= 7) { // Under 7 days
                        layout.setBackground(context.getResources().getDrawable(R.drawable.background_red_round_radius_7));
                        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_info_white));

                    } else if (expire.getDayDiff() <= 30) { // Under 30 days
                        layout.setBackground(context.getResources().getDrawable(R.drawable.background_yellow_dark_round_radius_7));
                        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_info_white));

                    } else {
                        txt.setTextColor(context.getResources().getColor(android.R.color.black));
                    }
                }

                // The icon is added only when a drawable was set above. LinearLayout supplies
                // default layout params to a child that has none, so the params exist only after
                // addView. That is why the height is set afterwards, with requestLayout to apply
                // it.
                if (icon.getDrawable() != null) {
                    layout.addView(icon);
                    icon.getLayoutParams().height = iconSize;
                    icon.requestLayout();
                }

                // An empty message adds no text view, leaving at most the icon in the row.
                if (!TextUtils.isEmpty(msg)) {
                    txt.setText(msg);
                    layout.addView(txt);
                }

                return layout;

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    /**
     * Saves as JPEG by default.
     */
    public static void downloadPhoto(Activity context, Bitmap bitmap, ImageUtils.OnImageGeneratedListeners listener) {
        downloadPhoto(context, bitmap, Bitmap.CompressFormat.JPEG, listener);
    }

    /**
     * Ensures the photo folders exist, then saves under a name of "LPP_", the current date as
     * yyyy_MM_dd, and the current time in milliseconds. The millisecond part keeps names distinct
     * across saves on the same day. On failure the error is logged, a toast is shown and the
     * listener receives null. A null activity does nothing and never calls the listener.
     */
    public static void downloadPhoto(Activity context, Bitmap bitmap, Bitmap.CompressFormat format, ImageUtils.OnImageGeneratedListeners listener) {
        if (context != null) {
            DataUtils.checkDCIMDirectory();

            String dateStringForFilename = DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd");
            String imgName = "LPP_" + dateStringForFilename;
            imgName += "_" + DateUtils.getCurrentTimeInMillis();

            try {
                ImageUtils.saveImageFile(context, AppConstant.DIR_DCIM_THGPS + File.separator + imgName, bitmap, format, listener);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                AppUtils.showToast(context, context.getString(R.string.error_cannot_save_picture_please_try_again));

                if (listener != null) {
                    listener.onImageGenerated(null);
                }
            }
        }
    }

    /**
     * Keeps the part of the stored path after its first "../", prefixes the server address and
     * appends the file name. If the path holds no "../", indexOf gives -1 and the first two
     * characters are dropped instead. No separator is added, so the stored path and server string
     * must supply any slashes.
     */
    public static String generatePacJobAttachURL(PacJobAttach pacJobAttach) {
        String path;
        String serv = HttpManager.getInstance().getServer();

        path = pacJobAttach.getPath();
        path = path.substring(path.indexOf("../") + 3);
        path = serv + path + pacJobAttach.getName();

        return path;
    }

    /**
     * @param urlPath path relative to the server, ex. upload/user1/image.jpg
     * @return server address followed by urlPath, or null if urlPath is empty
     */
    public static String generateAttachFromURLPath(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            String serv = HttpManager.getInstance().getServer();
            return serv + urlPath;
        }

        return null;
    }

    /**
     * Keeps, in list order, the attachments whose type equals filterType's value. A null or empty
     * list gives an empty list. filterType and every entry must be non-null.
     */
    public static List<PacJobAttach> filterPacJobAttachByType(List<PacJobAttach> pyamentList, PacJobAttachType filterType) {
        List<PacJobAttach> result = new ArrayList<>();

        if (BeanUtils.isNotEmpty(pyamentList)) {
            for (PacJobAttach pacJobAttach : pyamentList) {
                if (pacJobAttach.getType() == filterType.getValue()) {
                    result.add(pacJobAttach);
                }
            }
        }

        return result;
    }

    /**
     * mutate gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource. SRC_IN keeps the drawable's shape and alpha and replaces its
     * colour with the light primary colour.
     */
    public static void applyDrawableToThemeColorPrimary(Context context, Drawable drawable) {
        if (drawable != null) {
            try {
                drawable.mutate().setColorFilter(context.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats in the device default locale with exactly two decimals, truncating toward zero. For
     * example, 1.239 gives 1.23 and -1.239 gives -1.23. Grouping and the decimal mark follow the
     * locale.
     */
    public static String parseNumberTo2DecimalFormat(Number val) {
        NumberFormat df = DecimalFormat.getInstance();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(val);
    }

    /**
     * Delegates with no flag, so only the key and the enabled status matter.
     */
    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String configKey) {
        return checkPacJobOptionEnabled(pacJob, configKey, null);
    }

    /**
     * Scans options in order and stops at the first whose key matches case-insensitively and whose
     * status is 1. If a flag is given, that one option must carry the same flag, ignoring case, or
     * the result is false. A later enabled option with the same key and the right flag is never
     * checked. A null job, a null or empty list, or no match gives false.
     */
    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String configKey, String configFlag) {
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {
            List<PacJobOption> pacjobOptionList = pacJob.getPacjobOptionList();

            if (pacjobOptionList != null && pacjobOptionList.size() > 0) {
                for (PacJobOption pacJobOption : pacjobOptionList) {
                    if (!TextUtils.isEmpty(pacJobOption.getConfigKey())
                            && pacJobOption.getConfigKey().equalsIgnoreCase(configKey)
                            && pacJobOption.getConfigStatus() == 1) {

                        if (!TextUtils.isEmpty(configFlag) && (TextUtils.isEmpty(pacJobOption.getConfigFlag()) || !pacJobOption.getConfigFlag().equalsIgnoreCase(configFlag))) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String configKey) {
        return getPacjobOptionByConfigKey(pacJob, configKey, null);
    }

    /**
     * Returns the first option whose key matches case-insensitively and, when a flag is given,
     * whose flag also matches; with no flag the first key match wins. Status is not checked here,
     * so callers test getConfigStatus themselves. No match gives null.
     */
    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String configKey, String configFlag) {
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {
            List<PacJobOption> pacjobOptionList = pacJob.getPacjobOptionList();

            if (pacjobOptionList != null && pacjobOptionList.size() > 0) {
                for (PacJobOption pacJobOption : pacjobOptionList) {
                    if (!TextUtils.isEmpty(pacJobOption.getConfigKey())
                            && pacJobOption.getConfigKey().equalsIgnoreCase(configKey)
                            && (TextUtils.isEmpty(configFlag) || (!TextUtils.isEmpty(pacJobOption.getConfigFlag()) && pacJobOption.getConfigFlag().equalsIgnoreCase(configFlag)))) {
                        return pacJobOption;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The first value entry tied to this option's id and this zone's id decides alone: it gives
     * true only when its value text is non-empty. A null option or value list gives false.
     * pacJobZone must be non-null whenever the list is searched.
     */
    public static boolean isPacjobOptionHasValueByZone(PacJob pacJob, PacJobOption pacJobOption, PacJobZone pacJobZone) {
        boolean result = false;

        if (BeanUtils.isNotEmpty(pacJob)) {
            if (BeanUtils.isNotEmpty(pacJob.getPacjobOptionValueList()) && BeanUtils.isNotEmpty(pacJobOption)) {

                for (PacJobOptionValue pacJobOptionValue : pacJob.getPacjobOptionValueList()) {
                    if (pacJobOptionValue != null && pacJobOptionValue.getOptionId() == pacJobOption.getId() && pacJobOptionValue.getZoneId() == pacJobZone.getZoneId()) {
                        if (!TextUtils.isEmpty(pacJobOptionValue.getOptionValue())) {
                            result = true;
                        }

                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first unsigned zone whose type fits the status: type 0 for WAIT_RECEIVE, type 1
     * for WAIT_SHIPPING and WAIT_RETURN_HUB. Any other status, or a null or empty list, gives
     * null.
     */
    public static PacJobZone getNexUnSignaturedPacJobZoneByPacJobStatusCode(List<PacJobZone> pacJobZoneList, PacJobStatusCode pacJobStatusCode) {
        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {
            for (PacJobZone pacJobZone : pacJobZoneList) {
                if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate())
                        && ((pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE && pacJobZone.getZoneType() == 0)
                        || (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobZone.getZoneType() == 1)
                        || (pacJobStatusCode == PacJobStatusCode.WAIT_RETURN_HUB && pacJobZone.getZoneType() == 1))) {
                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Walks the zones from the end and returns the last one that is signed, has the type for the
     * status, and has no value yet for the CONFIRM_CLOSING option. WAIT_RECEIVE uses flag
     * AFTER_RECEIVE and type 0; WAIT_SHIPPING uses AFTER_DELIVERY and type 1. Any other status
     * still selects AFTER_DELIVERY but matches no zone.
     */
    public static PacJobZone getLastSignaturedPacJobZoneByPacJobStatusCode(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {
        List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();

        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {
            String optionFlag = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY";
            // If no option matches, isPacjobOptionHasValueByZone returns false, so any signed zone
            // of the right type qualifies.
            PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", optionFlag);

            for (int i = pacJobZoneList.size() - 1; i >= 0; i--) {
                PacJobZone pacJobZone = pacJobZoneList.get(i);

                if (BeanUtils.isNotNull(pacJobZone.getZoneSignatureDate())
                        && ((pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE && pacJobZone.getZoneType() == 0)
                        || (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobZone.getZoneType() == 1))
                        && !isPacjobOptionHasValueByZone(pacJob, pacJobOption, pacJobZone)) { // Check option "Confirm Closing" is input or not

                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Returns false only when three things hold: CONFIRM_CLOSING with the flag for this status
     * exists, it is enabled, and some signed zone of the matching type still lacks its value.
     * Every other case counts as closed. Example: with an enabled AFTER_DELIVERY option, delivery
     * zone A signed with a value and zone B signed without one, the lookup returns B and the
     * result is false. getPacJobStatusCode turns that into WAIT_SHIPPING_CLOSE.
     */
    public static boolean isPacJobZoneClosedFromOptionEnabled(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {
        PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING",
                pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY");

        if (pacJobOption != null && pacJobOption.getConfigStatus() == 1) {

            PacJobZone pacJobZone = DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, pacJobStatusCode);

            if (pacJobZone != null) {
                // The lookup only returns a zone without a value for the same option, so this call
                // yields false whenever it is reached.
                return isPacjobOptionHasValueByZone(pacJob, pacJobOption, pacJobZone);

            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * Uses the first CONFIRM_CLOSING option whatever its flag, and that option's flag picks the
     * zone type: AFTER_RECEIVE checks pickup zones (type 0), AFTER_DELIVERY checks delivery zones
     * (type 1). Returns the first signed zone of that type, in list order, that has no value for
     * the option. Returns null if the option is absent or disabled, or no zone qualifies.
     */
    public static PacJobZone findUnClosedZoneForMultiDest(PacJob pacJob) {
        PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING");

        if (pacJobOption != null && pacJobOption.getConfigStatus() == 1 && BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {
            String pacJobOptionConfigFlag = pacJobOption.getConfigFlag();

            for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                if (!BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
                    continue;
                }

                // Only pickup zones after receive, only delivery zones after delivery
                if (!(("AFTER_RECEIVE".equalsIgnoreCase(pacJobOptionConfigFlag) && pacJobZone.getZoneType() == 0)
                        || ("AFTER_DELIVERY".equalsIgnoreCase(pacJobOptionConfigFlag) && pacJobZone.getZoneType() == 1))) {
                    continue;
                }

                if (!isPacjobOptionHasValueByZone(pacJob, pacJobOption, pacJobZone)) {
                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Derives the status first, which depends on the logged-in user's role, then checks every
     * product against it.
     */
    public static boolean isAllProductScanned(PacJob pacJob) {
        if (BeanUtils.isNotEmpty(pacJob)) {
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            return DataUtils.isAllProductScanned(pacJob, pacJobStatusCode);
        }

        return false;
    }

    /**
     * Returns true when every product passes isProductScanned for the status, which includes an
     * empty product list. A null job or status gives false. The product list itself must be
     * non-null.
     */
    public static boolean isAllProductScanned(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {
        if (!BeanUtils.isNotEmpty(pacJob) || pacJobStatusCode == null) {
            return false;
        }

        for (PacJobProduct pacJobProduct : pacJob.getPacjobProductList()) {
            if (!DataUtils.isProductScanned(pacJob, pacJobProduct, pacJobStatusCode)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isProductScanned(PacJob pacJob, PacJobProduct pacJobProduct) {
        if (pacJob == null || pacJobProduct == null) {
            return false;
        }

        PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        return DataUtils.isProductScanned(pacJob, pacJobProduct, pacJobStatusCode);
    }

    /**
     * Each status checks one timestamp: vendor receipt for WAIT_TO_HUB and WAIT_RECEIVE, pick-up
     * for WAIT_PICK_UP_TO_CAR, and customer receipt for WAIT_SHIPPING and WAIT_RETURN_HUB. Every
     * other status counts as scanned, so FINISHED or ON_DELIVERY always yields true.
     */
    public static boolean isProductScanned(PacJob pacJob, PacJobProduct pacJobProduct, PacJobStatusCode pacJobStatusCode) {
        if (pacJob == null || pacJobProduct == null || pacJobStatusCode == null) {
            return false;
        }

        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
            case WAIT_RECEIVE:
                if (BeanUtils.isNull(pacJobProduct.getProductReceiveFromVendorTime())) {
                    return false;
                }
                break;

            case WAIT_PICK_UP_TO_CAR:
                if (BeanUtils.isNull(pacJobProduct.getProductPickedUpTime())) {
                    return false;
                }
                break;

            case WAIT_SHIPPING:
            case WAIT_RETURN_HUB:
                if (BeanUtils.isNull(pacJobProduct.getProductCustomerReceiveTime())) {
                    return false;
                }
                break;

            default:

                break;
        }

        return true;
    }

    /**
     * Collects products flagged as newly scanned or newly checked into scan bodies and serialises
     * them. checkingType picks the stage: 1 vendor receipt, 2 pick-up, 3 customer receipt. Any
     * other value leaves date and scanner null but still adds the body. Dates use the pattern
     * yyyy-MM-dd HH:mm:ss, and a null list serialises as an empty list.
     */
    public static String generateJSONProductFromScanOrCheck(List<PacJobProduct> pacJobProductList, int checkingType) {
        List<PacJobProductScanBody> pacJobProductScanBodyList = new ArrayList<>();

        if (pacJobProductList != null) {
            for (int i = 0; i < pacJobProductList.size(); i++) {
                PacJobProduct pacJobProduct = pacJobProductList.get(i);

                if (pacJobProduct != null && (pacJobProduct.isNewScan() || pacJobProduct.isNewChecked())) {
                    PacJobProductScanBody pacJobProductScanBody = null;
                    String scanDate = null;
                    String scanBy = null;

                    if (checkingType == 1) {
                        scanDate = DateUtils.formatDate(pacJobProduct.getProductReceiveFromVendorTime(), "yyyy-MM-dd HH:mm:ss");
                        scanBy = pacJobProduct.getProductReceiveFromVendorBy();

                    } else if (checkingType == 2) {
                        scanDate = DateUtils.formatDate(pacJobProduct.getProductPickedUpTime(), "yyyy-MM-dd HH:mm:ss");
                        scanBy = pacJobProduct.getProductPickedUpBy();

                    } else if (checkingType == 3) {
                        scanDate = DateUtils.formatDate(pacJobProduct.getProductCustomerReceiveTime(), "yyyy-MM-dd HH:mm:ss");
                        scanBy = pacJobProduct.getProductCustomerReceiveBy();
                    }

                    pacJobProductScanBody = new PacJobProductScanBody(pacJobProduct.getPacId(), pacJobProduct.getProductBarcode(), scanDate, scanBy);
                    pacJobProductScanBodyList.add(pacJobProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(pacJobProductScanBodyList);
    }

    /**
     * Status is the first unmet step in a fixed order: hub assigned, driver assigned, all products
     * pickup-scanned, pickup signature, all products receive-scanned, receive signature. All steps
     * met gives FINISHED; a null haul gives UNKNOWN.
     */
    public static LineHaulStatusCode getLineHalStatusCode(PacJobLineHaul pacJobLineHaul) {
        LineHaulStatusCode lineHaulStatusCode = LineHaulStatusCode.UNKNOWN;

        if (pacJobLineHaul != null) {

            if (pacJobLineHaul.getHubId() == 0) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_ASSIGN_HUB;

            } else if (pacJobLineHaul.getObjectId() == 0) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_ASSIGN_DRIVER;

            } else {

                // The scan checks receive an explicit status, so they never call back into this
                // method.
                if (!DataUtils.isAllLineHaulProductScanned(pacJobLineHaul, LineHaulStatusCode.WAIT_PICKUP_CHECK)) {
                    lineHaulStatusCode = LineHaulStatusCode.WAIT_PICKUP_CHECK;

                } else if (BeanUtils.isNull(pacJobLineHaul.getSignatureDatePickup())) {
                    lineHaulStatusCode = LineHaulStatusCode.WAIT_PICKUP_SIGNATURE;

                } else if (!DataUtils.isAllLineHaulProductScanned(pacJobLineHaul, LineHaulStatusCode.WAIT_RECEIVE_CHECK)) {
                    lineHaulStatusCode = LineHaulStatusCode.WAIT_RECEIVE_CHECK;

                } else if (BeanUtils.isNull(pacJobLineHaul.getSignatureDateReceive())) {
                    lineHaulStatusCode = LineHaulStatusCode.WAIT_RECEIVE_SIGNATURE;

                } else {
                    lineHaulStatusCode = LineHaulStatusCode.FINISHED;
                }
            }
        }

        return lineHaulStatusCode;
    }

    /**
     * Several line-haul states reuse PacJob backgrounds and labels. UNKNOWN only sets the text,
     * leaving any earlier background and colour in place.
     */
    public static void setLineHaulStatusTextViewStyle(Context context, TextView textView, PacJobLineHaul pacJobLineHaul) {
        LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);

        switch (lineHaulStatusCode) {
            case WAIT_ASSIGN_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_to_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.line_haul_status_wait_assign_hub));
                break;

            case WAIT_ASSIGN_DRIVER:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_assign_driver));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_assign_driver));
                break;

            case WAIT_PICKUP_CHECK:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_pickup_check));
                break;

            case WAIT_PICKUP_SIGNATURE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pick_up_to_car));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_pickup_signtaure));
                break;

            case WAIT_RECEIVE_CHECK:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_return_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_receive_check));
                break;

            case WAIT_RECEIVE_SIGNATURE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_shipping));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.line_haul_status_wait_receive_signature));
                break;

            case FINISHED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_finished));
                break;

            case UNKNOWN:
            default:
                textView.setText("-");
                break;
        }
    }

    /**
     * Derives the line-haul status, then checks each product against it. Because the status only
     * advances past a check step once that step is met, this is true at the signature and finished
     * stages. For example, at WAIT_RECEIVE_SIGNATURE every product already has a receive scan
     * time.
     */
    public static boolean isAllLineHaulProductScanned(PacJobLineHaul pacJobLineHaul) {
        if (BeanUtils.isNotEmpty(pacJobLineHaul)) {
            LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
            return DataUtils.isAllLineHaulProductScanned(pacJobLineHaul, lineHaulStatusCode);
        }

        return false;
    }

    /**
     * Same all-products rule as the PacJob version: an empty list gives true, and a null haul or
     * status gives false.
     */
    public static boolean isAllLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, LineHaulStatusCode lineHaulStatusCode) {
        if (!BeanUtils.isNotEmpty(pacJobLineHaul) || lineHaulStatusCode == null) {
            return false;
        }

        for (PacJobLineHaulProduct pacJobLineHaulProduct : pacJobLineHaul.getPacJobLineHaulProductList()) {
            if (!DataUtils.isLineHaulProductScanned(pacJobLineHaul, pacJobLineHaulProduct, lineHaulStatusCode)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, PacJobLineHaulProduct pacJobLineHaulProduct) {
        if (pacJobLineHaul == null || pacJobLineHaulProduct == null) {
            return false;
        }

        LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
        return DataUtils.isLineHaulProductScanned(pacJobLineHaul, pacJobLineHaulProduct, lineHaulStatusCode);
    }

    /**
     * Pickup statuses need a pickup scan time, and receive statuses need a receive scan time.
     * Unlike the PacJob check, every other status needs both times. A product missing either one
     * therefore fails at FINISHED and at the unassigned states.
     */
    public static boolean isLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, PacJobLineHaulProduct pacJobLineHaulProduct, LineHaulStatusCode lineHaulStatusCode) {
        if (pacJobLineHaul == null || pacJobLineHaulProduct == null || lineHaulStatusCode == null) {
            return false;
        }

        switch (lineHaulStatusCode) {
            case WAIT_PICKUP_CHECK:
            case WAIT_PICKUP_SIGNATURE:
                if (BeanUtils.isNull(pacJobLineHaulProduct.getProductPickupScanTime())) {
                    return false;
                }
                break;

            case WAIT_RECEIVE_CHECK:
            case WAIT_RECEIVE_SIGNATURE:
                if (BeanUtils.isNull(pacJobLineHaulProduct.getProductReceiveScanTime())) {
                    return false;
                }
                break;

            default:
                if (BeanUtils.isNull(pacJobLineHaulProduct.getProductPickupScanTime()) || BeanUtils.isNull(pacJobLineHaulProduct.getProductReceiveScanTime())) {
                    return false;
                }

                break;
        }

        return true;
    }

    /**
     * checkingType 1 reports pickup scans and 2 reports receive scans; other values send a null
     * date and scanner. Only products flagged as new scan or new checked are included.
     */
    public static String generateJSONLineHaulProductFromScanOrCheck(List<PacJobLineHaulProduct> pacJobLineHaulProductList, int checkingType) {
        List<PacJobLineHaulProductScanBody> pacJobLineHaulProductScanBodyList = new ArrayList<>();

        if (pacJobLineHaulProductList != null) {
            for (int i = 0; i < pacJobLineHaulProductList.size(); i++) {
                PacJobLineHaulProduct pacJobLineHaulProduct = pacJobLineHaulProductList.get(i);

                if (pacJobLineHaulProduct != null && (pacJobLineHaulProduct.isNewScan() || pacJobLineHaulProduct.isNewChecked())) {
                    PacJobLineHaulProductScanBody pacJobLineHaulProductScanBody = null;
                    String scanDate = null;
                    String scanBy = null;

                    if (checkingType == 1) {
                        scanDate = DateUtils.formatDate(pacJobLineHaulProduct.getProductPickupScanTime(), "yyyy-MM-dd HH:mm:ss");
                        scanBy = pacJobLineHaulProduct.getProductPickupScanBy();

                    } else if (checkingType == 2) {
                        scanDate = DateUtils.formatDate(pacJobLineHaulProduct.getProductReceiveScanTime(), "yyyy-MM-dd HH:mm:ss");
                        scanBy = pacJobLineHaulProduct.getProductReceiveScanBy();
                    }

                    pacJobLineHaulProductScanBody = new PacJobLineHaulProductScanBody(pacJobLineHaulProduct.getLineHaulId(), pacJobLineHaulProduct.getProductBarcode(), scanDate, scanBy);
                    pacJobLineHaulProductScanBodyList.add(pacJobLineHaulProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(pacJobLineHaulProductScanBodyList);
    }

    /**
     * When creating a haul, only newly scanned products are sent, each with its haul id and
     * barcode and a null date and scanner.
     */
    public static String generateJSONLineHaulProductForCreation(List<PacJobLineHaulProduct> pacJobLineHaulProductList) {
        List<PacJobLineHaulProductScanBody> pacJobLineHaulProductScanBodyList = new ArrayList<>();

        if (pacJobLineHaulProductList != null) {
            for (int i = 0; i < pacJobLineHaulProductList.size(); i++) {
                PacJobLineHaulProduct pacJobLineHaulProduct = pacJobLineHaulProductList.get(i);

                if (pacJobLineHaulProduct != null && pacJobLineHaulProduct.isNewScan()) {
                    PacJobLineHaulProductScanBody pacJobLineHaulProductScanBody = null;
                    String scanDate = null;
                    String scanBy = null;

                    pacJobLineHaulProductScanBody = new PacJobLineHaulProductScanBody(pacJobLineHaulProduct.getLineHaulId(), pacJobLineHaulProduct.getProductBarcode(), scanDate, scanBy);
                    pacJobLineHaulProductScanBodyList.add(pacJobLineHaulProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(pacJobLineHaulProductScanBodyList);
    }

    /**
     * Fixed English labels for status numbers 0, 1, 2, 98 and 99. Any other number, or a null job,
     * gives null.
     */
    public static String getPrepareJobStatusText(PrepareJob prepareJob) {
        if (prepareJob != null) {
            switch (prepareJob.getStatus()) {
                case 0:
                    return "New";

                case 1:
                    return "Accepted";

                case 2:
                    return "Pending";

                case 99:
                    return "Canceled";

                case 98:
                    return "Success";
            }
        }


        return null;
    }

    /**
     * Text defaults to black and turns white only on the canceled and success backgrounds. A
     * status outside the five cases keeps whatever background the view had. A null job writes "-".
     * context must be non-null whenever a job is given.
     */
    public static void setPrepareJobStatusTextViewStyle(Context context, TextView textView, PrepareJob job) {
        if (textView != null) {

            if (job != null) {
                String status = DataUtils.getPrepareJobStatusText(job);
                status = TextUtils.isEmpty(status) ? "-" : status;
                textView.setText(status);
                textView.setTextColor(context.getResources().getColor(android.R.color.black));

                switch (job.getStatus()) {
                    case 0:
                        textView.setBackground(context.getResources().getDrawable(R.drawable.background_prepare_job_status_new));
                        break;

                    case 1:
                        textView.setBackground(context.getResources().getDrawable(R.drawable.background_prepare_job_status_accept));
                        break;

                    case 2:
                        textView.setBackground(context.getResources().getDrawable(R.drawable.background_prepare_job_status_pending));
                        break;

                    case 99:
                        textView.setBackground(context.getResources().getDrawable(R.drawable.background_prepare_job_status_cancel));
                        textView.setTextColor(context.getResources().getColor(android.R.color.white));
                        break;

                    case 98:
                        textView.setBackground(context.getResources().getDrawable(R.drawable.background_prepare_job_status_success));
                        textView.setTextColor(context.getResources().getColor(android.R.color.white));
                        break;
                }

            } else {
                textView.setText("-");
            }
        }
    }

    /**
     * Sends each product flagged as newly checked with its ids, part number, checker and check
     * time; a missing check time is replaced by the current time. getPacId and getId must be
     * non-null, because intValue is called on them.
     */
    public static String generateJSONPrepareJobProductFromCheck(List<PrepareJobProduct> prepareJobProductList) {
        List<PrepareJobProductCheckedBody> prepareJobProductCheckedBodyList = new ArrayList<>();

        if (prepareJobProductList != null) {
            for (int i = 0, n = prepareJobProductList.size(); i < n; i++) {
                PrepareJobProduct prepareJobProduct = prepareJobProductList.get(i);

                if (prepareJobProduct != null && prepareJobProduct.isNewChecked()) {
                    PrepareJobProductCheckedBody prepareJobProductCheckedBody = null;
                    String scanDate = DateUtils.formatDate(prepareJobProduct.getCheckedTime() != null ? prepareJobProduct.getCheckedTime() : new Date(), "yyyy-MM-dd HH:mm:ss");
                    String scanBy = prepareJobProduct.getCheckedBy();

                    prepareJobProductCheckedBody = new PrepareJobProductCheckedBody(prepareJobProduct.getPacId().intValue(), prepareJobProduct.getId().intValue(), prepareJobProduct.getPartNo(), scanDate, scanBy);
                    prepareJobProductCheckedBodyList.add(prepareJobProductCheckedBody);
                }
            }
        }

        return JsonUtils.toJson(prepareJobProductCheckedBodyList);
    }
}
