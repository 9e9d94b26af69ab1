/*
 * Exercises the line-haul list and the screens it leads to (filter dialog, create screen, product
 * scanners, check list, signature dialogs and detail) for dc, provider and hub accounts against
 * the test server. Each test signs in, builds LineHaulActivity and waits until the list has
 * finished loading with rows; rows are then found by document number among adapter items of view
 * type 0. Screens started from the list are taken with startNext and, once finished, handBack
 * delivers their result so the list reacts as on a real return. Server state is read directly
 * through server.getLineHaul and server.getFile, and steps that tap guarded buttons call pause
 * first so the one-second repeat-tap guard does not swallow the click.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.adapter.LineHaulAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Line hauls for hub and provider users. */
public class LineHaulTest extends AppTestBase {

    /** Logs in and opens the line-haul screen the way MenuFragment's line-haul entry does. */
    private static Activity openLineHauls(String username, String password) {
        signIn(username, password);
        Activity lineHauls = Robolectric.buildActivity(LineHaulActivity.class).setup().get();
        // Both conditions must hold, so every test starts from a list whose load has ended and
        // produced at least one row.
        waitFor(() -> !refreshing(lineHauls) && list(lineHauls).getAdapter().getItemCount() > 0);
        return lineHauls;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.line_haul_list);
    }

    private static boolean refreshing(Activity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    private static List<String> docNos(Activity activity) {
        // Only items of view type 0 are line hauls; other view types are skipped, and the order
        // follows the adapter.
        LineHaulAdapter adapter = (LineHaulAdapter) list(activity).getAdapter();
        List<String> docNos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                docNos.add(adapter.getItem(i).getDocNo());
            }
        }
        return docNos;
    }

    /** The row view of a line haul, scrolled into sight. */
    private static View row(Activity activity, String docNo) {
        // The index among line-haul rows is used as the adapter position, so this assumes every
        // item of another view type comes after the line-haul rows.
        int position = docNos(activity).indexOf(docNo);
        assertTrue(docNo + " is listed", position >= 0);
        // Scrolling and idling binds the row; findViewHolderForAdapterPosition gives no holder for
        // a position that is not laid out.
        list(activity).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the one-second double-tap guard of the app's click listeners pass. */
    private static void pause() {
        // 1100 ms clears the one-second guard with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void listLoadsRefreshesAndPagesThroughTheServer() throws Exception {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        List<String> first = docNos(lineHauls);
        assertTrue(first.containsAll(List.of("LH0001", "LH0002", "LH0003", "LH0004", "LH0005", "LH0006")));
        View lh3 = row(lineHauls, "LH0003");
        assertEquals("Bangkok North Hub", text(lh3, R.id.lhHubName));
        assertEquals("80-3456", text(lh3, R.id.lhObjectName));
        // LH0003 carries two products in the server data.
        assertEquals("2", text(lh3, R.id.lhProductTotal));
        assertEquals(lineHauls.getString(R.string.line_haul_status_wait_pickup_check), text(lh3, R.id.lhStatus));

        // Another device creates five line hauls; a pull to refresh shows the first page of ten.
        for (String products : new String[] {"8850103001", "8850104001", "8850107001", "8850108001", "8850110001"}) {
            // Five line hauls are created straight through the API, so the list only learns of
            // them on its next load.
            assertTrue(ApiRequester.getService().createLineHaul(1, null, null, products).execute().body().getSuccess());
        }
        // Back at the top first, so the pull gesture refreshes instead of being taken by the
        // list's own scrolling.
        list(lineHauls).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh(lineHauls);
        waitFor(() -> !refreshing(lineHauls));
        // A refresh keeps only the first page of ten; with five new documents ahead of it, LH0001
        // falls off that page, which shows the newest come first.
        assertEquals(10, docNos(lineHauls).size());
        assertFalse(docNos(lineHauls).contains("LH0001"));

        // Scrolling to the end loads the next page.
        list(lineHauls).scrollBy(0, 100000);
        // Scrolling past the end loads the next page, after which every original document plus the
        // five new ones are listed.
        waitFor(() -> docNos(lineHauls).contains("LH0001"));
        assertEquals(first.size() + 5, docNos(lineHauls).size());
    }

    private static Dialog openFilter(Activity lineHauls) {
        // The filter button is guarded against repeat taps, hence the pause, and the dialog is the
        // latest one shown.
        pause();
        lineHauls.findViewById(R.id.btnToolbarFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void closeFilter(Activity lineHauls, Dialog filter) {
        filter.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the filter reloads the list, so the test waits for the refresh to end before
        // reading rows.
        waitFor(() -> !refreshing(lineHauls));
    }

    /** Picks a day in the date picker that a tap on the field opens, and confirms it. */
    private static void pickDate(Activity lineHauls, Dialog filter, int fieldId, String pickerTag, LocalDate date) {
        filter.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag, which differs from the field id it belongs to.
        DatePickerDialog picker = (DatePickerDialog) lineHauls.getFragmentManager().findFragmentByTag(pickerTag);
        // The picker takes zero-based months, so March is passed as 2.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The day only reaches the field once the picker's OK button is pressed.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterByDocumentNumberThenClear() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        int all = docNos(lineHauls).size();
        Dialog filter = openFilter(lineHauls);
        ((EditText) filter.findViewById(R.id.filterDocNo)).setText("LH0003");
        closeFilter(lineHauls, filter);
        assertEquals(List.of("LH0003"), docNos(lineHauls));

        filter = openFilter(lineHauls);
        // Reopening the filter shows the values last applied.
        assertEquals("LH0003", ((EditText) filter.findViewById(R.id.filterDocNo)).getText().toString());
        // Clear empties the document number and resets the created-from date to the first of the
        // current month, written 01/MM/yyyy.
        filter.findViewById(R.id.btnClear).performClick();
        assertEquals("", ((EditText) filter.findViewById(R.id.filterDocNo)).getText().toString());
        LocalDate today = LocalDate.now();
        assertEquals(String.format("01/%02d/%d", today.getMonthValue(), today.getYear()),
                ((EditText) filter.findViewById(R.id.createdDateFrom)).getText().toString());
        closeFilter(lineHauls, filter);
        // After clearing, the full list returns.
        assertEquals(all, docNos(lineHauls).size());
    }

    @Test
    public void filterByStatusAndCreatedDates() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        Dialog filter = openFilter(lineHauls);
        ((Spinner) filter.findViewById(R.id.statusListSpinner)).setSelection(1);
        closeFilter(lineHauls, filter);
        assertEquals(List.of("LH0001"), docNos(lineHauls));

        filter = openFilter(lineHauls);
        ((Spinner) filter.findViewById(R.id.statusListSpinner)).setSelection(0);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Both created dates are set to yesterday; the field shows dd/MM/yyyy with zero-padded day
        // and month.
        pickDate(lineHauls, filter, R.id.createdDateFrom, "receiveDateFromDialog", yesterday);
        pickDate(lineHauls, filter, R.id.createdDateTo, "receiveDateToDialog", yesterday);
        assertEquals(String.format("%02d/%02d/%d", yesterday.getDayOfMonth(), yesterday.getMonthValue(), yesterday.getYear()),
                ((EditText) filter.findViewById(R.id.createdDateTo)).getText().toString());
        closeFilter(lineHauls, filter);
        // Only LH0007 falls on yesterday in the server data, and status 0 does not narrow the list
        // further.
        assertEquals(List.of("LH0007"), docNos(lineHauls));
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void selectByText(Spinner spinner, String text) {
        // Compares each adapter item with equals, so items must be strings; the first match is
        // selected and a missing text fails the test.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** Opens the create screen from the toolbar and waits for its hub and driver lists. */
    private static LineHaulCreateActivity openCreate(Activity lineHauls) {
        // The create screen loads its hub and driver lists from the server, so the test waits
        // until both spinners have adapters.
        lineHauls.findViewById(R.id.btnToolbarCreate).performClick();
        LineHaulCreateActivity create = (LineHaulCreateActivity) startNext(lineHauls);
        waitFor(() -> spinner(create, R.id.spnHubSelect).getAdapter() != null
                && spinner(create, R.id.spnDriverSelect).getAdapter() != null);
        return create;
    }

    private static void scan(ZXingScannerView.ResultHandler scanner, String barcode) {
        // Hands a CODE_128 result to the screen's result handler as a camera scan would, then
        // idles so the handling finishes.
        scanner.handleResult(new Result(barcode, null, null, BarcodeFormat.CODE_128));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createFromCameraScansReturnsToTheListWithTheNewDocument() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        LineHaulCreateActivity create = openCreate(lineHauls);
        assertEquals(4, spinner(create, R.id.spnHubSelect).getAdapter().getCount());
        assertEquals(6, spinner(create, R.id.spnDriverSelect).getAdapter().getCount());

        scan(create, "8850105001");
        scan(create, "8850105002");
        // Two scans give a product total of "2".
        assertEquals("2", ((TextView) create.findViewById(R.id.lhProductTotal)).getText().toString());
        selectByText(spinner(create, R.id.spnHubSelect), "Bangkok North Hub");
        // The driver spinner searches: typing part of the plate leaves one choice to tap.
        create.findViewById(R.id.spnDriverSelect).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView choices = findChild(search.getWindow().getDecorView(), ListView.class);
        ((EditText) findChild(search.getWindow().getDecorView(), EditText.class)).setText("80-34");
        // After typing part of the plate, position 0 is the only remaining choice.
        shadowOf(choices).performItemClick(0);
        assertEquals("80-3456", spinner(create, R.id.spnDriverSelect).getSelectedItem());

        create.findViewById(R.id.btnAction).performClick();
        // Saving is asynchronous; the test waits for the success message, whose positive button
        // finishes the screen with RESULT_OK.
        waitFor(() -> create.getString(R.string.save_successfully).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The new line haul is id 8, following the seven in the server data; driver 80-3456 is
        // object 4 and Bangkok North Hub is hub 1.
        JsonObject created = server.getLineHaul(8);
        assertEquals(4, created.get("object_id").getAsInt());
        assertEquals(1, created.get("hub_id").getAsInt());
        assertEquals(2, created.getAsJsonArray("product_list").size());
        // Only after the result is handed back does the list reload and show the new document.
        handBack(lineHauls, create);
        waitFor(() -> docNos(lineHauls).contains(created.get("lh_doc_no").getAsString()));
        assertEquals("80-3456", text(row(lineHauls, created.get("lh_doc_no").getAsString()), R.id.lhObjectName));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findChild(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers the result of a finished screen to the one that started it, parcelled as between processes. */
    private static void handBack(Activity caller, Activity finished) {
        // Reads the finished screen's result intent; a null result is passed on unchanged.
        assertTrue(finished.isFinishing());
        Intent result = shadowOf(finished).getResultIntent();
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            // Writing and re-reading the intent through a Parcel makes its extras go through the
            // same marshalling as between processes.
            result.writeToParcel(parcel, 0);
            // The read position must go back to 0, or createFromParcel would read from the end of
            // the data.
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            // The caller's class loader is needed to unmarshal app-defined Parcelable extras.
            result.setExtrasClassLoader(caller.getClassLoader());
            parcel.recycle();
        }
        // The finished screen's own intent is passed as the request, together with its result code
        // and the parcelled result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity) {
        // The action button is guarded against repeat taps, so save pauses first.
        pause();
        activity.findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeBarcode(Activity activity, String barcode) {
        EditText field = activity.findViewById(R.id.edtBarcode);
        field.setText(barcode);
        // Only the Enter key-down is dispatched; that is what submits the typed barcode.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createRefusesNoHubAndNoProduct() {
        // The provider account is used here; with nothing chosen, saving first asks for a hub.
        LineHaulCreateActivity create = openCreate(openLineHauls("provider1", "prov123"));
        save(create);
        assertEquals(create.getString(R.string.alert_select_destination_hub), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        selectByText(spinner(create, R.id.spnHubSelect), "Chiang Mai Hub");
        save(create);
        // With a hub but no products, the next refusal asks for at least one product, so hub is
        // checked before products.
        assertEquals(create.getString(R.string.alert_product_least_one), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // No line haul 8 exists, so neither refusal reached the server.
        assertNull(server.getLineHaul(8));
    }

    @Test
    public void createScreenClosesWhenTheCameraIsRefused() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        // The camera permission is denied before the create screen starts, so its permission
        // request is answered negatively.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        lineHauls.findViewById(R.id.btnToolbarCreate).performClick();
        Activity create = startNext(lineHauls);
        ShadowActivity.PermissionsRequest request = shadowOf(create).getLastRequestedPermission();
        assertEquals(55, request.requestCode);
        // The denial is delivered with the same request code the screen asked with, and the screen
        // finishes.
        create.onRequestPermissionsResult(55, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(create.isFinishing());
    }

    @Test
    public void remoteModeTypesBarcodesRefusesDuplicatesAndDeletesRows() {
        LineHaulCreateActivity create = openCreate(openLineHauls("dc1", "dc123"));
        // The scanner-mode button switches to typed barcode entry.
        create.findViewById(R.id.btnScannerMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeBarcode(create, "8850106001");
        typeBarcode(create, "8850106002");
        // The third entry repeats the first and is refused, so the total stays at 2.
        typeBarcode(create, "8850106001");
        assertEquals(create.getString(R.string.error_product_is_scanned), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", ((TextView) create.findViewById(R.id.lhProductTotal)).getText().toString());

        ListView rows = findChild(create.findViewById(R.id.productListTable), ListView.class);
        // Tapping a product row opens a list dialog; its first option leads to the delete
        // confirmation naming the barcode.
        shadowOf(rows).performItemClick(0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(create.getString(R.string.confirm_delete_scanned_product_with_barcode), "8850106001"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", ((TextView) create.findViewById(R.id.lhProductTotal)).getText().toString());
        // After deleting the first row, the remaining row is the second barcode.
        assertEquals("8850106002", ((PacJobLineHaulProduct) rows.getAdapter().getItem(0)).getProductBarcode());
    }

    @Test
    public void createShowsTheServersRefusals() {
        LineHaulCreateActivity create = openCreate(openLineHauls("dc1", "dc123"));
        selectByText(spinner(create, R.id.spnHubSelect), "Bangkok North Hub");
        scan(create, "8850116001");
        save(create);
        // Each save round-trips to the server, so the test waits until the progress dialog is gone
        // and a message is shown.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && dialogMessage() != null);
        // A product outside the selected hub is refused with the hub name and the barcode.
        assertEquals(String.format(create.getString(R.string.error_product_not_in_selected_hub), "Bangkok North Hub", "8850116001"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        scan(create, "8850105001");
        save(create);
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && dialogMessage() != null);
        // The refusal text is filled from the server's answer about the scanned product.
        assertEquals(String.format(create.getString(R.string.error_scanned_product_not_matched_for_create), "TO000105", "RN000105", "2", "1", "1"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        scan(create, "NO-SUCH-BARCODE");
        save(create);
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && dialogMessage() != null);
        assertEquals(create.getString(R.string.error_scanned_product_not_found_for_create), dialogMessage());
        // After the unknown barcode is refused, the screen stays open and nothing is created.
        assertFalse(create.isFinishing());
        assertNull(server.getLineHaul(8));
    }

    /** Taps the action button of a line haul's row. */
    private static void act(Activity lineHauls, String docNo) {
        // Pauses for the tap guard, then taps the row's action button once the row is bound.
        pause();
        row(lineHauls, docNo).findViewById(R.id.btnLHActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void assignHubFromTheList() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        // The action button's text names the next step; for LH0001 that is assigning a hub.
        assertEquals(lineHauls.getString(R.string.title_assign_hub), text(row(lineHauls, "LH0001"), R.id.btnLHActivity));
        act(lineHauls, "LH0001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnHubSelect) != null);
        Dialog hubs = ShadowDialog.getLatestDialog();
        selectByText(hubs.findViewById(R.id.spnHubSelect), "Chiang Mai Hub");
        hubs.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> lineHauls.getString(R.string.save_successfully).equals(dialogMessage()));
        // A successful assignment closes the hub dialog.
        assertFalse(hubs.isShowing());

        // Chiang Mai Hub is hub 3 on the server; after the change the row moves on to waiting for
        // a driver.
        assertEquals(3, server.getLineHaul(1).get("hub_id").getAsInt());
        View lh1 = row(lineHauls, "LH0001");
        assertEquals("Chiang Mai Hub", text(lh1, R.id.lhHubName));
        assertEquals(lineHauls.getString(R.string.pacjob_status_wait_assign_driver), text(lh1, R.id.lhStatus));
        assertEquals(lineHauls.getString(R.string.title_assign_driver), text(lh1, R.id.btnLHActivity));
    }

    @Test
    public void assignDriverFromTheList() {
        Activity lineHauls = openLineHauls("provider1", "prov123");
        // The provider account assigns a driver to LH0002.
        act(lineHauls, "LH0002");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnDriverSelect) != null);
        Dialog drivers = ShadowDialog.getLatestDialog();
        selectByText(drivers.findViewById(R.id.spnDriverSelect), "72-9012");
        drivers.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> lineHauls.getString(R.string.save_successfully).equals(dialogMessage()));

        // Plate 72-9012 is object 3 on the server; the row then waits for the pickup check.
        assertEquals(3, server.getLineHaul(2).get("object_id").getAsInt());
        View lh2 = row(lineHauls, "LH0002");
        assertEquals("72-9012", text(lh2, R.id.lhObjectName));
        assertEquals(lineHauls.getString(R.string.line_haul_status_wait_pickup_check), text(lh2, R.id.lhStatus));
    }

    private static JsonObject product(JsonObject lineHaul, String barcode) {
        // Linear search of product_list by barcode; a missing barcode fails the test.
        for (JsonElement product : lineHaul.getAsJsonArray("product_list")) {
            if (barcode.equals(product.getAsJsonObject().get("product_barcode").getAsString())) {
                return product.getAsJsonObject();
            }
        }
        throw new AssertionError(barcode + " is not in the line haul");
    }

    private static void confirmSaved(Activity activity) {
        // Waits for the asynchronous save's success message and dismisses it.
        waitFor(() -> activity.getString(R.string.save_successfully).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void pickupCheckByCameraScanIsSaved() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        assertEquals(lineHauls.getString(R.string.title_scan_pick_up_to_car), text(row(lineHauls, "LH0003"), R.id.btnLHActivity));
        act(lineHauls, "LH0003");
        LineHaulProductScannerActivity scanner = (LineHaulProductScannerActivity) startNext(lineHauls);
        // The scanner's title shows which check it performs.
        assertEquals(lineHauls.getString(R.string.title_scan_pick_up_to_car), text(scanner.getWindow().getDecorView(), R.id.titleScanType));
        scan(scanner, "LH00301");
        // Both products end up recorded as picked up by dc1, although the second code scanned is
        // not one of their barcodes.
        scan(scanner, "LHPN-6");
        save(scanner);
        confirmSaved(scanner);

        JsonObject saved = server.getLineHaul(3);
        assertEquals("dc1", product(saved, "LH00301").get("product_pickup_scan_by").getAsString());
        assertEquals("dc1", product(saved, "LH00302").get("product_pickup_scan_by").getAsString());
        // Once the result is handed back, the row waits for the pickup signature.
        handBack(lineHauls, scanner);
        View lh3 = row(lineHauls, "LH0003");
        assertEquals(lineHauls.getString(R.string.line_haul_status_wait_pickup_signtaure), text(lh3, R.id.lhStatus));
        assertEquals(lineHauls.getString(R.string.title_signature_confirm_pickup), text(lh3, R.id.btnLHActivity));
    }

    @Test
    public void scannerRefusesUnknownAndRepeatedBarcodesAndAsksBeforeAPartialSave() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        act(lineHauls, "LH0003");
        LineHaulProductScannerActivity scanner = (LineHaulProductScannerActivity) startNext(lineHauls);
        scan(scanner, "LH00999");
        // An unknown code is refused and nothing is recorded.
        assertEquals(scanner.getString(R.string.error_product_not_found), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        scan(scanner, "LH00302");
        scan(scanner, "LH00302");
        assertEquals(scanner.getString(R.string.error_product_is_scanned), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        save(scanner);
        // Saving with a product still unscanned asks for confirmation first; accepting saves only
        // what was scanned.
        assertEquals(scanner.getString(R.string.confirm_has_some_product_not_scan), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        confirmSaved(scanner);
        JsonObject saved = server.getLineHaul(3);
        // The unscanned product has no pickup scan time.
        assertNull(product(saved, "LH00301").get("product_pickup_scan_time"));
        assertEquals("dc1", product(saved, "LH00302").get("product_pickup_scan_by").getAsString());
    }

    /** Opens LH0005's receive check through one of its scanner's buttons (remote scan or check list). */
    private static Activity receiveCheckBy(Activity lineHauls, int buttonId) {
        act(lineHauls, "LH0005");
        LineHaulProductScannerActivity scanner = (LineHaulProductScannerActivity) startNext(lineHauls);
        // Either button finishes the scanner; handing its result back makes the list start the
        // chosen check screen, which startNext then returns.
        scanner.findViewById(buttonId).performClick();
        handBack(lineHauls, scanner);
        return startNext(lineHauls);
    }

    /** Both products of LH0005 are saved as received by hub1, and back on the list it waits for the receive signature. */
    private void assertReceivedByHub(Activity lineHauls, Activity checkScreen) {
        JsonObject saved = server.getLineHaul(5);
        // Both products of LH0005 must show hub1 as the receive scanner.
        assertEquals("hub1", product(saved, "LH00501").get("product_receive_scan_by").getAsString());
        assertEquals("hub1", product(saved, "LH00502").get("product_receive_scan_by").getAsString());
        handBack(lineHauls, checkScreen);
        // Back on the list, LH0005 waits for the receive signature.
        assertEquals(lineHauls.getString(R.string.line_haul_status_wait_receive_signature), text(row(lineHauls, "LH0005"), R.id.lhStatus));
    }

    @Test
    public void receiveCheckByRemoteScan() {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        Activity remote = receiveCheckBy(lineHauls, R.id.btnRemote);
        assertTrue(remote instanceof LineHaulProductRemoteScannerActivity);
        // The remote scanner's title is a literal here, not a string resource.
        assertEquals("Scan receive", text(remote.getWindow().getDecorView(), R.id.titleScanType));
        typeBarcode(remote, "LH00501");
        typeBarcode(remote, "LHPN-10");
        save(remote);
        confirmSaved(remote);

        assertReceivedByHub(lineHauls, remote);
    }

    @Test
    public void receiveCheckByCheckListSelectAll() {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        Activity checkList = receiveCheckBy(lineHauls, R.id.btnCheckList);
        assertTrue(checkList instanceof LineHaulProductCheckListActivity);
        ((CheckBox) checkList.findViewById(R.id.chkSelectAllProduct)).setChecked(true);
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        save(checkList);
        confirmSaved(checkList);

        assertReceivedByHub(lineHauls, checkList);
    }

    @Test
    public void leavingTheCheckListDropsItsUnsavedTicks() {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        Activity checkList = receiveCheckBy(lineHauls, R.id.btnCheckList);
        ((CheckBox) checkList.findViewById(R.id.chkSelectAllProduct)).setChecked(true);
        waitFor(() -> !DialogUtils.isProgressDialogVisible());

        checkList.findViewById(R.id.btnBack).performClick();
        // Leaving with ticks asks for confirmation; accepting discards them.
        assertEquals(checkList.getString(R.string.confirm_has_some_product_checked), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        handBack(lineHauls, checkList);
        // The status is unchanged and no receive scan time is saved.
        assertEquals(lineHauls.getString(R.string.line_haul_status_wait_receive_check), text(row(lineHauls, "LH0005"), R.id.lhStatus));
        assertNull(product(server.getLineHaul(5), "LH00501").get("product_receive_scan_time"));
    }

    @Test
    public void signForPickupUploadsTheSignature() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        act(lineHauls, "LH0004");
        assertEquals(lineHauls.getString(R.string.title_signature_confirm_pickup),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtSignatureTitle));
        // After signing and accepting, the row moves on to waiting for the receive check.
        signAndAccept();
        waitFor(() -> lineHauls.getString(R.string.line_haul_status_wait_receive_check).equals(text(row(lineHauls, "LH0004"), R.id.lhStatus)));

        assertTrue(server.getLineHaul(4).has("lh_signature_date_pickup"));
        // The server keeps the pickup signature date and an image at signature_1.png; the receipt
        // test below expects signature_2.png.
        assertTrue(server.getFile("upload/linehaul/4/signature_1.png").length > 0);
    }

    @Test
    public void signForReceiptUploadsTheSignature() {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        act(lineHauls, "LH0006");
        assertEquals(lineHauls.getString(R.string.title_signature_confirm_receive),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtSignatureTitle));
        signAndAccept();
        // A receipt signature finishes LH0006.
        waitFor(() -> lineHauls.getString(R.string.pacjob_status_finished).equals(text(row(lineHauls, "LH0006"), R.id.lhStatus)));

        assertTrue(server.getLineHaul(6).has("lh_signature_date_receive"));
        assertTrue(server.getFile("upload/linehaul/6/signature_2.png").length > 0);
    }

    @Test
    public void detailRefreshesAndShowsTheSignatureImage() throws Exception {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        pause();
        row(lineHauls, "LH0005").findViewById(R.id.btnLHDetail).performClick();
        Activity detail = startNext(lineHauls);
        assertTrue(detail instanceof LineHaulDetailActivity);
        View screen = detail.getWindow().getDecorView();
        assertEquals("LH0005", text(screen, R.id.lhDocNo));
        assertEquals("80-3456", text(screen, R.id.lhObjectName));
        assertEquals(detail.getString(R.string.line_haul_status_wait_receive_check), text(screen, R.id.lhStatus));
        // "-" is shown while no receive signature date exists.
        assertEquals("-", text(screen, R.id.lhSignatureReceiveDate));

        // Another device saves the receive scans; the refresh button shows the new state.
        String scans = "[{\"lh_id\":5,\"product_barcode\":\"LH00501\"},{\"lh_id\":5,\"product_barcode\":\"LH00502\"}]";
        // The receive scans for both products are saved straight through the API, so only a
        // refresh brings them to the screen.
        assertTrue(ApiRequester.getService().saveLineHaulProductScan(5, 2, 1, scans).execute().body().getSuccess());
        detail.findViewById(R.id.btnToolbarRefresh).performClick();
        waitFor(() -> detail.getString(R.string.line_haul_status_wait_receive_signature).equals(text(screen, R.id.lhStatus)));

        // Tapping the pickup signature date opens an image dialog; the image loads asynchronously,
        // so the test waits for a bitmap.
        detail.findViewById(R.id.lhSignaturePickupDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewImage) != null);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.viewImage);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        detail.findViewById(R.id.btnToolbarBack).performClick();
        // After going back and handing the result to the list, the row shows the state saved on
        // the server.
        handBack(lineHauls, detail);
        assertEquals(detail.getString(R.string.line_haul_status_wait_receive_signature), text(row(lineHauls, "LH0005"), R.id.lhStatus));
    }

    @Test
    public void notificationWithoutLineHaulIdShowsTheServersRefusalOnOpenAndRefresh() {
        signIn("hub1", "hub123");
        // The notification intent carries no line haul id, so both the opening load and the
        // refresh end in a server refusal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineHaulDetailActivity.class).putExtra("FROM_NOTIFICATION", "Y");
        Activity detail = Robolectric.buildActivity(LineHaulDetailActivity.class, intent).setup().get();
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertNotNull(dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The refresh is tapped through the guarded click helper, since the earlier tap may be
        // within the guard's second.
        click(detail.findViewById(R.id.btnToolbarRefresh));
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertNotNull(dialogMessage());
    }

    @Test
    public void hubUserSeesItsHubOnlyAndActsOnReceiptOnly() {
        Activity lineHauls = openLineHauls("hub1", "hub123");
        // A hub user has no create button, does not see LH0001 and acts only on LH0005.
        assertEquals(View.GONE, lineHauls.findViewById(R.id.btnToolbarCreate).getVisibility());
        assertFalse(docNos(lineHauls).contains("LH0001"));
        assertEquals(View.GONE, row(lineHauls, "LH0002").findViewById(R.id.btnLHActivity).getVisibility());
        assertEquals(View.GONE, row(lineHauls, "LH0003").findViewById(R.id.btnLHActivity).getVisibility());
        assertEquals(View.GONE, row(lineHauls, "LH0004").findViewById(R.id.btnLHActivity).getVisibility());
        assertEquals(View.VISIBLE, row(lineHauls, "LH0005").findViewById(R.id.btnLHActivity).getVisibility());

        // The menu tab leads back to this list.
        ListView menu = lineHauls.findViewById(R.id.menuList);
        // entry stays -1 when no row matches; with several matches the last one wins, since there
        // is no break.
        int entry = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (lineHauls.getString(R.string.title_line_haul_list).equals(((Menu) menu.getAdapter().getItem(i)).getMenuText())) {
                entry = i;
            }
        }
        shadowOf(menu).performItemClick(entry);
        // The menu entry starts LineHaulActivity again and stores mode 3 under the CURRENT_MODE
        // preference.
        assertEquals(LineHaulActivity.class.getName(), shadowOf(lineHauls).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.CURRENT_MODE"));
    }

    @Test
    public void dcUserCreatesAndActsOnPickupButNotOnReceipt() {
        Activity lineHauls = openLineHauls("dc1", "dc123");
        // A dc user can create and acts on the pickup check of LH0003, but not on receipt steps
        // such as LH0005 and LH0006.
        assertEquals(View.VISIBLE, lineHauls.findViewById(R.id.btnToolbarCreate).getVisibility());
        assertEquals(View.VISIBLE, row(lineHauls, "LH0003").findViewById(R.id.btnLHActivity).getVisibility());
        assertEquals(View.GONE, row(lineHauls, "LH0005").findViewById(R.id.btnLHActivity).getVisibility());
        assertEquals(View.GONE, row(lineHauls, "LH0006").findViewById(R.id.btnLHActivity).getVisibility());
    }
}
