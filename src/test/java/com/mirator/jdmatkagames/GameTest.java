/*
 * Robolectric tests for the game-type chooser and the SP/DP/TP play screen, run against the local
 * server with the demo login. Helpers start the screens with the extras the dashboard would pass,
 * enter a number and points, tick panel kinds, pick a day from the date dialog, and submit and
 * confirm. Tests then check the pending bid list, the toasts and dialog messages, the wallet
 * through points.php, and the bid history screen.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirator.views.StickyBottomBehavior;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTest {

    /**
     * Passes the game name as both the title and the suffix.
     */
    private GameSelectorActivity selector(String game, boolean openActive) {
        return start(GameSelectorActivity.class, new Intent(app, GameSelectorActivity.class)
                .putExtra("game", game).putExtra("openActive", openActive).putExtra("suffix", game));
    }

    private static void tapTile(GameSelectorActivity selector, int recycler, int index) {
        ((RecyclerView) selector.findViewById(recycler)).findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private SPDPTPActivity spdptp(String gamename) throws Exception {
        storeLogin("demo", "demo1234");
        SPDPTPActivity play = start(SPDPTPActivity.class, new Intent(app, SPDPTPActivity.class)
                .putExtra("game", "Kalyan").putExtra("gamename", gamename).putExtra("identifier", "spdptp"));
        // Waits until the date line shows its bet status before any bid is made.
        waitFor(() -> text(play, R.id.date).contains("(Bet"));
        return play;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void bid(SPDPTPActivity play, String number, String points, int... kinds) {
        type(play, R.id.number, number);
        type(play, R.id.points, points);
        for (int kind : kinds)
            click(play, kind);
        // Add is pressed only when enabled, so a refused number or points entry adds nothing.
        if (play.addPoint.isEnabled())
            click(play, R.id.addpoints);
    }

    private static void pickDay(SPDPTPActivity play, int day) {
        click(play, R.id.date);
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Indexes follow the days in the dialog's order; index 4 is a day the data marks closed.
        days.performItemClick(null, day, day);
    }

    private void submitAndPlay(SPDPTPActivity play) {
        // Submit opens a confirmation dialog, and its positive button sends the bids.
        click(play, R.id.submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void gameScreenListsTheTypesAndSpDpTpOpensItsPlayScreen() {
        GameSelectorActivity selector = selector("Kalyan", true);
        assertEquals("Kalyan Open Games", text(selector, R.id.openName));
        // With the open half active, the open list has 10 tiles, the close list has 5, and the
        // time row is hidden.
        assertEquals(10, ((RecyclerView) selector.findViewById(R.id.recyclerOpen)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) selector.findViewById(R.id.recyclerClose)).getAdapter().getItemCount());
        assertFalse(shown(selector, R.id.timeContainer));
        tapTile(selector, R.id.recyclerOpen, 7);
        Intent open = nextStarted();
        assertEquals(SPDPTPActivity.class.getName(), open.getComponent().getClassName());
        // Open tile 7 and close tile 4 start the SP/DP/TP screen with ko and kc; close tile 0
        // starts no screen.
        assertEquals("ko", open.getStringExtra("gamename"));
        tapTile(selector, R.id.recyclerClose, 4);
        assertEquals("kc", nextStarted().getStringExtra("gamename"));
        tapTile(selector, R.id.recyclerClose, 0);
        assertEquals(null, nextStarted());

        assertFalse(shown(selector("Sridevi", false), R.id.openContainer));
        // The home item goes back through CustomActivityNoBg, which finishes the first chooser.
        shadowOf(selector).clickMenuItem(android.R.id.home);
        assertTrue(selector.isFinishing());
    }

    @Test
    public void spDpTpAddsEachPanelOnceRemovesUntickedKindsAndPlays() throws Exception {
        SPDPTPActivity play = spdptp("ko");
        assertEquals("16/12/2026 - Wednesday (Bet Open)", text(play, R.id.date));
        // Ticking SP for digit 1 adds its 12 panels at 10 points; adding again at 20 changes
        // neither the count nor the existing points.
        bid(play, "1", "10", R.id.btn_sp);
        bid(play, "1", "20");
        assertEquals(12, play.data.size());
        assertEquals("10", play.data.get(0).getPoint());
        // Ticking DP adds 9 more panels for digit 1, so 12 + 9 = 21.
        bid(play, "1", "20", R.id.btn_dp);
        assertEquals(21, play.data.size());
        // Unticking SP removes its 12 panels and leaves the 9 DP ones, starting with 100.
        click(play, R.id.btn_sp);
        assertEquals(9, play.data.size());
        assertEquals("100", play.data.get(0).getDigit());

        // The confirmation list ends with a total row of 9 x 20 = 180. After success, the pending
        // list and DP tick are cleared and the wallet holds 5000 - 180 = 4820.
        submitAndPlay(play);
        assertEquals("Total :", play.holdedData.get(10).getDigit());
        assertEquals("180", play.holdedData.get(10).getPoint());
        waitFor(() -> "Game played successfully... ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(play.data.isEmpty());
        assertFalse(play.btn_dp.isChecked());
        assertTrue(get("/points.php?username=demo&token=" + prefs().getString("token", "")).contains("\"points\":\"4820\""));

        shadowOf(play).clickMenuItem(R.id.action_history);
        // The history item's intent is used to start the history screen, which then lists the 9
        // bids just played.
        allBidHistoryActivity history = start(allBidHistoryActivity.class, nextStarted());
        ListView bids = history.findViewById(R.id.list);
        waitFor(() -> bids.getCount() == 9);
        assertEquals("Kalyan Open \n100 - 20 points - 16/12/2026", bids.getItemAtPosition(0));
    }

    @Test
    public void numberPointsAndAClosedDayGateAdd() throws Exception {
        SPDPTPActivity play = spdptp("ko");
        click(play, R.id.submit);
        assertEquals("Can not play empty game or empty point.", ShadowToast.getTextOfLatestToast());
        // Number 10 and 9 points are each refused; number 9 with 10 points enables add.
        type(play, R.id.number, "10");
        type(play, R.id.points, "10");
        assertFalse(play.addPoint.isEnabled());
        type(play, R.id.number, "9");
        type(play, R.id.points, "9");
        assertFalse(play.addPoint.isEnabled());
        type(play, R.id.points, "99999999999");
        assertTrue(play.addPoint.isEnabled());
        type(play, R.id.points, "10");
        assertTrue(play.addPoint.isEnabled());
        // Picking the closed day toasts and disables add, and ticking SP then adds nothing;
        // picking index 1 re-enables add.
        pickDay(play, 4);
        assertEquals("20/12/2026 - Sunday (Bet Close)", text(play, R.id.date));
        assertEquals("Bidding is closed for the day!", ShadowToast.getTextOfLatestToast());
        assertFalse(play.addPoint.isEnabled());
        click(play, R.id.btn_sp);
        assertTrue(play.data.isEmpty());
        pickDay(play, 1);
        assertTrue(play.addPoint.isEnabled());
    }

    @Test
    public void theServerRefusesAClosedDayAndBetsPastTheBalance() throws Exception {
        SPDPTPActivity play = spdptp("ko");
        // 12 panels at 1000 points need 12000, past the 5000 balance, so the server refuses and
        // the pending bids stay.
        bid(play, "3", "1000", R.id.btn_sp);
        submitAndPlay(play);
        waitFor(() -> dialogMessage().contains("1. Insufficient balance: 5000 points."));
        assertEquals(12, play.data.size());

        click(play, R.id.btn_sp);
        // The TP bid is added while an open day is picked; switching to the closed day afterwards
        // lets the submit reach the server, which refuses that day.
        bid(play, "3", "10", R.id.btn_tp);
        RecyclerView bids = play.findViewById(R.id.biddingdata);
        waitFor(() -> bids.getChildCount() == 1);
        pickDay(play, 4);
        submitAndPlay(play);
        waitFor(() -> dialogMessage().contains("1. Betting is closed for 20/12/2026."));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void submitBarFollowsTheEndOfTheListThenSticksAtTheBottom() throws Exception {
        SPDPTPActivity play = spdptp("ko");
        Button submit = play.findViewById(R.id.submit);
        CoordinatorLayout parent = play.findViewById(R.id.parentLayout);
        StickyBottomBehavior sticky = (StickyBottomBehavior) ((CoordinatorLayout.LayoutParams) submit.getLayoutParams()).getBehavior();
        View end = play.findViewById(R.id.bidListEnd);
        ((View) parent.getParent()).setPadding(0, 100, 0, 0);
        waitFor(() -> parent.getTop() == 100);
        int[] at = new int[2];
        int[] top = new int[2];
        end.getLocationInWindow(at);
        parent.getLocationInWindow(top);
        // With a short list, a nested scroll puts the submit bar at the list end's offset inside
        // the parent.
        sticky.onNestedPreScroll(parent, submit, end, 0, 1, new int[2], ViewCompat.TYPE_TOUCH);
        assertEquals(at[1] - top[1], submit.getY(), 0.5f);

        // SP and DP panels for digit 5 push the list end past the parent's height, after which the
        // bar sits at the bottom edge.
        bid(play, "5", "10", R.id.btn_sp, R.id.btn_dp);
        waitFor(() -> { end.getLocationInWindow(at); return at[1] - top[1] > parent.getHeight(); });
        sticky.onNestedPreScroll(parent, submit, end, 0, 1, new int[2], ViewCompat.TYPE_TOUCH);
        assertEquals(parent.getHeight() - submit.getHeight(), submit.getY(), 0.5f);
    }
}
