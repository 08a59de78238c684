package com.mirator.jdmatkagames;

import com.mirator.utils.CustomActivity;

/**
 * Named by a dashboard menu id that the menu does not produce; declared, with no screen yet.
 */
public class ResultActivity extends CustomActivity {
}
