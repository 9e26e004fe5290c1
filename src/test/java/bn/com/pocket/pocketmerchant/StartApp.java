package bn.com.pocket.pocketmerchant;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): the wallet server's replacement, then the LAUNCHER activity as a
 * user opens it, the permissions allowed; each screen that the app opens by itself is printed
 * with its visible texts, until it waits for the user. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.server();
        AppRun.allowPermissions();
        Activity screen = AppRun.launch();
        for (int count = 0; screen != null && count < 12; count++) {
            AppRun.waitFor("the screen to settle", () -> true);
            Thread.sleep(3000);
            AppRun.waitFor("the screen to settle", () -> true);
            System.out.println("\n=== SCREEN " + screen.getClass().getSimpleName() + ": "
                    + AppRun.texts(screen.getWindow().getDecorView()) + "\n");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            screen = next == null ? null : AppRun.open(next);
        }
    }
}
