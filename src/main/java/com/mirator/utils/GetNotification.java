/*
 * Fetches a plain-text notice from notification.php with Volley. When the reply has non-blank
 * text, it puts the trimmed text into the activity's offer_notification view and makes that view
 * visible. The activity is kept from construction, and getNotification must run after its layout
 * is set, because the view is looked up at call time.
 */
package com.mirator.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirator.jdmatkagames.R;

/**
 * Shows the server's notice (notification.php, plain text) in the activity's offer_notification
 * view; an empty reply or a failed request leaves the view gone.
 */
public class GetNotification {
    Activity activity;

    public GetNotification(Activity activity) {
        this.activity = activity;
    }

    public void getNotification() {
        final TextView notice = activity.findViewById(R.id.offer_notification);
        StringRequest request = new StringRequest(Request.Method.GET, activity.getString(R.string.api_url) + "/notification.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A blank or whitespace-only reply changes nothing, so the view keeps whatever
                // visibility the layout gave it.
                if (!response.trim().isEmpty()) {
                    notice.setText(response.trim());
                    notice.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });
        request.setTag(activity);
        Volley.newRequestQueue(activity).add(request);
    }
}
