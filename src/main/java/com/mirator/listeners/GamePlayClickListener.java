/*
 * Callback for a game row's play action, given the game and its row holder.
 */
package com.mirator.listeners;

import com.mirator.adapters.GameDataAdapter;
import com.mirator.datamodels.GameModel;

public interface GamePlayClickListener {
    void onGamePlayClicked(GameModel gameData, GameDataAdapter.GameDataViewHolder gdvh);
}
