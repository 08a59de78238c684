/*
 * Shows the bet types as tiles, each with its icon drawn on its colour, its name and its rate. A
 * tap does something only on the tile whose identifier is spdptp: it starts SPDPTPActivity with
 * the game code, the game name to play and that identifier, while taps on other tiles do nothing.
 * The game and type strings come from the constructor and are the same for every tile.
 */
package com.mirator.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.datamodels.GameTypes;
import com.mirator.jdmatkagames.R;
import com.mirator.jdmatkagames.SPDPTPActivity;
import com.mirator.utils.Utility;

import java.util.ArrayList;

/**
 * Tiles of the game screen: each type's icon on its colour, name and rate. SP DP TP opens its
 * play screen with the game's code for this half.
 */
public class GameTypesAdapter extends RecyclerView.Adapter<GameTypesAdapter.GameTypesViewHolder> {
    Context context;
    ArrayList<GameTypes> types;
    String game;
    String type;

    public GameTypesAdapter(Context context, ArrayList<GameTypes> types, String game, String type) {
        this.context = context;
        this.types = types;
        this.game = game;
        this.type = type;
    }

    @Override
    public GameTypesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameTypesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_type, parent, false));
    }

    @Override
    public void onBindViewHolder(GameTypesViewHolder holder, int position) {
        final GameTypes gameType = types.get(position);
        holder.icon.setImageResource(gameType.getIcon());
        // getColor goes to setBackgroundColor, so it must be a colour value rather than a colour
        // resource id.
        holder.icon.setBackgroundColor(gameType.getColor());
        holder.name.setText(gameType.getName());
        holder.rate.setText(gameType.getRate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal is compared against the identifier, so the identifier must be
                // non-null; any other identifier falls through with no action.
                if (gameType.getIdentifier().equals("spdptp")) {
                    Intent intent = new Intent(context, SPDPTPActivity.class);
                    intent.putExtra("game", game);
                    // Codes that contain msl already name the slot to play and pass unchanged;
                    // other codes go through Utility.decideGame together with the half held in
                    // type.
                    intent.putExtra("gamename", game.contains("msl") ? game : Utility.decideGame(game, type));
                    intent.putExtra("identifier", gameType.getIdentifier());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class GameTypesViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView rate;

        GameTypesViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.type_icon);
            name = itemView.findViewById(R.id.type_name);
            rate = itemView.findViewById(R.id.type_rate);
        }
    }
}
