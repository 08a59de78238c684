/*
 * Offers the two ways in without a stored login: Login opens LoginActivity, and Register opens
 * OtpActivity with roleOTP set to register. The static instance is set when the screen is created
 * so another screen can finish it later.
 */
package com.mirator.jdmatkagames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirator.utils.CustomActivity;

/**
 * First screen without a stored login: Login or Register. LoginActivity finishes it through
 * instance once the user is in.
 */
public class ActionActivity extends CustomActivity {
    public static ActionActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        // Set on each creation, so it points at the latest instance of this screen.
        instance = this;

        findViewById(R.id.action_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActionActivity.this, LoginActivity.class));
            }
        });

        findViewById(R.id.action_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActionActivity.this, OtpActivity.class);
                // OtpActivity needs this extra: it picks its title, visible fields and request
                // parameters from it.
                intent.putExtra("roleOTP", "register");
                startActivity(intent);
            }
        });
    }
}
