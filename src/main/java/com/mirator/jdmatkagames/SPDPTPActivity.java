/*
 * Lets the user build a list of bets from one chosen number from 0 to 9 and send them in a single
 * GET request. The three check boxes each pick one row of the digits table, and every entry in the
 * checked rows goes into the shared data list with the typed points; unchecking a box removes that
 * row's entries again. loadDates fetches the playable dates into DataContainers.dates while
 * onCreate wires the views, and it also sets isHoliday, which disables adding bets. Submit opens a
 * summary dialog through playGame, and a successful play clears the list and the inputs through
 * refreshUI.
 */
package com.mirator.jdmatkagames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirator.adapters.BidHolderAdapter;
import com.mirator.adapters.BidShowerAdapter;
import com.mirator.datamodels.BidHolder;
import com.mirator.datamodels.Weekdays;
import com.mirator.utils.CustomActivityNoBg;
import com.mirator.utils.DataContainers;
import com.mirator.utils.Utility;
import com.mirator.views.CustomEditText;
import com.mirator.views.StickyBottomBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPDPTPActivity extends CustomActivityNoBg {

    Toolbar toolbar = null;
    TextView date = null;
    TextView games_name = null;
    String game = null;

    CustomEditText number = null;
    CustomEditText points = null;
    CoordinatorLayout parentLayout = null;

    String gamename = null;
    String identifier = null;
    String gid = null;

    /**
     * Rows shown in the confirmation dialog: a header row, then the bids, then a total row. It is
     * rebuilt on each playGame call and cleared after a successful play.
     */
    ArrayList<BidHolder> holdedData = null;

    /**
     * Set by checkValidNo and validatePoints. Together with isHoliday they decide in
     * refreshButtonState whether the add button is enabled. clearFields sets both back to false.
     */
    boolean valid_number = true;
    boolean valid_points = false;

    Button addPoint = null;
    Button submit = null;

    RecyclerView recycler = null;
    RecyclerView.LayoutManager manager = null;
    RecyclerView.Adapter adapter = null;
    /**
     * The bids in the order they were added. Each digit appears at most once, because every add
     * goes through isGameExists first. The same list object is handed to BidHolderAdapter, so the
     * adapter must be notified after each change.
     */
    ArrayList<BidHolder> data = null;

    RequestQueue requestQueue = null;
    StringRequest stringRequest = null;
    LayoutInflater inflater = null;

    /**
     * Never changed in this class. It is only sent as the g query parameter of the dates request.
     */
    int g = 0;

    /**
     * True when the selected date, or today's date as reported by the server, is closed. While it
     * is true, the add button stays disabled and checking a box adds nothing.
     */
    boolean isHoliday = false;

    CheckBox btn_sp = null;
    CheckBox btn_dp = null;
    CheckBox btn_tp = null;

    TextView game_time = null;
    TextView game_type = null;

    /**
     * Indexed as digits[number][row], where row 0, 1 and 2 belong to btn_sp, btn_dp and btn_tp.
     * The entries under index n have a digit sum ending in n; for example 127 sums to 10 under
     * index 0, and 777 sums to 21 under index 1. Row 0 holds entries with three different digits,
     * row 1 entries with one repeated digit, and row 2 a single entry with three equal digits. The
     * first index must stay in 0..9, which checkValidNo enforces for the check-box paths.
     */
    String digits[][][] = new String[][][]{
            // 0
            {
                    {"127", "136", "145", "190", "235", "280", "389", "370", "460", "479", "569", "578"}, // SP
                    {"118", "226", "244", "299", "334", "488", "550", "677", "668"}, // DP
                    {"000"}, // TP
            },

            // 1
            {
                    {"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "678", "579"},
                    {"100", "119", "155", "227", "335", "344", "399", "588", "669"},
                    {"777"},
            },

            // 2
            {
                    {"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"},
                    {"110", "200", "228", "255", "336", "499", "660", "688", "778"},
                    {"444"},

            },

            // 3
            {
                    {"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"},
                    {"166", "229", "300", "337", "355", "445", "599", "779", "788"},
                    {"111"},
            },

            // 4
            {
                    {"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"},
                    {"112", "220", "266", "338", "400", "446", "455", "699", "770"},
                    {"888"},
            },

            // 5
            {
                    {"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"},
                    {"113", "122", "177", "339", "366", "447", "500", "799", "889"},
                    {"555"},
            },

            // 6
            {
                    {"123", "150", "169", "178", "240", "259", "268", "349", "358", "457", "367", "790"},
                    {"114", "277", "330", "448", "466", "556", "600", "880", "899"},
                    {"222"},
            },

            // 7
            {
                    {"124", "160", "179", "250", "269", "278", "340", "359", "368", "458", "467", "890"},
                    {"115", "133", "188", "223", "377", "449", "557", "566", "700"},
                    {"999"},
            },

            // 8
            {
                    {"125", "134", "170", "189", "260", "279", "350", "369", "378", "459", "567", "468"},
                    {"116", "224", "233", "288", "440", "477", "558", "800", "990"},
                    {"666"},
            },

            // 9
            {
                    {"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"},
                    {"117", "144", "199", "225", "388", "559", "577", "667", "900"},
                    {"333"},
            },
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spdptp);

        // The queue must exist before loadDates runs, because loadDates adds its request to it
        // straight away.
        requestQueue = Volley.newRequestQueue(this);

        Utility.colorStatusBar(this);

        game = this.getIntent().getStringExtra("game");
        gamename = this.getIntent().getStringExtra("gamename");
        identifier = this.getIntent().getStringExtra("identifier");
        gid = this.getIntent().getStringExtra("gameid");

        // The request is asynchronous, and Volley delivers the response on the main thread after
        // onCreate returns, so the views found below are already set when the response writes to
        // date.
        loadDates();

        date = findViewById(R.id.date);
        toolbar = findViewById(R.id.toolbar);
        games_name = findViewById(R.id.games_name);

        addPoint = findViewById(R.id.addpoints);
        submit = findViewById(R.id.submit);

        parentLayout = findViewById(R.id.parentLayout);

        btn_sp = findViewById(R.id.btn_sp);
        btn_dp = findViewById(R.id.btn_dp);
        btn_tp = findViewById(R.id.btn_tp);

        number = findViewById(R.id.number);
        points = findViewById(R.id.points);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClicked();
            }
        });
        ((CoordinatorLayout.LayoutParams) submit.getLayoutParams()).setBehavior(
                new StickyBottomBehavior(R.id.bidListEnd, (int) (16 * getResources().getDisplayMetrics().density)));

        // The heading is built from the gamename extra, but the toolbar title below is only set
        // when the game extra is present. The title later becomes the summary dialog's title.
        games_name.setText(Utility.getGameName(gamename) + " SP DP TP");
        // A placeholder date that stays in place when loadDates falls back. On success it is
        // replaced with the server's "realdate - dayname (status)" text.
        String todayDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        date.setText(todayDate);

        if (game != null) toolbar.setTitle(Utility.getGameName(gamename) + " SP DP TP");

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-checks the 0..9 range and refreshes the add button.
                checkValidNo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        points.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-checks the minimum of 10 points and refreshes the add button.
                validatePoints();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

                // No number or points check is done here. The handler relies on the button being
                // enabled only when refreshButtonState found both fields valid and the day open.
                String point = points.getText().toString();
                String num = number.getText().toString();

                if (!num.isEmpty() && !point.isEmpty()) {
                    // Used as the first index of digits. For example, number 5 with btn_sp and
                    // btn_tp checked and points 20 adds the 12 entries of row 0 and the single
                    // entry of row 2 (555), so 13 rows, each worth 20 points. Entries already in
                    // the list are skipped.
                    int tmpnum = Integer.valueOf(num);

                    boolean spchecked = btn_sp.isChecked();
                    boolean dpchecked = btn_dp.isChecked();
                    boolean tpchecked = btn_tp.isChecked();

                    // At least one box must be checked, otherwise nothing would be added. The
                    // fields are kept so the user can check a box and try again.
                    if (!spchecked && !dpchecked && !tpchecked) {
                        Toast.makeText(SPDPTPActivity.this, "Please check SP, DP or TP first.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (spchecked) {
                        for (int i = 0; i < digits[tmpnum][0].length; i++) {
                            if (!isGameExists(digits[tmpnum][0][i])) {
                                data.add(new BidHolder(digits[tmpnum][0][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    if (dpchecked) {
                        for (int i = 0; i < digits[tmpnum][1].length; i++) {
                            if (!isGameExists(digits[tmpnum][1][i])) {
                                data.add(new BidHolder(digits[tmpnum][1][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    if (tpchecked) {
                        for (int i = 0; i < digits[tmpnum][2].length; i++) {
                            if (!isGameExists(digits[tmpnum][2][i])) {
                                data.add(new BidHolder(digits[tmpnum][2][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
                    // Clearing the fields also disables the add button until a new number and
                    // points are typed.
                    clearFields();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The list is only ever filled with points of at least 10, so the check here is
                // just for an empty list.
                if (data.isEmpty())
                    Toast.makeText(SPDPTPActivity.this, "Can not play empty game or empty point.", Toast.LENGTH_SHORT).show();
                else
                    playGame();
            }
        });

        // This runs before data is created. That is harmless, because clearFields only touches the
        // input fields, the flags and the add button.
        clearFields();

        data = new ArrayList<>();
        recycler = findViewById(R.id.biddingdata);
        manager = new LinearLayoutManager(this);
        recycler.setHasFixedSize(false);
        recycler.setLayoutManager(manager);
        adapter = new BidHolderAdapter(this, data);
        recycler.setAdapter(adapter);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        btn_sp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking removes this row's entries for every number 0..9, not only the
                // current number. Since the list never holds a digit twice, at most one item
                // matches each table entry.
                if (!isChecked) {
                    // removing sp
                    for (int i = 0; i <= 9; i++) {
                        for (int j = 0; j < digits[i][0].length; j++) {
                            String tmpdigit = digits[i][0][j];

                            for (int k = 0; k < data.size(); k++) {
                                if (tmpdigit.equals(data.get(k).getDigit())) {
                                    data.remove(k);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // Checking adds the current number's row-0 entries with the typed points, with
                    // the same rules as the add button: a valid number, an open day, and points of
                    // at least 10.
                    String point = points.getText().toString();
                    String num = number.getText().toString();

                    // only a number in 0..9 indexes the digit table, and a closed day takes no bets
                    if (!num.isEmpty() && !point.isEmpty() && valid_number && !isHoliday) {
                        int tmpnum = Integer.valueOf(num);

                        for (int i = 0; i < digits[tmpnum][0].length; i++) {
                            if (!isGameExists(digits[tmpnum][0][i]) && Integer.valueOf(point) >= 10) {
                                data.add(new BidHolder(digits[tmpnum][0][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        btn_dp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same removal as for btn_sp, but for row 1 of every number.
                if (!isChecked) {
                    // removing dp
                    for (int i = 0; i <= 9; i++) {
                        for (int j = 0; j < digits[i][1].length; j++) {
                            String tmpdigit = digits[i][1][j];

                            for (int k = 0; k < data.size(); k++) {
                                if (tmpdigit.equals(data.get(k).getDigit())) {
                                    data.remove(k);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // Adds the current number's row-1 entries under the same conditions as the
                    // btn_sp branch.
                    String point = points.getText().toString();
                    String num = number.getText().toString();

                    // only a number in 0..9 indexes the digit table, and a closed day takes no bets
                    if (!num.isEmpty() && !point.isEmpty() && valid_number && !isHoliday) {
                        int tmpnum = Integer.valueOf(num);

                        for (int i = 0; i < digits[tmpnum][1].length; i++) {
                            if (!isGameExists(digits[tmpnum][1][i]) && Integer.valueOf(point) >= 10) {
                                data.add(new BidHolder(digits[tmpnum][1][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        btn_tp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same removal as for btn_sp, but for the single row-2 entry of every number.
                if (!isChecked) {
                    // removing tp
                    for (int i = 0; i <= 9; i++) {
                        for (int j = 0; j < digits[i][2].length; j++) {
                            String tmpdigit = digits[i][2][j];

                            for (int k = 0; k < data.size(); k++) {
                                if (tmpdigit.equals(data.get(k).getDigit())) {
                                    data.remove(k);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // Adds the current number's row-2 entry under the same conditions as the
                    // btn_sp branch.
                    String point = points.getText().toString();
                    String num = number.getText().toString();

                    // only a number in 0..9 indexes the digit table, and a closed day takes no bets
                    if (!num.isEmpty() && !point.isEmpty() && valid_number && !isHoliday) {
                        int tmpnum = Integer.valueOf(num);

                        for (int i = 0; i < digits[tmpnum][2].length; i++) {
                            if (!isGameExists(digits[tmpnum][2][i]) && Integer.valueOf(point) >= 10) {
                                data.add(new BidHolder(digits[tmpnum][2][i], point));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Updates valid_number from the number field. Values 0 through 9 pass, anything else is marked
     * invalid, and an empty field counts as invalid with no error shown. The add button state is
     * then refreshed.
     */
    private void checkValidNo() {
        String num = number.getText().toString();

        if (!num.isEmpty()) {
            int tmpnum = Integer.valueOf(num);

            if (tmpnum < 0 || tmpnum > 9) {
                number.setError("Invalid");
                valid_number = false;
            } else {
                number.setSuccess();
                valid_number = true;
            }
        } else {
            valid_number = false;
            number.removeError();
        }

        refreshButtonState();
    }

    /**
     * Offers the dates loaded into DataContainers.dates. The chosen index is looked up again in
     * that same list to read isClosed, which works because GetStringArray keeps the list order.
     */
    private void dateClicked() {
        AlertDialog.Builder main_builder = new AlertDialog.Builder(this);

        main_builder.setTitle("Select Date to Play");
        final String[] actualdata = GetStringArray(DataContainers.dates);
        main_builder.setItems(actualdata, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected = actualdata[which];
                date.setText(selected);
                // Choosing a closed date disables adding bets, and choosing an open one enables it
                // again. Bets already in the list are kept either way.
                if (DataContainers.dates.get(which).isClosed()) {
                    isHoliday = true;
                    Toast.makeText(SPDPTPActivity.this, "Bidding is closed for the day!", Toast.LENGTH_SHORT).show();
                } else {
                    isHoliday = false;
                }
                refreshButtonState();
            }
        });
        AlertDialog dialog = main_builder.create();
        dialog.show();
    }

    /**
     * Fills DataContainers.dates for the date picker. A modal progress dialog that cannot be
     * cancelled blocks input until a response or an error arrives.
     */
    private void loadDates() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading game info");
        dialog.setCancelable(false);
        dialog.show();

        stringRequest = new StringRequest(Request.Method.GET, getString(R.string.api_url) + "/dates.php?g=" + g + "&game=" + gamename,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean success = object.getBoolean("success");

                            if (success) {
                                // The shared list is cleared only after the response has parsed
                                // and reported success, so earlier contents stay until then.
                                DataContainers.dates.clear();
                                JSONArray jsonArray = object.getJSONArray("message");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    Weekdays weekdays = new Weekdays(
                                            obj.getString("realdate"),
                                            obj.getString("dayname"),
                                            obj.getBoolean("isClosed"),
                                            obj.getBoolean("runningOnDate")
                                    );

                                    DataContainers.dates.add(weekdays);
                                }

                                // "today" decides the initial isHoliday and the date text.
                                // isHoliday is only set to true here and never back to false, and
                                // the button state is not refreshed at this point.
                                JSONObject o = object.getJSONObject("today");

                                String betStatus = "Bet Open";

                                if (o.getBoolean("isClosed")) {
                                    isHoliday = true;
                                    betStatus = "Bet Close";
                                }

                                String todayDate = o.getString("realdate") + " - " + o.getString("dayname") + " (" + betStatus + ")";
                                date.setText(todayDate);
                            } else {
                                // When the server reports no success, the picker gets a single
                                // entry for the current day marked as not closed, and the date
                                // text keeps the placeholder set in onCreate.
                                String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                                String dayname = new SimpleDateFormat("EEEE").format(new Date());
                                DataContainers.dates.clear();
                                DataContainers.dates.add(new Weekdays(todayDate, dayname, false, false));
                            }
                        } catch (JSONException unused) {
                            String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                            String dayname = new SimpleDateFormat("EEEE").format(new Date());
                            DataContainers.dates.clear();
                            DataContainers.dates.add(new Weekdays(todayDate, dayname, false, false));
                        } finally {
                            // Dismissed in finally so that the dialog goes away on both the
                            // success path and the parse-error path.
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure falls back to the same single current-day entry as the other
                // failure paths.
                String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                String dayname = new SimpleDateFormat("EEEE").format(new Date());
                DataContainers.dates.clear();
                DataContainers.dates.add(new Weekdays(todayDate, dayname, false, false));

                dialog.dismiss();
            }
        });

        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Resets the screen after a successful play. data is cleared before the boxes are unchecked,
     * so the removal listeners fired by setChecked(false) find nothing to remove.
     */
    private void refreshUI() {
        clearFields();
        data.clear();
        btn_sp.setChecked(false);
        btn_dp.setChecked(false);
        btn_tp.setChecked(false);
        recycler.removeAllViews();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;

        switch (item.getItemId()){
            case R.id.action_home:
                finish();
                // Closes both this screen and the selector screen held in
                // GameSelectorActivity.gameselector, unless that one is already destroyed.
                if (GameSelectorActivity.gameselector != null)
                    GameSelectorActivity.gameselector.finish();
                break;
            case R.id.action_history:
                i = new Intent(this, allBidHistoryActivity.class);
                i.putExtra("type", "all");
                startActivity(i);
                break;
        }

        // Both handled items still fall through to the superclass; any other item, such as the up
        // button, is left to it entirely.
        return super.onOptionsItemSelected(item);
    }

    String total(ArrayList<BidHolder> bids, final String column) {
        if (bids != null) {
            int sum = 0;
            final ListIterator<BidHolder> iterator = bids.listIterator();
            while(iterator.hasNext()) {
                final BidHolder bid = iterator.next();
                if (bid != null && column.equals("point")) {
                    // Non-digit characters are dropped before parsing; points "10" and "25" give
                    // "35". Any column other than "point" gives "0", and a null list gives "".
                    sum += Integer.parseInt(bid.getPoint().replaceAll("[^0-9]", ""));
                }
            }
            return sum + "";
        }
        return "";
    }

    /**
     * Shows the bids and their total for confirmation, and only on Play sends them. The date sent
     * is the text before the first space, so from "realdate - dayname (Bet Open)" only the
     * realdate part is used, and a date picked from the dialog is used whole if it contains no
     * space.
     */
    private void playGame() {
        final String d = date.getText().toString();
        final String[] dateParts = d.split(" ");
        final String finalDate = dateParts[0];

        holdedData = new ArrayList<>();
        holdedData.add(new BidHolder("Digits", "Points"));
        holdedData.addAll(data);
        // The total row is computed from data, not from holdedData, so the header row is never
        // parsed as points.
        holdedData.add(new BidHolder("Total :", total(data, "point")));

        View v = inflater.inflate(R.layout.dialog_ask_game, null, false);
        final RecyclerView recycler = v.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        TextView tv = v.findViewById(R.id.date);
        tv.setText(finalDate);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new BidShowerAdapter(this, holdedData));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(toolbar.getTitle());
        builder.setView(v);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Play", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog progressDialog = new ProgressDialog(SPDPTPActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();

                final SharedPreferences accounts = getSharedPreferences("MatkaUser.xml", MODE_PRIVATE);
                // The stored username and token are sent as query parameters. The named defaults
                // are used when nothing has been saved.
                final String username = accounts.getString("username", "Invalid_name");
                final String token = accounts.getString("token", "Invalid_token");


                String url = getString(R.string.api_url) + "/play_spdptp.php?username=" + username + "&token=" + token +
                        "&game=" + gamename +
                        "&d=" + finalDate
                        ;

                // Each bid adds one n[] and one p[] parameter in list order, so the server can
                // pair digits and points by position.
                for (int i = 0; i < data.size(); i++) {
                    url += "&n[]=" + data.get(i).getDigit();
                    url += "&p[]=" + data.get(i).getPoint();
                }

                StringRequest request = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    boolean success = object.getBoolean("success");

                                    // On success the dialog's list and the main list are both
                                    // emptied. refreshUI also clears the inputs and unchecks all
                                    // three boxes.
                                    if (success) {
                                        recycler.removeAllViewsInLayout();
                                        holdedData.clear();

                                        refreshUI();

                                        Toast.makeText(SPDPTPActivity.this, "Game played successfully... ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // On failure, each server message is numbered after the
                                        // error text, for example "1. …" and "2. …", and shown in
                                        // an alert. The bids stay in the list so the user can
                                        // adjust them and try again.
                                        JSONArray jsonArray = object.getJSONArray("message");
                                        String message = getString(R.string.error_playing);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            message += "\n\n" + (i + 1) + ". " + jsonArray.getString(i);
                                        }

                                        new AlertDialog.Builder(SPDPTPActivity.this)
                                                .setTitle(getString(R.string.error))
                                                .setMessage(message)
                                                .setCancelable(true)
                                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(SPDPTPActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Tells a missing connection apart from a server or timeout error so that
                        // a different message is shown.
                        if (!Utility.isNetworkAvailable(SPDPTPActivity.this))
                            Toast.makeText(SPDPTPActivity.this, getString(R.string.no_networ), Toast.LENGTH_SHORT).show();
                        else
                        Toast.makeText(SPDPTPActivity.this, getString(R.string.error_playing_game), Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                    }
                });

                request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                request.setTag(this);
                requestQueue.add(request);
            }
        });
        builder.show();
    }

    /**
     * Linear scan by digit. Every add path calls this first, which keeps digits unique in data.
     */
    private boolean isGameExists(String number) {
        boolean exists = false;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDigit().equals(number)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Updates valid_points. Any value of 10 or more passes and anything less is marked with an
     * error. An empty field counts as invalid with no error shown.
     */
    private void validatePoints() {
        String pnt = points.getText().toString();

        if (!pnt.isEmpty()) {
            int pointValue = Integer.valueOf(points.getText().toString());

            if (pointValue < 10) {
                points.setError("Error");
                valid_points = false;
            } else {
                valid_points = true;
                points.setSuccess();
            }
        } else {
            valid_points = false;
            points.removeError();
        }

        refreshButtonState();
    }

    /**
     * The add button needs a valid number, valid points and an open day all at once.
     */
    private void refreshButtonState() {
        if (valid_number && valid_points && !isHoliday) {
            addPoint.setEnabled(true);
        } else {
            addPoint.setEnabled(false);
        }
    }

    /**
     * Setting the texts fires both text watchers. The flags and the button are then forced off
     * again afterwards, whatever the watchers set.
     */
    private void clearFields() {
        number.setText("");
        points.setText("");
        valid_points = false;
        valid_number = false;
        addPoint.setEnabled(false);
    }

    /**
     * Uses the same dash-separated day-month-year pattern as the initial date text set in
     * onCreate.
     */
    public static String toddMMyyyy(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /**
     * The result follows the list order, so an index chosen in the date picker maps back to the
     * same Weekdays entry.
     */
    public static String[] GetStringArray(ArrayList<Weekdays> arr) {
        // Declaration and initialization of String Array
        String str[] = new String[arr.size()];

        // Convert ArrayList to Strig array using toString
        // method inside for loop
        for (int j = 0; j < arr.size(); j++) {
            // Assign each value to String array
            str[j] = arr.get(j).toString();
        }

        return str;
    }
}
