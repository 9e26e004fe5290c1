/*
 * Robolectric tests for the settings, profile, edit-profile and contact screens. settings() signs
 * merchant 8222222 in, opens home, stores a name, email and activation date through AppRun.save,
 * and taps the Settings entry of the bottom bar; profile() then taps clickProfile. Tests check
 * shown fields against the stored values and the server's merchant record, and check that edits
 * persist and are read back by a new profileClass. The last test stores an unreadable name and
 * opens each screen that reads it.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import bn.com.pocket.pocketmerchant.profile.editprofileAct;
import bn.com.pocket.pocketmerchant.profile.profileAct;
import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** The home page of a device activated as "Siti" with her email, then the Settings entry of its bar. */
    static Activity settings() throws Exception {
        WalletServer server = AppRun.server();
        // Signing in comes before opening home, so home finds a signed-in merchant.
        AppRun.signIn(server, "8222222");
        Activity home = AppRun.home();
        // The values are stored after home opens; only the screens opened later read them.
        AppRun.save("name", "Siti");
        AppRun.save("email", "siti@tehtarik.example");
        AppRun.save("actdate", "05/03/2024");
        LinearLayout bar = home.findViewById(R.id.rootContainer);
        // Child 1 of the bar's container is the Settings entry.
        bar.getChildAt(1).performClick();
        Activity settings = AppRun.next();
        assertTrue(settings instanceof settingsAct);
        return settings;
    }

    static Activity profile() throws Exception {
        Activity settings = settings();
        AppRun.tap(settings.getWindow(), "clickProfile");
        return AppRun.next();
    }

    @Test
    public void settingsOpensTheProfileWithTheMerchantsImage() throws Exception {
        Activity profile = profile();
        assertTrue(profile instanceof profileAct);
        // Brand and terminal come from the server's merchant record for this phone, not from the
        // stored values.
        assertEquals("tehtarik", AppRun.text(profile, R.id.tvPbrand));
        assertEquals("Terminal No: 10000201", AppRun.text(profile, R.id.tvPterminalno));
        assertEquals("Siti", AppRun.text(profile, R.id.tvPname));
        assertEquals("8222222", AppRun.text(profile, R.id.tvPmobile));
        assertEquals("siti@tehtarik.example", AppRun.text(profile, R.id.tvPemail));
        ImageView image = profile.findViewById(R.id.imPmerchantimage);
        // Picasso hands its pictures over in batches 200 ms apart, on the clock that the looper runs.
        AppRun.waitFor("the merchant's image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        Activity profile = profile();
        AppRun.tap(profile.getWindow(), "clickEditprofile");
        Activity edit = AppRun.next();
        assertTrue(edit instanceof editprofileAct);
        assertEquals("Siti", AppRun.text(edit, R.id.etEPname));
        ((EditText) edit.findViewById(R.id.etEPname)).setText("Siti Aminah");
        ((EditText) edit.findViewById(R.id.etEPphoneno)).setText("8222299");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("aminah@tehtarik.example");
        AppRun.tap(edit.getWindow(), "clickSaveprofile");
        assertEquals("Saved", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTittle)).getText().toString());
        // After saving, the app opens the profile screen again, now showing the edited values.
        Activity shown = AppRun.next();
        assertTrue(shown instanceof profileAct);
        assertEquals("Siti Aminah", AppRun.text(shown, R.id.tvPname));
        assertEquals("8222299", AppRun.text(shown, R.id.tvPmobile));
        assertEquals("aminah@tehtarik.example", AppRun.text(shown, R.id.tvPemail));
        // A new profileClass reads the stored values, so its fields show what was written to
        // storage.
        profileClass kept = new profileClass();
        assertEquals("Siti Aminah 8222299 aminah@tehtarik.example", kept.myName + " " + kept.myPhone + " " + kept.myEmail);
    }

    @Test
    public void aShortPhoneOrABadEmailIsRefusedAndNothingSaved() throws Exception {
        Activity profile = profile();
        AppRun.tap(profile.getWindow(), "clickEditprofile");
        Activity edit = AppRun.next();
        ((EditText) edit.findViewById(R.id.etEPname)).setText("Someone Else");
        ((EditText) edit.findViewById(R.id.etEPphoneno)).setText("822229");
        AppRun.tap(edit.getWindow(), "clickSaveprofile");
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etEPphoneno)).setText("8222299");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("siti@");
        AppRun.tap(edit.getWindow(), "clickSaveprofile");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        profileClass kept = new profileClass();
        // Both refusals leave the stored values unchanged, though the name field was edited.
        assertEquals("Siti 8222222 siti@tehtarik.example", kept.myName + " " + kept.myPhone + " " + kept.myEmail);
    }

    @Test
    public void contactUsLeadsToTheMerchantProfile() throws Exception {
        Activity settings = settings();
        AppRun.tap(settings.getWindow(), "clickSupport");
        Activity contact = AppRun.next();
        assertTrue(contact instanceof contactUsNav);
        // The name is shown in the navigation drawer's header view.
        View header = ((com.google.android.material.navigation.NavigationView) contact.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = header.findViewById(R.id.nav_name);
        assertEquals("Siti", name.getText().toString());
        name.performClick();
        Activity merchant = AppRun.next();
        assertTrue(merchant instanceof merchantProfile);
        assertEquals("Siti", AppRun.text(merchant, R.id.infoMerchantName));
        assertEquals("8222222", AppRun.text(merchant, R.id.infoMerchantPhone));
        assertEquals("siti@tehtarik.example", AppRun.text(merchant, R.id.infoMerchantEmail));
        assertEquals("05/03/2024", AppRun.text(merchant, R.id.infoMerchantDateActivate));
    }

    @Test
    public void aProfileThatCannotBeReadCrashesNoScreen() throws Exception {
        AppRun.signedIn("8222222");
        // The screens opened below use Firebase, so it is started as on a device.
        FirebaseApp.initializeApp(AppRun.app()); // as Firebase's own start-up does on a device
        // a "name" that exists but can't be read as a file: profileClass throws
        new File(Environment.getExternalStorageDirectory(), "pocketmerchant/name").mkdirs();
        Activity contact = AppRun.open(new Intent(AppRun.app(), contactUsNav.class));
        View header = ((com.google.android.material.navigation.NavigationView) contact.findViewById(R.id.nav_view)).getHeaderView(0);
        // The contact screen shows an empty name instead of crashing.
        assertEquals("", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());
        AppRun.open(new Intent(AppRun.app(), statusPageActNav.class).putExtra("flag", "success"));
        AppRun.open(new Intent(AppRun.app(), secondHome.class));
        assertTrue(AppRun.launch().isFinishing());
        // Each screen, only created, must finish itself rather than crash; its simple name is the
        // failure message.
        for (Class<?> screen : new Class<?>[]{homePage.class, homePage2.class, homePageNav.class, changeTerminal.class, confirmTerminal.class, activationPage.class}) {
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create();
            assertTrue(screen.getSimpleName(), opened.get().isFinishing());
        }
    }
}
