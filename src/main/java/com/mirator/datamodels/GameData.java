package com.mirator.datamodels;

/**
 * One half (open or close) of a game: its code, "HH:mm:ss" time, whether bets are taken and the
 * seconds until it closes.
 */
public class GameData {
    private String game;
    private String time;
    private boolean active;
    private int expiresIn;

    public GameData(String game, String time, boolean active, int expiresIn) {
        this.game = game;
        this.time = time;
        this.active = active;
        this.expiresIn = expiresIn;
    }

    public String getTime() {
        return time;
    }

    public boolean isActive() {
        return active;
    }
}
