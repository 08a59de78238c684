/*
 * Base activity that sets window_bg as the window background after the parent's onCreate has run.
 */
package com.mirator.utils;

import android.os.Bundle;

import com.mirator.jdmatkagames.R;

/**
 * CustomActivityNoBg with the app's window background.
 */
public class CustomActivity extends CustomActivityNoBg {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.window_bg);
    }
}
