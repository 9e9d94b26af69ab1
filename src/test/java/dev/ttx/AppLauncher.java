/*
 * Runs the Start test through JUnit from a plain main method and exits with 0 on success or 1
 * after printing failure traces. Start builds the splash screen, lets its delayed work run, and
 * builds whatever activity it started. It then renders that screen into a 720x1280 bitmap, saves
 * it as a PNG named after the activity class, and prints its visible texts. When a login property
 * is given and the login screen was reached, it fills in the fields and taps login, waits for the
 * next activity, and shows that one the same way.
 */
package dev.ttx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dev.ttx.stub.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would from its launcher: the replacement server comes up, then the
 * Controller application and SplashScreenActivity, and the splash moves on. The screen reached is
 * written to target/screens/&lt;Activity&gt;.png and its texts are printed. With
 * -Dlogin=username:password the login screen is filled in and sent, and the screen after the
 * restart is shown too.
 */
public class AppLauncher {

    public static void main(String[] args) {
        // Sets a default only, so a value passed with -D on the command line takes precedence.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // runClasses honours Start's RunWith, so Robolectric prepares the Android environment
        // exactly as it does for a test run.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * 360x640 dp at xhdpi, which is 2x density, gives 720x1280 px, the same size show measures and
     * draws.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Start extends AppTestBase {

        @Test
        public void start() throws Exception {
            // setup() drives the activity through create, start and resume before the splash is
            // checked.
            Activity screen = afterSplash(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
            show(screen);
            String login = System.getProperty("login");
            if (login != null && screen instanceof LoginActivity) {
                // Limit 2 keeps any later colons in the password: "bob:a:b" gives "bob" and "a:b".
                String[] parts = login.split(":", 2);
                ((EditText) screen.findViewById(R.id.fieldUsername)).setText(parts[0]);
                ((EditText) screen.findViewById(R.id.fieldPassword)).setText(parts[1]);
                screen.findViewById(R.id.btnLogin).performClick();
                Activity current = screen;
                // peek leaves the started intent in place, so startNext can still take it
                // afterwards.
                waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
                // The activity started after login may be the splash again, so it goes through
                // afterSplash before being shown.
                show(afterSplash(startNext(current)));
            }
        }

        private Activity afterSplash(Activity activity) {
            if (!(activity instanceof SplashScreenActivity)) {
                return activity;
            }
            // Advances the main looper by 1.5 s of virtual time so the splash's delayed step runs
            // and starts its next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            return startNext(activity);
        }

        private static void show(Activity activity) throws Exception {
            // A second of looper time lets pending UI work and posted server replies land before
            // the screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            View root = activity.getWindow().getDecorView();
            // An exact measure and layout at 720x1280 px are needed because no real window sizes
            // the decor view; draw then fills a bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            // Creates target/screens when it is missing; a screen of the same activity class
            // overwrites its earlier file.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
            printTexts(root);
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // Empty text falls back to the hint, so an empty field prints its hint; nothing is
                // printed when both are empty.
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  " + shown);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
