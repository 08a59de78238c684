package com.mirator.jdmatkagames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: starts the app's launcher under Robolectric, which plays the Android host, against
 * the API stand-in that is already running, logs in as the data file's demo user and prints each
 * screen that shows. Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent next(Activity activity, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: SplashActivity");
        Activity action = show(next(splash, 3000));
        action.findViewById(R.id.action_login).performClick();
        Activity login = show(next(action, 100));
        ((TextView) login.findViewById(R.id.edt_username)).setText("demo");
        ((TextView) login.findViewById(R.id.edt_password)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        System.out.println("Screen: " + next(login, 2000).getComponent().getShortClassName().substring(1));
    }
}
