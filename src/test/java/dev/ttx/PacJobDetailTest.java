/*
 * Drives the pac job detail screen under Robolectric against a local stub server. The screen is
 * opened in one of two ways: through the detail button on the job list, which hands over a whole
 * job, or through a notification-style intent that carries only the job id. Helpers find views,
 * drive whichever choice dialog is shown last, and act as the camera app by writing a JPEG to the
 * capture intent's output. Tests then read the stub server's stored job JSON and uploaded files to
 * check what the screen sent. Every test signs in first, because the signed-in role decides which
 * controls the screen shows.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ttx.adapter.PacJobListAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.stub.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pac job detail, opened from a job card or from a notification. */
public class PacJobDetailTest extends AppTestBase {

    /** The detail as the job card's detail button opens it (PacJobButtonManager, PACJOB extra). */
    private static Activity openFromJobCard(int pacId) {
        // setup() takes the list activity through create, start and resume, so it begins fetching
        // its jobs straight away.
        Activity list = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        RecyclerView jobs = list.findViewById(R.id.pac_job_list);
        // The rows arrive from the server asynchronously. position returns -1 until the job is in
        // the adapter, so this wait is what makes the lookup on the next line meaningful.
        waitFor(() -> position(jobs, pacId) >= 0);
        int position = position(jobs, pacId);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        // Scrolling and then idling the looper makes the RecyclerView bind a holder at this
        // position before its button is clicked.
        jobs.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The click runs the row's detail handler, which starts the detail activity. startNext
        // then turns that recorded start into a live activity.
        jobs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnPacJobDetail).performClick();
        Activity detail = startNext(list);
        assertTrue(detail instanceof PacJobDetailActivity);
        return detail;
    }

    /**
     * Scans the adapter in order and returns the first index whose job has this pac id. Null items
     * are skipped. The result is -1 when the job is not loaded yet, and the wait in
     * openFromJobCard polls on that value.
     */
    private static int position(RecyclerView jobs, int pacId) {
        PacJobListAdapter adapter = (PacJobListAdapter) jobs.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i).getPacId() == pacId) {
                return i;
            }
        }
        return -1;
    }

    /** The detail as a push notification opens it (the extras of AppFireBaseMessagingService / AlertFragment). */
    private static Activity openFromNotification(int pacId) {
        // Only two string extras are set: the id as text (105 becomes "105") and the flag "Y". No
        // job object is passed, so the screen has to load the job from the server by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacJobDetailActivity.class);
        intent.putExtra("PACJOB_ID", Integer.toString(pacId));
        intent.putExtra("FROM_NOTIFICATION", "Y");
        Activity detail = Robolectric.buildActivity(PacJobDetailActivity.class, intent).setup().get();
        // The null check on the next line runs only after the progress dialog is gone. Every
        // caller therefore gets a screen that loaded without an error dialog.
        waitForServer();
        assertNull(dialogMessage());
        return detail;
    }

    /** Runs the main looper until the app's progress dialog is gone (the server has answered). */
    private static void waitForServer() {
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The list of the choice dialog shown last (support AlertDialog menus, or dialog_choice_list). */
    private static ListView choices() {
        // Choice lists come in two forms. Custom dialogs built from dialog_choice_list expose
        // R.id.choiceList. Otherwise the latest dialog must be a support AlertDialog, because the
        // cast on the return line fails for any other dialog type.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.choiceList);
        return list != null ? list : ((android.support.v7.app.AlertDialog) dialog).getListView();
    }

    private static String choice(int position) {
        // The adapter item's toString is the text that tests compare against string resources, for
        // example title_view_signature at position 2.
        return choices().getAdapter().getItem(position).toString();
    }

    /**
     * performItemClick needs a row view. Calling getView with a null convertView builds a fresh
     * one, and the position also serves as the item id. Idling afterwards runs whatever the click
     * handler posted, such as the next dialog or an activity start.
     */
    private static void choose(int position) {
        ListView list = choices();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the image dialog (ViewImageDialog) is up. */
    private static boolean imageShown() {
        // Returns false in three cases: no dialog has been shown yet, the latest one was
        // dismissed, or the latest one lacks R.id.viewImage. Only a visible image dialog passes,
        // which makes this usable as a waitFor condition.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.viewImage) != null;
    }

    /**
     * Counts the attachments whose integer att_type equals the given type. For example, entries
     * with types 0, 0 and 6 give 2 for type 0 and 1 for type 6. It throws if an element has no
     * att_type.
     */
    private static int attachCount(JsonArray attachments, int type) {
        int count = 0;
        for (JsonElement attach : attachments) {
            count += attach.getAsJsonObject().get("att_type").getAsInt() == type ? 1 : 0;
        }
        return count;
    }

    private JsonObject zone(int pacId, int index) {
        // Reads the zone straight from the stub server's stored job, not from the screen. An index
        // past the end of pac_job_zone throws.
        return server.getPacJob(pacId).getAsJsonArray("pac_job_zone").get(index).getAsJsonObject();
    }


    /** What the camera app does: writes a 1600x1200 photo where EXTRA_OUTPUT points, answers RESULT_OK. */
    private static void takePicture(Activity activity, int requestCode) throws Exception {
        // Takes the next activity the screen started for a result and checks that it is an image
        // capture request, then fulfils it the way a camera app would.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The FragmentActivity of the support library packs a fragment's index into the upper bits
        // of the request code when a fragment starts the activity. Masking to the low 16 bits lets
        // a capture started from a fragment still match its plain code, for example 71.
        assertEquals(requestCode, capture.requestCode & 0xffff);
        // The EXTRA_OUTPUT uri comes from the app's FileProvider. Its path is the root name
        // followed by the file's path below that root, so dropping the "/external/" prefix leaves
        // a path relative to external storage.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider's one root, "external" (res/xml/file_paths.xml), is the external storage.
        File target = new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // The photo must exist before the result is delivered, because the screen reads the file
        // from that output location when it handles the answer.
        writePhoto(target);
        // The result data is null because a capture with EXTRA_OUTPUT reports success only through
        // RESULT_OK and leaves the image at the output uri. receiveResult routes the answer to the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePhoto(File target) throws Exception {
        // 1600x1200 is the input size that the camera test's 960x720 assertion is traced from.
        // try-with-resources closes the stream, so the JPEG is complete on disk before anyone
        // reads it.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(target)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void jobCardOpensDetailAndThePhoneAsksBeforeDialing() {
        signIn("driver1", "driver123");
        Activity detail = openFromJobCard(105);
        assertEquals("TO000105", text(detail, R.id.pacjobTransportOrderNo));
        assertEquals("Bang Na", text(detail, R.id.pacjobLocationShipping));
        assertEquals("Pimchanok Rattana", text(detail, R.id.pacjobCustomer));
        // The product table and the break point list count adapter rows, so these checks pass once
        // the job data is bound, even without layout.
        assertEquals(2, ((de.codecrafters.tableview.TableView<?>) detail.findViewById(R.id.pacJobProductListTable)).getDataAdapter().getCount());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.pacJobBreakPointsList)).getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.photoContainer)).getChildCount());
        assertEquals("-", text(detail, R.id.pacjobSigNatureReceiverDate));
        assertEquals(View.GONE, visibility(detail, R.id.shippingInfoContainer));

        // Dialing takes two steps: a confirm dialog that shows the number, and only its positive
        // button starts an ACTION_VIEW intent with a tel: uri.
        click(detail, R.id.pacjobTel);
        assertEquals(detail.getString(R.string.confirm_phone_call, "0800143955"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0800143955", dial.getDataString());
    }

    @Test
    public void notificationLoadsTheJobByIdAndRefreshShowsServerChanges() throws Exception {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.pacJobBreakPointsList)).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(detail, R.id.locationShippingDriverRemarkContainer));

        // The remark is saved through the API service directly, behind the screen's back. Only the
        // toolbar refresh can bring it onto the open screen.
        ApiRequester.getService().savePacJobZoneDriverRemark(105, 1010, "Gate B").execute();
        click(detail, R.id.btnToolbarRefresh);
        // The refresh is asynchronous, so the test waits on the text itself. The container that
        // was GONE while the remark was empty becomes VISIBLE once the text is set.
        waitFor(() -> "Gate B".equals(text(detail, R.id.pacjobLocationShippingDriverRemark)));
        assertEquals(View.VISIBLE, visibility(detail, R.id.locationShippingDriverRemarkContainer));
    }

    @Test
    public void notificationWithoutJobIdShowsTheServersRefusalOnOpenAndRefresh() {
        signIn("driver1", "driver123");
        // This intent has FROM_NOTIFICATION but no PACJOB_ID, so the load request goes out without
        // an id and the server's refusal is shown in a dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacJobDetailActivity.class).putExtra("FROM_NOTIFICATION", "Y");
        Activity detail = Robolectric.buildActivity(PacJobDetailActivity.class, intent).setup().get();
        waitForServer();
        assertNotNull(dialogMessage());
        // After the first error is dismissed, a refresh sends the same id-less request again and
        // must bring up the refusal again rather than stay silent.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(detail, R.id.btnToolbarRefresh);
        waitForServer();
        assertNotNull(dialogMessage());
    }

    @Test
    public void photoAndOilTicketControlsFollowRoleAndStatus() {
        signIn("driver1", "driver123");
        // The same driver sees the photo and oil ticket buttons on job 105 but not on job 112.
        // Visibility therefore depends on the job as well as on the role.
        Activity open = openFromNotification(105);
        assertEquals(View.VISIBLE, visibility(open, R.id.btnAddPhoto));
        assertEquals(View.VISIBLE, visibility(open, R.id.btnPacJobOilTicket));
        Activity cancelled = openFromNotification(112);
        assertEquals(View.GONE, visibility(cancelled, R.id.btnAddPhoto));
        assertEquals(View.GONE, visibility(cancelled, R.id.btnPacJobOilTicket));

        // Signing in as hub1 replaces the session, so the detail screens opened after this load
        // with the hub role.
        signIn("hub1", "hub123");
        // For hub1, job 105 hides both the photo button and the zone menu button. Job 109 shows
        // the return document button and hides the vehicle's last address row.
        Activity onDelivery = openFromNotification(105);
        assertEquals(View.GONE, visibility(onDelivery, R.id.btnAddPhoto));
        assertEquals(View.GONE, visibility(onDelivery, R.id.btnMenuPacJobLocationShipping));
        Activity finished = openFromNotification(109);
        assertEquals(View.VISIBLE, visibility(finished, R.id.btnAddPhotoReturnDoc));
        assertEquals(View.GONE, visibility(finished, R.id.vehicleLastAddressContainer));
    }

    @Test
    public void vendorOpensVehiclePositionAndLastAddressInTheMapsApp() throws Exception {
        signIn("vendor1", "vend123");
        // A minimal image/png body is enough for the stub server to store a signature file.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Signature types "1" and "2" are both stored for job 115 before the detail opens, so the
        // screen loads the job with both signatures present.
        for (String type : new String[] {"1", "2"}) {
            ApiRequester.getService().uploadPacJobSignature(ApiRequester.createRequestBodyParam("115"), null, ApiRequester.createRequestBodyParam(type),
                    null, ApiRequester.createFormData("signature", "signature.png", png)).execute();
        }
        Activity detail = openFromJobCard(115);
        assertEquals("Vendor Van 01", text(detail, R.id.pacjobVehicle));
        String position = "13.6800,100.6100";

        click(detail, R.id.btnPacJobGoToVehicleLastAddress);
        Intent lastAddress = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lastAddress.getAction());
        // The geo uri repeats the coordinates as a query, and Uri.encode escapes the comma. The
        // expected value is therefore geo:13.6800,100.6100?q=13.6800%2C100.6100.
        assertEquals(Uri.parse("geo:" + position + "?q=" + Uri.encode(position)), lastAddress.getData());

        click(detail, R.id.btnPacJobGoToVehicleLocation);
        // The vehicle location button is expected to produce exactly the same uri as the last
        // address button for this job.
        assertEquals(Uri.parse("geo:" + position + "?q=" + Uri.encode(position)), shadowOf(detail).getNextStartedActivity().getData());
    }

    @Test
    public void cameraPhotoIsCompressedUploadedAndShown() throws Exception {
        signIn("driver1", "driver123");
        installCameraApp();
        Activity detail = openFromNotification(105);
        ViewGroup photos = detail.findViewById(R.id.photoContainer);

        click(detail, R.id.btnAddPhoto);
        // Entry 0 of the add-photo menu leads to a camera capture started with request code 0, as
        // takePicture then checks.
        choose(0);
        takePicture(detail, 0);
        // The container held two children before the capture, so three means the uploaded photo's
        // thumbnail was added.
        waitFor(() -> photos.getChildCount() == 3);
        JsonArray attachments = server.getPacJob(105).getAsJsonArray("pac_job_attachment");
        assertEquals(2, attachCount(attachments, 0));
        // Index 1 is read as the new upload: the two type-0 attachments sit at positions 0 and 1,
        // with the existing one first.
        JsonObject uploaded = attachments.get(1).getAsJsonObject();
        // The stub server stores uploads under upload/pacjob/<pacId>/ with the attachment's
        // att_name, so this fetches the exact bytes the app sent.
        byte[] sent = server.getFile("upload/pacjob/105/" + uploaded.get("att_name").getAsString());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeByteArray allocates no bitmap and only fills outWidth
        // and outHeight. That is enough to check the size.
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        // Resized to 60 % on the camera's answer (CameraManager(this, 60)), then compressed (Compressor).
        assertEquals(960, size.outWidth);
        // Traced from the 1600x1200 photo: 1600 × 0.6 = 960 and 1200 × 0.6 = 720.
        assertEquals(720, size.outHeight);
    }

    @Test
    public void galleryReturnDocumentIsUploadedAndShownInItsStrip() throws Exception {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        ViewGroup returnDocs = detail.findViewById(R.id.photoReturnDocContainer);

        click(detail, R.id.btnAddPhotoReturnDoc);
        // Entry 1 of this menu starts an ACTION_PICK whose request code is compared without the
        // mask used in takePicture.
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(90, pick.requestCode);
        // The picked image is written to the app's cache directory and passed back as a file uri
        // in the result's data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        writePhoto(picked);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The return document strip held one child before, so two means the picked image was
        // added. The server stores it with att_type 6.
        waitFor(() -> returnDocs.getChildCount() == 2);
        assertEquals(1, attachCount(server.getPacJob(105).getAsJsonArray("pac_job_attachment"), 6));
    }

    @Test
    public void failedUploadShowsTheErrorAndNoNewPhoto() throws Exception {
        signIn("driver1", "driver123");
        installCameraApp();
        Activity detail = openFromNotification(105);
        click(detail, R.id.btnAddPhoto);
        choose(0);
        // The server is stopped after the capture has been requested but before the photo is
        // delivered, so only the upload fails.
        server.stop();
        try {
            takePicture(detail, 0);
            waitFor(() -> detail.getString(R.string.error_cannot_connect_to_server).equals(dialogMessage()));
        } finally {
            // The restart sits in finally, so the server is back on PORT even when the wait above
            // times out.
            server = ReplacementServer.start(PORT);
        }
        // The photo strip still has its original two children: a failed upload adds no thumbnail.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.photoContainer)).getChildCount());
    }

    @Test
    public void photoOpensInTheSliderIsSavedToTheDeviceAndDeletedAfterConfirm() {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        ViewGroup photos = detail.findViewById(R.id.photoContainer);
        // Child 0 is not a photo. After the only attachment is deleted further down, the container
        // still holds one child, so index 1 is the attachment's thumbnail.
        ImageView thumbnail = (ImageView) photos.getChildAt(1);

        click(thumbnail);
        // The slider is a support DialogFragment found by its tag. The counter "1 / 1" and a pager
        // of one page match job 105's single attachment.
        Fragment slider = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("PACJOB_ATTACH_SLIDER");
        assertEquals("1 / 1", ((TextView) slider.getView().findViewById(R.id.attachSliderCounter)).getText().toString());
        assertEquals(1, ((ViewPager) slider.getView().findViewById(R.id.attachSliderPager)).getAdapter().getCount());
        ((DialogFragment) slider).dismiss();

        // Waits until the thumbnail's image has finished loading into a BitmapDrawable before the
        // long press that saves it.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        File pictures = new File(AppConstant.DIR_DCIM_THGPS);
        // The directory may not exist before the first save, in which case the baseline count is
        // 0. The check after the save expects exactly one more file.
        int saved = pictures.isDirectory() ? pictures.list().length : 0;
        thumbnail.performLongClick();
        // The long press menu has two entries: 0 saves the image to the device and 1 deletes it
        // after a confirmation.
        assertEquals(2, choices().getAdapter().getCount());
        choose(0);
        waitFor(() -> detail.getString(R.string.info_picture_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved + 1, pictures.list().length);

        thumbnail.performLongClick();
        choose(1);
        assertEquals(detail.getString(R.string.confirm_delete_photo), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The deletion is complete only when the thumbnail is gone, the job's attachment list on
        // the server is empty, and the stored file has been removed.
        waitFor(() -> photos.getChildCount() == 1);
        assertEquals(0, server.getPacJob(105).getAsJsonArray("pac_job_attachment").size());
        assertNull(server.getFile("upload/pacjob/105/photo_1.jpeg"));
    }

    @Test
    public void receiverSignatureDateOpensTheSignatureImage() {
        signIn("driver1", "driver123");
        // The receiver signature date is clickable for job 108 and opens the signature image in
        // the image dialog.
        Activity detail = openFromNotification(108);
        click(detail, R.id.pacjobSigNatureReceiverDate);
        waitFor(PacJobDetailTest::imageShown);
    }

    @Test
    public void jobDocumentIsDownloadedAndItsPagesShown() {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        click(detail, R.id.btnToolbarViewDoc);
        // The document viewer starts asynchronously. peek leaves the start recorded, so startNext
        // can still launch it afterwards.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The viewer receives a url on the stub server's /files path, built from the test's PORT.
        assertEquals("http://127.0.0.1:" + PORT + "/files/jobcard/105/jobcard_105.pdf",
                shadowOf(detail).peekNextStartedActivity().getStringExtra("RemotePDFViewerActivity.BUNDLE_KEY_URL"));
        Activity viewer = startNext(detail);
        ViewGroup pager = viewer.findViewById(R.id.pdfViewPagerLayout);
        // The pdf viewer layout gets its ViewPager only after the download completes, so the test
        // waits for that child before counting one page.
        waitFor(() -> pager.getChildCount() == 1);
        assertEquals(1, ((ViewPager) pager.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void emptyDocumentPathShowsTheDownloadError() {
        signIn("driver1", "driver123");
        // Job 112 is the one whose document path is empty. No download starts, and the error
        // dialog appears instead of an activity start.
        Activity detail = openFromNotification(112);
        click(detail, R.id.btnToolbarViewDoc);
        waitForServer();
        assertEquals(detail.getString(R.string.error_cannot_download_document_please_try_again), dialogMessage());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void oilTicketIsChosenSignedByTheDriverAndItsSignatureShown() {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        click(detail, R.id.btnPacJobOilTicket);
        // Choosing entry 0 opens the ticket dialog for the first oil ticket, which has the number
        // OT-9001.
        choose(0);
        Dialog ticket = ShadowDialog.getLatestDialog();
        assertEquals("OT-9001", ((TextView) ticket.findViewById(R.id.oilTicketNumber)).getText().toString());
        click(ticket.findViewById(R.id.btnOilTicketSignatureDriver));
        signAndAccept();
        // The driver signature button hides once the upload succeeds. The server then has the
        // signature date on ticket 0 and the file under the ticket id 9001.
        waitFor(() -> ticket.findViewById(R.id.btnOilTicketSignatureDriver).getVisibility() == View.GONE);
        JsonObject signed = server.getPacJob(105).getAsJsonArray("pac_job_oil_ticket").get(0).getAsJsonObject();
        assertTrue(signed.has("ticket_signature_driver_date"));
        assertNotNull(server.getFile("upload/oilticket/9001/signature_1.png"));

        // The signature date view in the ticket dialog opens the stored signature in the image
        // dialog, just as the receiver date does on the detail screen.
        click(ticket.findViewById(R.id.oilTicketSignatureDriverDate));
        waitFor(PacJobDetailTest::imageShown);
    }

    @Test
    public void zoneMenuSavesTheDriverRemarkAndTheDetailShowsIt() {
        signIn("driver1", "driver123");
        Activity detail = openFromNotification(105);
        click(detail, R.id.btnMenuPacJobLocationShipping);
        // The zone menu has two entries, and entry 0 is the driver remark. Its dialog saves the
        // text with R.id.btnSave.
        assertEquals(2, choices().getAdapter().getCount());
        assertEquals(detail.getString(R.string.title_driver_remark), choice(0));
        choose(0);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.edtRemark)).setText("Call before arrival");
        click(remark.findViewById(R.id.btnSave));
        waitFor(() -> "Call before arrival".equals(text(detail, R.id.pacjobLocationShippingDriverRemark)));
        // The remark is checked both on screen and in zone 1 of the stored job, so the save
        // reached the server.
        assertEquals("Call before arrival", zone(105, 1).get("zone_driver_remark").getAsString());
    }

    @Test
    public void zoneRowOfMultiDestinationJobShowsItsSignatureAndTakesWeightPhotos() throws Exception {
        signIn("driver1", "driver123");
        installCameraApp();
        // Job 106 has several zones. Row 0 of pacJobLocationList is zone 0, which is read here as
        // the pick-up.
        Activity detail = openFromNotification(106);
        RecyclerView zones = detail.findViewById(R.id.pacJobLocationList);
        View pickUpRow = zones.findViewHolderForAdapterPosition(0).itemView;

        click(pickUpRow);
        // The zone row menu has the signature view at position 2 and the vehicle weight pictures
        // at position 1. The positions are checked by their text before each choice.
        assertEquals(detail.getString(R.string.title_view_signature), choice(2));
        choose(2);
        waitFor(PacJobDetailTest::imageShown);
        // The image dialog is dismissed so that the next click on the row starts from the zone
        // menu.
        ShadowDialog.getLatestDialog().dismiss();

        click(pickUpRow);
        assertEquals(detail.getString(R.string.title_vehicle_weight_picture), choice(1));
        choose(1);
        // The weight picture screen is a DialogFragment. Its camera request reaches takePicture
        // with fragment bits in the request code, and the mask there reduces it to 71.
        DialogFragment weights = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("OnClickVehicleWeightPictureForOneDest");
        click(weights.getView().findViewById(R.id.btnAddWeightBeforePhoto));
        takePicture(detail, 71);
        ViewGroup before = weights.getView().findViewById(R.id.weightBeforePhotoContainer);
        waitFor(() -> before.getChildCount() == 1);
        // The weight photo is stored in zone 0's own zone_attachment list with att_type 1, not in
        // the job's pac_job_attachment.
        assertEquals(1, attachCount(zone(106, 0).getAsJsonArray("zone_attachment"), 1));
    }
}
