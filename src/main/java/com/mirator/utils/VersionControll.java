/*
 * Fetches the active app version in the background and, back on the UI thread, prompts for an
 * update when the reported number is above 2. The constructor reads the saved token from shared
 * preferences. doInBackground posts that token as a form-encoded body to the ActiveVersion
 * endpoint. onPostExecute then parses the reply and builds the dialog. Callers start it with
 * execute; versionObject is written in onPostExecute and read again when the update button is
 * pressed.
 */
package com.mirator.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mirator.jdmatkagames.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionControll extends AsyncTask<String,Void,String>

{
    String api_key;
    Activity activity;
    public String Message="";
    Context context;
    JSONObject versionObject;

    public VersionControll(Activity activity)
    {
        this.activity=activity;
        context=activity;
        SharedPreferences prefs = activity.getSharedPreferences(
                "MatkaUser.xml", Context.MODE_PRIVATE);
        // When no token has been saved, the literal "not" is sent as the key.
        api_key = prefs.getString("token", "not");
    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs on a worker thread. The URL is the api_url string resource with the endpoint path
        // appended.
        String url  = activity.getString(R.string.api_url)+"/ActiveVersion.php";
        return AllRequest.postRequest(url,selectVersion(api_key));
    }

    /**
     * Builds the form body "api_key=<token>", with the value percent-encoded by Uri.Builder; for
     * example, a token "a b" becomes "api_key=a%20b".
     */
    public String selectVersion(String api_key)
    {
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("api_key",api_key);

        return builder.build().getEncodedQuery();
    }


    @Override
    protected void onPostExecute(final String result) {

        try
        {
            // The reply must be a JSON array whose first object has a v_number value that parses
            // as a number. A null or malformed reply, an empty array, or a non-numeric value
            // throws and lands in the catch below, so no dialog is shown.
            JSONArray resArray = new JSONArray(result);
            versionObject=resArray.getJSONObject(0);
            double v_num = Double.parseDouble(versionObject.getString("v_number"));

            // Example: "2.1" shows the prompt, while "2" or "1.9" does not.
            if(v_num>2)
            {


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so only the two buttons do; Cancel simply dismisses it.
                builder.setMessage("New version of app is available on playstore!")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // The store page opened uses the id from the reply's url
                                    // field. If no app handles market links, the fallback web page
                                    // uses this app's own package name instead.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + versionObject.getString("url"))));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }



        }
        catch (Exception e)
        {
            Log.d("Exception", e.toString());
        }
        super.onPostExecute(result);
    }
}
