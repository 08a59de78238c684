package com.mirator.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

/**
 * Reveals the view in a growing circle on its first layout, from the point in the intent's int
 * extras "x" and "y", or from the view's centre when they are absent.
 */
public class RevealAnimation {
    private final View mView;
    private final Activity mActivity;

    public RevealAnimation(View view, Intent intent, Activity activity) {
        mView = view;
        mActivity = activity;
        final int x = intent.getIntExtra("x", -1);
        final int y = intent.getIntExtra("y", -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    revealActivity(x < 0 ? mView.getWidth() / 2 : x, y < 0 ? mView.getHeight() / 2 : y);
                }
            });
        }
    }

    private void revealActivity(int x, int y) {
        float finalRadius = (float) Math.hypot(mView.getWidth(), mView.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mView, x, y, 0, finalRadius);
        circularReveal.setDuration(mActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        mView.setVisibility(View.VISIBLE);
        circularReveal.start();
    }
}
