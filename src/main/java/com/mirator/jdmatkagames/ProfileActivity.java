/*
 * Shows the stored login's name, username and mobile from the MatkaUser.xml preferences as one
 * block of text under a Profile toolbar; a missing key shows as an empty value after its label.
 */
package com.mirator.jdmatkagames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.mirator.utils.CustomActivity;

/**
 * The stored login's name, username and mobile.
 */
public class ProfileActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setToolbar("Profile");

        // The same preferences file SplashActivity reads the login token from.
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        ((TextView) findViewById(R.id.text)).setText("Name: " + sharedPreferences.getString("name", "")
                + "\n\nUsername: " + sharedPreferences.getString("username", "")
                + "\n\nMobile: " + sharedPreferences.getString("mobile", ""));
    }
}
