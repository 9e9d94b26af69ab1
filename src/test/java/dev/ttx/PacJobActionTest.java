/*
 * Runs the action buttons on PAC job cards and detail screens in Robolectric, signed in as hub,
 * driver or shipping users, and checks the dialogs shown, the intents started and the job JSON
 * held by the test server. Most tests call jobList first, which signs in, widens the date filters
 * and opens PacJobActivity. Then card finds a job's bound row by scrolling and paging through the
 * RecyclerView, and detail or notifiedDetail opens the detail screen. locateAt has to run before
 * any click whose flow reads the device position. Each flow ends by reading server.getPacJob or
 * serverState and comparing fields with what the screens show.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ttx.adapter.PacJobListAdapter;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.signature.SignatureDialog;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The action buttons of a PAC job's card and detail, walked against the replacement server. */
public class PacJobActionTest extends AppTestBase {

    /**
     * Signs in and writes a date window into shared preferences before the activity is built, so
     * the values are in place when it is created. The helper only returns once the list adapter is
     * set and holds more than one item.
     */
    private static PacJobActivity jobList(String username, String password) {
        signIn(username, password);
        // A date filter around today, so that jobs of yesterday are listed on the 1st of a month too.
        String from = DateUtils.formatDate(new Date(System.currentTimeMillis() - 10L * 86400000), "dd/MM/yyyy");
        // 86400000 ms is one day, so from and to lie ten days before and ten days after the
        // current time, both formatted as dd/MM/yyyy.
        String to = DateUtils.formatDate(new Date(System.currentTimeMillis() + 10L * 86400000), "dd/MM/yyyy");
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
        // The receive-date and shipping-date filters both get the same window, so a job is kept on
        // neither date.
        preferences.setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM", from);
        preferences.setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO", to);
        preferences.setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM", from);
        preferences.setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO", to);
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // get() returns it.
        PacJobActivity activity = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.pac_job_list);
        // The wait needs more than one item, not just one. jobCount treats a trailing item with
        // NO_ID as the loading footer, so a lone item may be only that footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return activity;
    }

    /**
     * The bound card of the job, reached the way a user finds it: from the top of the list,
     * scrolling down, further pages loading at the end.
     */
    private static View card(PacJobActivity activity, int pacId) {
        // Starts from position 0 on every call, so a job that a previous call scrolled past is
        // still found. The loop ends only by returning a child or by throwing once the end of the
        // data is reached.
        RecyclerView list = activity.findViewById(R.id.pac_job_list);
        PacJobListAdapter adapter = (PacJobListAdapter) list.getAdapter();
        list.scrollToPosition(0);
        // The RecyclerView is measured and laid out by hand after each scroll, so that its
        // attached children reflect the new position before they are inspected.
        layout(list);
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // getChildAdapterPosition gives NO_POSITION (-1) for a child that is not bound to
                // a position, hence the position >= 0 check below.
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // The upper bound uses jobCount, so the loading footer row is never passed to
                // getItem.
                if (position >= 0 && position < jobCount(adapter) && adapter.getItem(position).getPacId() == pacId) {
                    return list.getChildAt(i);
                }
            }
            // At the bottom of the list, either the adapter reports no more data and the job is
            // missing, or the loop waits for the next page before scrolling on.
            if (!list.canScrollVertically(1)) {
                if (!adapter.isHasMoreData()) {
                    throw new AssertionError("job " + pacId + " is not listed");
                }
                // loaded is taken before the wait so the lambda compares against a fixed count.
                // The wait also ends if the adapter stops reporting more data, and the next pass
                // then fails at the check above if the job is still absent.
                int loaded = jobCount(adapter);
                waitFor(() -> jobCount(adapter) > loaded || !adapter.isHasMoreData());
            }
            // Scrolls 600 px at a time, then idles the main looper so posted work (such as page
            // loads triggered by the scroll) runs before the relayout.
            list.scrollBy(0, 600);
            shadowOf(Looper.getMainLooper()).idle();
            layout(list);
        }
    }

    /** The listed jobs, without the loading footer. */
    private static int jobCount(PacJobListAdapter adapter) {
        // For example, 11 items whose last id is NO_ID give 10 jobs. With 0 items the count check
        // stops getItemId(-1) from being called.
        int count = adapter.getItemCount();
        return count > 0 && adapter.getItemId(count - 1) == RecyclerView.NO_ID ? count - 1 : count;
    }

    private static void layout(RecyclerView list) {
        // Both specs are EXACTLY, so the list is always 1080 by 1920 px regardless of its layout
        // params. measure must come before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The device's position, as the GPS would report it. */
    private static void locateAt(double latitude, double longitude) {
        // The fix carries a 5 m accuracy and the current time, and simulateLocation on the
        // LocationManager shadow reports it to the app.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        // Idling the main looper delivers the simulated fix before the caller clicks anything that
        // reads the position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The job's detail screen, opened from its card. */
    private static Activity detail(PacJobActivity activity, int pacId) {
        // Uses the card's detail button and then startNext on the list activity, so card's
        // scrolling and paging rules apply here too.
        click(card(activity, pacId).findViewById(R.id.btnPacJobDetail));
        return startNext(activity);
    }

    /** The job's detail screen, opened by tapping the push notification about it. */
    private static Activity notifiedDetail(int pacId) {
        // Both extras are strings: "Y" and the job id turned to text with Integer.toString, for
        // example 105 becomes "105".
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), PacJobDetailActivity.class)
                .putExtra("FROM_NOTIFICATION", "Y").putExtra("PACJOB_ID", Integer.toString(pacId));
        // Built directly from the intent, with no list activity behind it. Tests using it call
        // signIn themselves.
        return Robolectric.buildActivity(PacJobDetailActivity.class, notified).setup().get();
    }

    private static JsonObject zone(JsonObject job, int zoneId) {
        // Linear search of the job's pac_job_zone array by zone_id. The first match wins, and an
        // absent zone fails the test rather than returning null.
        for (JsonElement zone : job.getAsJsonArray("pac_job_zone")) {
            if (zone.getAsJsonObject().get("zone_id").getAsInt() == zoneId) {
                return zone.getAsJsonObject();
            }
        }
        throw new AssertionError("no zone " + zoneId);
    }

    @Test
    public void hubAssignsDriverOfShippingZipCode() {
        // Hub user; job 113 offers assign driver on its card.
        PacJobActivity activity = jobList("hub1", "hub123");
        Button action = card(activity, 113).findViewById(R.id.btnPacjobActivity);
        assertEquals(activity.getString(R.string.title_assign_driver), action.getText().toString());
        click(action);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnDriverSelect) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner drivers = dialog.findViewById(R.id.spnDriverSelect);
        // The driver spinner is expected to hold exactly three entries. The loop selects the one
        // whose item equals "72-9012", and with no match the selection is left as it was.
        assertEquals(3, drivers.getAdapter().getCount());
        for (int i = 0; i < drivers.getAdapter().getCount(); i++) {
            if ("72-9012".equals(drivers.getAdapter().getItem(i))) {
                drivers.setSelection(i);
            }
        }
        click(dialog.findViewById(R.id.btnConfirm));
        // Completion is detected by the save-success message; only then are the server record and
        // the card checked.
        waitFor(() -> activity.getString(R.string.save_successfully).equals(dialogMessage()));
        JsonObject job = server.getPacJob(113);
        assertEquals(3, job.get("object_id").getAsInt());
        // The card is looked up again through card, because the list may have rebound its rows
        // after the save.
        assertEquals(activity.getString(R.string.pacjob_status_wait_to_hub), text(card(activity, 113), R.id.titlePacJobStatus));
    }

    @Test
    public void hubIsToldWhenNoDriverServesTheZipCode() {
        // Job 601's zip code 10500 has no driver. The alert is formatted with that zip, and the
        // server's object_id stays 0.
        PacJobActivity list = jobList("hub1", "hub123");
        click(card(list, 601).findViewById(R.id.btnPacjobActivity));
        waitFor(() -> String.format(list.getString(R.string.alert_driver_not_found_in_zip_code), "10500").equals(dialogMessage()));
        assertEquals(0, server.getPacJob(601).get("object_id").getAsInt());
    }

    @Test
    public void driverConfirmsJobAfterRemarkBySignature() {
        // Confirming job 102 first shows the job's remark. Accepting it opens the signature pad,
        // and signAndAccept completes the pad.
        PacJobActivity activity = jobList("driver1", "driver123");
        Button action = card(activity, 102).findViewById(R.id.btnPacjobActivity);
        assertEquals(activity.getString(R.string.confirm_job), action.getText().toString());
        click(action);
        assertEquals("Call the customer 30 minutes before delivery", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        signAndAccept();
        // The wait ends when the server job gains pac_jobcol_SignatureDriverDate. The upload path
        // then holds a PNG, whose first two bytes are 0x89 and 'P'.
        waitFor(() -> server.getPacJob(102).has("pac_jobcol_SignatureDriverDate"));
        byte[] png = server.getFile("upload/pacjob/102/signature_1.png");
        assertNotNull(png);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        waitFor(() -> activity.getString(R.string.pacjob_status_wait_receive).equals(text(card(activity, 102), R.id.titlePacJobStatus)));
    }

    @Test
    public void confirmationNeedsRemarkAcceptedAndDrawnSignature() {
        // Two refusals in a row on job 102. Declining the remark opens no signature dialog, and
        // accepting an empty pad leaves the pad showing.
        PacJobActivity list = jobList("driver1", "driver123");
        Button action = card(list, 102).findViewById(R.id.btnPacjobActivity);
        click(action);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignatureDialog);

        click(action);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Dialog pad = ShadowDialog.getLatestDialog();
        click(pad.findViewById(R.id.btnSignatureAccept));
        // The pad is confirmed without drawing, so the please-sign toast appears and the server
        // never records a driver signature date.
        assertEquals(list.getString(R.string.alert_please_sign), ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isShowing());
        assertFalse(server.getPacJob(102).has("pac_jobcol_SignatureDriverDate"));
    }

    @Test
    public void driverNavigatesToPickUpZone() {
        PacJobActivity list = jobList("driver1", "driver123");
        // The device is placed away from the pick-up zone. The navigation target is the zone's
        // 13.8186,100.5622, not the device's own position.
        locateAt(13.7000, 100.6000);
        Button action = card(list, 103).findViewById(R.id.btnPacjobActivity);
        assertEquals(list.getString(R.string.title_go_to_location_receive), action.getText().toString());
        click(action);
        assertEquals(list.getString(R.string.confirm_navigate_to_location_receive), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent maps = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Uri.encode turns the comma into %2C, so the expected data is
        // google.navigation:q=13.8186%2C100.5622.
        assertEquals("google.navigation:q=" + Uri.encode("13.8186,100.5622"), maps.getData().toString());
    }

    @Test
    public void driverChoosesOneOfSeveralDestinationsToNavigate() {
        // Job 106 has several destinations and shows a chooser of three. Item index 2 is the one
        // named Bang Kapi.
        PacJobActivity list = jobList("driver1", "driver123");
        Button action = card(list, 106).findViewById(R.id.btnPacjobActivity);
        assertEquals(list.getString(R.string.navigator), action.getText().toString());
        click(action);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceList);
        assertEquals(3, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(2);
        // The main looper is idled so the item click's confirmation dialog is shown before its
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(list.getString(R.string.confirm_navigate_to_location_shipping_2), "Bang Kapi"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("google.navigation:q=" + Uri.encode("13.7650,100.6430"), shadowOf(list).getNextStartedActivity().getData().toString());
    }

    @Test
    public void shippingUserWatchesVehicleFromNotifiedJob() throws Exception {
        // The shipping user opens job 103 from a notification. The button text only settles after
        // the detail loads, hence the wait on it.
        signIn("shipping1", "ship123");
        Activity detail = notifiedDetail(103);
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        waitFor(() -> detail.getString(R.string.title_watch_vehicle_location).equals(action.getText().toString()));
        assertEquals(detail.getString(R.string.pacjob_status_wait_receive), text(detail, R.id.pacjobStatus));
        click(action);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The geo URI repeats the vehicle's last logged point, once plain after geo: and once
        // encoded in the q parameter.
        assertEquals("geo:13.7083,100.5839?q=" + Uri.encode("13.7083,100.5839"), shadowOf(detail).getNextStartedActivity().getData().toString());

        // The same vehicle once the server holds no location log for it: the app's own message.
        forgetLocationLog(1);
        // Same button, same vehicle; with its history emptied, the wait now ends on the
        // current-location-not-found dialog instead of a started activity.
        click(action);
        waitFor(() -> detail.getString(R.string.error_current_location_not_found).equals(dialogMessage()));
    }

    /** Empties the replacement server's location log of a vehicle, as for one that never sent a position. */
    private void forgetLocationLog(int objectId) throws ReflectiveOperationException {
        ((JsonObject) ((Map<?, ?>) serverState("vehicles")).get(objectId)).add("history", new JsonArray());
    }

    /** Gives the satisfaction rating that follows a signature this many stars and confirms it. */
    private static void rate(int stars) {
        // The rating dialog is recognised by its ratingBar view. The int star count becomes the
        // bar's float rating before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        click(rating.findViewById(R.id.btnConfirm));
    }

    @Test
    public void driverSignsForSenderAndRatesSatisfaction() {
        PacJobActivity list = jobList("driver1", "driver123");
        // The device is placed on job 103's pick-up point, so no distance caution comes up and the
        // signature pad opens directly.
        locateAt(13.8186, 100.5622);
        Activity detail = detail(list, 103);
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_signature_sender), signature.getText().toString());
        click(signature);
        signAndAccept();
        // Four stars are given; the server later stores them as the string "4" in the first
        // pac_job_option_value entry.
        rate(4);
        waitFor(() -> detail.getString(R.string.alert_thank_you_for_evaluate).equals(dialogMessage()));
        JsonObject job = server.getPacJob(103);
        assertTrue(job.has("pac_jobcol_SignatureSenderDate"));
        // The zone's check point is the device position from locateAt, written back as
        // "13.8186,100.5622".
        assertEquals("13.8186,100.5622", zone(job, 1005).get("zone_check_point").getAsString());
        assertEquals("4", job.getAsJsonArray("pac_job_option_value").get(0).getAsJsonObject().get("option_value").getAsString());
        assertEquals(detail.getString(R.string.pacjob_status_wait_shipping), text(detail, R.id.pacjobStatus));
    }

    @Test
    public void driverSignsForReceiverThenReceiverNameIsRequired() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Job 105's receiver signature adds a name dialog after the rating. The name is required
        // before the job is finished.
        locateAt(13.6671, 100.6051);
        Activity detail = detail(list, 105);
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_signature_receiver), signature.getText().toString());
        click(signature);
        signAndAccept();
        rate(5);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtReceiverName) != null);
        Dialog name = ShadowDialog.getLatestDialog();
        EditText receiverName = name.findViewById(R.id.edtReceiverName);
        // Saving with an empty name sets an error on the EditText and keeps the dialog open,
        // without any request finishing the job.
        click(name.findViewById(R.id.btnSave));
        assertEquals(detail.getString(R.string.alert_please_input_receiver_name), receiverName.getError().toString());
        assertTrue(name.isShowing());
        receiverName.setText("Somsak Receiver");
        click(name.findViewById(R.id.btnSave));
        waitFor(() -> !name.isShowing());
        JsonObject job = server.getPacJob(105);
        assertTrue(job.has("pac_jobcol_SignatureReceiverDate"));
        // The one name is stored twice: in the job's pac_jobcol_SignatureReceiverName and in
        // shipping zone 1010's zone_signature_name.
        assertEquals("Somsak Receiver", job.get("pac_jobcol_SignatureReceiverName").getAsString());
        assertEquals("Somsak Receiver", zone(job, 1010).get("zone_signature_name").getAsString());
        assertEquals(detail.getString(R.string.pacjob_status_finished), text(detail, R.id.pacjobStatus));
    }

    @Test
    public void driverFarFromShippingZoneMovesItToHisPositionBeforeSigning() {
        PacJobActivity list = jobList("driver1", "driver123");
        // The device is placed far from job 105's shipping zone. Signing then asks first to move
        // the zone to the device, and only then opens the pad.
        locateAt(13.7000, 100.6000);
        Activity detail = detail(list, 105);
        click(detail.findViewById(R.id.btnPacJobSignature));
        assertTrue(dialogMessage().startsWith(detail.getString(R.string.title_caution)));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format(detail.getString(R.string.confirm_update_pacjob_zone_location), detail.getString(R.string.title_zone_shipping), "Bang Na"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> detail.getString(R.string.alert_location_updated).equals(dialogMessage()));
        // The zone point is written as "13.7,100.6": the doubles 13.7000 and 100.6000 print
        // without trailing zeros.
        assertEquals("13.7,100.6", zone(server.getPacJob(105), 1010).get("zone_point").getAsString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the location-updated alert is dismissed, the flow goes on to the signature pad
        // with no second click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignatureDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void driverChecksInAtNearestBreakPointUntilNoneIsLeft() {
        PacJobActivity list = jobList("driver1", "driver123");
        // From 13.7466,100.5347 the nearest break point not yet checked in is Rama IX - Motorway
        // junction, index 1 in the direction list.
        locateAt(13.7466, 100.5347);
        Button checkIn = card(list, 105).findViewById(R.id.btnPacJobCheckIn);
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        click(checkIn);
        assertEquals(String.format(list.getString(R.string.confirm_check_in), "Rama IX - Motorway junction"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.breakPointAddress) != null);
        Dialog checkedIn = ShadowDialog.getLatestDialog();
        // The current address is compared with the text as the server returns it, alongside the
        // chosen break point's name.
        assertEquals("แขวงปทุมวัน เขตปทุมวัน กรุงเทพมหานคร", ((TextView) checkedIn.findViewById(R.id.currentAddress)).getText().toString());
        assertEquals("Rama IX - Motorway junction", ((TextView) checkedIn.findViewById(R.id.breakPointAddress)).getText().toString());
        click(checkedIn.findViewById(R.id.btnOk));
        JsonArray breakPoints = server.getPacJob(105).getAsJsonArray("pac_job_direction").get(0).getAsJsonObject().getAsJsonArray("direction_list");
        assertEquals(1, breakPoints.get(1).getAsJsonObject().get("direction_check_in").getAsInt());
        // The card is fetched again after check-in. Its next break point has moved on to Bang Na
        // intersection.
        View card = card(list, 105);
        assertEquals("Bang Na intersection", text(card, R.id.pacjobNextBreakPoint));

        // Second check-in at the same position takes the last break point. With none left, both
        // the check-in button and the break point container are GONE.
        click(card.findViewById(R.id.btnPacJobCheckIn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.breakPointAddress) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertEquals(View.GONE, card(list, 105).findViewById(R.id.btnPacJobCheckIn).getVisibility());
        assertEquals(View.GONE, card(list, 105).findViewById(R.id.breakpointContainer).getVisibility());
    }

    @Test
    public void driverChecksInFromNotifiedJobDetail() {
        signIn("driver1", "driver123");
        // From 13.6700,100.6000 on the notified detail, the break point named is Bang Na
        // intersection, and index 2 is marked.
        locateAt(13.6700, 100.6000);
        Activity detail = notifiedDetail(105);
        Button checkIn = detail.findViewById(R.id.btnPacJobCheckIn);
        // The wait needs both visibility and a click listener, since the button can be shown
        // before it is wired up.
        waitFor(() -> checkIn.getVisibility() == View.VISIBLE && checkIn.hasOnClickListeners());
        click(checkIn);
        assertEquals(String.format(detail.getString(R.string.confirm_check_in), "Bang Na intersection"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.breakPointAddress) != null);
        JsonArray breakPoints = server.getPacJob(105).getAsJsonArray("pac_job_direction").get(0).getAsJsonObject().getAsJsonArray("direction_list");
        assertEquals(1, breakPoints.get(2).getAsJsonObject().get("direction_check_in").getAsInt());
    }

    @Test
    public void checkInWithoutNextBreakPointIsRefused() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Job 107 has no next break point, so check-in stops at an error dialog and never reaches
        // the confirm step.
        Activity detail = detail(list, 107);
        click(detail.findViewById(R.id.btnPacJobCheckIn));
        assertEquals(detail.getString(R.string.error_cannot_check_in_next_breakpoint_not_found), dialogMessage());
    }

    @Test
    public void driverGetsDirectionsToNextBreakPoint() {
        PacJobActivity list = jobList("driver1", "driver123");
        locateAt(13.7466, 100.5347);
        TextView nextBreakPoint = card(list, 105).findViewById(R.id.pacjobNextBreakPoint);
        assertEquals("Rama IX - Motorway junction", nextBreakPoint.getText().toString());
        click(nextBreakPoint);
        assertEquals(list.getString(R.string.confirm_get_breakpoint_direction), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Uri route = shadowOf(list).getNextStartedActivity().getData();
        // The route's origin is the simulated device position and its destination is the next
        // break point's coordinates.
        assertEquals("13.7466,100.5347", route.getQueryParameter("origin"));
        assertEquals("13.7400,100.6100", route.getQueryParameter("destination"));
    }

    @Test
    public void driverReportsObstaclesAndReturnsToSenderWhenChosen() {
        // Two obstacle reports on job 105. Only the second one leads to a return to the sender.
        PacJobActivity list = jobList("driver1", "driver123");
        Activity detail = detail(list, 105);
        Button obstacle = detail.findViewById(R.id.btnPacJobObstacle);
        assertEquals(View.VISIBLE, obstacle.getVisibility());
        click(obstacle);
        Dialog report = ShadowDialog.getLatestDialog();
        ((Spinner) report.findViewById(R.id.spnJobObstacleSelect)).setSelection(1);
        ((EditText) report.findViewById(R.id.edtJobObstacleRemark)).setText("Gate locked, will come back");
        ((CheckBox) report.findViewById(R.id.chkReturnToSender)).setChecked(false);
        click(report.findViewById(R.id.btnSave));
        assertEquals(detail.getString(R.string.confirm_save_job_obstacle), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> detail.getString(R.string.save_successfully).equals(dialogMessage()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pacjobObstacleContainer).getVisibility());
        assertEquals(detail.getString(R.string.pacjob_status_wait_shipping), text(detail, R.id.pacjobStatus));
        assertEquals(View.VISIBLE, obstacle.getVisibility());

        click(obstacle);
        report = ShadowDialog.getLatestDialog();
        ((Spinner) report.findViewById(R.id.spnJobObstacleSelect)).setSelection(2);
        click(report.findViewById(R.id.btnSave));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> detail.getString(R.string.pacjob_status_wait_return_hub).equals(text(detail, R.id.pacjobStatus)));
        JsonObject job = server.getPacJob(105);
        // After the return, the job stores both reports in order: index 1 as Wrong address with
        // its remark, then index 2 as Customer refused.
        assertEquals(1, job.get("pac_job_reject_and_return_to_sender").getAsInt());
        JsonArray obstacles = job.getAsJsonArray("pac_job_reject_remark_value");
        assertEquals("Wrong address", obstacles.get(0).getAsJsonObject().get("reject_name").getAsString());
        assertEquals("Gate locked, will come back", obstacles.get(0).getAsJsonObject().get("value_remark").getAsString());
        assertEquals("Customer refused", obstacles.get(1).getAsJsonObject().get("reject_name").getAsString());
        // Once returned, the obstacle button is gone and the main action leads to the hub.
        assertEquals(View.GONE, obstacle.getVisibility());
        assertEquals(detail.getString(R.string.title_go_to_location_hub), text(detail, R.id.btnPacjobActivity));
    }

    @Test
    public void obstacleNeedsAReason() {
        signIn("driver1", "driver123");
        // Job 106 offers no obstacle reasons, so the spinner is empty and saving asks for a reason
        // without adding any entry on the server.
        Activity detail = notifiedDetail(106);
        Button obstacle = detail.findViewById(R.id.btnPacJobObstacle);
        waitFor(() -> obstacle.getVisibility() == View.VISIBLE && obstacle.hasOnClickListeners());
        click(obstacle);
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(0, ((Spinner) report.findViewById(R.id.spnJobObstacleSelect)).getAdapter().getCount());
        click(report.findViewById(R.id.btnSave));
        assertEquals(detail.getString(R.string.title_select_job_obstacle), dialogMessage());
        assertEquals(0, server.getPacJob(106).getAsJsonArray("pac_job_reject_remark_value").size());
    }

    @Test
    public void driverHasHubSignForReturnedGoods() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Job 602 is returned goods. The hub's signature moves it to the receiver-reject status,
        // which the server holds as pac_job_status 97.
        Activity detail = detail(list, 602);
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_signature_hub_receive_return), signature.getText().toString());
        click(signature);
        signAndAccept();
        waitFor(() -> detail.getString(R.string.pacjob_status_receiver_reject).equals(text(detail, R.id.pacjobStatus)));
        JsonObject job = server.getPacJob(602);
        assertEquals(97, job.get("pac_job_status").getAsInt());
        assertTrue(job.has("pac_jobcol_SignatureReceiverDate"));
    }

    @Test
    public void driverClosesSignedPickUpZoneOnCardAfterBrowsingTheList() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Down to the last page and back: the card is bound on a holder whose job had no action.
        card(list, 108);
        // card starts again from the top, so job 104 is reached on a fresh scroll down after the
        // earlier pass to job 108.
        Button action = card(list, 104).findViewById(R.id.btnPacjobActivity);
        assertEquals(list.getString(R.string.title_pacjob_close_receive), action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        click(action);
        // The confirmation names the zone kind, receive, and the pick-up place, Siam Supplies
        // Warehouse.
        assertEquals(String.format(list.getString(R.string.confirm_close_pacjob_zone), list.getString(R.string.title_zone_receive), "Siam Supplies Warehouse"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> String.format(list.getString(R.string.alert_zone_closed), list.getString(R.string.title_zone_receive)).equals(dialogMessage()));
        // Closing the zone writes an option value tied to zone 1007 with option_id 2.
        JsonObject value = server.getPacJob(104).getAsJsonArray("pac_job_option_value").get(0).getAsJsonObject();
        assertEquals(2, value.get("option_id").getAsInt());
        assertEquals(1007, value.get("zone_id").getAsInt());
    }

    @Test
    public void driverClosesDeliveryZoneOnDetailAndJobFinishes() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Closing job 108's delivery zone finishes the job. The same button then reads close job,
        // which is the check-out step tested next.
        Activity detail = detail(list, 108);
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        assertEquals(detail.getString(R.string.title_pacjob_close_shipping), action.getText().toString());
        click(action);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> String.format(detail.getString(R.string.alert_zone_closed), detail.getString(R.string.title_zone_shipping)).equals(dialogMessage()));
        assertEquals(detail.getString(R.string.pacjob_status_finished), text(detail, R.id.pacjobStatus));
        assertEquals(detail.getString(R.string.title_pacjob_close), action.getText().toString());
    }

    @Test
    public void driverChecksOutFinishedJobWithVehicleMileage() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Job 109 has a vehicle log, so check-out asks only for confirmation, formatted with the
        // job code TO000109.
        Activity detail = detail(list, 109);
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        assertEquals(detail.getString(R.string.title_pacjob_close), action.getText().toString());
        click(action);
        assertEquals(String.format(detail.getString(R.string.confirm_close_job), "TO000109"), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> action.getVisibility() == View.GONE);
        // The mileage 125430 is taken without a prompt, and the action button disappears once
        // check-out completes.
        assertEquals("125430", server.getPacJob(109).get("pac_jobcol_milage_checkout").getAsString());
    }

    @Test
    public void checkOutWithoutVehicleLogAsksMileage() {
        PacJobActivity list = jobList("driver1", "driver123");
        // Job 117 has no vehicle log, so confirming check-out opens a mileage dialog that stays
        // open until a value is accepted.
        Activity detail = detail(list, 117);
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        click(action);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtMileage) != null);
        Dialog mileage = ShadowDialog.getLatestDialog();
        click(mileage.findViewById(R.id.btnConfirm));
        assertEquals(detail.getString(R.string.alert_please_input_mileage), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mileage.isShowing());
        ((EditText) mileage.findViewById(R.id.edtMileage)).setText("12600000000");
        click(mileage.findViewById(R.id.btnConfirm));
        assertEquals(detail.getString(R.string.alert_please_input_mileage), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((EditText) mileage.findViewById(R.id.edtMileage)).setText("126000");
        click(mileage.findViewById(R.id.btnConfirm));
        waitFor(() -> action.getVisibility() == View.GONE);
        JsonObject job = server.getPacJob(117);
        // The accepted 126000 is stored as a string, and pac_jobcol_checkout_log is 1 for this
        // manual check-out.
        assertEquals("126000", job.get("pac_jobcol_milage_checkout").getAsString());
        assertEquals(1, job.get("pac_jobcol_checkout_log").getAsInt());
    }
}
