/*
 * Drives the pac job list screen as a user reaches it: splash screen, then home screen, then the
 * drawer entry, all against a local stub server. The list loads in pages as it is scrolled. A
 * filter dialog keeps its text, status and date values in shared preferences, and those values
 * feed each reload, including after the screen is reopened. Barcode lookups go through
 * ScannerActivity, whose result is handed back to the list by hand. Other tests cover the driver's
 * address bar, logout and each role's menu tab, several of them by stopping the server or the
 * network and checking that nothing changes.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.service.app.PacJobSendLocationService;
import dev.ttx.stub.server.ReplacementServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pac job list reached from the home screen's drawer: list, filter, find, address, logout, the menu tab. */
public class PacJobListTest extends AppTestBase {

    /**
     * The preference keys the app stores its list filter under. Tests read them to check what the
     * dialog saved, and write them to set a filter without the dialog.
     */
    private static final String FILTER_TEXT = "dev.ttx.FILTER_PACJOB_TEXT";
    private static final String FILTER_STATUS = "dev.ttx.FILTER_PACJOB_STATUS";
    private static final String FILTER_RECEIVE_DATE_FROM = "dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM";

    /** Starts as Android would (splash, home screen) and takes the home screen drawer's pac job entry. */
    private static PacJobActivity openFromDrawer() {
        // The splash screen moves on after a delay, so half a second of looper time lets it start
        // the home screen before startNext picks that up.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity overview = startNext(splash);
        NavigationView navView = overview.findViewById(R.id.navView);
        // performIdentifierAction runs the drawer item's selection handler as a tap would, which
        // starts PacJobActivity.
        navView.getMenu().performIdentifierAction(R.id.nav_main_menu_pac_job_list, 0);
        return (PacJobActivity) startNext(overview);
    }

    private static PacJobActivity openPacJobList(String username, String password) {
        signIn(username, password);
        return openFromDrawer();
    }

    private static RecyclerView jobList(Activity activity) {
        return activity.findViewById(R.id.pac_job_list);
    }

    /** The vendor invoices of the rows the list shows, top first. */
    private static List<String> shownInvoices(Activity activity) {
        // RecyclerView creates children only for rows that fit its height. Measuring 1080 wide and
        // 100000 tall with EXACTLY makes every loaded row, for example all 15 after two pages, a
        // child that can be read.
        RecyclerView list = jobList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> invoices = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView invoice = list.getChildAt(i).findViewById(R.id.pacjobVendorInv);
            // Children without a vendor invoice view are left out, so only job rows are collected.
            if (invoice != null) {
                invoices.add(invoice.getText().toString());
            }
        }
        return invoices;
    }

    private static int loadedJobs(Activity activity) {
        return jobList(activity).getAdapter().getItemCount();
    }

    private static void waitForJobs(Activity activity, int count) {
        // The count alone is not enough: the refresh indicator must also be off, so that a load
        // still in flight does not pass the wait.
        waitFor(() -> loadedJobs(activity) == count && !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    private static String pref(String key) {
        return SharedPreferenceUtils.getInstance().getStringPreferences(key);
    }

    @Test
    public void drawerOpensListOfCurrentMonthAndCachesRejectRemarks() {
        Activity activity = openPacJobList("driver1", "driver123");
        // The first page holds 10 jobs. The cached reject remarks appear in preferences later,
        // which is why a separate wait polls for them.
        waitForJobs(activity, 10);
        assertTrue(shownInvoices(activity).contains("VINV-101"));
        waitFor(() -> pref("dev.ttx.PACJOB_REJECT_REMARK_LIST") != null);
        assertTrue(pref("dev.ttx.PACJOB_REJECT_REMARK_LIST").contains("Customer not at home"));
    }

    @Test
    public void scrollingPagesUntilTheServerHasNoMore() {
        Activity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        // Scrolling past the end loads the next page. The second page brings the total from 10 to
        // 15.
        jobList(activity).scrollBy(0, 100000);
        waitForJobs(activity, 15);
        assertEquals(15, shownInvoices(activity).size());
        jobList(activity).scrollBy(0, 100000);
        // A third scroll, after half a second of looper time, still leaves 15 jobs, because the
        // server has nothing after the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(15, loadedJobs(activity));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws ReflectiveOperationException {
        Activity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        // The token is saved before the stop because a new server instance starts without the
        // sessions of the old one.
        String token = server.getToken("driver1");
        server.stop();
        jobList(activity).scrollBy(0, 100000);
        waitFor(() -> dialogMessage() != null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The server is back, and still knows the session.
        server = ReplacementServer.start(PORT);
        ((Map<String, String>) serverState("tokens")).put(token, "driver1");
        // A new server instance is in place and has been given the saved session back. Scrolling
        // up and then down again fires the end-of-list load once more, and reaching 15 shows that
        // the failed page is requested again.
        jobList(activity).scrollBy(0, -100000);
        jobList(activity).scrollBy(0, 100000);
        waitForJobs(activity, 15);
    }

    @Test
    public void swipeReloadsTheFirstPageWithTheStoredFilter() throws Exception {
        Activity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        // The filter text is put into preferences directly. The swipe must pick it up from there,
        // since the dialog is never opened.
        SharedPreferenceUtils.getInstance().setStringPreferences(FILTER_TEXT, "VINV-105");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout has no public way to fire its listener without a touch gesture, so
        // the private mListener field is read by reflection and called. The code depends on that
        // field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // With the stored text, the reload returns one job, and its invoice matches the text.
        waitForJobs(activity, 1);
        assertEquals("VINV-105", shownInvoices(activity).get(0));
    }

    /**
     * Compares each spinner item with equals and selects the first match. A missing text fails the
     * test with an AssertionError rather than leaving the default selected.
     */
    private static void selectStatus(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no status " + text);
    }

    @Test
    public void filterByTextAndStatusReloadsAndSurvivesRestart() {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        activity.findViewById(R.id.btnToolbarFilter).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Spinner status = dialog.findViewById(R.id.statusListSpinner);
        // Before any filter is set, the status spinner shows the "all" entry.
        assertEquals(activity.getString(R.string.title_all), status.getSelectedItem());
        ((EditText) dialog.findViewById(R.id.filterText)).setText("Bang Na");
        selectStatus(status, activity.getString(R.string.pacjob_status_wait_shipping));
        dialog.findViewById(R.id.btnClose).performClick();
        // The spinner shows localized text, but the preference keeps the status code, here
        // "WAIT_SHIPPING".
        assertEquals("WAIT_SHIPPING", pref(FILTER_STATUS));
        waitForJobs(activity, 1);
        assertEquals(List.of("VINV-105"), shownInvoices(activity));

        activity.finish();
        // The list is finished and opened again through the drawer. It then loads with the stored
        // filter, and its dialog is prefilled with the same text and status.
        PacJobActivity again = openFromDrawer();
        waitForJobs(again, 1);
        again.findViewById(R.id.btnToolbarFilter).performClick();
        android.app.AlertDialog shown = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bang Na", ((EditText) shown.findViewById(R.id.filterText)).getText().toString());
        assertEquals(activity.getString(R.string.pacjob_status_wait_shipping), ((Spinner) shown.findViewById(R.id.statusListSpinner)).getSelectedItem());
    }

    /** The invoices of driver1's jobs whose first pick-up is on the day, as the server stores them. */
    private List<String> invoicesPickedUpOn(LocalDate day) {
        List<String> invoices = new ArrayList<>();
        // The pac ids are driver1's jobs on the stub server. Zone 0 of each job is taken as the
        // first pick-up.
        for (int pacId : new int[] {101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 117, 119, 171, 602}) {
            JsonObject pickUp = server.getPacJob(pacId).getAsJsonArray("pac_job_zone").get(0).getAsJsonObject();
            // LocalDate.toString gives yyyy-MM-dd, so any zone_date that begins with that day
            // matches, whatever time follows it.
            if (pickUp.get("zone_date").getAsString().startsWith(day.toString())) {
                invoices.add(server.getPacJob(pacId).get("pac_job_vender_inv").getAsString());
            }
        }
        return invoices;
    }

    @Test
    public void receiveDatesNarrowTheListAndClearRestoresTheMonth() {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        activity.findViewById(R.id.btnToolbarFilter).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // The picker takes zero-based months, so the current month value is reduced by one; March,
        // for example, is passed as 2. From and to are the same day, which narrows the list to
        // today.
        pickDate(activity, dialog.findViewById(R.id.receiveDateFrom), "receiveDateFromDialog", today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        pickDate(activity, dialog.findViewById(R.id.receiveDateTo), "receiveDateToDialog", today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        // The date fields and the stored preference both use dd/MM/yyyy, not the ISO form used for
        // the server's zone dates.
        String shown = today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(shown, ((EditText) dialog.findViewById(R.id.receiveDateFrom)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        assertEquals(shown, pref(FILTER_RECEIVE_DATE_FROM));
        List<String> expected = invoicesPickedUpOn(today);
        waitForJobs(activity, expected.size());
        List<String> invoices = shownInvoices(activity);
        // The order of the rows is not under test, so both lists are sorted before they are
        // compared.
        invoices.sort(null);
        expected.sort(null);
        assertEquals(expected, invoices);
        assertTrue(invoices.contains("VINV-105"));

        // the app's buttons take one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The button is tapped after one second of looper time, so the tap is not dropped, and the
        // dialog instance from the first tap is reused.
        activity.findViewById(R.id.btnToolbarFilter).performClick();
        dialog.findViewById(R.id.btnClear).performClick();
        // Clear removes the stored from-date. It also resets the field to the first of the month,
        // so a day of 17 gives 01 with the same month and year.
        assertNull(pref(FILTER_RECEIVE_DATE_FROM));
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((EditText) dialog.findViewById(R.id.receiveDateFrom)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        // Closing with the cleared dates reloads the full first page of 10 jobs.
        waitForJobs(activity, 10);
    }

    /** Taps the date field, picks the day in the picker the app shows and confirms it. */
    private static void pickDate(Activity activity, View field, String tag, int year, int month, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a platform fragment, so it is looked up in getFragmentManager and not
        // in the support manager. Its tag tells the from and to pickers apart.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(year, month, day);
        // onDayOfMonthSelected only moves the picker's selection. The OK button is what hands the
        // date to the app's field.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the scan button and returns the scanner screen the app started for its result. */
    private static Activity openScanner(Activity activity) {
        activity.findViewById(R.id.btnToolbarQRScan).performClick();
        // The list starts the scanner for a result with request code 96. peek leaves the start
        // recorded for startNext.
        assertEquals(96, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        return startNext(activity);
    }

    /** Hands the scanner's result back to the list screen, as Android would. */
    private static void returnScan(Activity activity, Activity scanner) {
        // The scanner must have finished itself. Its result code and intent are then passed to the
        // list by hand, because Robolectric does not deliver them between activities.
        assertTrue(scanner.isFinishing());
        // Robolectric finds the pending startActivityForResult that matches this intent, so the
        // intent names ScannerActivity, like the one the list started.
        shadowOf(activity).receiveResult(new Intent(activity, ScannerActivity.class), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void typedInvoiceWithOneMatchShowsTheJobAndOpensItsDetail() {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        Activity scanner = openScanner(activity);
        EditText barcode = scanner.findViewById(R.id.edtBarcode);
        barcode.setText("VINV-105");
        // The Enter key on the barcode field ends scanning with the typed text, just as a camera
        // read would.
        barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        returnScan(activity, scanner);
        // A single match shows a result dialog with a detail button, and the wait looks for
        // exactly that dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDetail) != null);
        android.app.Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("VINV-105", ((TextView) result.findViewById(R.id.pacjobVendorInv)).getText().toString());
        result.findViewById(R.id.btnDetail).performClick();
        // The detail is started for a result with request code 98, and it is marked with FROM_SCAN
        // so it knows it came from a scan.
        assertEquals(98, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Activity detail = startNext(activity);
        assertTrue(detail instanceof PacJobDetailActivity);
        assertTrue(detail.getIntent().getBooleanExtra("FROM_SCAN", false));
    }

    @Test
    public void codeOfSeveralJobsLetsThePickedOneShow() {
        PacJobActivity activity = openPacJobList("hub1", "hub123");
        Activity scanner = openScanner(activity);
        EditText barcode = scanner.findViewById(R.id.edtBarcode);
        // The code INV-113 matches two jobs, so a choice list appears instead of a result dialog.
        barcode.setText("INV-113");
        barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        returnScan(activity, scanner);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.choiceList) != null);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceList);
        assertEquals(2, choices.getAdapter().getCount());
        // The order of the two choices is not fixed, so the position is picked by the vendor
        // invoice.
        int picked = ((dev.ttx.api.model.PacJob) choices.getAdapter().getItem(0)).getVendorInv().equals("VINV-118") ? 0 : 1;
        choices.performItemClick(choices.getAdapter().getView(picked, null, choices), picked, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VINV-118", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pacjobVendorInv)).getText().toString());
    }

    @Test
    public void cameraScanOfUnknownCodeShowsNotFoundAndEmptyScanIsUnreadable() {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        waitForJobs(activity, 10);
        ScannerActivity scanner = (ScannerActivity) openScanner(activity);
        // handleResult is fed a decoder result directly, as the camera view would on a read.
        scanner.handleResult(new Result("NO-SUCH-CODE", null, null, BarcodeFormat.CODE_128));
        returnScan(activity, scanner);
        waitFor(() -> activity.getString(R.string.error_pacjob_not_found).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));  // the scan button takes one tap a second
        ScannerActivity second = (ScannerActivity) openScanner(activity);
        // An empty text is rejected before any server request. The unreadable message is therefore
        // checked straight away, with no wait.
        second.handleResult(new Result("", null, null, BarcodeFormat.CODE_128));
        returnScan(activity, second);
        assertEquals(activity.getString(R.string.error_cannot_read_barcode), dialogMessage());
    }

    @Test
    public void scannerWithoutCameraPermissionAsksAndClosesOnDenial() {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        // The camera permission is denied before the scanner starts, so the scanner asks for it
        // with request code 55.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScannerActivity scanner = (ScannerActivity) openScanner(activity);
        assertEquals(55, shadowOf(scanner).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand. The scanner then finishes with RESULT_CANCELED and
        // returns no code.
        scanner.onRequestPermissionsResult(55, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /** GPS on, with a fix at 13.8186,100.5622 (Chatuchak; the nearest rest stop is PTT Station Vibhavadi). */
    private static void gpsFixAtSiamSuppliesWarehouse() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on and handed a fix whose time is now.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(13.8186);
        location.setLongitude(100.5622);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void driverSeesTheAddressOfTheTrackedPosition() {
        signIn("driver1", "driver123");
        gpsFixAtSiamSuppliesWarehouse();
        PacJobActivity activity = openFromDrawer();
        TextView address = activity.findViewById(R.id.currentAddress);
        // For driver1 the address bar is visible as soon as the list opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.currentAddressContainer).getVisibility());
        // A second of looper time lets the address lookup start. The wait then polls until the
        // server's answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> address.getText().toString().contains("PTT Station Vibhavadi"));
        // The bar shows the address text, then the nearest place and its distance in km in
        // parentheses, and ends with a space.
        assertEquals("แขวงจตุจักร เขตจตุจักร กรุงเทพมหานคร ( Near PTT Station Vibhavadi 2.39 km ) ", address.getText().toString());
    }

    @Test
    public void addressLookupWithoutServerShowsCannotFind() {
        signIn("driver1", "driver123");
        gpsFixAtSiamSuppliesWarehouse();
        PacJobActivity activity = openFromDrawer();
        // The server is stopped after the screen opens but before the lookup runs, so the bar
        // shows the cannot-find message.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView address = activity.findViewById(R.id.currentAddress);
        waitFor(() -> activity.getString(R.string.error_cannot_find_address).equals(address.getText().toString()));
    }

    @Test
    public void addressBarIsOnlyForDrivers() {
        PacJobActivity activity = openPacJobList("hub1", "hub123");
        // hub1 never sees the address bar, while driver1 does.
        assertEquals(View.GONE, activity.findViewById(R.id.currentAddressContainer).getVisibility());
    }

    // ---- Logout and the menu tab ----

    private static ListView menuList(Activity activity) {
        return activity.findViewById(R.id.menuList);
    }

    private static List<String> menuTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        ListView list = menuList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((Menu) list.getAdapter().getItem(i)).getMenuText());
        }
        return texts;
    }

    private static void tapMenu(Activity activity, String text) {
        ListView list = menuList(activity);
        // Finds the entry by its visible text. The item click then runs the menu's handler as a
        // tap would.
        int position = menuTexts(activity).indexOf(text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push notification of the signed-in user, stored as the app's messaging service stores one. */
    private static void storeNotification() throws Exception {
        // The username is read from the app's preferences, so the notification belongs to whoever
        // is signed in. One unread notification is what logout is expected to clear.
        NotificationData notification = new NotificationData();
        notification.setMessageId("message-1");
        notification.setTitle("Job 105");
        notification.setUsername(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_USERNAME"));
        notification.setType(NotificationData.NOTIFICATION_TYPE_PACJOB);
        DbQueriesManager.getInstance().insertNotificationData(notification);
        assertEquals(1, DbQueriesManager.getInstance().countUnReadNotification());
    }

    @Test
    public void logoutFromMenuDropsPushTokenCleansUpAndOpensLogin() throws Exception {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        String deviceId = AppUtils.getDeviceId(activity);
        // Logout is tested only after the app has registered its push token for this device, so
        // the token's removal below means something.
        waitFor(() -> server.getFirebaseToken(deviceId) != null);
        storeNotification();
        tapMenu(activity, activity.getString(R.string.logout));
        assertEquals(activity.getString(R.string.confirm_logout), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Logout ends by opening the login screen. Everything checked after this wait must already
        // have happened by then.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A full logout removes the device's push token on the server, the auth token from
        // preferences and the stored notifications. It also stops the location service and opens
        // LoginActivity.
        assertNull(server.getFirebaseToken(deviceId));
        assertNull(pref("dev.ttx.AUTHEN_TOKEN"));
        assertEquals(0, DbQueriesManager.getInstance().countUnReadNotification());
        assertEquals(PacJobSendLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void logoutWithoutConnectionOnlyAlerts() throws Exception {
        PacJobActivity activity = openPacJobList("driver1", "driver123");
        String deviceId = AppUtils.getDeviceId(activity);
        waitFor(() -> server.getFirebaseToken(deviceId) != null);
        storeNotification();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapMenu(activity, activity.getString(R.string.logout));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Offline, the confirmed logout only shows an alert. The push token, auth token, unread
        // notification, location service and current screen all stay as they were.
        assertEquals(activity.getString(R.string.alert_please_enable_internet_connection_before_logout), dialogMessage());
        assertNotNull(server.getFirebaseToken(deviceId));
        assertNotNull(pref("dev.ttx.AUTHEN_TOKEN"));
        assertEquals(1, DbQueriesManager.getInstance().countUnReadNotification());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** Opens the list as the user and checks the menu tab's entries (by their string ids) and its header line. */
    private static PacJobActivity assertMenuOf(String username, String password, String headerTitle, String headerValue, int... entries) {
        // The expected entries are resolved from string ids and must match the menu tab in order
        // and in number.
        PacJobActivity activity = openPacJobList(username, password);
        List<String> expected = new ArrayList<>();
        for (int entry : entries) {
            expected.add(activity.getString(entry));
        }
        assertEquals(expected, menuTexts(activity));
        // The header line is a title and a value chosen by role, such as the plate for a driver.
        // Both are empty strings for provider1 and supplier1.
        assertEquals(headerTitle, ((TextView) activity.findViewById(R.id.titleSubUserData)).getText().toString());
        assertEquals(headerValue, ((TextView) activity.findViewById(R.id.subUserData)).getText().toString());
        return activity;
    }

    @Test
    public void menuTabShowsEntriesAndHeaderOfEachRole() {
        Context context = RuntimeEnvironment.getApplication();
        String plate = context.getString(R.string.car_license);
        assertMenuOf("driver1", "driver123", plate, "70-1234",
                R.string.title_pac_job_list, R.string.title_refuel_history_list, R.string.title_rest_poi, R.string.logout);
        assertMenuOf("shipping1", "ship123", context.getString(R.string.address), "Bang Na",
                R.string.title_rest_poi, R.string.logout);
        assertMenuOf("vendor1", "vend123", plate, "71-5678",
                R.string.title_rest_poi, R.string.logout);
        assertMenuOf("provider1", "prov123", "", "",
                R.string.title_pac_job_list, R.string.title_line_haul_list, R.string.title_rest_poi, R.string.logout);
        assertMenuOf("supplier1", "supp123", "", "",
                R.string.title_pac_job_list, R.string.title_line_haul_list, R.string.logout);
        PacJobActivity hub = assertMenuOf("hub1", "hub123", context.getString(R.string.title_hub), "(BKN) Bangkok North Hub",
                R.string.title_pac_job_list, R.string.title_line_haul_list, R.string.title_rest_poi, R.string.logout);

        // Tapping the line haul entry starts LineHaulActivity and finishes the list screen.
        tapMenu(hub, hub.getString(R.string.title_line_haul_list));
        assertEquals(LineHaulActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
