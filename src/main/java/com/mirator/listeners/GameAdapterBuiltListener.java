/*
 * Callback given the dashboard header view once a game adapter is built.
 */
package com.mirator.listeners;

import android.view.View;

public interface GameAdapterBuiltListener {
    void OnAdapterBuit(View dashboardHeader);
}
