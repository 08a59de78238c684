/*
 * A CoordinatorLayout behavior that, during vertical nested scrolls, keeps a child view at the top
 * of an anchor view until the child would pass the bottom edge, then pins it there. The side
 * margins shrink toward zero as the child nears the bottom, so it widens to full width when
 * pinned. Positions are recomputed on every pre-scroll, and no scroll distance is consumed.
 */
package com.mirator.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class StickyBottomBehavior extends CoordinatorLayout.Behavior {
    private int mAnchorId;
    private int mNotStickyMargin;

    public StickyBottomBehavior(int anchorId, int notStickyMargin) {
        mAnchorId = anchorId;
        mNotStickyMargin = notStickyMargin;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        View anchor = coordinatorLayout.findViewById(mAnchorId);
        // The anchor's position and the bottom are both taken in the coordinator's own
        // coordinates, which setY uses, wherever the coordinator sits in the window.
        int[] anchorPosition = new int[2];
        int[] parentPosition = new int[2];
        anchor.getLocationInWindow(anchorPosition);
        coordinatorLayout.getLocationInWindow(parentPosition);
        anchorPosition[1] -= parentPosition[1];
        int parentBottom = coordinatorLayout.getHeight();
        // Example: with the parent 1000 px tall and the child 100, an anchor at 700 gives y 700
        // and cardBottom 200. An anchor at 950 gives y 900 and cardBottom -50, which is clamped to
        // 0.
        child.setY(Math.min(anchorPosition[1], parentBottom - child.getHeight()));

        int cardBottom = parentBottom - anchorPosition[1] - child.getHeight();
        int bottomMargin = Math.max(cardBottom, 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Both margins are capped at the mNotStickyMargin given at construction, and they reach 0
        // once the child is pinned.
        params.leftMargin = Math.min(bottomMargin, mNotStickyMargin);
        params.rightMargin = Math.min(bottomMargin, mNotStickyMargin);
        child.setLayoutParams(params);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical scrolls are accepted, so horizontal ones never reach onNestedPreScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
