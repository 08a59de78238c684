/*
 * Lists games that have only a close half, reusing the dashboard's item_game row layout with its
 * open time and play button hidden. Each row shows the game's name, its close time as
 * Utility.dateFormat renders it, and its jodi digits; the open half and the open and close digit
 * strings of each GameModel are not read here.
 */
package com.mirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.datamodels.GameModel;
import com.mirator.jdmatkagames.R;
import com.mirator.utils.Utility;

import java.util.ArrayList;

/**
 * Rows of the games that only have a close half: name, close time and jodi result.
 */
public class DelhiDataAdapter extends RecyclerView.Adapter<DelhiDataAdapter.DelhiViewHolder> {
    Context context;
    ArrayList<GameModel> games;

    public DelhiDataAdapter(Context context, ArrayList<GameModel> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public DelhiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DelhiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(DelhiViewHolder holder, int position) {
        GameModel game = games.get(position);
        holder.gamename.setText(game.getGameName());
        // getDataClose is read without a null check, so every game in this list needs a close
        // half; its stored time string is formatted through Utility.dateFormat.
        holder.close_time.setText(Utility.dateFormat(game.getDataClose().getTime()));
        holder.result.setText(game.getJodiDigits());
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class DelhiViewHolder extends RecyclerView.ViewHolder {
        TextView gamename;
        TextView close_time;
        TextView result;

        DelhiViewHolder(View itemView) {
            super(itemView);
            gamename = itemView.findViewById(R.id.gamename);
            close_time = itemView.findViewById(R.id.close_time);
            result = itemView.findViewById(R.id.result);
            // The open time and play button are hidden once, when the row view is created; only
            // this adapter's holders are bound to these views, so they stay hidden when rows are
            // recycled.
            itemView.findViewById(R.id.open_time).setVisibility(View.GONE);
            itemView.findViewById(R.id.play_game).setVisibility(View.GONE);
        }
    }
}
