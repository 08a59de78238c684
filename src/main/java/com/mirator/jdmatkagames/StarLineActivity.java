/*
 * Lists twelve star line slots built from the gamename extra with the numbers 10 to 21 appended,
 * each labelled by Utility.niceGameName, under a toolbar showing the game extra. Picking a slot
 * opens GameSelectorActivity with that slot code as both game and suffix, and with openActive true
 * only when the type extra is open.
 */
package com.mirator.jdmatkagames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirator.utils.CustomActivity;
import com.mirator.utils.Utility;

/**
 * The star line's hourly slots msl10 to msl21, listed by their times; a slot opens its game
 * screen.
 */
public class StarLineActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        final String type = getIntent().getStringExtra("type");
        setToolbar(getIntent().getStringExtra("game"));

        // slots is final so the click listener can index it; labels is filled in the same order,
        // so a list position maps to the same slot.
        final String[] slots = new String[12];
        String[] labels = new String[slots.length];
        for (int i = 0; i < slots.length; i++) {
            // Slot i is gamename plus 10 + i, e.g. a gamename of msl gives msl10 at i = 0 and
            // msl21 at i = 11.
            slots[i] = getIntent().getStringExtra("gamename") + (10 + i);
            labels[i] = Utility.niceGameName(slots[i]);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StarLineActivity.this, GameSelectorActivity.class);
                intent.putExtra("game", slots[position]);
                // type is read once in onCreate and must be non-null here; any value other than
                // open gives false.
                intent.putExtra("openActive", type.equals("open"));
                intent.putExtra("suffix", slots[position]);
                startActivity(intent);
            }
        });
    }
}
