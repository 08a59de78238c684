/*
 * Holds one dashboard game: its display name, a GameData for each of its open and close halves,
 * and the open, jodi and close result digits as strings. Values are set once in the constructor
 * and only read back through getters.
 */
package com.mirator.datamodels;

/**
 * A game of the dashboard list with its open and close halves and its result digits.
 */
public class GameModel {
    private String gameName;
    /**
     * The adapters read both halves without null checks, so each must be set.
     */
    private GameData dataOpen;
    private GameData dataClose;
    private String openDigits;
    private String jodiDigits;
    private String closeDigits;

    public GameModel(String gameName, GameData dataOpen, GameData dataClose, String openDigits, String jodiDigits, String closeDigits) {
        this.gameName = gameName;
        this.dataOpen = dataOpen;
        this.dataClose = dataClose;
        this.openDigits = openDigits;
        this.jodiDigits = jodiDigits;
        this.closeDigits = closeDigits;
    }

    public String getGameName() {
        return gameName;
    }

    public GameData getDataOpen() {
        return dataOpen;
    }

    public GameData getDataClose() {
        return dataClose;
    }

    public String getOpenDigits() {
        return openDigits;
    }

    public String getJodiDigits() {
        return jodiDigits;
    }

    public String getCloseDigits() {
        return closeDigits;
    }
}
