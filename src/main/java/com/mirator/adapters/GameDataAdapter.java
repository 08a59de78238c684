/*
 * Builds the dashboard list with one extra leading row: position 0 is an inflated header view, and
 * position n from 1 on shows games[n - 1]. The header is handed to the built listener as soon as
 * it is inflated, so the host can fill it itself. Game rows show open and close times, the
 * open-jodi-close result and a play button that reports the game and its holder to the play
 * listener. Item count, view type and binding all rely on this one-row offset.
 */
package com.mirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.datamodels.GameModel;
import com.mirator.jdmatkagames.R;
import com.mirator.listeners.GameAdapterBuiltListener;
import com.mirator.listeners.GamePlayClickListener;
import com.mirator.utils.Utility;

import java.util.ArrayList;

/**
 * The dashboard's game list. Row 0 is a header, handed to the built listener when it is created;
 * each other row is a game with its times, result and a play button.
 */
public class GameDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAME = 1;

    Context context;
    ArrayList<GameModel> games;
    GamePlayClickListener playListener;
    GameAdapterBuiltListener builtListener;

    public GameDataAdapter(Context context, ArrayList<GameModel> games, GamePlayClickListener playListener, GameAdapterBuiltListener builtListener) {
        this.context = context;
        this.games = games;
        this.playListener = playListener;
        this.builtListener = builtListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position gets a GameDataViewHolder, which
        // keeps the cast in onBindViewHolder valid.
        return position == 0 ? TYPE_HEADER : TYPE_GAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            View header = inflater.inflate(R.layout.item_game_header, parent, false);
            // The listener runs each time a header holder is created, which RecyclerView may do
            // again after discarding one, so the host can receive more than one header view.
            builtListener.OnAdapterBuit(header);
            // The header needs no fields of its own, so an anonymous ViewHolder is enough.
            return new RecyclerView.ViewHolder(header) {};
        }
        return new GameDataViewHolder(inflater.inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0)
            return;
        // Shifts by one for the header: position 1 binds games.get(0), and the last position,
        // games.size(), binds the last game.
        final GameModel game = games.get(position - 1);
        final GameDataViewHolder gdvh = (GameDataViewHolder) holder;
        // Whitespace is stripped for the transition names, e.g. a game named "Day Game" gets
        // game_DayGame on its name and play_DayGame on its button.
        String suffix = game.getGameName().replaceAll("\\s", "");
        gdvh.gamename.setText(game.getGameName());
        gdvh.gamename.setTransitionName("game_" + suffix);
        gdvh.play_game.setTransitionName("play_" + suffix);
        gdvh.open_time.setText(Utility.dateFormat(game.getDataOpen().getTime()));
        gdvh.close_time.setText(Utility.dateFormat(game.getDataClose().getTime()));
        gdvh.result.setText(game.getOpenDigits() + "-" + game.getJodiDigits() + "-" + game.getCloseDigits());
        // The button stays enabled while either half takes bets, so a game whose open half has
        // closed can still be played on its close half.
        gdvh.play_game.setEnabled(game.getDataOpen().isActive() || game.getDataClose().isActive());
        gdvh.play_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListener.onGamePlayClicked(game, gdvh);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the number of games for the header row; with an empty list only the header
        // shows.
        return games.size() + 1;
    }

    public static class GameDataViewHolder extends RecyclerView.ViewHolder {
        public Button play_game;
        public TextView gamename;
        TextView open_time;
        TextView close_time;
        TextView result;

        GameDataViewHolder(View itemView) {
            super(itemView);
            play_game = itemView.findViewById(R.id.play_game);
            gamename = itemView.findViewById(R.id.gamename);
            open_time = itemView.findViewById(R.id.open_time);
            close_time = itemView.findViewById(R.id.close_time);
            result = itemView.findViewById(R.id.result);
        }
    }
}
