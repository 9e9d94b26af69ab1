/*
 * Drives the app from a cold start through the splash screen and the login form, against the test
 * server. afterSplash builds SplashScreenActivity, advances the main looper's clock and takes the
 * activity it started; loginWith fills both fields on that screen and clicks login. Server answers
 * arrive later, so results are awaited with waitFor, and session, locale and push token are
 * checked through SharedPreferenceUtils.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in, switch language, and the start through the splash screen. */
public class StartAndLoginTest extends AppTestBase {

    private static Activity afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper's clock by 1500 ms so delayed work the splash posted in that
        // span runs before startNext takes the activity it launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return startNext(splash);
    }

    private static Activity loginWith(String username, String password) {
        Activity login = afterSplash();
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void startWithoutTokenReachesLogin() {
        assertTrue(afterSplash() instanceof LoginActivity);
    }

    @Test
    public void startWithStoredTokenOpensPrepareOverview() {
        signIn("prepare1", "prep123");
        assertTrue(afterSplash() instanceof PrepareOverviewActivity);
    }

    @Test
    public void emptyFieldsAreMarked() {
        Activity login = loginWith("", "");
        String expected = login.getString(R.string.title_please_input_field);
        assertEquals(expected, ((EditText) login.findViewById(R.id.fieldUsername)).getError().toString());
        assertEquals(expected, ((EditText) login.findViewById(R.id.fieldPassword)).getError().toString());
        // Blank fields stop the login before any screen is started, so no intent is queued.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        Activity login = loginWith("prepare1", "wrong");
        // The error dialog follows the server's reply, so this polls until a message mentioning
        // "password", in any case, is shown.
        waitFor(() -> dialogMessage() != null && dialogMessage().toLowerCase().contains("password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login stores no token.
        assertNull(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
    }

    @Test
    public void goodCredentialsStoreSessionRegisterPushTokenAndRestart() {
        Activity login = loginWith("prepare1", "prep123");
        // peek, not get, leaves the started intent queued on the shadow, so it stays available for
        // the startNext call below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance();
        assertNotNull(prefs.getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
        assertEquals("prepare1", prefs.getStringPreferences("dev.ttx.USER_USERNAME"));
        assertEquals("Warehouse Picker", prefs.getStringPreferences("dev.ttx.USER_NAME"));
        String pushToken = prefs.getStringPreferences("dev.ttx.FIREBASE_TOKEN");
        assertNotNull(pushToken);
        // Push-token registration ends after the restart intent, so this waits until the server
        // holds the stored token under this device's id.
        waitFor(() -> pushToken.equals(server.getFirebaseToken(AppUtils.getDeviceId(login))));

        Activity splash = startNext(login);
        assertTrue(splash instanceof SplashScreenActivity);
        // With a token now stored, the test expects the splash to move on within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(startNext(splash) instanceof PrepareOverviewActivity);
    }

    @Test
    public void languageButtonTogglesAndRestartsAtSplash() {
        Activity login = afterSplash();
        login.findViewById(R.id.btnLang).performClick();
        assertEquals("th", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LOCALE"));
        // The application context's resources switch to Thai at once, before the restart.
        assertEquals("th", login.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Activity splash = startNext(login);
        assertTrue(splash instanceof SplashScreenActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity thai = startNext(splash);
        thai.findViewById(R.id.btnLang).performClick();
        // A click on the Thai screen toggles back, so the locale goes en, then th, then en.
        assertEquals("en", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LOCALE"));
    }
}
