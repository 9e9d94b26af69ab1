/*
 * Robolectric tests that drive the job detail screen reached through PrepareTest's helpers,
 * jobList and openJob. They tick product boxes, save or complete the job, and check the outcome
 * both in the views and on the replacement server held in the inherited server field. The printing
 * tests pair shadow Bluetooth devices and compare the command strings that
 * TSCActivity.getSentCommands returns, read from a count taken just before the print tap. Every
 * test starts from a fresh database, because the @Before method resets the database manager's
 * static field and deletes the database file.
 */
package dev.ttx;

import static dev.ttx.PrepareTest.checkedByOnServer;
import static dev.ttx.PrepareTest.drawerItem;
import static dev.ttx.PrepareTest.jobList;
import static dev.ttx.PrepareTest.message;
import static dev.ttx.PrepareTest.openJob;
import static dev.ttx.PrepareTest.overview;
import static dev.ttx.PrepareTest.row;
import static dev.ttx.PrepareTest.rows;
import static dev.ttx.PrepareTest.shown;
import static dev.ttx.PrepareTest.tapMessageButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.tscdll.TSCActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import dev.ttx.common.AppConstant;
import dev.ttx.manager.DbQueriesManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tick and save, complete and print, partial print or reprint, TSC printing, printer setup. */
public class PrepareJobDetailTest extends AppTestBase {

    @Before
    public void allowBluetoothAndStartWithoutPrinterSetup() throws Exception {
        // Grants BLUETOOTH_CONNECT to the test application before every test, since the printing
        // tests read the bonded devices of the default adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Each test is a fresh install: drop the database the app's singleton kept open from the test before.
        Field instance = DbQueriesManager.class.getDeclaredField("instance");
        // The field is static, so set takes a null target, and the next use of the manager has to
        // build a new instance.
        instance.setAccessible(true);
        instance.set(null, null);
        // File.delete only returns false when the file is absent, so the first test of a run
        // passes this step too.
        new File(AppConstant.DIR_APP_DB, "logistplus.db").delete();
    }

    /**
     * Replaces the default adapter's bonded set with one shadow device per address; calling it
     * with no address leaves an empty set, which is how the printer-not-found case is reached.
     */
    private static void pairPrinters(String... addresses) {
        HashSet<BluetoothDevice> devices = new HashSet<>();
        for (String address : addresses) {
            devices.add(ShadowBluetoothDevice.newInstance(address));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
    }

    /**
     * Clicking the box in child 5 of a product row toggles it, so two taps undo a tick, as
     * saveWithoutANewTickOnlyAlertsAndANewTickCanBeUndone relies on.
     */
    private static void tick(Activity detail, int row) {
        ((CheckBox) row(rows(detail, R.id.prepareJobProductListTable), row).getChildAt(5)).performClick();
    }

    private static CheckBox box(Activity detail, int row) {
        // Reads the same child 5 that tick clicks, so its checked and enabled state can be
        // asserted.
        return (CheckBox) row(rows(detail, R.id.prepareJobProductListTable), row).getChildAt(5);
    }

    private static Button button(Activity detail, int id) {
        // The result type is inferred from the return type; an id that is not a Button fails here
        // with a ClassCastException.
        return detail.findViewById(id);
    }

    /** Taps the detail's print button and returns the barcode dialog it shows. */
    private static Dialog barcodeOf(Activity detail) {
        button(detail, R.id.btnJobPrint).performClick();
        waitFor(() -> shown(R.id.btnPrint) != null);
        return shown(R.id.btnPrint);
    }

    /** The text of the barcode the dialog's image shows. */
    private static Result scan(Dialog barcode) throws Exception {
        ImageView image = barcode.findViewById(R.id.imageView);
        // Waits until the image holds a bitmap wider than 100 pixels before decoding, since the
        // dialog can appear before its image is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 100);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row with stride equal to the width. RGBLuminanceSource
        // turns them into grey levels, and HybridBinarizer turns those into black and white.
        // MultiFormatReader then tries the formats it knows and throws NotFoundException when none
        // matches.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    private static List<String> sentSince(int count) {
        List<String> sent = TSCActivity.getSentCommands();
        // subList is a view past the first count entries, so for a count of 10 and eight new
        // commands it holds entries 10 through 17, that is, only what the tapped print sent.
        return sent.subList(count, sent.size());
    }

    private int status(int pacId) {
        // Reads prepare_status from the server's stored job object rather than from the app, so it
        // sees what a save actually sent.
        return server.getPrepareJob(pacId).get("prepare_status").getAsInt();
    }

    @Test
    public void tickedProductsAreSavedAndThenLocked() throws IOException {
        // Row 1 of the list without successes is job 202; tapping column 1 of its first product
        // shows the product name in a dialog.
        Activity detail = openJob(jobList(false), 1);
        assertEquals("Accepted", text(detail, R.id.txtStatus));
        row(rows(detail, R.id.prepareJobProductListTable), 0).getChildAt(1).performClick();
        assertEquals("PVC pipe 4 m", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        tick(detail, 0);
        button(detail, R.id.btnJobSave).performClick();
        waitFor(() -> message() != null);
        assertEquals(detail.getString(R.string.save_successfully), message());

        // Only the ticked product 4 is recorded as checked by prepare1; product 5 stays unchecked.
        // The job moves to status 2, which the screen shows as Pending, and the saved box becomes
        // locked while unsaved ones stay enabled.
        assertEquals("prepare1", checkedByOnServer(202, 4));
        assertNull(checkedByOnServer(202, 5));
        assertEquals(2, status(202));
        assertEquals("Pending", text(detail, R.id.txtStatus));
        assertTrue(box(detail, 0).isChecked());
        assertFalse(box(detail, 0).isEnabled());
        assertTrue(box(detail, 1).isEnabled());
    }

    @Test
    public void saveWithoutANewTickOnlyAlertsAndANewTickCanBeUndone() throws IOException {
        // Row 2 is job 203, whose first product is already saved and so disabled; a tick that is
        // undone again leaves nothing new to save.
        Activity detail = openJob(jobList(false), 2);
        assertFalse(box(detail, 0).isEnabled());
        tick(detail, 2);
        assertTrue(box(detail, 2).isChecked());
        tick(detail, 2);
        assertFalse(box(detail, 2).isChecked());
        button(detail, R.id.btnJobSave).performClick();
        assertEquals(detail.getString(R.string.alert_not_found_checked_data), message());
        assertNull(checkedByOnServer(203, 8));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the barcode image is scaled onto a canvas
    public void tickingTheLastProductCompletesTheJobAndShowsTheOrderBarcode() throws Exception {
        // On job 203 the tick on row 2 is the last one missing. The save button is hidden, and the
        // print button becomes complete-and-print, which sets status 98, shown as Success.
        Activity detail = openJob(jobList(false), 2);
        tick(detail, 2);
        assertEquals(View.GONE, button(detail, R.id.btnJobSave).getVisibility());
        assertEquals(detail.getString(R.string.title_complete_and_print), button(detail, R.id.btnJobPrint).getText().toString());
        button(detail, R.id.btnJobPrint).performClick();
        waitFor(() -> message() != null);
        assertEquals(98, status(203));
        assertEquals("prepare1", checkedByOnServer(203, 8));
        assertEquals("Success", text(detail, R.id.txtStatus));

        // Confirming the message opens the barcode dialog; its image must decode as CODE_128 to
        // the same order number shown as its caption.
        tapMessageButton(R.id.btnConfirm);
        Dialog barcode = shown(R.id.btnPrint);
        assertEquals("PO000203", ((TextView) barcode.findViewById(R.id.imageName)).getText().toString());
        Result scanned = scan(barcode);
        assertEquals(BarcodeFormat.CODE_128, scanned.getBarcodeFormat());
        assertEquals("PO000203", scanned.getText());
    }

    @Test
    public void jobWhoseLastProductWasSavedElsewhereCanStillBeCompleted() throws Exception {
        // The server already holds every product of 203 as checked, so the detail opens in the
        // complete state with no tick of its own.
        checkLastProductOnServer(203);
        Activity detail = openJob(jobList(false), 2);
        assertEquals(View.GONE, button(detail, R.id.btnJobSave).getVisibility());
        button(detail, R.id.btnJobPrint).performClick();
        waitFor(() -> message() != null);
        assertEquals(98, status(203));
    }

    /** Marks the job's last product checked on the replacement server, as another picker's device would save it. */
    private void checkLastProductOnServer(int pacId) throws ReflectiveOperationException {
        // The state of the replacement server maps a job id to its list of product JsonObjects.
        // The last entry gets the first product's checked_time, which is already set, because
        // checkedByOnServer treats a product as checked only when that field is not null. An empty
        // list would throw here.
        List<?> products = (List<?>) ((Map<?, ?>) serverState("prepareProducts")).get(pacId);
        JsonObject last = (JsonObject) products.get(products.size() - 1);
        last.add("checked_time", ((JsonObject) products.get(0)).get("checked_time"));
        last.addProperty("checked_by", "prepare1");
    }

    @Test
    public void partialPrintShowsTheBarcodeWithoutSaving() throws IOException {
        // With products still unticked the print button reads print-partial; showing the barcode
        // leaves the status at 2 and product 8 unchecked.
        Activity detail = openJob(jobList(false), 2);
        assertEquals(detail.getString(R.string.title_print_partial), button(detail, R.id.btnJobPrint).getText().toString());
        Dialog barcode = barcodeOf(detail);
        assertEquals("PO000203", ((TextView) barcode.findViewById(R.id.imageName)).getText().toString());
        assertEquals(2, status(203));
        assertNull(checkedByOnServer(203, 8));
    }

    @Test
    public void printingSendsTheLabelToThePairedPrinterAndClosesTheDetail() {
        // One paired printer skips the picker, and jobList(true) makes row 3 the completed job
        // 204, whose button only prints.
        pairPrinters("00:11:22:33:44:55");
        Activity detail = openJob(jobList(true), 3);
        assertEquals(detail.getString(R.string.title_print_bar_code), button(detail, R.id.btnJobPrint).getText().toString());
        Dialog barcode = barcodeOf(detail);
        int before = TSCActivity.getSentCommands().size();
        barcode.findViewById(R.id.btnPrint).performClick();
        waitFor(detail::isFinishing);

        // The SIZE line carries the default paper width 200 and height 35, the same values the
        // setup dialog shows before any change. The BARCODE and TEXT lines place the order number,
        // the TEXT line at the default label x of 145.
        assertEquals(Arrays.asList("CLS\r\n", "SIZE 200 mm, 35 mm\r\nSPEED 2\r\nDENSITY 10\r\nGAP 4 mm, 0 mm\r\n", "CLS\r\n",
                "BARCODE 25,30,\"128\",95,0,0,3,7,\"PO000204\"\r\n", "TEXT 145,155,\"4\",0,1,1,\"PO000204\"\r\n",
                "PRINT 1,1\r\n", "CLS\r\n", "CLS\r\n"), sentSince(before));
        assertEquals(detail.getString(R.string.title_sent_data_to_device), ShadowToast.getTextOfLatestToast());
        // Closing with RESULT_OK and NEED_REFRESH is what lets the list reload after the print.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("NEED_REFRESH", false));
    }

    @Test
    public void printAlertsWithoutBluetoothOrPairedPrinterAndAsksAmongSeveral() {
        Activity detail = openJob(jobList(true), 3);
        Dialog barcode = barcodeOf(detail);
        // The three cases run in order on the same dialog: no Bluetooth support, then support with
        // an empty bonded set, then two bonded devices.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        barcode.findViewById(R.id.btnPrint).performClick();
        assertEquals(detail.getString(R.string.alert_please_check_bluetooth_connection), dialogMessage());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        pairPrinters();
        click(barcode.findViewById(R.id.btnPrint));
        assertEquals(detail.getString(R.string.alert_paired_bluetooth_printer_not_found), dialogMessage());

        pairPrinters("00:11:22:33:44:55", "66:77:88:99:AA:BB");
        click(barcode.findViewById(R.id.btnPrint));
        // With two printers the app asks through a list dialog. Picking item 1 prints to the
        // second printer and, as with a single printer, closes the detail.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getListView().getCount());
        int before = TSCActivity.getSentCommands().size();
        shadowOf(picker.getListView()).performItemClick(1);
        waitFor(detail::isFinishing);
        assertTrue(sentSince(before).contains("BARCODE 25,30,\"128\",95,0,0,3,7,\"PO000204\"\r\n"));
    }

    @Test
    public void printerSetupFromTheDrawerMarksEmptyFieldsAndKeepsTheValues() {
        // Opens printer setup from the drawer of the overview, with no job involved. The defaults
        // are paper width 200 and label size "4".
        Activity overview = overview();
        drawerItem(overview, R.id.nav_main_menu_print_setup);
        Dialog setup = shown(R.id.edtPaperWidth);
        EditText paperWidth = setup.findViewById(R.id.edtPaperWidth);
        EditText labelPosY = setup.findViewById(R.id.edtLabelPosY);
        assertEquals("200", paperWidth.getText().toString());
        assertEquals("4", ((Spinner) setup.findViewById(R.id.spnLabelSize)).getSelectedItem());
        // Saving with two fields blank marks only those two with an error, leaves the height
        // field, which still holds a value, unmarked, and keeps the dialog open.
        paperWidth.setText("");
        labelPosY.setText("");
        setup.findViewById(R.id.btnSave).performClick();
        assertEquals(overview.getString(R.string.title_please_input_field), paperWidth.getError().toString());
        assertEquals(overview.getString(R.string.title_please_input_field), labelPosY.getError().toString());
        assertNull(((EditText) setup.findViewById(R.id.edtPaperHeight)).getError());
        assertTrue(setup.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        paperWidth.setText("100");
        labelPosY.setText("120");
        ((EditText) setup.findViewById(R.id.edtBarcodePosX)).setText("40");
        ((Spinner) setup.findViewById(R.id.spnLabelSize)).setSelection(1);
        setup.findViewById(R.id.btnSave).performClick();
        assertFalse(setup.isShowing());
        // Reads the app's database file directly, read only. Try-with-resources closes the cursor,
        // then the database. Spinner position 1 is stored as label_size 2.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(AppConstant.DIR_APP_DB, "logistplus.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT paper_width, label_size FROM printer_config WHERE model = ?", new String[] {"TSC_3RB"})) {
            assertTrue(row.moveToFirst());
            assertEquals(100, row.getInt(0));
            assertEquals(2, row.getInt(1));
        }

        // Reopening the setup shows the three edited values, the untouched height of 35, and the
        // label size as the item "2".
        drawerItem(overview, R.id.nav_main_menu_print_setup);
        Dialog again = shown(R.id.edtPaperWidth);
        assertEquals("100", ((EditText) again.findViewById(R.id.edtPaperWidth)).getText().toString());
        assertEquals("120", ((EditText) again.findViewById(R.id.edtLabelPosY)).getText().toString());
        assertEquals("40", ((EditText) again.findViewById(R.id.edtBarcodePosX)).getText().toString());
        assertEquals("35", ((EditText) again.findViewById(R.id.edtPaperHeight)).getText().toString());
        assertEquals("2", ((Spinner) again.findViewById(R.id.spnLabelSize)).getSelectedItem());
    }

    @Test
    public void printUsesTheSetupSavedFromTheBarcodeDialog() {
        pairPrinters("00:11:22:33:44:55");
        // Here setup is opened from the barcode dialog's own button, and the print that follows
        // must use it at once.
        Activity detail = openJob(jobList(true), 3);
        Dialog barcode = barcodeOf(detail);
        barcode.findViewById(R.id.btnPrintSetup).performClick();
        // Runs the main looper so the setup dialog opened from the barcode dialog is showing
        // before shown looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog setup = shown(R.id.edtPaperWidth);
        ((EditText) setup.findViewById(R.id.edtPaperHeight)).setText("50");
        ((EditText) setup.findViewById(R.id.edtLabelPosX)).setText("60");
        setup.findViewById(R.id.btnSave).performClick();
        assertFalse(setup.isShowing());

        int before = TSCActivity.getSentCommands().size();
        barcode.findViewById(R.id.btnPrint).performClick();
        waitFor(detail::isFinishing);
        List<String> sent = sentSince(before);
        // Entry 1 is the size and setup block and entry 4 the TEXT line, matching the order in the
        // full list asserted earlier. The height 50 and label x 60 come from the values just
        // saved, and the list itself is passed as the failure text.
        assertTrue(sent.toString(), sent.get(1).startsWith("SIZE 200 mm, 50 mm\r\n"));
        assertEquals("TEXT 60,155,\"4\",0,1,1,\"PO000204\"\r\n", sent.get(4));
    }
}
