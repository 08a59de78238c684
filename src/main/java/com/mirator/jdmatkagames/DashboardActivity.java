/*
 * Drives the signed-in home screen. It reads the saved session from the MatkaUser.xml preferences,
 * queues Volley GET requests against the api_url server, and fills three RecyclerViews from the
 * replies: two game lists and a three-column menu grid. onCreate builds the drawer and click
 * handlers and creates the shared request queue before sendTokenToServer and loadData, since both
 * add requests to it. loadData rebuilds the lists and adapters through processHome, then asks for
 * the balance and the game list, and splits games between the two lists by their gametype field.
 * The menu grid, game rows and game adapter call back through the three listener interfaces to
 * open other screens, start the withdrawal flow, or hand over the header view for shared-element
 * transitions.
 */
package com.mirator.jdmatkagames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.mirator.adapters.DelhiDataAdapter;
import com.mirator.adapters.GameDataAdapter;
import com.mirator.adapters.MenuAdapter;
import com.mirator.datamodels.GameData;
import com.mirator.datamodels.GameModel;
import com.mirator.datamodels.MenuData;
import com.mirator.firebase.MessagingService;
import com.mirator.listeners.GameAdapterBuiltListener;
import com.mirator.listeners.GamePlayClickListener;
import com.mirator.listeners.MenuItemClickedListener;
import com.mirator.utils.GetNotification;
import com.mirator.utils.RevealAnimation;
import com.mirator.utils.Utility;
import com.mirator.utils.VersionControll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for menu-grid taps, game "play" taps and the game adapter's header
 * callback, so processHome passes this activity into the adapters it creates.
 */
public class DashboardActivity extends AppCompatActivity implements
        MenuItemClickedListener, GamePlayClickListener, GameAdapterBuiltListener {

    TextView menu_username = null;
    RecyclerView recycler = null;
    RecyclerView menuRecycler = null;
    RecyclerView.LayoutManager manager = null;
    RecyclerView.LayoutManager delhimanager = null;
    RecyclerView.LayoutManager menuManager = null;
    ArrayList<GameModel> gamedata = null;
    ArrayList<GameModel> delhigame = null;
    ArrayList<MenuData> menuDataList = null;
    RecyclerView.Adapter adapter = null;
    RecyclerView.Adapter delhiAdapter = null;
    RecyclerView.Adapter menuAdapter = null;
    TextView offer_notification = null;
    SwipeRefreshLayout swiper = null;
    /**
     * Filled only by loadPoints, and only when the server reports the mobile number as not
     * validated. The mob_warning click handler forwards it to the OTP screen.
     */
    String mob_no = null;
    LinearLayout starLine = null;
    /**
     * Action-bar item whose title shows the balance. It is assigned in onCreateOptionsMenu and
     * retitled by each successful loadPoints reply.
     */
    MenuItem points = null;
    ImageView exitMenu = null;
    CardView commonCard = null;
    ProgressBar loader = null;
    TextView no_data = null;
    RequestQueue requestQueue = null;
    StringRequest stringRequest = null;
    /**
     * Shared by loadPoints, processWithdrawl and the withdrawal check in onMenuItemClicked. Each
     * call overwrites the reference, but a request already added to the queue still runs.
     */
    StringRequest stringRequestPoints = null;
    /**
     * Holds both requests built in loadPhone in turn; after that call it refers to the whatsapp
     * request.
     */
    StringRequest stringRequestPhone = null;
    /**
     * Read once in onCreate from preferences. It stays null when no mobile was saved, which the
     * password menu item treats as a legacy login.
     */
    String mobile = null;
    TextView pointsView = null;
    TextView refreshs = null;
    LinearLayout history = null;
    LinearLayout result = null;
    LinearLayout whatsapper = null;
    TextView mobno = null;
    TextView name = null;
    TextView whatsappno = null;
    String phone = null;
    /**
     * Set from the whatsapp.php reply and used both as the shown number and inside the chat URL
     * built in processHome.
     */
    String whatsapp = null;
    CardView mob_warning = null;
    SharedPreferences sharedPreferences = null;
    /**
     * Header view handed over by OnAdapterBuit. It stays null until that callback runs, and
     * onGamePlayClicked then omits it from the transition.
     */
    View dashboardHeader = null;
    private boolean fabOpened = false;
    private SubtitleCollapsingToolbarLayout collapsingToolbar = null;
    RevealAnimation mRevealAnimation;

    /**
     * Sets up the screen in a fixed order: views and listeners first, then the request queue, then
     * the requests that need it (token upload, dashboard load). The navigation icon is set after
     * the drawer toggle, so the custom hamburger drawable replaces the toggle's own icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Status bar color change
        Utility.colorStatusBar(this);

        //Others
        offer_notification = findViewById(R.id.offer_notification);

        // .... Navigation drawer stuffs
        collapsingToolbar = findViewById(R.id.subtitlecollapsingtoolbarlayout);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Intent intent = this.getIntent();
        mRevealAnimation = new RevealAnimation(drawer, intent, DashboardActivity.this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle, as drawer listener, follows drawer slides and opens and closes the drawer
        // from the toolbar button.
        drawer.setDrawerListener(toggle);

        // Aligns the toggle's indicator with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        // Widens the navigation drawer to the full display width instead of its layout width.
        setFullScreenDrawer(navigationView);

        // The same private preferences file is reopened by sendTokenToServer, loadPoints,
        // processWithdrawl, doLogOut and the withdrawal check; all of them read the keys username,
        // token and mobile from it.
        sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);

        // Launch Messaging Service
        startService(new Intent(this, MessagingService.class));

        // Componenets
        menu_username = findViewById(R.id.menu_username);
        exitMenu = findViewById(R.id.exitMenu);
        ImageView logout = findViewById(R.id.logout);
        mob_warning = findViewById(R.id.mob_warning);
        mobno = findViewById(R.id.mobno);
        whatsapper = findViewById(R.id.whatsapper);
        whatsappno = findViewById(R.id.whatsapp);
        starLine = findViewById(R.id.starLine);
        // Tapping the star-line row opens the selection dialog built in star().
        starLine.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                star ();
            }
        });

        // Get data from shared preferences
        // A null default, rather than a placeholder, lets the password menu item detect a login
        // saved without a mobile number.
        mobile = sharedPreferences.getString ("mobile", null);
        // A missing username shows the placeholder text in the drawer header instead of leaving it
        // blank.
        String username = sharedPreferences.getString ("username", "Invalid name");

        // Set menu username from shared preferences
        setTitle ("");
        menu_username.setText (username);

        // Drawer icon
        toolbar.setNavigationIcon (R.drawable.ic_hamburger_menu);

        // The logout icon clears the session keys and closes this screen through doLogOut.
        logout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                doLogOut ();
            }
        });

        // The warning card hides itself before opening the OTP screen in "validate" mode. It
        // becomes visible again only when a later loadPoints reply still reports validated as 0.
        mob_warning.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                mob_warning.setVisibility (View.GONE);
                Intent otp = new Intent(DashboardActivity.this, OtpActivity.class);
                otp.putExtra("roleOTP", "validate");
                // mob_no is non-null only after loadPoints saw an unvalidated number. Otherwise
                // the OTP screen gets no mobNo extra.
                if (mob_no != null)
                    otp.putExtra("mobNo", mob_no);
                startActivity(otp);
            }
        });

        // Request Queue
        requestQueue = Volley.newRequestQueue (this);

        // Get token
        String token = sharedPreferences.getString("fcmToken", "");

        // Check if token is available
        if (!token.isEmpty())
            sendTokenToServer (token);

        // Notification Logic
        new GetNotification (this).getNotification ();

        // Now process dashboard
        loadData ();
        new VersionControll (this).execute ();
    }

    /**
     * Reads the current display metrics and writes their pixel width into the drawer's layout
     * params. For example, a 1080-pixel-wide display gives a 1080-pixel drawer.
     */
    private void setFullScreenDrawer(NavigationView navigationView) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        params.width = metrics.widthPixels;
        navigationView.setLayoutParams(params);
    }

    /**
     * Builds a plain Dialog from dialog_star. Its single row dismisses the dialog and then starts
     * the star-line game screen.
     */
    private void star() {

        LayoutInflater factory = LayoutInflater.from (this);
        final View view = factory.inflate (R.layout.dialog_star, null, false);

        Dialog dialog = new Dialog(DashboardActivity.this);
        int width = getResources ().getDisplayMetrics ().widthPixels;

        LinearLayout mumbaiStarLine = view.findViewById (R.id.mumbaiStarLine);
        mumbaiStarLine.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Dismissing first leaves no open dialog window behind when the new activity
                // starts.
                if (dialog != null)
                    dialog.dismiss ();
                playMumbai ();
            }
        });

        dialog.setContentView (view);
        dialog.show ();

        // The width is set after show() because the dialog's window layout is applied here. For
        // example, integer math on a 1080-pixel screen gives 6*1080/7 = 925 pixels; the height
        // wraps the content.
        dialog.getWindow ().setLayout(6 * width / 7, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Opens StarLineActivity with three fixed string extras: game, gamename and type.
     */
    private void playMumbai () {
        Intent gameintent = new Intent (this, StarLineActivity.class);
        gameintent.putExtra ("game", "Indian Starline");
        gameintent.putExtra ("gamename", "msl");
        gameintent.putExtra ("type", "close");
        startActivity(gameintent);
    }

    /**
     * Inflates the action-bar menu and keeps the wallet item in the points field so loadPoints can
     * retitle it.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.dashboard_menu, menu);
        points = menu.findItem (R.id.my_ewallet);
        // Shows "0" until the first successful points reply replaces the title.
        points.setTitle ("0");
        return true;
    }

    /**
     * The wallet item shows a toast, and the refresh item reruns the whole loadData sequence.
     * Other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId ();

        if (id == R.id.my_ewallet) {
            Toast.makeText (this, "Wallet Balance: " + points, Toast.LENGTH_SHORT).show ();
            return true;
        }
        else if (id == R.id.refresh) {
            // Refresh comes from this menu item, because processHome disables the swipe gesture.
            loadData ();
            return true;
        }

        return super.onOptionsItemSelected (item);
    }

    /**
     * Looks up the list views and builds fresh layout managers, lists and adapters each time it is
     * called. loadData calls it on every load, so any earlier list contents are dropped together
     * with the old adapters.
     */
    private void processHome () {

        loader = findViewById (R.id.loader);
        no_data = findViewById (R.id.no_data);
        swiper = findViewById (R.id.swiper);
        recycler = findViewById (R.id.recycler);
        menuRecycler = findViewById (R.id.menuRecycler);

        manager = new LinearLayoutManager (this);
        delhimanager = new LinearLayoutManager (this);
        // The menu grid shows three cells per row, so seven entries fill two full rows and one
        // cell of a third.
        menuManager = new GridLayoutManager (this, 3);

        gamedata = new ArrayList<GameModel> ();
        delhigame = new ArrayList<GameModel> ();
        menuDataList = new ArrayList<MenuData> ();

        // The game adapter gets this activity twice, once as the play-click listener and once as
        // the header-built listener. The other game adapter receives no listeners.
        adapter = new GameDataAdapter (this, gamedata, this, this);
        delhiAdapter = new DelhiDataAdapter (this, delhigame);
        menuAdapter = new MenuAdapter (this, menuDataList, this);

        recycler.setAdapter (adapter);
        recycler.setLayoutManager (manager);

        RecyclerView delhiRecycler = findViewById (R.id.delhiRecycler);
        delhiRecycler.setAdapter (delhiAdapter);
        delhiRecycler.setLayoutManager (delhimanager);

        menuRecycler.setAdapter (menuAdapter);
        menuRecycler.setLayoutManager (menuManager);

        // Fills the grid right after its adapter is attached, so the seven entries appear without
        // a server call.
        loadMenuData ();

        // Refresh
        swiper.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh () {
                loadData ();
            }
        });

        // Stops any spinner and turns off the pull gesture, so the refresh listener set above does
        // not fire from a swipe.
        swiper.setRefreshing (false);
        swiper.setEnabled (false);

        // Open a WhatsApp chat with the admin number
        whatsapper.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // Places the fetched number after a fixed +91 prefix in a WhatsApp send link with
                // empty text.
                String url = "https://api.whatsapp.com/send?phone=+91" + whatsapp +"&text=";
                sendIntent.setData(Uri.parse(url));
                // startActivity throws when no installed app can handle the link; the catch turns
                // that into a toast.
                try {
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText (DashboardActivity.this, "No application found to handle!", Toast.LENGTH_LONG).show ();
                }
            }
        });

        // Load admin phone
        loadPhone ();
    }

    /**
     * Builds the grid entries from two parallel arrays. Each entry's id is its index, so Profile
     * is 0 and Share is 6, which onMenuItemClicked matches.
     */
    private void loadMenuData () {
        String[] labels = new String[] {"Profile", "Statement", "Password", "Withdraw", "How To Play", "Rates", "Share"};
        int[] icons = new int[] {
                R.drawable.ic_nav_profile,
                R.drawable.ic_nav_bid_history,
                R.drawable.ic_nav_password,
                R.drawable.ic_nav_withdraw,
                R.drawable.ic_nav_help,
                R.drawable.ic_nav_rate,
                R.drawable.ic_nav_share
        };

        // The loop runs to labels.length, so both arrays must stay the same length and in the same
        // order.
        for (int count = 0; count < labels.length; count++) {
            menuDataList.add (new MenuData (count, labels[count], icons[count]));
        }

        menuAdapter.notifyDataSetChanged ();
    }

    /**
     * Opens the system chooser with a plain-text share whose subject is the app name and whose
     * body is the store listing URL.
     */
    private void shareApp () {
        String appLabel = this.getString(R.string.app_name);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appLabel);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.mirator.jdmatkagames");
        startActivity(Intent.createChooser(intent, "Share with: "));
    }

    /**
     * Sends the messaging token with the stored session token. Only the reply "invalid" acts, by
     * logging out. Other replies and errors are ignored.
     */
    private void sendTokenToServer (String token) {
        SharedPreferences sharedPreferences = getSharedPreferences ("MatkaUser.xml", Context.MODE_PRIVATE);
        // A session without a stored token sends the default "invalid_token" in the st parameter.
        String stoken = sharedPreferences.getString ("token", "invalid_token");
        // Both tokens are joined straight into the query string as ft and st.
        StringRequest stringRequest = new StringRequest (Request.Method.GET, getString (R.string.api_url) + "/fcmtoken.php" + "?ft=" + token + "&st=" + stoken, new Response.Listener<String> () {
            @Override
            public void onResponse (String response) {
                // The comparison is exact, so only a bare "invalid" body logs out.
                if (response.equals ("invalid"))
                    doLogOut ();
            }
        }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {}
        });

        // The activity is set as the request's tag in the shared queue, the same as every other
        // request here.
        stringRequest.setTag (this);
        requestQueue.add (stringRequest);
    }

    /**
     * Fetches the balance and the mobile validation state for the stored user. On success it
     * updates the wallet title and may show the validation warning; otherwise it shows a toast.
     */
    private void loadPoints () {
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        // Missing preferences are sent as the placeholder strings, leaving the server to reject
        // them.
        String username = sharedPreferences.getString ("username", "Invalid_name");
        String token = sharedPreferences.getString ("token", "Invalid_token");
        stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/points.php" + "?username=" + username + "&token=" + token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing value
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "success" throws JSONException, which lands in the catch below.
                    if (jsonObject.getBoolean("success")) {  // For Success
                        // On success, "message" is an object holding points, mobile and validated.
                        // On failure, it is an array of error strings.
                        jsonObject = jsonObject.getJSONObject("message");
                        String mpoints = jsonObject.getString("points");
                        String userMob = jsonObject.getString("mobile");
                        // getInt also throws JSONException when validated is missing, so the
                        // balance title is then not updated either.
                        int validated = jsonObject.getInt("validated");

                        // Only a validated value of 0 shows the warning. Any other value leaves
                        // the card in its current state.
                        if (validated == 0) {
                            mob_warning.setVisibility(View.VISIBLE);
                            mob_no = userMob;
                        }

                        // The points string is shown as returned, with no number formatting.
                        points.setTitle(mpoints);
                    } else {  // If there is error
                        // Numbers each server message under the base text. For example, ["A","B"]
                        // gives base + "\n\n1. A\n\n2. B".
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        String error = getString(R.string.error_in_fetching);
                        for (int count = 0; count < jsonArray.length(); count++)
                            error = error + "\n\n" + (count+1) + ". " + jsonArray.getString(count);
                        Toast.makeText(DashboardActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field shows the parser's message as a toast.
                    e.printStackTrace();
                    Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tells an offline device apart from a server failure, so each gets its own toast.
                if (!Utility.isNetworkAvailable(DashboardActivity.this)) {
                    Toast.makeText(DashboardActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                }
            }
        });

        stringRequestPoints.setTag(this);
        requestQueue.add(stringRequestPoints);
    }

    /**
     * Queues two independent requests: mobile.php stores its body in phone, and whatsapp.php fills
     * and shows the WhatsApp row. Their replies can arrive in either order.
     */
    private void loadPhone () {
        stringRequestPhone = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/mobile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole response body is kept as is, with no parsing.
                phone = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequestPhone.setTag(this);
        requestQueue.add(stringRequestPhone);

        // Reusing the field does not cancel the first request, which is already in the queue.
        stringRequestPhone = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/whatsapp.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is used unparsed both as the label and in the chat link built in
                // processHome.
                whatsapp = response;
                whatsappno.setText (whatsapp);
                whatsapper.setVisibility (View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the row, so the chat link is not offered without a number.
                whatsapper.setVisibility (View.GONE);
            }
        });
        stringRequestPhone.setTag(this);
        requestQueue.add(stringRequestPhone);
    }

    /**
     * Resets the dashboard and reloads it: processHome rebuilds the views, loadPoints refreshes
     * the balance, and the list request below fills the game lists. While the request runs, only
     * the loader is shown.
     */
    private void loadData () {
        // Must run first, because it creates the lists, adapters and view references used by every
        // line below.
        processHome ();
        loadPoints ();
        // Only the first game list is hidden and re-shown here. The second list's view is not
        // toggled.
        loader.setVisibility (View.VISIBLE);
        recycler.setVisibility (View.GONE);
        no_data.setVisibility (View.GONE);

        // Clear game data
        gamedata.clear ();
        // The lists are already empty after processHome; the reply handler clears them again
        // before filling.
        delhigame.clear ();

        // Parses allgamesnew.php into GameModel entries. A success flag drives the lists, an error
        // array builds a toast, and any JSON fault shows the empty state.
        stringRequest = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/allgamesnew.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Set the property to false
                swiper.setRefreshing (false);

                try {
                    // Parsing value
                    JSONObject jsonObject = new JSONObject (response);
                    // A missing success field throws JSONException and ends in the catch that
                    // shows no_data.
                    if (jsonObject.getBoolean ("success")) {  // For Success
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        // A refresh's reply replaces the list, even when an earlier reply filled it
                        gamedata.clear ();
                        delhigame.clear ();
                        // Each element needs gamename, gamedata, digits and gametype. Losing any
                        // of these aborts the whole loop through the outer catch.
                        for (int count = 0; count < jsonArray.length(); count++) {
                            jsonObject = jsonArray.getJSONObject(count);
                            String gamename = jsonObject.getString("gamename");
                            JSONObject gameDataJson = jsonObject.getJSONObject("gamedata");
                            // The open and close blocks are optional. Their defaults are empty
                            // name and time, an expiry of 0 and active true.
                            JSONObject openJsonObject = null;
                            JSONObject closeJsonObject = null;

                            String openGameName = "";
                            String openTime = "";
                            int openExpiresIn = 0;
                            boolean openActive = true;

                            // Fields are read one by one, so a fault partway through keeps what
                            // was already read. For example, if "expiresin" is missing, the game
                            // and time are kept, expiry stays 0 and active stays true.
                            try {
                                openJsonObject = gameDataJson.getJSONObject ("open");
                                openGameName = openJsonObject.getString ("game");
                                openTime = openJsonObject.getString ("time");
                                openExpiresIn = openJsonObject.getInt ("expiresin");
                                // Active is true only for the exact string "true"; any other
                                // value, such as "1", counts as inactive.
                                openActive = openJsonObject.getString ("active").equals ("true");
                            } catch (Exception e) {}

                            String closeGameName = "";
                            String closeTime = "";
                            int closeExpiresIn = 0;
                            boolean closeActive = true;

                            // Same pattern as the open block: a missing or partial close block
                            // keeps its defaults for the fields not yet read.
                            try {
                                closeJsonObject = gameDataJson.getJSONObject ("close");
                                closeGameName = closeJsonObject.getString ("game");
                                closeTime = closeJsonObject.getString ("time");
                                closeExpiresIn = closeJsonObject.getInt ("expiresin");
                                closeActive = closeJsonObject.getString ("active").equals ("true");
                            } catch (Exception e) {}

                            // Digits
                            JSONObject digits = jsonObject.getJSONObject ("digits");
                            // Unlike the open and close blocks, the three digit strings are
                            // required; a missing one fails the whole load.
                            String openDigits = digits.getString ("open");
                            String jodiDigits = digits.getString ("jodi");
                            String closeDigits = digits.getString ("close");
                            // A gametype of 1 goes to the first list, and any other value goes to
                            // the second list.
                            int gameType = jsonObject.getInt ("gametype");
                            if (gameType == 1)
                                gamedata.add(new GameModel(gamename, new GameData(openGameName, openTime, openActive, openExpiresIn), new GameData(closeGameName, closeTime, closeActive, closeExpiresIn), openDigits, jodiDigits, closeDigits));
                            else
                                delhigame.add(new GameModel(gamename, new GameData(openGameName, openTime, openActive, openExpiresIn), new GameData(closeGameName, closeTime, closeActive, closeExpiresIn), openDigits, jodiDigits, closeDigits));
                        }
                        // Both adapters are notified after the loop, so the lists redraw once per
                        // reply.
                        loader.setVisibility (View.GONE);
                        no_data.setVisibility (View.GONE);
                        recycler.setVisibility (View.VISIBLE);
                        adapter.notifyDataSetChanged ();
                        delhiAdapter.notifyDataSetChanged ();
                    } else {  // If there is error
                        // Builds the numbered error text the same way as loadPoints, then shows
                        // the empty state with it.
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        String error = getString(R.string.error_in_fetching);
                        for (int count = 0; count < jsonArray.length(); count++)
                            error = error + "\n\n" + (count+1) + ". " + jsonArray.getString(count);

                        loader.setVisibility (View.GONE);
                        no_data.setVisibility (View.VISIBLE);
                        recycler.setVisibility (View.GONE);
                        Toast.makeText(DashboardActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Shows the parser's message and switches to the empty state, so the loader
                    // does not stay visible.
                    e.printStackTrace();
                    Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    loader.setVisibility (View.GONE);
                    no_data.setVisibility (View.VISIBLE);
                    recycler.setVisibility (View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error stops the spinner and shows the empty state with a
                // generic toast.
                Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();

                // Set the property to false
                swiper.setRefreshing (false);
                loader.setVisibility (View.GONE);
                no_data.setVisibility (View.VISIBLE);
                recycler.setVisibility (View.GONE);
            }
        });

        // Queued after loadPoints' request in the same queue.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the amount dialog. Its button only checks and parses the text; processWithdrawl
     * applies the minimum and sends the request.
     */
    private void withdraw () {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_amount, null);

        final EditText amountField = view.findViewById(R.id.edt_amount);
        Button btnWithdraw = view.findViewById(R.id.btn_withdraw);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The size is set after setContentView and before show, so the dialog spans the screen
        // width with wrapped height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The dialog stays open after a refused entry so the user can correct the amount.
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input never reaches processWithdrawl. Any other text is parsed as an int
                // first; a number past an int's range is refused with a toast.
                try {
                    if (!amountField.getText().toString().isEmpty())
                        processWithdrawl(Integer.valueOf (amountField.getText().toString()), dialog);
                    else
                        Toast.makeText(DashboardActivity.this, "Please enter an amount to continue...", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    Toast.makeText(DashboardActivity.this, "Please enter a valid amount.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a withdrawal for the parsed amount unless it is below the minimum. The amount dialog
     * is closed only on a success reply; both reply dialogs reload the balance when dismissed with
     * OK.
     */
    private void processWithdrawl (int points, Dialog dialog) {
        // Amounts from 500 upward pass. For example, 499 or a negative number like -5 stops here
        // with an error dialog and sends nothing.
        if (points < 500) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Minimum withdrawl amount is 500.")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    }).setCancelable(true).show();
            return;
        }

        // The progress dialog blocks further taps until a reply or error dismisses it.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Processing...");
        pd.show();

        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString ("username", "Invalid_name");
        String token = sharedPreferences.getString ("token", "Invalid_token");
        // The amount is sent in the query as the int value, with the username and token from
        // preferences.
        stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/withdrawl.php" + "?username=" + username + "&token=" + token + "&amount=" + points, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so even a parse failure leaves no spinner on screen.
                pd.dismiss();
                try {
                    // Parsing value
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean ("success")) {  // For Success
                        jsonObject = jsonObject.getJSONObject("message");
                        String mpoints = jsonObject.getString("points");

                        // The amount dialog is closed only on success, so after an error reply the
                        // entered amount is still there.
                        if (dialog != null)
                            dialog.dismiss();

                        new AlertDialog.Builder(DashboardActivity.this)
                                .setTitle("Success")
                                .setMessage ("Withdrawal processed. Please note withdrawal sometimes may take one working day.")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Refreshing here shows the balance after the withdrawal.
                                        loadPoints();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                    } else {  // If there is error
                        // Uses the withdrawal-specific base message, numbered the same way as the
                        // other error lists.
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        String error = getString(R.string.error_in_withdrawl);
                        for (int count = 0; count < jsonArray.length(); count++)
                            error = error + "\n\n" + (count+1) + ". " + jsonArray.getString(count);
                        new AlertDialog.Builder(DashboardActivity.this)
                                .setTitle("Error")
                                .setMessage(error)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadPoints();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure shows a toast and closes the progress dialog; the
                // amount dialog stays open.
                Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });

        stringRequestPoints.setTag(this);
        requestQueue.add(stringRequestPoints);
    }

    /**
     * Stops the shared queue's dispatch, so requests still waiting are not sent after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Clears the token, name and username keys, but keeps mobile and fcmToken. It then closes this
     * screen with a slide-out transition.
     */
    private void doLogOut () {
        SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit ();
        // Writing null for a key removes it from the preferences, so later reads get their
        // defaults.
        editor.putString ("token", null);
        editor.putString ("name", null);
        editor.putString ("username", null);
        editor.commit ();
        editor.apply ();

        // The transition override runs right after finish so that it applies to this exit.
        finish ();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation, and the dialog cannot
     * be dismissed by tapping outside it.
     */
    @Override
    public void onBackPressed() {
        // Close the drawer first, otherwise confirm exit
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen (GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            // Ends the whole app process after finishing, rather than only this
                            // activity.
                            System.exit(0);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Maps grid entry ids to actions. Ids 0 to 6 match the indices given in loadMenuData. The
     * checks are separate ifs, and the drawer is closed after every click.
     */
    @Override
    public void onMenuItemClicked(MenuData menu) {
        int id = menu.getId ();

        if (id == 0) {
            Intent profileIntent = new Intent(DashboardActivity.this, ProfileActivity.class);
            startActivity(profileIntent);
        }

        if (id == 1) {
            Intent bid_history = new Intent (DashboardActivity.this, allBidHistoryActivity.class);
            bid_history.putExtra ("type", "all");
            startActivity(bid_history);
        }

        if (id == 20) {
            Intent result = new Intent (DashboardActivity.this, ResultActivity.class);
            startActivity(result);
        }

        if (id == 30)
            startActivity (new Intent (this, ChartActivity.class));

        // Password change goes through the OTP screen in "changepass" mode with the stored mobile
        // number.
        if (id == 2) {
            // A login saved without a mobile number gets a dialog offering logout, since the OTP
            // screen needs the number.
            if (mobile != null) {
                Intent otp = new Intent(this, OtpActivity.class);
                otp.putExtra("roleOTP", "changepass");
                otp.putExtra("mobNo", mobile);
                startActivity(otp);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage("Legacy login found. A simple logout and then login can fix the issue.")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doLogOut();
                            }
                        })
                        .show();
            }
        }

        if (id == 50)
            startActivity (new Intent (this, SettingsActivity.class));

        // Asks the server whether a withdrawal is already pending before opening the amount
        // dialog.
        if (id == 3) {
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Processing...");
            pd.show();

            SharedPreferences sharedPreferences = getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "Invalid_name");
            String token = sharedPreferences.getString("token", "Invalid_token");
            stringRequestPoints = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/WithdrawlRequestChecking.php" + "?username=" + username + "&token=" + token, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pd.dismiss();
                    try {
                        // A pending request blocks a new withdrawal
                        if (response.equals("true")) {
                            // The server signals a pending request with the exact body "true". The
                            // dialog's OK button then reloads the balance.
                            new AlertDialog.Builder(DashboardActivity.this)
                                    .setTitle("Withdrawal Pending")
                                    .setMessage("All withdrawal will be processed after 2 hours \n\n\t Contact Admin For any Problem")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadPoints();
                                        }
                                    })
                                    .setCancelable(true)
                                    .show();
                        } else {
                            // Any other body, including an empty one, opens the amount dialog.
                            withdraw();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(DashboardActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(DashboardActivity.this, getString(R.string.error_in_details), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });

            stringRequestPoints.setTag(this);
            requestQueue.add(stringRequestPoints);
        }

        if (id == 70) {
            Intent withdrawal_history = new Intent(DashboardActivity.this, WithdrawalHistoryActivity.class);
            startActivity(withdrawal_history);
        }

        if (id == 4)
            startActivity (new Intent (this, HelpActivity.class));

        if (id == 5)
            startActivity (new Intent (this, RatesActivity.class));

        if (id == 60)
            startActivity (new Intent (this, RulesActivity.class));

        if (id == 6)
            shareApp ();

        // Runs after every branch. For the password and withdrawal items, their dialogs or replies
        // appear after the drawer has closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the game selector with the game's name, whether its open session is active, and a
     * suffix. On Lollipop and later, the play button, name and, when known, the header are shared
     * transition elements.
     */
    @Override
    public void onGamePlayClicked(GameModel gameData, GameDataAdapter.GameDataViewHolder gdvh) {
        Intent intent = new Intent (this, GameSelectorActivity.class);
        intent.putExtra ("game", gameData.getGameName ());
        intent.putExtra ("openActive", gameData.getDataOpen ().isActive ());
        // The suffix removes every whitespace character, so "Main Bazar" becomes "MainBazar".
        intent.putExtra ("suffix", gameData.getGameName ().replaceAll ("\\s", ""));
        // Scene transitions and getTransitionName need API 21, so older devices start the activity
        // without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair<View, String> p1 = Pair.create(gdvh.play_game, gdvh.play_game.getTransitionName());
            Pair<View, String> p2 = Pair.create(gdvh.gamename, gdvh.gamename.getTransitionName());
            // The header is added as a third shared element only after the adapter has reported it
            // through OnAdapterBuit.
            if (dashboardHeader != null) {
                Pair<View, String> p3 = Pair.create(dashboardHeader, dashboardHeader.getTransitionName());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1, p2, p3);
                startActivity(intent, options.toBundle());
            } else {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1, p2);
                startActivity(intent, options.toBundle());
            }
        } else {
            startActivity (intent);
        }
    }

    /**
     * Keeps the header view handed over through the listener callback for later shared-element
     * transitions.
     */
    @Override
    public void OnAdapterBuit(View dashboardHeader) {
        this.dashboardHeader = dashboardHeader;
    }
}
