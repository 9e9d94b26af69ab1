/*
 * Tests push messages, token refresh and location sending against the replacement server, starting
 * each test from a fresh device state. Helpers build the push message shape the tests deliver and
 * hand it to the messaging service. Others read the alert tab's list, the stored rows and the last
 * badge broadcast, and place the device through the shadow LocationManager. Where a user matters,
 * tests sign in first. Because replies and posted positions arrive on other threads, tests poll
 * the server with waitFor instead of checking it once.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.RemoteMessage;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.db.DatabaseHelper;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.service.app.PacJobSendLocationService;
import dev.ttx.service.firebase.AppFireBaseInstanceIdService;
import dev.ttx.service.firebase.AppFireBaseMessagingService;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Background work: push messages and their list, push token refresh, location sending. */
public class BackgroundTest extends AppTestBase {

    /**
     * The action the registered badge receiver listens for; lastBadgeCount reads only broadcasts
     * carrying it.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    /**
     * Every test is a new device: the app's database file (whose path is fixed once per run) starts
     * without notifications, and the badger's platform probe is dropped. The launcher is the
     * host's: this one is the home screen and takes badge counts the way ShortcutBadger's default
     * badger sends them.
     */
    @Before
    public void newDeviceWithLauncher() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DbQueriesManager.getInstance();
        DatabaseHelper database = new DatabaseHelper(app);
        // Empties the notification table so that stored rows and counts in each test come only
        // from its own deliveries; the helper is closed right after.
        database.deleteData(Collections.<String, String>emptyMap(), NotificationData.TABLE_NAME);
        database.close();
        // A home activity matching MAIN with the HOME and DEFAULT categories, so a lookup of the
        // home screen resolves to this package.
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        // The badge receiver lives in the same package as the home activity and takes BADGE_ACTION
        // broadcasts.
        ActivityInfo badgeReceiver = new ActivityInfo();
        badgeReceiver.packageName = "com.example.launcher";
        badgeReceiver.name = "com.example.launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(badgeReceiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(
                new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver"), new IntentFilter(BADGE_ACTION));
        // Clears the badger's static cached probe result, so the next badge update probes again
        // against this test's launcher instead of reusing an earlier test's answer.
        java.lang.reflect.Field probe = ShortcutBadger.class.getDeclaredField("sIsBadgeCounterSupported");
        probe.setAccessible(true);
        probe.set(null, null);
    }

    /** The badge count the launcher was told last, or -1. */
    private int lastBadgeCount() {
        int count = -1;
        // Walks every broadcast in send order and keeps the last badge one: broadcasts of 1 then 0
        // give 0; a missing extra also gives -1.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** A push message about job 105, as the backend sends it. */
    private static RemoteMessage jobMessage(String messageId) {
        // Defaults to job 105.
        return jobMessage(messageId, 105);
    }

    private static RemoteMessage jobMessage(String messageId, int pacId) {
        // The title and body embed the job id, so 103 gives "Job TO000103". The data keys are the
        // ones the detail screen is later checked to receive.
        return new RemoteMessage.Builder("/topics/driver1")
                .setMessageId(messageId)
                .setNotification("Job TO000" + pacId, "Job TO000" + pacId + " is ready for delivery", "OPEN_PACJOB_DETAIL")
                .addData("TYPE", "2")
                .addData("PACJOB_ID", String.valueOf(pacId))
                .addData("FROM_NOTIFICATION", "Y")
                .build();
    }

    /** Hands a message to the app's push service as the host's push service does. */
    private static void deliver(RemoteMessage message) {
        // create() gives the service its context; onMessageReceived runs on the test thread, and
        // the idle that follows runs whatever it posted to the main looper.
        Robolectric.buildService(AppFireBaseMessagingService.class).create().get().onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView notificationList(PacJobActivity activity) {
        // Page index 1 of the pager is the alert tab holding the notification list.
        ViewPagerFragmentAdapter pages = (ViewPagerFragmentAdapter) ((ViewPager) activity.findViewById(R.id.viewpagerMain)).getAdapter();
        RecyclerView list = pages.getItem(1).getView().findViewById(R.id.notification_list);
        // A RecyclerView creates child views only during layout, so getChildAt returns rows only
        // after this measure and layout; calling it again picks up new data.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<NotificationData> storedNotifications() {
        return DbQueriesManager.getInstance().getAllNotificationData(0);
    }

    @Test
    public void messageArrivingShowsInAlertTabAndTapOpensJob() {
        signIn("driver1", "driver123");
        PacJobActivity activity = Robolectric.buildActivity(PacJobActivity.class).setup().get();
        // The list starts empty because the table was cleared before the test.
        assertEquals(0, notificationList(activity).getAdapter().getItemCount());

        deliver(jobMessage("msg-1"));

        RecyclerView list = notificationList(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Job TO000105", ((TextView) list.getChildAt(0).findViewById(R.id.notificationTitle)).getText().toString());
        // One unopened message gives a badge count of 1.
        assertEquals(1, lastBadgeCount());

        // Tapping the row starts the detail screen with the message's data as extras, marks the
        // row opened and drops the badge to 0.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PacJobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("PACJOB_ID"));
        assertEquals("Y", detail.getStringExtra("FROM_NOTIFICATION"));
        assertEquals(NotificationData.OPENED, storedNotifications().get(0).getIsOpened());
        assertEquals(0, lastBadgeCount());
    }

    /**
     * Finds a stored row by message id and fails the test when none matches.
     */
    private static int openedState(String messageId) {
        for (NotificationData stored : storedNotifications()) {
            if (messageId.equals(stored.getMessageId())) {
                return stored.getIsOpened();
            }
        }
        throw new AssertionError("no message " + messageId);
    }

    @Test
    public void eachSystemNotificationTapOpensItsOwnJobAndMarksItsMessageOpened() {
        signIn("driver1", "driver123");
        // Two messages give two system notifications; the loop below picks the one titled for job
        // 105.
        deliver(jobMessage("msg-2", 103));
        deliver(jobMessage("msg-3", 105));

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification second = null;
        for (Notification posted : shadowOf(notificationManager).getAllNotifications()) {
            if ("Job TO000105".equals(posted.extras.getString(Notification.EXTRA_TITLE))) {
                second = posted;
            }
        }
        assertNotNull(second);
        assertEquals(NotificationData.NOT_OPEN, openedState("msg-3"));

        // The intent saved in the notification's PendingIntent is the one Android would deliver on
        // a tap, so the detail screen is built with it.
        Intent tap = shadowOf(second.contentIntent).getSavedIntent();
        Activity detail = Robolectric.buildActivity(PacJobDetailActivity.class, tap).setup().get();
        TextView transportOrderNo = detail.findViewById(R.id.pacjobTransportOrderNo);
        // The order number appears only once the server's reply for job 105 has landed.
        waitFor(() -> "TO000105".contentEquals(transportOrderNo.getText()));
        assertEquals(NotificationData.OPENED, openedState("msg-3"));
        assertEquals(NotificationData.NOT_OPEN, openedState("msg-2"));
        // Only msg-2 is still unopened, so the badge stays at 1.
        assertEquals(1, lastBadgeCount());
    }

    @Test
    public void messagesAreKeptOnlyForTheSignedInUserWithANotificationPart() {
        // With nobody signed in, a delivered message is not stored.
        deliver(jobMessage("msg-logged-out"));
        assertTrue(storedNotifications().isEmpty());

        signIn("driver1", "driver123");
        // A message with data but no notification part is not stored either.
        deliver(new RemoteMessage.Builder("/topics/driver1").setMessageId("msg-data").addData("TYPE", "2").build());
        assertTrue(storedNotifications().isEmpty());
        deliver(jobMessage("msg-3"));
        assertEquals(1, storedNotifications().size());
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The data-only message posted no system notification, leaving only the one for msg-3.
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());

        signIn("shipping1", "ship123");
        // After signing in as another user, the list read for that user is empty.
        assertTrue(storedNotifications().isEmpty());
    }

    @Test
    public void refreshedTokenIsStoredAndSentToServer() throws Exception {
        signIn("driver1", "driver123");
        String deviceId = AppUtils.getDeviceId(app);
        // The token saved at sign-in; waitFor confirms it reached the server under this device's
        // id before it is replaced.
        String oldToken = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FIREBASE_TOKEN");
        waitFor(() -> oldToken.equals(server.getFirebaseToken(deviceId)));

        // Deleting the current token makes the next token request return a different one.
        FirebaseInstanceId.getInstance().deleteToken("local-sender", "FCM");
        // Starting the service with the instance-id event intent runs its token-refresh handling.
        Robolectric.buildService(AppFireBaseInstanceIdService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);

        String newToken = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FIREBASE_TOKEN");
        assertNotEquals(oldToken, newToken);
        waitFor(() -> newToken.equals(server.getFirebaseToken(deviceId)));
    }

    @Test
    public void refreshedTokenIsOnlyStoredWhenLoggedOut() throws Exception {
        Robolectric.buildService(AppFireBaseInstanceIdService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        // Even without a user the new token is saved locally.
        assertNotNull(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FIREBASE_TOKEN"));
        // Half a second of real time gives any background request a chance to arrive before the
        // server is checked for nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.getFirebaseToken(AppUtils.getDeviceId(app)));
    }

    /** Puts the device at a place; the GPS provider is on. */
    private void deviceAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the GPS provider first lets the simulated fix be delivered to it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A current timestamp keeps the fix recent for any age check it meets.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** The service the app asked Android to start last, created and started as Android does. */
    private ServiceController<? extends Service> startRequestedService() {
        // Consumes the start request, so a later call sees only requests made after this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", started);
        assertEquals(PacJobSendLocationService.class.getName(), started.getComponent().getClassName());
        // Building with the requested intent starts the service exactly as it was asked for.
        ServiceController<PacJobSendLocationService> controller = Robolectric.buildService(PacJobSendLocationService.class, started);
        controller.create().startCommand(0, 1);
        return controller;
    }

    @Test
    public void driverScreenStartsServiceThatSendsPosition() {
        // The position is set before signing in so it is available as soon as the service starts.
        deviceAt(13.8186, 100.5622);
        signIn("driver1", "driver123");
        // Opening the driver's overview screen is what asks Android to start the location service.
        Robolectric.buildActivity(PrepareOverviewActivity.class).setup();

        ServiceController<? extends Service> service = startRequestedService();
        // The server records positions as "lat,lng" strings under object 1.
        waitFor(() -> server.getRecordedLocations(1).contains("13.8186,100.5622"));
        service.destroy();
    }

    @Test
    public void driverWithGpsOffIsAskedToTurnItOnAndSendsNothing() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        signIn("driver1", "driver123");

        // Started directly, since no screen asks for it here.
        ServiceController<PacJobSendLocationService> service = Robolectric.buildService(PacJobSendLocationService.class);
        service.create().startCommand(0, 1);
        // The service reports the disabled GPS with a toast instead of sending.
        waitFor(() -> app.getString(R.string.alert_gps_required).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getRecordedLocations(1).isEmpty());
        service.destroy();
    }

    @Test
    public void shippingUserGetsNoServiceAndSendsNothing() throws Exception {
        deviceAt(13.8186, 100.5622);
        signIn("shipping1", "ship123");
        Robolectric.buildActivity(PrepareOverviewActivity.class).setup();
        // The overview screen requests no service for a shipping user.
        assertNull(shadowOf(app).getNextStartedService());

        ServiceController<PacJobSendLocationService> service = Robolectric.buildService(PacJobSendLocationService.class);
        // Even when started directly, the service sends nothing; objects 1 to 5 are checked after
        // a second of real time.
        service.create().startCommand(0, 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int objectId = 1; objectId <= 5; objectId++) {
            assertTrue(server.getRecordedLocations(objectId).isEmpty());
        }
        service.destroy();
    }

    @Test
    public void destroyedServiceRestartsWhileNeededAndIdlesAfterLogout() throws Exception {
        deviceAt(13.8186, 100.5622);
        signIn("driver1", "driver123");
        PrepareOverviewActivity overview = Robolectric.buildActivity(PrepareOverviewActivity.class).setup().get();
        ServiceController<? extends Service> service = startRequestedService();
        // One position is recorded from the first start.
        waitFor(() -> server.getRecordedLocations(1).size() == 1);

        // Android ends the service: the restarter brings it back and it sends again.
        service.destroy();
        // Idling runs the restart that destroying the service requested; startRequestedService
        // then takes that new request.
        shadowOf(Looper.getMainLooper()).idle();
        service = startRequestedService();
        // The restarted service adds a second position.
        waitFor(() -> server.getRecordedLocations(1).size() == 2);

        // Logout stops it; the restarted service stays idle.
        ((NavigationView) overview.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_main_menu_logout, 0);
        // Logout asks for confirmation; tapping confirm runs it and requests the service's stop.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(PacJobSendLocationService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        // After logout, destroying the service still requests a restart, but the restarted service
        // sends nothing, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idle();
        service = startRequestedService();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.getRecordedLocations(1).size());
        service.destroy();
    }
}
