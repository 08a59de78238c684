/*
 * Shows the rates_text string resource in the shared single-text layout under a Rates toolbar; the
 * rates are fixed text, not fetched.
 */
package com.mirator.jdmatkagames;

import android.os.Bundle;
import android.widget.TextView;

import com.mirator.utils.CustomActivity;

/**
 * The payout rate of each game type.
 */
public class RatesActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setToolbar("Rates");
        ((TextView) findViewById(R.id.text)).setText(R.string.rates_text);
    }
}
