/*
 * Drives OtpActivity, whose mode comes from the roleOTP extra (register, reset, validate or
 * changepass). Each flow sends an OTP, types it back and submits, against the API server. The
 * server keeps each OTP under its role and mobile until it is verified, and the tests type the
 * latest one through lastOtp. A flow counts as done when the activity finishes, and its effect is
 * then checked by calling login.php directly. Server refusals are expected as numbered lines in a
 * dialog or a toast, and failed local field checks as a drawable on the field.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirator.datamodels.MenuData;
import com.mirator.views.CustomEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OtpTest extends AppTest {

    /**
     * Returns once one of the three outcomes of sending is visible: the OTP form, the activity
     * closing (as for an unregistered number on reset), or a dialog with a numbered reason.
     */
    private OtpActivity sendOtp(String role, String mobile) throws Exception {
        OtpActivity otp = start(OtpActivity.class, new Intent(app, OtpActivity.class).putExtra("roleOTP", role));
        type(otp, R.id.edt_mobile, mobile);
        click(otp, R.id.btn_send_otp);
        waitFor(() -> shown(otp, R.id.otp_form) || otp.isFinishing() || dialogMessage().contains("1. "));
        return otp;
    }

    private void submit(OtpActivity otp, String password, String confirm) throws Exception {
        type(otp, R.id.edt_otp, lastOtp());
        type(otp, R.id.edt_password, password);
        type(otp, R.id.edt_confirm, confirm);
        click(otp, R.id.btn_verify);
    }

    /**
     * Matches the raw JSON, which json writes without spaces: a good login reply starts
     * {"success":true, and a refused one carries "success":false.
     */
    private boolean canLogIn(String username, String password) throws Exception {
        return get("/login.php?username=" + username + "&password=" + password).contains("\"success\":true");
    }

    @Test
    public void registrationCreatesTheAccountAndOpensLogin() throws Exception {
        // The number must belong to no user, since ApiServer.sendOtp refuses register for a mobile
        // already in use.
        OtpActivity otp = sendOtp("register", "9000000099");
        type(otp, R.id.edt_name, "Ravi Kumar");
        type(otp, R.id.edt_username, "ravi");
        submit(otp, "pass1234", "pass1234");
        waitFor(otp::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(serverLog.toString().contains("pass1234"));
        // verifyOtp with role register adds the user with the typed name, username and password,
        // and marks the mobile validated.
        assertTrue(canLogIn("ravi", "pass1234"));
    }

    @Test
    public void resetSetsTheNewPasswordAndAnUnknownNumberReturnsToLoginWithTheReason() throws Exception {
        // 9000000001 is the mobile LoginTest expects for demo, so this reset changes demo's
        // password.
        OtpActivity otp = sendOtp("reset", "9000000001");
        submit(otp, "newpass", "newpass");
        waitFor(otp::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(canLogIn("demo", "newpass"));

        // No user has this number, so sendOtp answers "Mobile number not registered.". The
        // activity then finishes and passes the reason to LoginActivity in the intent, which shows
        // it numbered in a toast.
        OtpActivity unknown = sendOtp("reset", "9999999999");
        assertTrue(unknown.isFinishing());
        Intent back = nextStarted();
        start(LoginActivity.class, back);
        assertEquals("1. Mobile number not registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validatingTheMobileFromTheWarningCardRemovesTheCard() throws Exception {
        storeLogin("newbie", "newbie123");
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitFor(() -> shown(dashboard, R.id.mob_warning));
        click(dashboard, R.id.mob_warning);
        Intent validate = nextStarted();
        assertEquals("validate", validate.getStringExtra("roleOTP"));

        OtpActivity otp = start(OtpActivity.class, validate);
        // For validate, only the send and the OTP are needed; verifyOtp then sets validated on the
        // user with that mobile and changes nothing else.
        click(otp, R.id.btn_send_otp);
        waitFor(() -> shown(otp, R.id.otp_form));
        type(otp, R.id.edt_otp, lastOtp());
        click(otp, R.id.btn_verify);
        waitFor(otp::isFinishing);

        DashboardActivity again = start(DashboardActivity.class);
        // Waiting for the points reply first ensures the warning card is checked after the
        // dashboard has received the new validated flag. Checking earlier could pass before any
        // reply had arrived.
        waitFor(() -> again.points.getTitle().toString().equals("1000"));
        assertFalse(shown(again, R.id.mob_warning));
    }

    @Test
    public void changePasswordFromTheDashboardMenu() throws Exception {
        storeLogin("demo", "demo1234");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.onMenuItemClicked(new MenuData(2, "Password", 0));
        Intent change = nextStarted();
        assertEquals("changepass", change.getStringExtra("roleOTP"));

        OtpActivity otp = start(OtpActivity.class, change);
        click(otp, R.id.btn_send_otp);
        waitFor(() -> shown(otp, R.id.otp_form));
        // changepass reaches verifyOtp's last branch, as reset does, and sets the password of the
        // user with that mobile.
        submit(otp, "changed1", "changed1");
        waitFor(otp::isFinishing);
        assertTrue(canLogIn("demo", "changed1"));
    }

    @Test
    public void invalidFieldsStopTheSubmitAndRefusalsAreListed() throws Exception {
        // The mobile is already taken, so register fails at the send step and the OTP form never
        // appears.
        OtpActivity taken = sendOtp("register", "9000000001");
        waitFor(() -> dialogMessage().contains("1. Mobile number already registered."));
        assertFalse(shown(taken, R.id.otp_form));

        OtpActivity otp = sendOtp("register", "9000000077");
        // A two-letter name fails the local check, which marks the field with a drawable at index
        // 2, its right end.
        type(otp, R.id.edt_name, "Ab");
        type(otp, R.id.edt_username, "abby");
        submit(otp, "pass1234", "pass1234");
        assertNotNull(((CustomEditText) otp.findViewById(R.id.edt_name)).getCompoundDrawables()[2]);
        type(otp, R.id.edt_name, "Abby Rao");
        submit(otp, "pass1234", "pass9999");
        assertNotNull(((CustomEditText) otp.findViewById(R.id.edt_confirm)).getCompoundDrawables()[2]);

        type(otp, R.id.edt_confirm, "pass1234");
        // Server OTPs are 100000 + nextInt(900000), so they run from 100000 to 999999. "1" never
        // matches, and verifyOtp answers "Invalid OTP." without creating abby.
        type(otp, R.id.edt_otp, "1");
        click(otp, R.id.btn_verify);
        waitFor(() -> dialogMessage().contains("1. Invalid OTP."));
        assertFalse(otp.isFinishing());
        assertFalse(canLogIn("abby", "pass1234"));
    }
}
