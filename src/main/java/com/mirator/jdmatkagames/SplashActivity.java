/*
 * Waits for the SplashText view to report that it has finished, then routes by the MatkaUser.xml
 * preferences: no stored token goes to ActionActivity, a token with isHidden set goes to
 * ChartActivity, and any other stored login goes to DashboardActivity.
 */
package com.mirator.jdmatkagames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirator.listeners.SplashCompleteListener;
import com.mirator.views.SplashText;

/**
 * The launcher: types the app name, then opens the stored login's screen or ActionActivity.
 */
public class SplashActivity extends AppCompatActivity implements SplashCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((SplashText) findViewById(R.id.splash_text)).setListener(this);
    }

    @Override
    public void splashComplete() {
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        Intent intent;
        // A stored token alone counts as logged in; it is not checked against the server here.
        if (sharedPreferences.getString("token", null) == null)
            intent = new Intent(this, ActionActivity.class);
        else if (sharedPreferences.getBoolean("isHidden", false))
            intent = new Intent(this, ChartActivity.class);
        else
            intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so back from the next screen does not return
        // here.
        finish();
    }
}
