/*
 * Follows two paths through the app against the API server. The first goes from the dashboard's
 * star line dialog through the list of hourly slots and the game selector to the play screen. It
 * places a bet there and finds it in bidhistory.php under the slot's code. The second logs in as
 * an account the server marks hidden, which lands on ChartActivity, whose web view loads the
 * server's chart.php table.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StarLineChartTest extends AppTest {

    @Test
    public void starLineSlotsOpenTheirGameAndPlayWithTheSlotCode() throws Exception {
        storeLogin("demo", "demo1234");
        DashboardActivity dashboard = start(DashboardActivity.class);
        click(dashboard, R.id.starLine);
        ShadowDialog.getLatestDialog().findViewById(R.id.mumbaiStarLine).performClick();
        StarLineActivity starLine = start(StarLineActivity.class, nextStarted());

        ListView slots = starLine.findViewById(R.id.list);
        // ApiServer.time knows slot codes msl10 to msl21, twelve hours. Position 3 is 13:00, which
        // is why the slot carries msl13 and the selector shows 01:00 PM.
        assertEquals(12, slots.getCount());
        assertEquals("10:00 AM", slots.getItemAtPosition(0));
        slots.performItemClick(null, 3, 3);
        Intent slot = nextStarted();
        assertEquals("msl13", slot.getStringExtra("game"));
        GameSelectorActivity selector = start(GameSelectorActivity.class, slot);
        // A star line slot has only a close half, so the open container stays hidden.
        assertFalse(shown(selector, R.id.openContainer));
        assertEquals("01:00 PM", ((TextView) selector.findViewById(R.id.time)).getText().toString());
        assertEquals("Indian Starline", ((TextView) selector.findViewById(R.id.gameName)).getText().toString());

        ((RecyclerView) selector.findViewById(R.id.recyclerClose)).findViewHolderForAdapterPosition(4).itemView.performClick();
        SPDPTPActivity play = start(SPDPTPActivity.class, nextStarted());
        // ApiServer.play refuses a date whose game time has passed on its clock, here 13:00 for
        // msl13. The test therefore first waits for the date line to report the bet open.
        waitFor(() -> ((TextView) play.findViewById(R.id.date)).getText().toString().endsWith("(Bet Open)"));
        type(play, R.id.number, "7");
        type(play, R.id.points, "10");
        click(play, R.id.btn_tp);
        // Submit opens a confirmation dialog. Pressing its positive button sends the bid, and the
        // toast shows that the server accepted it.
        click(play, R.id.submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Game played successfully... ".equals(ShadowToast.getTextOfLatestToast()));
        String token = prefs().getString("token", "");
        // bidhistory.php answers only when the username matches the session of the given token, so
        // the token stored at login is sent back.
        assertTrue(get("/bidhistory.php?username=demo&token=" + token + "&type=all").contains("\"game\":\"msl13\",\"digit\":\"999\""));
    }

    @Test
    public void aHiddenAccountSeesOnlyTheChart() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_username, "viewer");
        type(login, R.id.edt_password, "viewer123");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        Intent chart = nextStarted();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // isHidden comes from the hidden flag in the login reply, and it is what sends this
        // account to the chart.
        assertTrue(prefs().getBoolean("isHidden", false));

        WebView page = (WebView) ((ViewGroup) start(ChartActivity.class, chart).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(API + "/chart.php", shadowOf(page).getLastLoadedUrl());
        // chart writes one row per game: its name, then the open, jodi and close digits.
        assertTrue(get("/chart.php").contains("<td>Milan Day</td><td>128</td><td>15</td><td>357</td>"));
    }
}
