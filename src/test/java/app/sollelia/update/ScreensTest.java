/*
 * Adds fragments straight into a bare test activity and checks the intents they start and the
 * answers they send back. The host implements ConfirmationFragment.OnInputSelected, so a dialog
 * hands it the pressed button's label, which the test reads from its response field.
 */
package app.sollelia.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that no activity of the app hosts, in an activity of the tests. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Public and static so Robolectric can build it through its no-argument constructor.
     */
    public static class HostActivity extends FragmentActivity implements ConfirmationFragment.OnInputSelected {
        String response;

        @Override
        public void dialogResponse(String dialogButtonResponse) {
            response = dialogButtonResponse;
        }
    }

    private HostActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private void show(Fragment fragment) {
        // commitNow runs the transaction at once, so the view and mBinding exist when show
        // returns; android.R.id.content is the activity's root frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void aboutScreenOpensSiteSendsMailAndOpensWhatsApp() {
        AboutUsFragment about = AboutUsFragment.newInstance();
        show(about);
        about.mBinding.llWebSite.performClick();
        Intent site = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://contact.example/", site.getDataString());
        about.mBinding.llEmail.performClick();
        // The mail intent comes wrapped in a chooser and is read from EXTRA_INTENT; the
        // scheme-specific part is what follows the scheme, here the address.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@contact.example", email.getData().getSchemeSpecificPart());
        about.mBinding.llWhatsApp.performClick();
        assertEquals("whatsapp", shadowOf(host).getNextStartedActivity().getData().getScheme());
        about.mBinding.btnLeft.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void confirmationReportsTheButtonAndCloses() {
        // Runs once per button with a new dialog each time, so both OK and Cancel must report
        // their label to the host.
        for (String button : new String[]{"OK", "Cancel"}) {
            ConfirmationFragment dialog = new ConfirmationFragment();
            Bundle args = new Bundle();
            args.putString("Message", "Log out?");
            args.putString("ActionImage", "Logout");
            dialog.setArguments(args);
            dialog.show(host.getSupportFragmentManager(), "confirm");
            // DialogFragment.show commits asynchronously, so the looper is idled before the
            // dialog's view is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Log out?", ((android.widget.TextView) dialog.getView().findViewById(R.id.txtMessage)).getText());
            // ivAction is the OK button and ivCancel the Cancel button; either click must also
            // dismiss the dialog.
            dialog.getView().findViewById(button.equals("OK") ? R.id.ivAction : R.id.ivCancel).performClick();
            assertEquals(button, host.response);
            assertFalse(dialog.getDialog().isShowing());
        }
    }

    @Test
    public void startTabShowsItsLayout() {
        StartTab1Fragment tab = new StartTab1Fragment();
        show(tab);
        assertNotNull(tab.getView());
    }
}
