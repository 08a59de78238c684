/*
 * Base class for the Robolectric tests: before each test it starts a local ApiServer with a fixed
 * clock, and it stops the server after. Subclasses start screens with start, drive them with click
 * and type, and wait for Volley replies with waitFor, which turns the main looper while network
 * threads work. Server output goes to serverLog, where lastOtp finds codes, and storeLogin fills
 * the same preferences the app reads.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import api.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app's screens under Robolectric against the API stand-in, started for each test with
 * stubs/server/data.txt at noon on Wednesday 16 December 2026.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Must match the port passed to ApiServer below.
     */
    static final String API = "http://127.0.0.1:8765";
    final Application app = RuntimeEnvironment.getApplication();
    final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        startServer(Paths.get("stubs/server/data.txt"));
    }

    /**
     * Stops any running server first, so a test can restart on the same port with another data
     * file.
     */
    void startServer(Path data) throws Exception {
        if (server != null)
            server.stop();
        ZoneId zone = ZoneId.systemDefault();
        // A fixed clock keeps the server's day- and time-dependent replies the same on every run.
        Clock noon = Clock.fixed(LocalDateTime.of(2026, 12, 16, 12, 0).atZone(zone).toInstant(), zone);
        server = new ApiServer(8765, data, noon, new PrintStream(serverLog, true));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while Volley works on its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 20 ms looper time plus 20 ms real sleep. If the condition is
        // still false after that, the assertion below fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
    }

    /** Logs in through login.php and stores the login as LoginActivity does. */
    void storeLogin(String username, String password) throws Exception {
        // Goes straight to the server without the login screen; the token and profile fields come
        // from the reply's "message" object.
        JSONObject message = new JSONObject(get("/login.php?username=" + username + "&password=" + password)).getJSONObject("message");
        prefs().edit().putString("token", message.getString("token")).putString("name", message.getString("name"))
                .putString("username", username).putString("mobile", message.getString("mobile")).commit();
    }

    static String get(String path) throws Exception {
        try (Scanner scanner = new Scanner(new URL(API + path).openStream(), "UTF-8")) {
            // The \A delimiter makes next return the whole body in one piece.
            return scanner.useDelimiter("\\A").next();
        }
    }

    String lastOtp() {
        // Scans the whole log and keeps the last match, so the newest code wins; returns null when
        // none was logged.
        Matcher matcher = Pattern.compile("OTP for \\d+: (\\d+)").matcher(serverLog.toString());
        String otp = null;
        while (matcher.find())
            otp = matcher.group(1);
        return otp;
    }

    /** Starts the screen; as on a device, its first frame (which makes the menu) comes before any reply. */
    <T extends Activity> T start(Class<T> activity, Intent intent) {
        // The lock is held through setup and 50 ms of looper time, so the screen's first frame and
        // menu are in place before any request is answered.
        synchronized (server) {
            T started = Robolectric.buildActivity(activity, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return started;
        }
    }

    <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app, activity));
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the looper runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the latest dialog, or "" when it has none. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
