/*
 * Shows two grids of bet types for the one game named by the "game" intent extra: an open grid of
 * ten entries and a close grid of five, each three columns wide and each bound to its own
 * GameTypesAdapter marked "open" or "close". onCreate reads the extras, binds views, and creates
 * both empty lists and their adapters before loadData fills the lists in place and notifies the
 * adapters, so the adapters must exist first. A static field exposes the live instance to other
 * code and is cleared on destroy only while it still points here. The titles come from getGame,
 * which turns any game id containing "msl" into one fixed display name.
 */
package com.mirator.jdmatkagames;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.mirator.adapters.GameTypesAdapter;
import com.mirator.datamodels.GameTypes;
import com.mirator.utils.CustomActivityNoBg;
import com.mirator.utils.Utility;

import java.util.ArrayList;

public class GameSelectorActivity extends CustomActivityNoBg {
    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this instance, so a
     * newer instance that has already replaced it stays reachable.
     */
    public static GameSelectorActivity gameselector = null;

    Toolbar toolbar = null;
    SwipeRefreshLayout swiper = null;

    RecyclerView recyclerOpen = null;
    RecyclerView.LayoutManager managerOpen = null;
    ArrayList<GameTypes> gamesOpen = null;
    RecyclerView.Adapter openGameTypesAdapter = null;

    RecyclerView recyclerClose = null;
    RecyclerView.LayoutManager managerClose = null;
    ArrayList<GameTypes> gamesClose = null;
    RecyclerView.Adapter closeGameTypesAdapter = null;

    TextView gameName = null;
    TextView openName = null;
    TextView closeName = null;
    LinearLayout timeContainer = null;
    LinearLayout openContainer = null;
    String game = null;
    TextView time = null;
    boolean openActive = true;

    private SubtitleCollapsingToolbarLayout collapsingToolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_selector);

        collapsingToolbar = findViewById(R.id.subtitlecollapsingtoolbarlayout);

        gameselector = this;
        toolbar = findViewById(R.id.toolbar);
        gameName = findViewById(R.id.gameName);
        openName = findViewById(R.id.openName);
        closeName = findViewById(R.id.closeName);
        openContainer = findViewById(R.id.openContainer);
        swiper = findViewById(R.id.swiper);
        time = findViewById(R.id.time);
        timeContainer = findViewById(R.id.timeContainer);
        game = getIntent().getStringExtra("game");

        // A missing extra defaults to true, so the open section hides only when the caller passes
        // false explicitly.
        openActive = getIntent().getBooleanExtra("openActive", true);
        if (!openActive)
            openContainer.setVisibility(View.GONE);

        String suffix = getIntent().getStringExtra("suffix");
        // String concatenation turns a missing "suffix" extra into "game_null"; a shared-element
        // transition animates only when this name matches the one the launching screen used.
        openName.setTransitionName("game_"+suffix);
        // Any game id containing "msl" also reveals the time row, filled from
        // Utility.niceGameName.
        if (game.contains("msl")) {
            timeContainer.setVisibility(View.VISIBLE);
            time.setText(Utility.niceGameName(game));
        }

        // The swipe only stops the spinner at once; nothing is reloaded.
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiper.setRefreshing(false);
            }
        });
        Utility.colorStatusBar(this);

        gamesOpen = new ArrayList<>();
        recyclerOpen = findViewById(R.id.recyclerOpen);
        // Three columns, so the ten open entries take four rows (3 + 3 + 3 + 1) and the five close
        // entries take two.
        managerOpen = new GridLayoutManager(this, 3);

        recyclerOpen.setHasFixedSize(true);
        recyclerOpen.setNestedScrollingEnabled(false);
        recyclerOpen.setLayoutManager(managerOpen);
        // The adapter is given this same list object, and loadData edits it in place, so the list
        // must never be reassigned or the grid would stop seeing changes.
        openGameTypesAdapter = new GameTypesAdapter(this, gamesOpen, game, "open");
        recyclerOpen.setAdapter(openGameTypesAdapter);

        gamesClose = new ArrayList<>();
        recyclerClose = findViewById(R.id.recyclerClose);
        managerClose = new GridLayoutManager(this, 3);

        recyclerClose.setHasFixedSize(true);
        recyclerClose.setNestedScrollingEnabled(false);
        recyclerClose.setLayoutManager(managerClose);
        closeGameTypesAdapter = new GameTypesAdapter(this, gamesClose, game, "close");
        recyclerClose.setAdapter(closeGameTypesAdapter);

        // Runs after both adapters are set, because loadData notifies each of them.
        loadData();

        toolbar.setTitle("");
        // For a game id "xyz" the headings read "xyz", "xyz Open Games" and "xyz Close Games".
        gameName.setText(getGame(game));
        openName.setText(getGame(game)+" Open Games");
        closeName.setText(getGame(game)+" Close Games");

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ab_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance created before this one is destroyed from
        // being cleared.
        if (gameselector == this)
            gameselector = null;
    }

    private String getGame(String sGame) {
        String rv = "";
        if (sGame.contains("msl"))
            rv = "Indian Starline";
        else
            rv = sGame;
        return rv;
    }

    /**
     * Clearing first makes repeated calls rebuild the lists rather than duplicate them. Each entry
     * holds a label, an icon, an ARGB colour, a numeric string and a short key. The close list
     * repeats five of the open entries with the same values.
     */
    private void loadData() {
        gamesOpen.clear();
        gamesClose.clear();

        gamesOpen.add(new GameTypes("Single", R.drawable.ic_single_digit, 0xff8bc34a, "9.5", "single"));
        gamesOpen.add(new GameTypes("Jodi", R.drawable.ic_double_digit, 0xffffa000, "95", "jodi"));
        gamesOpen.add(new GameTypes("Red Bracket", R.drawable.ic_double_digit, 0xffff0000, "95", "rbc"));
        gamesOpen.add(new GameTypes("Digit Based Jodi", R.drawable.ic_double_digit, 0xff009900, "95", "dbj"));
        gamesOpen.add(new GameTypes("Single Patti", R.drawable.ic_single_patti, 0xff607d8b, "150", "sp"));
        gamesOpen.add(new GameTypes("Double Patti", R.drawable.ic_double_patti, 0xff03a9f4, "300", "dp"));
        gamesOpen.add(new GameTypes("Tripple Patti", R.drawable.ic_tripple_patti, 0xff795548, "700", "tp"));
        gamesOpen.add(new GameTypes("SP DP TP", R.drawable.ic_tripple_patti, 0xff808000, "0", "spdptp"));
        gamesOpen.add(new GameTypes("Half Sangam", R.drawable.half, 0xff707b7c, "1200", "hs"));
        gamesOpen.add(new GameTypes("Full Sangam", R.drawable.full, 0xffb4beaa, "12000", "fs"));

        gamesClose.add(new GameTypes("Single", R.drawable.ic_single_digit, 0xff8bc34a, "9.5", "single"));
        gamesClose.add(new GameTypes("Single Patti", R.drawable.ic_single_patti, 0xff607d8b, "150", "sp"));
        gamesClose.add(new GameTypes("Double Patti", R.drawable.ic_double_patti, 0xff03a9f4, "300", "dp"));
        gamesClose.add(new GameTypes("Tripple Patti", R.drawable.ic_tripple_patti, 0xff795548, "700", "tp"));
        gamesClose.add(new GameTypes("SP DP TP", R.drawable.ic_tripple_patti, 0xff808000, "0", "spdptp"));

        openGameTypesAdapter.notifyDataSetChanged();
        closeGameTypesAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up behaves like the back key; action_home finishes the screen and then still falls
        // through to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
