/*
 * Drives LoginActivity under Robolectric through the helpers of AppTest, against the API server. A
 * successful login is judged by what it leaves behind: the started DashboardActivity, the finished
 * ActionActivity, and the username, mobile and token written to the preferences. A failed login
 * must keep the screen open and show the server's reasons in a dialog, numbered, or show a toast
 * when the server cannot be reached. The remaining tests cover the password check on focus loss,
 * the contact row filled from the server's mobile setting, and the back animation.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mirator.views.CustomEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and presses the login button but does not wait for the reply, so each
     * caller waits for the outcome it expects.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginStoresTheUserOpensTheDashboardAndClosesActionActivity() throws Exception {
        ActionActivity action = start(ActionActivity.class);
        LoginActivity login = login("demo", "demo1234");
        waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The ActionActivity started first must be finished by the successful login, not only by
        // the user leaving it.
        assertTrue(action.isFinishing());
        assertEquals("demo", prefs().getString("username", null));
        // ApiServer.login returns the user's mobile in its reply, and this is the number the test
        // expects for demo.
        assertEquals("9000000001", prefs().getString("mobile", null));
        assertNotNull(prefs().getString("token", null));
        // ApiServer.handle logs only the method and the request URI. The password stays out of the
        // log only while the app sends it outside the query string, for example in a POST body.
        assertFalse(serverLog.toString().contains("demo1234"));
    }

    @Test
    public void leavingWhileTheLoginIsSentDismissesItsDialog() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // ApiServer.handle synchronizes on its instance, so while this block holds the same lock
        // the login reply is held back. The dialog is therefore still up when the activity is
        // paused and stopped.
        synchronized (server) {
            type(controller.get(), R.id.edt_username, "demo");
            type(controller.get(), R.id.edt_password, "demo1234");
            click(controller.get(), R.id.btn_login);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            controller.pause().stop();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordShowsTheNumberedReasons() throws Exception {
        LoginActivity login = login("demo", "wrong");
        waitFor(() -> dialogMessage().startsWith(login.getString(R.string.error_in_login)));
        // fail puts each reason in the message list, and the app lists them numbered after a blank
        // line below the error_in_login text; one reason gives "1. Invalid username or password.".
        assertTrue(dialogMessage().contains("\n\n1. Invalid username or password."));
        assertFalse(login.isFinishing());
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void shortPasswordIsMarkedWhenTheFieldLosesFocus() {
        LoginActivity login = start(LoginActivity.class);
        CustomEditText password = login.findViewById(R.id.edt_password);
        password.setText("abc");
        // The listener is called directly with hasFocus false instead of moving focus. Index 2 of
        // the compound drawables is the one at the right end of the field.
        login.onFocusChange(password, false);
        assertNotNull(password.getCompoundDrawables()[2]);
    }

    @Test
    public void serverDownHidesTheContactRowAndLoginToastsTheError() throws Exception {
        // With the server stopped, neither the login nor the request for the contact number gets a
        // reply.
        server.stop();
        LoginActivity login = login("demo", "demo1234");
        waitFor(() -> login.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(login, R.id.mob_container));
    }

    @Test
    public void contactRowOpensWhatsAppAndYoutubeToastsWithoutAnApp() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> shown(login, R.id.mob_container));
        assertEquals("9000000000", ((TextView) login.findViewById(R.id.mobno)).getText().toString());
        click(login, R.id.mob_container);
        assertEquals("https://api.whatsapp.com/send?phone=+919000000000&text=", nextStarted().getDataString());

        // From here on, Robolectric fails startActivity when no installed activity handles the
        // intent, so the YouTube link falls back to the toast. The WhatsApp intent above succeeded
        // only because this check was still off.
        shadowOf(app).checkActivities(true);
        click(login, R.id.youtube);
        assertEquals("No application found to handle!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backSlidesOut() {
        LoginActivity login = start(LoginActivity.class);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(R.anim.trans_right_out, shadowOf(login).getPendingTransitionExitAnimationResourceId());
    }
}
