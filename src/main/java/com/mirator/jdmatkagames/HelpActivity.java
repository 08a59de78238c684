/*
 * Shows the help_text string resource in the shared single-text layout under a How To Play
 * toolbar.
 */
package com.mirator.jdmatkagames;

import android.os.Bundle;
import android.widget.TextView;

import com.mirator.utils.CustomActivity;

/**
 * How to play.
 */
public class HelpActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setToolbar("How To Play");
        ((TextView) findViewById(R.id.text)).setText(R.string.help_text);
    }
}
