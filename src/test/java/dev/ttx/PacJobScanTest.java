/*
 * Runs the pac job screens in Robolectric and drives product scans end to end. Each test signs in,
 * opens the job list filtered to one transport order, then reaches a scanner, remote scan, check
 * list or detail screen from that list's first row. Codes go in through the scanner's decode
 * callback or a typed Enter key. Results are read back from freshly drawn table rows, from the
 * media players the screens started, and from the fake server's stored job JSON. When a screen
 * finishes, its result must be handed to its caller with returnResult before the caller opens the
 * next screen.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.codecrafters.tableview.TableView;

import dev.ttx.adapter.PacJobListAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Product scans of a pac job (camera scan, remote scan, check list, sort) and the scan part of
 * the driver's return to hub, then the hub's signature.
 */
public class PacJobScanTest extends AppTestBase {

    /**
     * Collects the shadow of every media player created during a test so played can check which
     * sounds ran; JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordSounds() {
        // Gives every data source an empty MediaInfo so the shadowed players accept whatever sound
        // the screens load; the create listener is set again per test so it fills this instance's
        // list.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The job list of the user, filtered to one job as the filter dialog would. */
    private static Activity jobList(String username, String password, String transportOrderNo) {
        // The filter text narrows the list to the one transport order, because jobRow only ever
        // looks at the first row.
        signIn(username, password);
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance();
        prefs.setStringPreferences("dev.ttx.FILTER_PACJOB_TEXT", transportOrderNo);
        // Receive and shipping date ranges are kept wide so neither date filter hides the job.
        prefs.setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM", "01/01/2000");
        prefs.setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO", "31/12/2099");
        prefs.setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM", "01/01/2000");
        prefs.setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO", "31/12/2099");
        // setup() takes the list through create, start and resume, which lets it begin loading its
        // jobs.
        Activity list = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        // Rows arrive asynchronously, so this waits until jobRow finds a drawn first row instead
        // of reading an empty list.
        waitFor(() -> jobRow(list) != null);
        return list;
    }

    /**
     * Returns the first row only when it already shows its action button, and null otherwise,
     * which lets it serve as the readiness check in jobList.
     */
    private static View jobRow(Activity list) {
        RecyclerView rows = list.findViewById(R.id.pac_job_list);
        return rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btnPacjobActivity) != null ? rows.getChildAt(0) : null;
    }

    /** The row's action button (hub staff: scan receipt at hub / scan loading). */
    private static Activity scannerFromList(Activity list) {
        // startNext then returns the screen the list launched for that click.
        jobRow(list).findViewById(R.id.btnPacjobActivity).performClick();
        return startNext(list);
    }

    /** The screen that one of the scanner's buttons (check list or remote scan) opens for the row's job. */
    private static Activity fromScannerBy(Activity list, int buttonId) {
        // The scanner does not open the check list or remote screen itself: the button finishes
        // it, its result goes back to the list, and only then does the list start the requested
        // screen.
        Activity scanner = scannerFromList(list);
        scanner.findViewById(buttonId).performClick();
        returnResult(list, scanner);
        return startNext(list);
    }

    /** The job's detail screen, opened from its row. */
    private static Activity detailFromList(Activity list) {
        jobRow(list).findViewById(R.id.btnPacJobDetail).performClick();
        return startNext(list);
    }

    /**
     * Feeds the code through the same handleResult entry a camera decode would use, with no raw
     * bytes or result points, so no camera is needed.
     */
    private static void scan(Activity scanner, String code) {
        ((PacJobProductScannerActivity) scanner).handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
    }

    /**
     * The remote screen acts on Enter, so only a key-down Enter is sent after the text is set.
     */
    private static void type(Activity remote, String code) {
        EditText field = remote.findViewById(R.id.edtBarcode);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static TableView<?> table(Activity activity) {
        return activity.findViewById(R.id.pacJobProductListTable);
    }

    /** The product shown in a row of the product table. */
    private static PacJobProduct rowProduct(Activity activity, int row) {
        // Reads the table's adapter in display order, which is what the sort test compares.
        return (PacJobProduct) table(activity).getDataAdapter().getItem(row);
    }

    /** The row as the table draws it. */
    private static ViewGroup rowView(Activity activity, int row) {
        TableView<?> table = table(activity);
        // Passing a null convertView builds a fresh row on each call, so checks see the current
        // data instead of a reused view.
        return (ViewGroup) table.getDataAdapter().getView(row, null, table);
    }

    /** True when the row's scan column shows the green tick. */
    private static boolean ticked(Activity activity, int row) {
        // The first ImageView child counts as the scan column; any drawable other than the green
        // tick counts as not scanned, and a row without an ImageView fails the test.
        ViewGroup view = rowView(activity, row);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                int drawn = shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId();
                return drawn == R.drawable.ic_action_circle_check_green;
            }
        }
        throw new AssertionError("no scan column");
    }

    /**
     * Takes the row's last child as its check box, which holds for check list rows.
     */
    private static CheckBox checkBox(Activity activity, int row) {
        ViewGroup view = rowView(activity, row);
        return (CheckBox) view.getChildAt(view.getChildCount() - 1);
    }

    /**
     * A sound counts only while a player made from that raw resource is in the STARTED state.
     */
    private boolean played(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // Fails here if the screen did not finish, then delivers its original intent, result code
        // and result intent to the caller as an activity result.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private JsonObject product(int pacId, int index) {
        // Reads the product at that index from the job JSON the server holds, so saved fields can
        // be checked after a save.
        return server.getPacJob(pacId).getAsJsonArray("pac_job_product").get(index).getAsJsonObject();
    }

    /**
     * Waits for the save-success dialog, then closes it with its positive button.
     */
    private void saveAndWait(Activity activity) {
        waitFor(() -> activity.getString(R.string.save_successfully).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void hubScansReceiptAtHubAndSaveMovesTheJobOn() {
        // Hub staff on job TO000101 get the receipt-at-hub scan from the row button.
        Activity list = jobList("hub1", "hub123", "TO000101");
        Activity scanner = scannerFromList(list);
        assertEquals(scanner.getString(R.string.title_scan_receive_to_hub), text(scanner, R.id.titleScanType));

        // Scanning row 0's barcode ticks that row only and plays the peep sound.
        scan(scanner, "8850101001");
        assertTrue(ticked(scanner, 0));
        assertFalse(ticked(scanner, 1));
        assertTrue(played(R.raw.peep));
        // A code of this other shape also finds its row, here ticking row 1.
        scan(scanner, "PN-101-2");
        assertTrue(ticked(scanner, 1));

        scanner.findViewById(R.id.btnAction).performClick();
        saveAndWait(scanner);
        // Both products were saved as received by hub1, and the job status reads 1.
        assertEquals("hub1", product(101, 0).get("product_receive_from_vendor_by").getAsString());
        assertEquals("hub1", product(101, 1).get("product_receive_from_vendor_by").getAsString());
        assertEquals(1, server.getPacJob(101).get("pac_job_status").getAsInt());

        returnResult(list, scanner);
        // Idling the main looper lets the list refresh after the result, so the row's button now
        // offers the loading scan.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.title_scan_pick_up_to_car),
                ((Button) jobRow(list).findViewById(R.id.btnPacjobActivity)).getText().toString());
    }

    @Test
    public void repeatedUnknownOrUnreadableCodesAlertWithTheErrorSound() {
        // The first scan of a code plays no error sound; the repeats below each raise a dialog.
        Activity scanner = scannerFromList(jobList("hub1", "hub123", "TO000101"));
        scan(scanner, "8850101001");
        assertFalse(played(R.raw.error));

        scan(scanner, "8850101001");
        assertEquals(scanner.getString(R.string.error_product_is_scanned), dialogMessage());
        assertTrue(played(R.raw.error));
        // The other code shape for row 0 counts as a repeat of that row's barcode, giving the same
        // already-scanned message.
        scan(scanner, "PN-101-1");
        assertEquals(scanner.getString(R.string.error_product_is_scanned), dialogMessage());
        scan(scanner, "8850999999");
        assertEquals(scanner.getString(R.string.error_product_not_found), dialogMessage());
        // An empty code gets the cannot-read message, and none of the failed scans ticks row 1.
        scan(scanner, "");
        assertEquals(scanner.getString(R.string.error_cannot_read_barcode), dialogMessage());
        assertFalse(ticked(scanner, 1));
    }

    @Test
    public void hubScansLoadingAndConfirmsSavingWithProductsLeft() {
        // Job TO000102 is at the loading stage, so the scanner opens with the pick-up-to-car
        // title.
        Activity scanner = scannerFromList(jobList("hub1", "hub123", "TO000102"));
        assertEquals(scanner.getString(R.string.title_scan_pick_up_to_car), text(scanner, R.id.titleScanType));
        scan(scanner, "8850102002");
        assertTrue(ticked(scanner, 1));

        // Saving with row 0 unscanned asks first; the positive button goes on to save.
        scanner.findViewById(R.id.btnAction).performClick();
        assertEquals(scanner.getString(R.string.confirm_has_some_product_not_scan), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        saveAndWait(scanner);
        // Only the scanned row gets pick-up data: row 0 has no pick-up time, row 1 is marked as
        // picked up by hub1.
        assertNull(product(102, 0).get("product_picked_up_car_time"));
        assertEquals("hub1", product(102, 1).get("product_picked_up_car_by").getAsString());
        assertEquals(1, server.getPacJob(102).get("pac_job_status").getAsInt());
    }

    @Test
    public void backWithNewScansAsksThenRevertsThem() {
        Activity scanner = scannerFromList(jobList("hub1", "hub123", "TO000101"));
        scan(scanner, "8850101001");

        // Going back with an unsaved scan asks for confirmation; the negative button keeps the
        // screen open and the tick in place.
        scanner.findViewById(R.id.btnBack).performClick();
        assertEquals(scanner.getString(R.string.confirm_has_some_product_scanned), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(scanner.isFinishing());
        assertTrue(ticked(scanner, 0));

        click(scanner.findViewById(R.id.btnBack));
        // Confirming closes the screen, and the scan is undone both in the job it returns and on
        // the server.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(scanner.isFinishing());
        PacJob returned = Parcels.unwrap(shadowOf(scanner).getResultIntent().getParcelableExtra("PACJOB"));
        assertNull(returned.getPacjobProductList().get(0).getProductReceiveFromVendorTime());
        assertNull(product(101, 0).get("product_receive_from_vendor_time"));
    }

    @Test
    public void checkListAndRemoteButtonsOpenThoseScreensForTheSameJob() {
        Activity list = jobList("hub1", "hub123", "TO000101");
        // The check list opens for the same job, showing its transport order.
        Activity checkList = fromScannerBy(list, R.id.btnCheckList);
        assertTrue(checkList instanceof PacJobProductCheckListActivity);
        assertEquals("TO000101", text(checkList, R.id.pacjobTransportOrderNo));

        // A fresh scanner is opened for the second half of the test, since the first scanner has
        // already finished.
        click(jobRow(list).findViewById(R.id.btnPacjobActivity));
        Activity scanner = startNext(list);
        scan(scanner, "8850101001");
        // Leaving for the remote screen with a pending scan asks first; after confirming, the list
        // opens the remote screen.
        scanner.findViewById(R.id.btnRemote).performClick();
        assertEquals(scanner.getString(R.string.confirm_has_some_product_scanned), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        returnResult(list, scanner);
        Activity remote = startNext(list);
        assertTrue(remote instanceof PacJobProductRemoteScanActivity);
        assertEquals("TO000101", text(remote, R.id.pacjobTransportOrderNo));
        // The remote screen starts with row 0 unticked, so the pending scan was not carried over.
        assertFalse(ticked(remote, 0));
    }

    @Test
    public void driversReceiveScanIsRevertedBeforeTheRemoteScreen() {
        Activity list = jobList("driver1", "driver123", "TO000103");
        // The job is taken from the list adapter so the hand-built intent carries the same job the
        // list shows.
        PacJob job = ((PacJobListAdapter) ((RecyclerView) list.findViewById(R.id.pac_job_list)).getAdapter()).getItem(0);
        // The bundle of the button manager's receive scan (scan type 0).
        Intent intent = new Intent(list, PacJobProductScannerActivity.class)
                .putExtra("PACJOB", Parcels.wrap(job)).putExtra("PRODUCT_SCAN_TYPE", 0);
        // The scanner is built straight from the intent instead of through a row button.
        Activity scanner = Robolectric.buildActivity(PacJobProductScannerActivity.class, intent).setup().get();
        scan(scanner, "8850103001");

        // Confirming the switch to the remote screen finishes the scanner with a result.
        scanner.findViewById(R.id.btnRemote).performClick();
        assertEquals(scanner.getString(R.string.confirm_has_some_product_scanned), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        PacJob forwarded = Parcels.unwrap(shadowOf(scanner).getResultIntent().getParcelableExtra("PACJOB"));
        // The forwarded job has row 0's scan cleared: both receive time and pick-up time are null.
        assertNull(forwarded.getPacjobProductList().get(0).getProductReceiveFromVendorTime());
        assertNull(forwarded.getPacjobProductList().get(0).getProductPickedUpTime());
    }

    @Test
    public void remoteScanTicksTypedCodesAndSaves() {
        Activity list = jobList("hub1", "hub123", "TO000101");
        Activity remote = fromScannerBy(list, R.id.btnRemote);
        assertEquals(remote.getString(R.string.title_scan_receive_to_hub), text(remote, R.id.titleScanType));

        // A typed barcode ticks row 1, plays the peep and clears the field for the next code.
        type(remote, "8850101002");
        assertTrue(ticked(remote, 1));
        assertTrue(played(R.raw.peep));
        assertEquals("", text(remote, R.id.edtBarcode));
        // A repeat on this screen is reported by toast, not dialog, still with the error sound.
        type(remote, "8850101002");
        assertEquals(remote.getString(R.string.error_product_is_scanned), ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.error));
        type(remote, "PN-101-1");
        assertTrue(ticked(remote, 0));

        // After a successful save the remote screen closes by itself.
        remote.findViewById(R.id.btnAction).performClick();
        saveAndWait(remote);
        assertEquals("hub1", product(101, 1).get("product_receive_from_vendor_by").getAsString());
        assertEquals(1, server.getPacJob(101).get("pac_job_status").getAsInt());
        assertTrue(remote.isFinishing());
    }

    @Test
    public void checkListAsksWhileRowsAreUntickedAndSavesTheChecks() {
        Activity list = jobList("hub1", "hub123", "TO000101");
        Activity checkList = fromScannerBy(list, R.id.btnCheckList);
        // The check list opened from a receipt-at-hub scanner uses the matching check title.
        assertEquals(checkList.getString(R.string.title_check_receive_to_hub), text(checkList, R.id.titleCheckType));

        // With only row 0 checked, saving asks first; the negative answer leaves the server
        // untouched.
        checkBox(checkList, 0).performClick();
        checkList.findViewById(R.id.btnAction).performClick();
        assertEquals(checkList.getString(R.string.confirm_has_some_product_not_check), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(product(101, 0).get("product_receive_from_vendor_time"));

        ((CheckBox) checkList.findViewById(R.id.chkSelectAllProduct)).setChecked(true);
        waitFor(() -> checkBox(checkList, 1).isChecked() && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        click(checkList.findViewById(R.id.btnAction));
        saveAndWait(checkList);
        assertEquals("hub1", product(101, 0).get("product_receive_from_vendor_by").getAsString());
        assertEquals("hub1", product(101, 1).get("product_receive_from_vendor_by").getAsString());
        assertEquals(1, server.getPacJob(101).get("pac_job_status").getAsInt());
    }

    @Test
    public void driverSortsReturnTableByCustomerBarcodeOrProduct() {
        Activity detail = detailFromList(jobList("driver1", "driver123", "TO000171"));
        // For this driver job the detail screen's signature button opens the return-to-hub
        // scanner, where the sort spinner is shown.
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        Activity scanner = startNext(detail);
        Spinner sortBy = scanner.findViewById(R.id.spnProductSortBy);
        assertEquals(View.VISIBLE, sortBy.getVisibility());
        // Idling lets the table fill before the default order is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8850171001 8850171003 8850171002", barcodes(scanner));

        // Each spinner choice reorders the rows; the looper is idled before reading the new order.
        sortBy.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8850171001 8850171002 8850171003", barcodes(scanner));

        sortBy.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8850171002 8850171003 8850171001", barcodes(scanner));
        // In this order 8850171002 is the first row, and its product name is Air purifier.
        assertEquals("Air purifier", rowProduct(scanner, 0).getProductName());
        // The scan ticks the row now holding 8850171003, row 1, so the tick follows the product
        // rather than its earlier position.
        scan(scanner, "8850171003");
        assertTrue(ticked(scanner, 1));
        assertFalse(ticked(scanner, 0));
    }

    /**
     * Joins the barcodes in table order with single spaces; an empty table gives an empty string.
     */
    private static String barcodes(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < table(activity).getDataAdapter().getCount(); row++) {
            text.append(row > 0 ? " " : "").append(rowProduct(activity, row).getProductBarcode());
        }
        return text.toString();
    }

    @Test
    public void driverScansReturnToHubThenHubSignsForTheReturn() {
        Activity detail = detailFromList(jobList("driver1", "driver123", "TO000107"));
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        // Before the return scan, the detail's signature button offers the return-to-hub scan.
        assertEquals(detail.getString(R.string.title_scan_return_hub), signature.getText().toString());
        signature.performClick();
        Activity scanner = startNext(detail);
        assertEquals(scanner.getString(R.string.title_scan_return_hub), text(scanner, R.id.titleScanType));

        scan(scanner, "8850107001");
        assertTrue(ticked(scanner, 0));
        scanner.findViewById(R.id.btnAction).performClick();
        saveAndWait(scanner);
        // Saving the return scan records driver1 in the product's customer-receive-by field.
        assertEquals("driver1", product(107, 0).get("product_customer_receive_by").getAsString());

        // Once the scanner's result reaches the detail screen, the same button switches to the
        // hub's signature for the return.
        returnResult(detail, scanner);
        assertEquals(detail.getString(R.string.title_signature_hub_receive_return), signature.getText().toString());
        signature.performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        // The pad's drawing view is the container's first child; a down at 10,10 and an up at
        // 40,30 leave a stroke so there is a signature to accept.
        View drawing = ((ViewGroup) pad.findViewById(R.id.signaturePadContainer)).getChildAt(0);
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        pad.findViewById(R.id.btnSignatureAccept).performClick();
        // Accepting hides the signature button; the server job then has status 97 and a receiver
        // signature date.
        waitFor(() -> signature.getVisibility() == View.GONE);
        assertEquals(97, server.getPacJob(107).get("pac_job_status").getAsInt());
        assertNotNull(server.getPacJob(107).get("pac_jobcol_SignatureReceiverDate"));
    }

    @Test
    public void scannerAsksForTheCameraAndClosesWhenRefused() {
        // Camera permission is denied before the scanner opens, so it has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity scanner = scannerFromList(jobList("hub1", "hub123", "TO000101"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // The action button has no click listener yet, so nothing can be saved while permission is
        // missing.
        assertFalse(scanner.findViewById(R.id.btnAction).hasOnClickListeners());

        // A denied answer to the camera request finishes the scanner.
        scanner.onRequestPermissionsResult(55, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }
}
