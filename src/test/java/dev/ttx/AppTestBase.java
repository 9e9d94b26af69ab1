package dev.ttx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dev.ttx.api.http.HttpManager;
import dev.ttx.common.AppConstant;
import dev.ttx.plugin.signature.SignatureDialog;
import dev.ttx.stub.server.ReplacementServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the app's tests: the application is the manifest's (Controller), and each test gets a
 * freshly seeded replacement server on the port that assets/app.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The port of assets/app.properties, or the one build/android.sh was given in TTX_SERVER_PORT. */
    protected static final int PORT = Integer.parseInt(System.getenv().getOrDefault("TTX_SERVER_PORT", "18080"));

    protected ReplacementServer server;

    @Before
    public void startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        server = ReplacementServer.start(PORT);
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        // Replies still on their way are posted to the main looper, which the next test reuses:
        // let them land in this test.
        Field client = HttpManager.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(HttpManager.getInstance())).dispatcher();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> dispatcher.runningCallsCount() == 0 && tasks.getActiveCount() == 0);
        server.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen, as a user would, and consumes the app's restart. */
    protected static void signIn(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** The message of the dialog shown last (DialogUtils' alerts and confirms), or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE) of the dialog shown last. */
    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's camera app, and its storage where the app's folder lies: the app fixes that folder
     * in AppConstant once, and FileProvider caches its roots, while Robolectric moves storage per test.
     */
    protected static void installCameraApp() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstant.DIR_APP_ROOT).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Pulls the list down, as a finger would, far enough to refresh. The spinner hands the pull on
     * to the refresh listener when its animation ends, which needs frames Robolectric doesn't
     * draw, so the test hands it on in its place.
     */
    protected static void pullToRefresh(Activity activity) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Draws a stroke on the pad of the signature dialog shown last and accepts it, a second after
     * the tap that opened it (its button ignores a second tap within one second).
     */
    protected static void signAndAccept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignatureDialog && dialog.isShowing());
        View pad = ((ViewGroup) dialog.findViewById(R.id.signaturePadContainer)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 120, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.btnSignatureAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a control a second after any earlier tap (OnOneClickListener ignores a tap within one second). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A field of the replacement server's state, to set up what another device or an earlier day left there. */
    protected Object serverState(String name) throws ReflectiveOperationException {
        Field stateField = ReplacementServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(server);
        Field field = state.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(state);
    }

    /** The activity the given one started last, built and resumed as Android would. */
    protected static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
