/*
 * Lists the logged-in user's bids of one kind, read from bidhistory.php, as one text row per bid.
 * The username and token come from the MatkaUser.xml preferences, and the kind comes from the
 * launching intent's "type" extra. The Volley listener parses the reply on the main thread,
 * appends rows to the list behind the adapter, then tells the adapter to redraw. A refused or
 * malformed reply is shown in a toast, and a failed request shows a fixed one.
 */
package com.mirator.jdmatkagames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirator.utils.CustomActivity;
import com.mirator.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's bids from bidhistory.php, of the kind the extra "type" names.
 */
public class allBidHistoryActivity extends CustomActivity {
    /**
     * Backing list of the adapter, filled only by the reply handler below.
     */
    ArrayList<String> bids = new ArrayList<>();
    ArrayAdapter<String> adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setToolbar("Bid History");

        // The adapter wraps this same list, so appending to bids and calling notifyDataSetChanged
        // is all a redraw needs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bids);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
        String url = getString(R.string.api_url) + "/bidhistory.php?username=" + sharedPreferences.getString("username", "Invalid_name")
                + "&token=" + sharedPreferences.getString("token", "Invalid_token") + "&type=" + getIntent().getStringExtra("type");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "message" is read before "success" because both branches use it: bid objects
                    // on success, error strings otherwise. If it is not an array, the
                    // JSONException toast shows instead.
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    if (jsonObject.getBoolean("success")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bid = jsonArray.getJSONObject(i);
                            // A bid on digit 100 for 20 points shows the game's name, a line
                            // break, then "100 - 20 points - " followed by its date.
                            bids.add(Utility.getGameName(bid.getString("game")) + "\n" + bid.getString("digit") + " - "
                                    + bid.getString("points") + " points - " + bid.getString("date"));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String error = getString(R.string.error_in_fetching);
                        // Errors are numbered from 1 after the fixed prefix, each after a blank
                        // line, so two errors give "1. ..." and "2. ...".
                        for (int i = 0; i < jsonArray.length(); i++)
                            error += "\n\n" + (i + 1) + ". " + jsonArray.getString(i);
                        Toast.makeText(allBidHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(allBidHistoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures get one fixed message, and no server reason is shown.
                Toast.makeText(allBidHistoryActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag(this);
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
