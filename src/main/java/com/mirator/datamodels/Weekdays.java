package com.mirator.datamodels;

/**
 * A day that the date picker offers, as dates.php lists it.
 */
public class Weekdays {
    private String realdate;
    private String dayname;
    private boolean isClosed;
    private boolean runningOnDate;

    public Weekdays(String realdate, String dayname, boolean isClosed, boolean runningOnDate) {
        this.realdate = realdate;
        this.dayname = dayname;
        this.isClosed = isClosed;
        this.runningOnDate = runningOnDate;
    }

    public boolean isClosed() {
        return isClosed;
    }

    /**
     * The same label SPDPTPActivity.loadDates writes for today, so playGame can take the date as
     * the first space-separated token.
     */
    @Override
    public String toString() {
        return realdate + " - " + dayname + (isClosed ? " (Bet Close)" : " (Bet Open)");
    }
}
