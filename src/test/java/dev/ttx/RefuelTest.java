/*
 * Drives the refuel screens under Robolectric against the replacement server: history paging,
 * refresh and date filter, creating records with camera and gallery photos, the checks that refuse
 * a save, detail refresh with the photo viewer, and editing. Each test opens the history through
 * openRefuelHistory. It then follows the app's chain of activities started for a result:
 * openForResult builds the started activity from the recorded intent, and returnResult delivers
 * the finished activity's result back to its starter. Photo slots are filled by answering the
 * app's camera or gallery intents with generated JPEG bytes. Assertions read both the screens and
 * the server's stored JSON, and the main looper is idled after interactions so posted work runs
 * before each check.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.stub.server.ReplacementServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refuel history and filter, create, detail and photo viewer, edit. */
public class RefuelTest extends AppTestBase {

    /** Signs in as the driver and opens the refuel history from the menu tab of the job list. */
    private static Activity openRefuelHistory() {
        signIn("driver1", "driver123");
        // setup() runs the job list through create, start and resume, so its menu adapter is ready
        // before the loop reads it.
        Activity jobs = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        ListView menu = jobs.findViewById(R.id.menuList);
        String title = jobs.getString(R.string.title_refuel_history_list);
        // Rows are matched by their visible title, not by position, and each row is built fresh
        // from the adapter. If no title matches, no click is performed.
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.menuText)).getText().toString())) {
                menu.performItemClick(row, i, i);
            }
        }
        Activity history = startNext(jobs);
        // The first page must hold exactly ten rows. The paging test relies on RF0011 being absent
        // until a scroll loads the next page.
        waitFor(() -> rows(history).size() == 10);
        return history;
    }

    /** Starts the activity the given one started for a result, as Android would. */
    private static Activity openForResult(Activity from, ShadowActivity.IntentForResult[] started) {
        // Reading the next started activity consumes the recorded start. It is stored in
        // started[0] because the method already returns the activity, and returnResult later needs
        // that same intent to match the pending request.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].intent.getComponent().getClassName());
            // The activity is built with the recorded intent so it receives the same extras the
            // app passed.
            return Robolectric.buildActivity(type, started[0].intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception as an AssertionError fails the test without forcing
            // every caller to declare it.
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
        // This checks that the activity really called finish before its result is handed back.
        assertTrue(finished.isFinishing());
        // The intent matches the starter's pending request, so the starter's onActivityResult gets
        // the right request code along with the finished activity's result code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling runs any reload the starter posts in response, so callers can assert right after
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The history row at a position, as the list's adapter binds it. */
    private static View row(Activity history, int position) {
        RecyclerView list = history.findViewById(R.id.refuel_list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is created on every call instead of reading a laid-out child. This lets
        // rows outside the visible area be read without scrolling, and the item's view type is
        // passed so each kind of row gets its own layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The document numbers of the history's rows, in order. */
    private static List<String> rows(Activity history) {
        RecyclerView list = history.findViewById(R.id.refuel_list);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows whose layout has no document-number field are skipped, so the list returned can
            // be shorter than the adapter's item count.
            TextView number = row(history, i).findViewById(R.id.refuelDocNo);
            if (number != null) {
                numbers.add(number.getText().toString());
            }
        }
        return numbers;
    }

    private static View rowOf(Activity history, String number) {
        // The number must be in the list; a missing one passes position -1 to the adapter.
        return row(history, rows(history).indexOf(number));
    }

    private static String date(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the default locale. The pattern matches the
        // text the filter fields show, for example 01/01/2020.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    /** Picks a day in the date picker that a tap on the field opens, and confirms it. */
    private static void pickDate(Activity activity, EditText field, Calendar day) {
        // The tap opens the date picker as a framework fragment, and idling lets that fragment
        // attach.
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = null;
        // If several pickers were ever added, the loop keeps the last one that is still added.
        // Finding none leaves picker null, and the next line then fails.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DatePickerDialog && fragment.isAdded()) {
                picker = (DatePickerDialog) fragment;
            }
        }
        // Calendar.MONTH is zero-based, which is the form this picker expects, so January is
        // passed as 0 without adjustment.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Selecting a day only moves the picker; the OK button is what commits the date to the
        // field.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is a blank RGB image, and only its size matters. The camera supplies 640 by
        // 480 (landscape) and the gallery 480 by 640 (portrait).
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }


    /** Taps a row of the list dialog shown last. */
    private static void chooseInDialog(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        // Idling lets the chosen action start its intent before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app writes its photo where it was asked to and returns. */
    private static void takePhoto(Activity editor, int slot) throws IOException {
        tap(editor.findViewById(slot));
        // Row 0 of the photo-source dialog is the camera. The editor must then start an
        // image-capture intent, as asserted next.
        chooseInDialog(0);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test expects the output URI's path to begin with /external/ and maps the rest under
        // external storage. For example, /external/a/b.jpg becomes <external storage>/a/b.jpg.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // The file is written before the result arrives so the editor finds a complete photo when
        // it reads the output location.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(640, 480));
        }
        // The camera result carries no data intent because the photo is already at the requested
        // output location.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery app, opened from the photo dialog, hands back the picture the user picked. */
    private static void pickFromGallery(Activity editor, int slot) throws IOException {
        // Row 1 of the photo-source dialog is the gallery. This helper expects the dialog to be
        // open already, so the edit test can reach it from a long click.
        chooseInDialog(1);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Using the slot id in the URI gives each slot a distinct content address. The registered
        // stream then serves portrait JPEG bytes when the editor opens that URI.
        Uri picked = Uri.parse("content://media/external/images/media/" + slot);
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(480, 640)));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the photo dialog for a slot with a tap, then answers it through the gallery.
     */
    private static void pickPhoto(Activity editor, int slot) throws IOException {
        tap(editor.findViewById(slot));
        pickFromGallery(editor, slot);
    }

    /** Taps a control a second after the last tap, past the app's double-tap guard. */
    private static void tap(View view) {
        // Advancing the paused main looper by a second moves the clock past the guard, so
        // back-to-back taps are not dropped as repeats.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field shows no error.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Taps save, confirms, and waits for the server's answer. */
    private static void saveAndConfirm(Activity editor) {
        // The order is save, the confirm prompt, yes, wait for the success message, then dismiss
        // it. waitFor is needed because the upload completes asynchronously.
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(editor.getString(R.string.confirm_save_data), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> editor.getString(R.string.save_successfully).equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The server's copy of the record the editor saved and handed back. */
    private JsonObject savedRefuel(Activity editor) {
        // The saved record comes back in the result intent under REFUEL. Its id is used to read
        // the server's stored copy, so the assertions check what the server kept rather than the
        // client's object.
        PacJobRefuel refuel = Parcels.unwrap(shadowOf(editor).getResultIntent().getParcelableExtra("REFUEL"));
        return server.getRefuel(refuel.getId());
    }

    private static Set<Integer> attachTypes(JsonObject refuel) {
        Set<Integer> types = new HashSet<>();
        // Each attachment adds its type to a set, and duplicates collapse. The result therefore
        // shows which kinds of photo are present, not how many.
        for (JsonElement attach : refuel.getAsJsonArray("refuel_attach_list")) {
            types.add(attach.getAsJsonObject().get("refuel_attach_type").getAsInt());
        }
        return types;
    }

    @Test
    public void historyPagesRefreshesAndFilterSetsAndClearsTheDates() throws ReflectiveOperationException {
        Activity history = openRefuelHistory();
        // The first page stops before RF0011.
        assertFalse(rows(history).contains("RF0011"));

        RecyclerView list = history.findViewById(R.id.refuel_list);
        // Scrolling 5000 pixels reaches the end of the list, which requests the next page; the
        // eleventh row must be RF0011.
        list.scrollBy(0, 5000);
        waitFor(() -> rows(history).size() == 11);
        assertEquals("RF0011", rows(history).get(10));

        // The list goes back to the top before the pull, and the refresh must reset it to the
        // first page of ten rows.
        list.scrollBy(0, -5000);
        pullToRefresh(history);
        waitFor(() -> rows(history).size() == 10);

        history.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        EditText from = filter.findViewById(R.id.createdDateFrom);
        EditText to = filter.findViewById(R.id.createdDateTo);
        // The filter's default range is the current month. For example, in a 30-day month monthEnd
        // is set to day 30, and in a leap-year February to day 29.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DATE, 1);
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.set(Calendar.DATE, monthEnd.getActualMaximum(Calendar.DATE));
        assertEquals(date(monthStart), from.getText().toString());
        assertEquals(date(monthEnd), to.getText().toString());

        // Calendar.set(year, month, day) keeps the current time of day, but only the date is
        // formatted, so that does not matter here.
        Calendar january2020 = Calendar.getInstance();
        january2020.set(2020, Calendar.JANUARY, 1);
        Calendar january2020End = Calendar.getInstance();
        january2020End.set(2020, Calendar.JANUARY, 31);
        pickDate(history, from, january2020);
        pickDate(history, to, january2020End);
        assertEquals("01/01/2020", from.getText().toString());
        assertEquals("31/01/2020", to.getText().toString());
        filter.findViewById(R.id.btnClose).performClick();
        // Closing the filter applies the range. Only RF0012 falls in January 2020.
        waitFor(() -> rows(history).equals(List.of("RF0012")));

        // The asserts keep reading the earlier from and to fields, so this depends on the same
        // dialog instance being shown again with the chosen dates kept.
        tap(history.findViewById(R.id.btnToolbarFilter));
        assertEquals("01/01/2020", from.getText().toString());
        // Clear puts the range back to the current month's default rather than emptying the
        // fields.
        filter.findViewById(R.id.btnClear).performClick();
        assertEquals(date(monthStart), from.getText().toString());
        assertEquals(date(monthEnd), to.getText().toString());
        tap(filter.findViewById(R.id.btnClose));
        // With the default range restored, the list returns to a full first page.
        waitFor(() -> rows(history).size() == 10);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aHistoryPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws ReflectiveOperationException {
        Activity history = openRefuelHistory();
        // The session token is read before stopping, because the restarted server starts with
        // empty state.
        String token = server.getToken("driver1");
        // With the server down, the scroll's next-page request fails and shows an error dialog,
        // which is dismissed.
        server.stop();
        RecyclerView list = history.findViewById(R.id.refuel_list);
        list.scrollBy(0, 5000);
        waitFor(() -> dialogMessage() != null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The server is back, and still knows the session.
        server = ReplacementServer.start(PORT);
        ((Map<String, String>) serverState("tokens")).put(token, "driver1");
        // Scrolling up and then down again must request the failed page a second time, and this
        // time it loads RF0011.
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);
        waitFor(() -> rows(history).size() == 11);
        assertEquals("RF0011", rows(history).get(10));
    }

    @Test
    public void createWithCameraAndGalleryPhotosSendsThePositionAndShowsInTheList() throws Exception {
        Activity history = openRefuelHistory();
        installCameraApp();
        LocationManager locationManager = (LocationManager) history.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.8401);
        here.setLongitude(100.5602);
        here.setTime(System.currentTimeMillis());
        // A simulated GPS position is in place before the editor opens, so the editor can read it
        // when it sends the position.
        shadowOf(locationManager).simulateLocation(here);

        history.findViewById(R.id.btnToolbarCreate).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Activity editor = openForResult(history, started);
        // A new record shows the new-document title where the number would be.
        assertEquals(editor.getString(R.string.title_new_document), text(editor, R.id.refuelDocNo));
        setText(editor, R.id.refuelAmountLitre, "42.5");
        setText(editor, R.id.refuelAmountMoney, "1275");
        setText(editor, R.id.refuelObjectMileage, "125700");
        setText(editor, R.id.refuelRemark, "Full tank");
        // The three slots are filled by camera, gallery and camera, so both photo paths are used
        // in one save.
        takePhoto(editor, R.id.refuelPhotoMileage);
        pickPhoto(editor, R.id.refuelPhotoStationMonitor);
        takePhoto(editor, R.id.refuelPhotoReceiptSlip);

        saveAndConfirm(editor);
        JsonObject saved = savedRefuel(editor);
        assertEquals(42.5, saved.get("refuel_amount_litre").getAsDouble(), 0);
        assertEquals("Full tank", saved.get("refuel_remark").getAsString());
        // The position is sent as latitude and longitude joined by a comma, keeping the decimals
        // of the simulated reading.
        assertEquals("13.8401,100.5602", saved.get("refuel_location_latlng").getAsString());
        // The point-of-interest name stored with the record is the one the server holds for that
        // position.
        assertEquals("PTT Station Vibhavadi", saved.get("refuel_location_poi").getAsString());
        // Three filled slots give three distinct attachment types, and each stored path must have
        // its uploaded file on the server.
        assertEquals(Set.of(1, 2, 3), attachTypes(saved));
        for (JsonElement attach : saved.getAsJsonArray("refuel_attach_list")) {
            assertNotNull(server.getFile(attach.getAsJsonObject().get("refuel_attach_path").getAsString()));
        }

        // Returning the editor's result to the history must bring the new number into the list,
        // with the litres shown as entered.
        returnResult(history, started[0], editor);
        String number = saved.get("refuel_no").getAsString();
        waitFor(() -> rows(history).contains(number));
        assertEquals("42.5", ((TextView) rowOf(history, number).findViewById(R.id.refuelAmountLitre)).getText().toString());
    }

    @Test
    public void withoutAFixTheLastKnownPositionIsSentAndAServerRefusalKeepsTheEditorOpen() throws IOException {
        Activity history = openRefuelHistory();
        // The tracker kept this position in an earlier run; there is no fix now.
        SharedPreferenceUtils.getInstance().setStringPreferences(AppConstant.PREF_KEY_LAST_LOCATION, "13.6661,100.6399");
        history.findViewById(R.id.btnToolbarCreate).performClick();
        Activity editor = openForResult(history, new ShadowActivity.IntentForResult[1]);
        // A litre value of 0 passes the editor's own required-field checks, so the save reaches
        // the server. The server's refusal message is shown, and the editor stays open.
        setText(editor, R.id.refuelAmountLitre, "0");
        setText(editor, R.id.refuelAmountMoney, "900");
        setText(editor, R.id.refuelObjectMileage, "125900");
        pickPhoto(editor, R.id.refuelPhotoMileage);
        pickPhoto(editor, R.id.refuelPhotoReceiptSlip);

        tap(editor.findViewById(R.id.btnSave));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Litres and money must be greater than 0".equals(dialogMessage()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.isFinishing());
        // Nothing was created because id 13 does not exist.
        assertNull(server.getRefuel(13)); // the seed holds 12, so nothing was created

        // Only the litres change; the photos and other values picked earlier are reused for the
        // second save.
        setText(editor, R.id.refuelAmountLitre, "30");
        saveAndConfirm(editor);
        JsonObject saved = savedRefuel(editor);
        assertEquals("13.6661,100.6399", saved.get("refuel_location_latlng").getAsString());
        assertEquals("Shell Bang Na-Trat Km 3", saved.get("refuel_location_poi").getAsString());
        // Two filled slots give two types; the station-monitor photo is optional.
        assertEquals(Set.of(1, 3), attachTypes(saved));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void createRefusesMissingAmountsAndPhotos() throws IOException {
        Activity history = openRefuelHistory();
        history.findViewById(R.id.btnToolbarCreate).performClick();
        Activity editor = openForResult(history, new ShadowActivity.IntentForResult[1]);
        String required = editor.getString(R.string.title_please_input_field);

        // Each save attempt reports the first missing item in turn: litres, money, mileage, the
        // mileage photo, and then the receipt-slip photo.
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(required, error(editor, R.id.refuelAmountLitre).toString());
        setText(editor, R.id.refuelAmountLitre, "40");
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(required, error(editor, R.id.refuelAmountMoney).toString());
        setText(editor, R.id.refuelAmountMoney, "1200");
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(required, error(editor, R.id.refuelObjectMileage).toString());
        setText(editor, R.id.refuelObjectMileage, "125800");
        tap(editor.findViewById(R.id.btnSave));
        // Photo checks come after the text fields and use an alert dialog instead of a field
        // error.
        assertEquals(editor.getString(R.string.alert_please_select_photo_mileage), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        pickPhoto(editor, R.id.refuelPhotoMileage);
        pickPhoto(editor, R.id.refuelPhotoStationMonitor);
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(editor.getString(R.string.alert_please_select_photo_receipt_slip), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(server.getRefuel(13)); // the seed holds 12, so nothing was created

        // Leaving with unsaved input asks for confirmation first; answering yes finishes the
        // editor.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.confirm_has_modified_data_before_exit), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void detailRefreshesFromServerAndPhotoViewerRotatesAndSaves() throws Exception {
        Activity history = openRefuelHistory();
        // The detail button inside the row opens the record's detail screen.
        rowOf(history, "RF0003").findViewById(R.id.btnRefuelDetail).performClick();
        Activity detail = openForResult(history, new ShadowActivity.IntentForResult[1]);
        assertEquals("RF0003", text(detail, R.id.refuelDocNo));
        assertEquals("50.0", text(detail, R.id.refuelAmountLitre));

        // Another device of the driver corrects the litres meanwhile.
        ApiRequester.getService().updateRefuel(ApiRequester.createRequestBodyParam("1"), ApiRequester.createRequestBodyParam("3"),
                ApiRequester.createRequestBodyParam("52.5"), ApiRequester.createRequestBodyParam("1500"),
                ApiRequester.createRequestBodyParam("125400"), null, null, null, null).execute();
        // Refresh reloads from the server, so the detail must show the litres changed by the
        // direct API call.
        detail.findViewById(R.id.btnToolbarRefresh).performClick();
        waitFor(() -> "52.5".equals(text(detail, R.id.refuelAmountLitre)));

        detail.findViewById(R.id.refuelPhotoMileage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo viewer is a support dialog fragment found by its tag. Its image loads
        // asynchronously, so the test waits for a bitmap.
        DialogFragment viewer = (DialogFragment) ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentByTag("REFUEL_PHOTO_VIEW");
        ImageView photo = viewer.getView().findViewById(R.id.zoomageView);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        Drawable loaded = photo.getDrawable();
        int width = ((BitmapDrawable) loaded).getBitmap().getWidth();
        int height = ((BitmapDrawable) loaded).getBitmap().getHeight();
        // The loaded photo is landscape, so the rotation below can be seen as a swap of width and
        // height.
        assertTrue(width > height);

        // A quarter turn replaces the drawable, so the wait requires a new bitmap rather than the
        // one already loaded.
        viewer.getView().findViewById(R.id.btnSliderPhotoRotate).performClick();
        waitFor(() -> photo.getDrawable() != loaded && photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(width, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        assertEquals(height, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // Saved copies are counted by the LPP_ name prefix. A missing folder counts as zero, so
        // the check also works when the first save creates it.
        File pictures = new File(AppConstant.DIR_DCIM_THGPS);
        FilenameFilter saves = (directory, name) -> name.startsWith("LPP_");
        int before = pictures.isDirectory() ? pictures.list(saves).length : 0;
        // The download must save exactly one new file and show the saved toast.
        viewer.getView().findViewById(R.id.btnSliderPhotoDownload).performClick();
        waitFor(() -> detail.getString(R.string.info_picture_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, pictures.list(saves).length);
        // Delete is hidden in the viewer opened from the detail screen.
        assertEquals(View.GONE, viewer.getView().findViewById(R.id.btnSliderPhotoDelete).getVisibility());
    }

    @Test
    public void editChecksAmountsAsksBeforeLeavingAndShowsTheChangeInDetailAndList() throws IOException {
        Activity history = openRefuelHistory();
        rowOf(history, "RF0002").findViewById(R.id.btnRefuelDetail).performClick();
        ShadowActivity.IntentForResult[] toDetail = new ShadowActivity.IntentForResult[1];
        Activity detail = openForResult(history, toDetail);
        // The editor is started from the detail screen, so its result goes to the detail, and the
        // detail's result then goes to the history.
        detail.findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult[] toEditor = new ShadowActivity.IntentForResult[1];
        Activity editor = openForResult(detail, toEditor);
        assertEquals("RF0002", text(editor, R.id.refuelDocNo));
        assertEquals("38.5", text(editor, R.id.refuelAmountLitre));

        // Clearing money in an existing record must raise the same required-field error a new
        // record gets.
        setText(editor, R.id.refuelAmountMoney, "");
        tap(editor.findViewById(R.id.btnSave));
        assertEquals(editor.getString(R.string.title_please_input_field), error(editor, R.id.refuelAmountMoney).toString());
        setText(editor, R.id.refuelAmountMoney, "1200.0");
        setText(editor, R.id.refuelAmountLitre, "40.0");
        // The old mileage photo's server path must be gone after the save.
        String oldMileagePhoto = "upload/refuel/2/photo_21.jpeg";
        // A long click opens a different dialog, whose row 1 leads to the photo-source dialog;
        // pickFromGallery then picks row 1 there.
        editor.findViewById(R.id.refuelPhotoMileage).performLongClick();
        chooseInDialog(1);
        pickFromGallery(editor, R.id.refuelPhotoMileage);

        // Back with unsaved changes asks first. Answering no keeps the editor open with its edits.
        editor.findViewById(R.id.btnBack).performClick();
        assertEquals(editor.getString(R.string.confirm_has_modified_data_before_exit), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        saveAndConfirm(editor);
        // Record 2 is read back from the server to confirm the new amounts. The mileage photo is
        // replaced by a new file, and all three attachment types are kept.
        JsonObject saved = server.getRefuel(2);
        assertEquals(40.0, saved.get("refuel_amount_litre").getAsDouble(), 0);
        assertEquals(1200.0, saved.get("refuel_amount_money").getAsDouble(), 0);
        assertEquals(Set.of(1, 2, 3), attachTypes(saved));
        assertNull(server.getFile(oldMileagePhoto));
        assertNotNull(server.getFile("upload/refuel/2/photo_22.jpeg"));

        // The detail takes the edited values from the editor's result, and returning the detail's
        // result then updates the history row.
        returnResult(detail, toEditor[0], editor);
        assertEquals("40.0", text(detail, R.id.refuelAmountLitre));
        assertEquals("1200.0", text(detail, R.id.refuelAmountMoney));
        detail.findViewById(R.id.btnBack).performClick();
        returnResult(history, toDetail[0], detail);
        assertEquals("40.0", ((TextView) rowOf(history, "RF0002").findViewById(R.id.refuelAmountLitre)).getText().toString());
    }
}
