/*
 * Checks where SplashActivity leads depending on the stored token and isHidden flag, and which
 * screens ActionActivity's two buttons open.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    private String screenAfterSplash() {
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper's clock by five seconds at once, so delayed work posted by the
        // splash runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void freshInstallShowsActionActivityAfterTheSplash() {
        assertEquals(ActionActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void storedLoginOpensDashboardOrChartWhenHidden() {
        // Only a stored token is set up here; no login reaches the server.
        prefs().edit().putString("token", "t").commit();
        assertEquals(DashboardActivity.class.getName(), screenAfterSplash());
        // Added on top of the same token, the hidden flag alone changes the destination to the
        // chart.
        prefs().edit().putBoolean("isHidden", true).commit();
        assertEquals(ChartActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void actionActivityOpensLoginAndRegistration() {
        ActionActivity action = start(ActionActivity.class);
        // The activity publishes itself in ActionActivity.instance, which LoginTest relies on when
        // it expects a login to finish it.
        assertEquals(action, ActionActivity.instance);
        click(action, R.id.action_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(action, R.id.action_register);
        assertEquals("register", nextStarted().getStringExtra("roleOTP"));
    }
}
