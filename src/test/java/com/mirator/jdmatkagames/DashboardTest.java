/*
 * Robolectric tests for the dashboard and the screens it opens, each run against the local
 * server's data file at its fixed time. The dashboard helper logs in as demo and waits for the
 * wallet title and the game list. Tests then tap rows, drawer tiles and dialogs, and check which
 * intents start, which toasts or dialog messages appear and how the wallet changes. Two tests
 * drive MessagingService directly for push tokens and notifications.
 */
package com.mirator.jdmatkagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;
import com.mirator.firebase.MessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DashboardTest extends AppTest {

    /**
     * The dashboard is ready only when both replies are in: the wallet shows 5000 and the game
     * list holds 6 games.
     */
    private DashboardActivity dashboard() throws Exception {
        storeLogin("demo", "demo1234");
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitFor(() -> dashboard.points.getTitle().toString().equals("5000") && dashboard.gamedata.size() == 6);
        return dashboard;
    }

    private static TextView text(RecyclerView.ViewHolder row, int id) {
        return row.itemView.findViewById(id);
    }

    private static void tapTile(DashboardActivity dashboard, int index) {
        RecyclerView menu = dashboard.findViewById(R.id.menuRecycler);
        // Tiles are picked by adapter position: 0 to 2 and 4 to 6 open the screens checked in
        // drawerMenuOpensEachScreen, and 3 is the withdraw tile.
        menu.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void gameListShowsTheGamesAndPlayOpensTheGame() throws Exception {
        DashboardActivity dashboard = dashboard();
        RecyclerView games = dashboard.findViewById(R.id.recycler);
        // Rows are bound only after the reply arrives, so the test waits for row 4 to be laid out.
        waitFor(() -> games.findViewHolderForAdapterPosition(4) != null);
        assertEquals(7, games.getAdapter().getItemCount());
        assertFalse(shown(dashboard, R.id.loader));
        RecyclerView.ViewHolder milanDay = games.findViewHolderForAdapterPosition(4);
        assertEquals("Milan Day", text(milanDay, R.id.gamename).getText().toString());
        assertEquals("03:00 PM", text(milanDay, R.id.open_time).getText().toString());
        assertEquals("05:00 PM", text(milanDay, R.id.close_time).getText().toString());
        assertEquals("128-15-357", text(milanDay, R.id.result).getText().toString());
        // Row 4's play button passes the game name, the name without its space as suffix, and
        // openActive true.
        milanDay.itemView.findViewById(R.id.play_game).performClick();
        Intent play = nextStarted();
        assertEquals(GameSelectorActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Milan Day", play.getStringExtra("game"));
        assertEquals("MilanDay", play.getStringExtra("suffix"));
        assertTrue(play.getBooleanExtra("openActive", false));

        RecyclerView delhi = dashboard.findViewById(R.id.delhiRecycler);
        // The Delhi list is separate, with 2 rows.
        assertEquals(2, delhi.getAdapter().getItemCount());
        assertEquals("45", text(delhi.findViewHolderForAdapterPosition(0), R.id.result).getText().toString());
    }

    @Test
    public void playIsEnabledWhileTheOpenOrTheCloseHalfIsActive() throws Exception {
        RecyclerView games = dashboard().findViewById(R.id.recycler);
        waitFor(() -> games.findViewHolderForAdapterPosition(2) != null);
        // At the fixed time, row 1 has no active half and its play button is disabled, while row
        // 2's is enabled.
        assertFalse(games.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_game).isEnabled());
        assertTrue(games.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.play_game).isEnabled());
    }

    @Test
    public void failedOrRefusedLoadsShowTheirToasts() throws Exception {
        // The server refuses an "expired" token; the refusal is shown numbered like other server
        // errors, and the wallet title stays 0.
        prefs().edit().putString("username", "demo").putString("token", "expired").commit();
        DashboardActivity refused = start(DashboardActivity.class);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("1. Session expired. Please login again."));
        assertEquals("0", refused.points.getTitle().toString());

        // With the server stopped, the request fails: no_data appears with the generic error
        // toast, and the loader and chat row stay hidden.
        server.stop();
        DashboardActivity failed = start(DashboardActivity.class);
        waitFor(() -> shown(failed, R.id.no_data));
        assertEquals(failed.getString(R.string.error_in_details), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(failed, R.id.loader));
        assertFalse(shown(failed, R.id.whatsapper));
    }

    @Test
    public void walletShowsTheBalanceAndRefreshReloadsIt() throws Exception {
        DashboardActivity dashboard = dashboard();
        assertFalse(shown(dashboard, R.id.mob_warning));
        dashboard.onOptionsItemSelected(dashboard.points);
        assertEquals("Wallet Balance: 5000", ShadowToast.getTextOfLatestToast());
        get("/withdrawl.php?username=demo&token=" + prefs().getString("token", "") + "&amount=1000");
        AtomicInteger gameLists = new AtomicInteger();
        // Counts finished game-list requests, to show that each refresh tap reloads the list.
        dashboard.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/allgamesnew.php"))
                gameLists.incrementAndGet();
        });
        // Both taps happen under the server's lock, so the second tap comes before either refresh
        // is answered.
        synchronized (server) {
            shadowOf(dashboard).clickMenuItem(R.id.refresh);
            shadowOf(dashboard).clickMenuItem(R.id.refresh);
        }
        waitFor(() -> dashboard.points.getTitle().toString().equals("4000") && gameLists.get() == 2);
        // After two overlapping reloads the list still has 6 games, not 12, so a reload replaces
        // the list instead of appending to it.
        assertEquals(6, dashboard.gamedata.size());
    }

    private Dialog amountDialog(DashboardActivity dashboard) throws Exception {
        tapTile(dashboard, 3);
        // The withdraw tile opens either the amount dialog or, when a withdrawal is already
        // pending, a message about the 2-hour wait.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_withdraw) != null || dialogMessage().contains("2 hours"));
        return ShadowDialog.getLatestDialog();
    }

    private void withdraw(Dialog amount, String points) {
        ((TextView) amount.findViewById(R.id.edt_amount)).setText(points);
        amount.findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void withdrawNeedsAnAmountOf500WithinTheBalanceAndThenIsPending() throws Exception {
        DashboardActivity dashboard = dashboard();
        Dialog amount = amountDialog(dashboard);
        // Empty input, a value past int range and 499 (below the 500 minimum) are refused on the
        // device. 6000 passes those checks but is refused by the server for the 5000 balance, and
        // the dialog stays open.
        withdraw(amount, "");
        assertEquals("Please enter an amount to continue...", ShadowToast.getTextOfLatestToast());
        withdraw(amount, "99999999999");
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
        withdraw(amount, "499");
        assertEquals("Minimum withdrawl amount is 500.", dialogMessage());
        withdraw(amount, "6000");
        waitFor(() -> dialogMessage().contains("1. Insufficient balance: 5000 points."));
        assertTrue(amount.isShowing());
        // 600 is accepted and the amount dialog closes; after the result dialog's negative button,
        // the wallet shows 5000 - 600 = 4400.
        withdraw(amount, "600");
        waitFor(() -> dialogMessage().startsWith("Withdrawal processed."));
        assertFalse(amount.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> dashboard.points.getTitle().toString().equals("4400"));

        // With that withdrawal pending, the tile now shows the 2-hour message instead of the
        // amount dialog.
        amountDialog(dashboard);
        assertTrue(dialogMessage().startsWith("All withdrawal will be processed after 2 hours"));
    }

    @Test
    public void drawerMenuOpensEachScreen() throws Exception {
        DashboardActivity dashboard = dashboard();
        assertEquals("demo", ((TextView) dashboard.findViewById(R.id.menu_username)).getText().toString());
        RecyclerView menu = dashboard.findViewById(R.id.menuRecycler);
        assertEquals(7, menu.getAdapter().getItemCount());
        Class<?>[] screens = {ProfileActivity.class, allBidHistoryActivity.class, OtpActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapTile(dashboard, i);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        tapTile(dashboard, 4);
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapTile(dashboard, 5);
        assertEquals(RatesActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapTile(dashboard, 6);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text ends with the app's package id.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.mirator.jdmatkagames"));

        // Without a stored mobile number, the OTP tile shows a legacy-login message instead of
        // opening the OTP screen.
        dashboard.mobile = null;
        tapTile(dashboard, 2);
        assertTrue(dialogMessage().startsWith("Legacy login found."));
    }

    @Test
    public void backClosesTheDrawerThenAsksAndLogoutClearsTheLogin() throws Exception {
        DashboardActivity dashboard = dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it and shows no dialog.
        drawer.openDrawer(Gravity.START, false);
        dashboard.onBackPressed();
        assertEquals("", dialogMessage());
        drawer.closeDrawer(Gravity.START, false);
        dashboard.onBackPressed();
        assertEquals("Do you want to exit?", dialogMessage());

        // Logout finishes the dashboard and removes the stored token.
        click(dashboard, R.id.logout);
        assertTrue(dashboard.isFinishing());
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void noticeAndWhatsAppRowShowFromTheServer() throws Exception {
        DashboardActivity dashboard = dashboard();
        waitFor(() -> shown(dashboard, R.id.offer_notification) && shown(dashboard, R.id.whatsapper));
        assertEquals("Results are declared on time every day.", ((TextView) dashboard.findViewById(R.id.offer_notification)).getText().toString());
        // The chat row's number comes from the server; tapping the row opens a link with a country
        // prefix in front of that number.
        assertEquals("9000000000", dashboard.phone);
        click(dashboard, R.id.whatsapper);
        assertEquals("https://api.whatsapp.com/send?phone=+919000000000&text=", nextStarted().getDataString());
    }

    @Test
    public void aNewerActiveVersionShowsTheUpdateDialog() throws Exception {
        Path data = Files.createTempFile("data", ".txt");
        // Appends a newer version setting to a temporary copy of the data, then restarts the
        // server on it.
        Files.write(data, (new String(Files.readAllBytes(Paths.get("stubs/server/data.txt"))) + "setting|version|2.1\n").getBytes());
        startServer(data);
        dashboard();
        waitFor(() -> dialogMessage().equals("New version of app is available on playstore!"));
    }

    @Test
    public void pushTokenIsStoredAndSentAndAnInvalidSessionLogsOut() throws Exception {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // A new push token is saved under fcmToken, and a normal dashboard start afterwards does
        // not finish.
        service.onNewToken("push-token");
        assertEquals("push-token", prefs().getString("fcmToken", null));
        assertFalse(dashboard().isFinishing());

        // Unlike "expired" above, a "stale" token makes the dashboard finish and clear the stored
        // username.
        prefs().edit().putString("token", "stale").commit();
        DashboardActivity stale = start(DashboardActivity.class);
        waitFor(stale::isFinishing);
        assertNull(prefs().getString("username", null));
    }

    @Test
    public void pushMessageShowsAsANotification() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // The message's title and body data become the notification's title and text.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Result", "body", "Kalyan 128-15-357")));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Result", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kalyan 128-15-357", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void profileHelpAndRatesShowTheirText() throws Exception {
        storeLogin("demo", "demo1234");
        TextView profile = start(ProfileActivity.class).findViewById(R.id.text);
        assertEquals("Name: Demo Player\n\nUsername: demo\n\nMobile: 9000000001", profile.getText().toString());
        TextView help = start(HelpActivity.class).findViewById(R.id.text);
        assertEquals(app.getString(R.string.help_text), help.getText().toString());
        TextView rates = start(RatesActivity.class).findViewById(R.id.text);
        // Only one rate line is checked on the rates screen.
        assertTrue(rates.getText().toString().contains("Tripple Patti: 700"));
    }
}
