/*
 * Robolectric tests for how the app starts: the splash screen asks for storage permission, skips
 * asking when it is already granted, asks again through a dialog after a denial, and only goes on
 * once granted. Going on is seen through FileSystem's wallet link switching to the main server. A
 * server is started before each test. The last test checks that pinview reports each appended
 * digit to its listener.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import bn.com.pocket.pocketmerchant.generalclass.pinview;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void startServer() throws Exception {
        AppRun.server();
    }

    @Test
    public void splashScreenOpensAndAsksItsPermissions() {
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof splashScreen);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request code is the one handed back to onRequestPermissionsResult in the denial
        // test.
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void permissionsAlreadyAllowedAreNotAskedAgainAndTheStartGoesOn() {
        AppRun.allowPermissions();
        Activity splash = AppRun.launch();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // waitFor polls because the link is saved after the start continues.
        AppRun.waitFor("the server switch to be saved", () -> new FileSystem().getWalletLink().contains("wallet-main"));
    }

    @Test
    public void refusedPermissionsAreAskedForAgainUntilAllowed() {
        Activity splash = AppRun.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A denied result is built for every requested permission, matching the request's length.
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(123, request.requestedPermissions, refused);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button asks again, which shows up as a new request object, so the wait
        // compares references.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the permissions to be asked again", () -> shadowOf(splash).getLastRequestedPermission() != request);

        AppRun.allowPermissions();
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every permission.
        splash.onRequestPermissionsResult(123, request.requestedPermissions, new int[request.requestedPermissions.length]);
        AppRun.waitFor("the server switch to be saved", () -> new FileSystem().getWalletLink().contains("wallet-main"));
    }

    @Test
    public void pinviewTellsItsListenerEachDigitAndGivesTheCode() {
        // The view is built with no attributes.
        pinview pin = new pinview(RuntimeEnvironment.getApplication(), null);
        List<String> heard = new ArrayList<>();
        pin.setPinViewEventListener((view, fromUser) -> heard.add(view.getValue()));
        pin.append("4");
        pin.append("2");
        assertEquals("42", pin.getValue());
        // The listener hears once per digit, each time with the whole value so far.
        assertEquals(List.of("4", "42"), heard);
    }
}
