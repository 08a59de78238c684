/*
 * Runs the OTP flow for the role taken from the roleOTP extra; register, validate and reset get
 * their own titles and any other role gets Change Password. Send OTP issues a GET to sendotp.php
 * with the mobile and role, and on success reveals the OTP form. Verify checks the visible fields,
 * then POSTs to verifyotp.php with the mobile, OTP and role in the query and the password in the
 * body. Both requests go through send, which shows a blocking progress dialog and parses a JSON
 * reply with success and message fields; a successful verify calls done to route the user onward.
 */
package com.mirator.jdmatkagames;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirator.utils.CustomActivity;
import com.mirator.utils.Utility;
import com.mirator.utils.Validator;
import com.mirator.views.CustomEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * One-time password to the mobile, then the step the extra "roleOTP" names: "register" creates
 * the account, "reset" and "changepass" set a new password, "validate" confirms the number.
 */
public class OtpActivity extends CustomActivity {
    /**
     * Read once in onCreate and used by every later step; equals is called on it directly, so it
     * must be non-null.
     */
    String role = null;

    CustomEditText edt_mobile = null;
    CustomEditText edt_otp = null;
    CustomEditText edt_name = null;
    CustomEditText edt_username = null;
    CustomEditText edt_password = null;
    CustomEditText edt_confirm = null;
    LinearLayout otp_form = null;

    RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        role = getIntent().getStringExtra("roleOTP");

        if (role.equals("register"))
            setToolbar(getString(R.string.register));
        else if (role.equals("validate"))
            setToolbar("Verify Mobile");
        else if (role.equals("reset"))
            setToolbar("Reset Password");
        else
            setToolbar("Change Password");

        edt_mobile = findViewById(R.id.edt_mobile);
        edt_otp = findViewById(R.id.edt_otp);
        edt_name = findViewById(R.id.edt_name);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        edt_confirm = findViewById(R.id.edt_confirm);
        otp_form = findViewById(R.id.otp_form);

        // A caller may prefill the mobile number; the user can still edit it.
        String mobNo = getIntent().getStringExtra("mobNo");
        if (mobNo != null)
            edt_mobile.setText(mobNo);

        // Name and username are needed only to register; other roles hide them.
        if (!role.equals("register")) {
            edt_name.setVisibility(View.GONE);
            edt_username.setVisibility(View.GONE);
        }
        // Validating only confirms the number, so no password fields are shown.
        if (role.equals("validate")) {
            edt_password.setVisibility(View.GONE);
            edt_confirm.setVisibility(View.GONE);
        }

        // One queue for this screen; every request it sends is tagged with this activity.
        requestQueue = Volley.newRequestQueue(this);

        findViewById(R.id.btn_send_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role goes into the query with the number; sending true makes send use GET
                // and, on success, show the OTP form.
                send(getString(R.string.api_url) + "/sendotp.php?mobile=" + mobile() + "&role=" + role, true);
            }
        });

        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    /**
     * The mobile number is URL-encoded so characters such as + or spaces survive in the query
     * string.
     */
    private String mobile() {
        return Uri.encode(edt_mobile.getText().toString());
    }

    private void verify() {
        // When registering, a true result from Validator.validateName blocks the request; for
        // other roles the name is not checked.
        boolean valid = !(role.equals("register") && Validator.validateName(edt_name));
        // Every role except validate needs validateBothPass to accept both password fields; a
        // false result blocks the request.
        if (!role.equals("validate") && !Validator.validateBothPass(edt_password, edt_confirm))
            valid = false;
        if (!valid)
            return;

        // The OTP is encoded like the mobile number; the password stays out of the URL and goes in
        // the POST body built by getParams.
        String url = getString(R.string.api_url) + "/verifyotp.php?mobile=" + mobile()
                + "&otp=" + Uri.encode(edt_otp.getText().toString()) + "&role=" + role;
        // Only registration adds name and username.
        if (role.equals("register"))
            url += "&name=" + Uri.encode(edt_name.getText().toString())
                    + "&username=" + Uri.encode(edt_username.getText().toString());
        send(url, false);
    }

    /**
     * Sends the OTP (sending) or the OTP with the form, whose password goes in the POST body; a
     * refused reply lists its reasons.
     */
    private void send(String url, final boolean sending) {
        // Not cancellable, so the user cannot act until a reply or error arrives; both listeners
        // dismiss it first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        // Volley sends the getParams body only with POST or PUT, so the GET that asks for an OTP
        // carries none, while the POST for verification carries the password.
        StringRequest stringRequest = new StringRequest(sending ? Request.Method.GET : Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if success is missing, so such a reply lands in the
                    // JSONException branch.
                    if (jsonObject.getBoolean("success")) {
                        if (sending) {
                            otp_form.setVisibility(View.VISIBLE);
                            Toast.makeText(OtpActivity.this, "OTP sent.", Toast.LENGTH_SHORT).show();
                        } else {
                            done();
                        }
                        return;
                    }
                    // On failure the server's message array becomes one string, each reason after
                    // a blank line and its number, e.g. two messages give a blank line, 1. first,
                    // a blank line, 2. second.
                    JSONArray messages = jsonObject.getJSONArray("message");
                    String reasons = "";
                    for (int i = 0; i < messages.length(); i++)
                        reasons += "\n\n" + (i + 1) + ". " + messages.getString(i);

                    if (sending && role.equals("reset")) {
                        // The number is not registered: back to the login screen, which shows why.
                        Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                        // trim drops the leading blank lines so the login screen's text starts at
                        // 1.
                        intent.putExtra("message", reasons.trim());
                        startActivity(intent);
                        // finish takes this screen off the back stack, so back from the login
                        // screen does not return to it.
                        finish();
                        return;
                    }
                    // Every other refusal, of either step, stays on this screen and shows the
                    // numbered reasons after the error_in_otp text; OK just closes the dialog.
                    new AlertDialog.Builder(OtpActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.error_in_otp) + reasons)
                            .setCancelable(true)
                            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks success or message, shows the parser's
                    // message instead.
                    Toast.makeText(OtpActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request is reported as no network when the device is offline, otherwise
                // as an error in the entered details.
                if (!Utility.isNetworkAvailable(OtpActivity.this))
                    Toast.makeText(OtpActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(OtpActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returning null gives the request no form body, so validate sends no password;
                // every other role sends the password field.
                return role.equals("validate") ? null : Collections.singletonMap("password", edt_password.getText().toString());
            }
        };
        // The tag lets this screen's requests be cancelled together through the queue.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private void done() {
        // Register and reset end at the login screen, since the user then has to log in again; the
        // toast text differs by role.
        if (role.equals("register") || role.equals("reset")) {
            Toast.makeText(this, role.equals("register") ? "Registered. Please login." : "Password changed. Please login.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // changepass and validate only close this screen, returning to whatever opened it.
            Toast.makeText(this, role.equals("validate") ? "Mobile number verified." : "Password changed.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
