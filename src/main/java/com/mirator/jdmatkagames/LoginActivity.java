/*
 * Signs a user in against the server named by the api_url string and routes them to the next
 * screen. onCreate binds the toolbar, buttons and links, shows any "message" extra as a toast,
 * creates one Volley queue, and calls loadPhone, which fetches a contact number and reveals the
 * contact row only when that call succeeds. submitForm sends the credentials; on a success reply
 * it stores the token and profile fields in the "MatkaUser.xml" preferences and opens either the
 * dashboard or the chart screen depending on the "hidden" flag, and on a failure reply it lists
 * the server's messages in a dialog. Register and forgot-password both open OtpActivity with a
 * different "roleOTP" value and close this screen. The queue is needed by both requests and lives
 * until onDestroy stops it.
 */
package com.mirator.jdmatkagames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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

public class LoginActivity extends CustomActivity implements View.OnFocusChangeListener {
    Toolbar toolbar = null;

    CustomEditText edt_username = null;
    CustomEditText edt_password = null;
    Button youtube = null;
    Button login = null;

    RequestQueue requestQueue = null;
    ProgressDialog progressDialog = null;

    LinearLayout mobcontainer = null;
    TextView mobileno = null;
    /**
     * Holds the raw response body from loadPhone and is read by the contact row's tap handler.
     */
    String phone = null;
    TextView forgotPass = null;
    TextView btn_register=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);

       // Runs before any view is bound; it needs only the intent and a Toast.
       ToastForNumberNotExistInDB();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        youtube = findViewById(R.id.youtube);
        login = findViewById(R.id.btn_login);
        mobcontainer = findViewById(R.id.mob_container);
        mobileno = findViewById(R.id.mobno);
        forgotPass = findViewById(R.id.forgotPass);
        btn_register = findViewById(R.id.btn_register);


        mobcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "roleOTP" extra tells OtpActivity which flow to run; finishing here means
                // back from there does not return to this screen.
                Intent intent = new Intent(LoginActivity.this,OtpActivity.class);
                intent.putExtra("roleOTP", "register");
                startActivity(intent);
                finish();

            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/RwZEqMA1fPo"));
                // startActivity throws when no installed app can open the link, and the catch
                // shows a toast instead of crashing.
                try {
                    startActivity(intent);
                }
                catch (Exception ex) {
                    Toast.makeText(LoginActivity.this, "No application found to handle!", Toast.LENGTH_LONG).show();
                }
            }
        });



        mobcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored number gets "+91" in front of it and an empty text parameter.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+91" + phone + "&text="));
                try {
                    startActivity(intent);
                }
                catch (Exception ex) {
                    Toast.makeText(LoginActivity.this, "No application found to handle!", Toast.LENGTH_LONG).show();
                }
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                intent.putExtra("roleOTP", "reset");
                startActivity(intent);
                finish();
            }
        });

        // Both fields share one listener, but only the password is validated, and only when it
        // loses focus.
        edt_username.setOnFocusChangeListener(this);
        edt_password.setOnFocusChangeListener(this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        // Created before loadPhone because that call queues on it; submitForm uses the same queue.
        requestQueue = Volley.newRequestQueue(this);
        loadPhone();
    }

    private void loadPhone() {
        // The whole response body is taken as the phone number, without parsing.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                getString(R.string.api_url)+"/whatsapp.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        phone = response;
                        mobileno.setText(phone);
                        mobcontainer.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, network or server, hides the contact row.
                        mobcontainer.setVisibility(View.GONE);
                    }
                });
        // Untagged, so onStop's cancelAll(this) lets it finish; onDestroy stops the queue
        requestQueue.add(stringRequest);
    }

    private void submitForm() {
        // Each submit builds a new dialog; the field keeps only the latest one, which is the one
        // onStop dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        // Percent-encode the username so characters like '&' or '#' cannot break the query; the
        // password goes in the POST body, out of URLs and their logs
        String username = Uri.encode(edt_username.getText().toString());
        final String password = edt_password.getText().toString();

        // ANDROID_ID is read again on every attempt and sent as a query parameter next to the
        // username.
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                getString(R.string.api_url)+"/login.php?username=" + username + "&androidId="+androidId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // A success reply must carry a "message" object with token, name,
                            // username, mobile and hidden, and a failure reply a "message" array
                            // of strings; a missing key or a non-JSON body throws JSONException
                            // and ends up in the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean result = jsonObject.getBoolean("success");
                            if (result) {
                                JSONObject jsonMessage = jsonObject.getJSONObject("message");
                                String token = jsonMessage.getString("token");
                                String sname = jsonMessage.getString("name");
                                String suser = jsonMessage.getString("username");
                                String smobi = jsonMessage.getString("mobile");
                                boolean hidden = jsonMessage.getBoolean("hidden");

                                SharedPreferences.Editor editor = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE).edit();
                                editor.putString("token", token);
                                editor.putString("name", sname);
                                editor.putString("mobile", smobi);
                                // Only spaces are rewritten, so "ab cd" is stored as "ab%20cd"
                                // while every other character is kept as it is.
                                editor.putString("username", suser.replace(" ", "%20"));
                                editor.putBoolean("isHidden", hidden);
                                // commit writes synchronously, so the token is on disk before the
                                // next screen starts and reads it.
                                editor.commit();

                                Intent intent;
                                // Accounts flagged hidden go to ChartActivity; all others go to
                                // DashboardActivity.
                                if (!hidden)
                                    intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                else
                                    intent = new Intent(LoginActivity.this, ChartActivity.class);
                                startActivity(intent);
                                finish();

                                // Closes a still-open ActionActivity, reached through its static
                                // instance, so it is not left beneath the new screen.
                                if (ActionActivity.instance != null)
                                    ActionActivity.instance.finish();

                            }
                            else
                            {
                                JSONArray messages = jsonObject.getJSONArray("message");
                                String errorMsg = getString(R.string.error_in_login);
                                // Messages are numbered from one: two messages "a" and "b" give
                                // the base text followed by "\n\n1. a\n\n2. b".
                                for (int i=0; i<messages.length(); i++) {
                                    errorMsg += "\n\n"+(i+1)+". "+messages.getString(i);
                                }
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setTitle(R.string.error)
                                        .setMessage(errorMsg)
                                        .setCancelable(true)
                                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast shows the parse error followed by the raw reply text.
                            Toast.makeText(LoginActivity.this, e.getMessage() + " " + response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast wording depends on connectivity: a no-network message when
                        // offline, a generic login error otherwise.
                        if (!Utility.isNetworkAvailable(LoginActivity.this))
                            Toast.makeText(LoginActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(LoginActivity.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                return Collections.singletonMap("password", password);
            }
        };
        // The activity serves as the tag, which is what the cancelAll(this) call in onStop
        // matches.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        // A cancelled login calls no listener, so its dialog is dismissed here
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue was created in onCreate, so it is non-null here; stopping it ends its worker
        // threads along with any pending loadPhone call.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-slide animation on the way out.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The username field also reaches this switch but matches no case, so focus changes there
        // do nothing.
        switch (v.getId()) {
            case R.id.edt_password:
                if (!hasFocus)
                    Validator.validatePass(edt_password);
                break;
        }
    }
    //When Number not Exist in DB
    void ToastForNumberNotExistInDB() {
        // A null extra, the normal case when no caller sets it, shows no toast.
        String toastMsg=getIntent().getStringExtra("message");

        if(toastMsg!=null)
        Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();


    }
}
