package com.mirator.datamodels;

/**
 * A kind of bet on the game screen: its name, icon, tile colour, payout rate and code.
 */
public class GameTypes {
    private String name;
    private int icon;
    private int color;
    private String rate;
    private String identifier;

    public GameTypes(String name, int icon, int color, String rate, String identifier) {
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.rate = rate;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getRate() {
        return rate;
    }

    public String getIdentifier() {
        return identifier;
    }
}
