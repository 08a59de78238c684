/*
 * Static helpers used across screens. They format a time string, check whether a clock time has
 * already passed today, tint the status bar, check connectivity, and hold lookup tables. The
 * tables turn game names into short codes, and turn codes, slot ids and type strings back into
 * display labels. No method keeps state between calls; each works from its arguments, resources
 * and platform services. decideGame produces the codes that getGameName turns back into labels, so
 * a code added to one table needs a matching entry in the other for names to round-trip.
 */
package com.mirator.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.mirator.jdmatkagames.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utility {

    /**
     * Turns a 24-hour time with seconds into a 12-hour time with a marker. For example, "14:05:00"
     * parses as 14:05 and formats as "02:05 PM", with the marker text following the default
     * locale. Input that cannot be parsed as HH:mm:ss gives an empty string instead of an
     * exception.
     */
    public static String dateFormat(String time)
    {
        String formatted = "";
        SimpleDateFormat myTime = new SimpleDateFormat("HH:mm:ss");
        // Seconds are read but dropped by this output pattern, so "14:05:59" also gives "02:05
        // PM".
        SimpleDateFormat newTime = new SimpleDateFormat("hh:mm a");
        try {
            formatted = newTime.format(myTime.parse(time));
        } catch (ParseException ex) {
            formatted = "";
        }
        return formatted;
    }
    /**
     * Tints the status bar with the colorAccent resource. The work runs only on API 21 and above,
     * where Window.setStatusBarColor exists; on older devices the method does nothing.
     */
    public static void colorStatusBar(Activity context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            // The window ignores the status bar color unless the translucent flag is cleared and
            // the draw-backgrounds flag is set, so both flag steps must come before
            // setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    /**
     * Returns true when the given "HH:mm" time of day is earlier than the current local time of
     * day. Example: at 15:30:00 local time, "14:00" gives rtime 50,400,000 and ltime 55,800,000.
     * The difference is negative, so the result is true; "16:00" gives false. Precision is to the
     * millisecond, so at 15:30:20 the time "15:30" already counts as passed.
     */
    public static boolean isTimePassed(String time)
    {
        boolean gameOver=false;
        Date date = new Date();
        SimpleDateFormat timeString = new SimpleDateFormat("HH:mm");

        try {
            // The parsed date falls on 1 January 1970 in the default zone. Each side gets the
            // zone's offset at its own instant, so both are milliseconds past local midnight.
            Date d1  = timeString.parse(time);
            TimeZone zone = TimeZone.getDefault();
            // compare only the time of day, in milliseconds since midnight
            int ltime = (int)((date.getTime() + zone.getOffset(date.getTime()))%DateUtils.DAY_IN_MILLIS);
            int rtime = (int)((d1.getTime() + zone.getOffset(d1.getTime()))%DateUtils.DAY_IN_MILLIS);
            int difference = rtime-ltime;
            // Only a strictly negative difference counts as passed. There is no wrap past
            // midnight, so "00:00" is true at any moment after midnight, and a late time such as
            // "23:59" stays false all day.
            if(difference<0) gameOver=true;

        } catch (ParseException ex) {
        }
        // A ParseException leaves gameOver false, so malformed input reads as not yet passed.
        return gameOver;

    }

    /**
     * Maps a display name and a session type to the short code used elsewhere. The type "open"
     * selects the first table, and any other type value selects the close table. A name that
     * matches nothing returns "xx" from either table. Matching uses equals, so case and spacing
     * must be exact, and type must not be null because equals is called on it.
     */
    public static String decideGame(String givenGame,String type)
    {
        if(type.equals("open"))
        {
            if (givenGame.equals("Kalyan"))
            {
                return "ko";
            }

            else if (givenGame.equals("Vansh Day"))
            {
                return "vdo";
            }

            else if (givenGame.equals("Vansh Night"))
            {
                return "vno";
            }

            else if (givenGame.equals("Madhur Day"))
            {
                return "hdo";
            }

            else if (givenGame.equals("Rajdhani Day"))
            {
                return "mao";
            }

            else if (givenGame.equals("Rajdhani Night"))
            {
                return "mio";
            }

            else if (givenGame.equals("Madhur Night"))
            {
                return "hno";
            }

            else if (givenGame.equals("Milan Day"))
            {
                return "mdo";
            }

            else if (givenGame.equals("Milan Night"))
            {
                return "mno";
            }

            else if (givenGame.equals("Time Bazar"))
            {
                return "to";
            }

            else if (givenGame.equals("Sanam Day"))
            {
                return "ado";
            }

            else if (givenGame.equals("Sanam Night"))
            {
                return "ano";
            }

            else if (givenGame.equals("Sridevi"))
            {
                return "so";
            }

            else if (givenGame.equals("Kalyan Night"))
            {
                return "kno";
            }

            else if (givenGame.equals("Main Bazar"))
            {
                return "mo";
            } else return "xx";

        }
        else
        {
            // Each close code in this table is the matching open code with its final o replaced by
            // c; for example, "ko" becomes "kc" and "mdo" becomes "mdc".
            if (givenGame.equals("Kalyan"))
            {
                return "kc";
            }

            else if (givenGame.equals("Vansh Day"))
            {
                return "vdc";
            }

            else if (givenGame.equals("Vansh Night"))
            {
                return "vnc";
            }

            else if (givenGame.equals("Madhur Day"))
            {
                return "hdc";
            }

            else if (givenGame.equals("Rajdhani Day"))
            {
                return "mac";
            }

            else if (givenGame.equals("Rajdhani Night"))
            {
                return "mic";
            }

            else if (givenGame.equals("Madhur Night"))
            {
                return "hnc";
            }

            else if (givenGame.equals("Milan Day"))
            {
                return "mdc";
            }

            else if (givenGame.equals("Milan Night"))
            {
                return "mnc";
            }

            else if (givenGame.equals("Time Bazar"))
            {
                return "tc";
            }

            else if (givenGame.equals("Sridevi"))
            {
                return "sc";
            }

            else if (givenGame.equals("Kalyan Night"))
            {
                return "knc";
            }

            else if (givenGame.equals("Main Bazar"))
            {
                return "mc";
            } else return "xx";
        }


    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, the null test short-circuits and false is returned. Reading network info needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Turns a code from decideGame back into a label: the game name followed by " Open " or "
     * Close ", trailing space included. For example, "mnc" gives "Milan Night Close ". An unknown
     * code returns an empty string.
     */
    public static String getGameName(String gameCode)
    {
        if(gameCode.equals("ko"))
        {
            return "Kalyan Open ";
        }
        else if(gameCode.equals("kc"))
        {
            return "Kalyan Close ";
        }
        else if(gameCode.equals("to"))
        {
            return "Time Bazar Open ";
        }

        else if(gameCode.equals("tc"))
        {
            return "Time Bazar Close ";
        }

        else if(gameCode.equals("mdo"))
        {
            return "Milan Day Open ";
        }

        else if(gameCode.equals("mdc"))
        {
            return "Milan Day Close ";
        }

        else if(gameCode.equals("mno"))
        {
            return "Milan Night Open ";
        }

        else if(gameCode.equals("mnc"))
        {
            return "Milan Night Close ";
        }

        else if(gameCode.equals("mao"))
        {
            return "Rajdhani Day Open ";
        }

        else if(gameCode.equals("mac"))
        {
            return "Rajdhani Day Close ";
        }

        else if(gameCode.equals("mio"))
        {
            return "Rajdhani Night Open ";
        }

        else if(gameCode.equals("mic"))
        {
            return "Rajdhani Night Close ";
        }

        else if(gameCode.equals("vdo"))
        {
            return "Vansh Day Open ";
        }

        else if(gameCode.equals("vdc"))
        {
            return "Vansh Day Close ";
        }

        else if(gameCode.equals("vno"))
        {
            return "Vansh Night Open ";
        }

        else if(gameCode.equals("vnc"))
        {
            return "Vansh Night Close ";
        }

        else if(gameCode.equals("hdo"))
        {
            return "Madhur Day Open ";
        }

        else if(gameCode.equals("hdc"))
        {
            return "Madhur Day Close ";
        }

        else if(gameCode.equals("hno"))
        {
            return "Madhur Night Open ";
        }

        else if(gameCode.equals("hnc"))
        {
            return "Madhur Night Close ";
        }

        else if(gameCode.equals("so"))
        {
            return "Sridevi Open ";
        }

        else if(gameCode.equals("sc"))
        {
            return "Sridevi Close ";
        }

        else if(gameCode.equals("kno"))
        {
            return "Kalyan Night Open ";
        }

        else if(gameCode.equals("knc"))
        {
            return "Kalyan Night Close ";
        }

        else if(gameCode.equals("mo"))
        {
            return "Main Bazar Open ";
        }

        else if(gameCode.equals("mc"))
        {
            return "Main Bazar Close ";
        }

        else return "";
    }

    /**
     * Turns a slot id made of "msl" plus a 24-hour hour into a 12-hour label. For example, "msl13"
     * gives "01:00 PM" and "msl10" gives "10:00 AM". Only hours 10 to 21 are listed; any other
     * value, including "msl9", returns "".
     */
    public static String niceGameName(String game)
    {
        if(game.equals("msl10"))
        {
            return "10:00 AM";

        }
        else if(game.equals("msl11"))
        {
            return "11:00 AM";

        }
        else if(game.equals("msl12"))
        {
            return "12:00 PM";

        }
        else if(game.equals("msl13"))
        {
            return "01:00 PM";

        }
        else if(game.equals("msl14"))
        {
            return "02:00 PM";

        }
        else if(game.equals("msl15"))
        {
            return "03:00 PM";

        }
        else if(game.equals("msl16"))
        {
            return "04:00 PM";

        }
        else if(game.equals("msl17"))
        {
            return "05:00 PM";

        }
        else if(game.equals("msl18"))
        {
            return "06:00 PM";

        }
        else if(game.equals("msl19"))
        {
            return "07:00 PM";

        }

        else if(game.equals("msl20"))
        {
            return "08:00 PM";

        }
        else if(game.equals("msl21"))
        {
            return "09:00 PM";

        }
        else return "";
    }

    /**
     * Turns a numeric type string into its label by exact string match. So "95" and "9.5" are
     * different keys, and "95.0" or " 95" match neither. Any unmatched value, including an empty
     * string, falls through to the combined label "SP DP TP".
     */
    public static String niceGameTypes(String type)
    {
        if(type.equals("95"))
        {
            return "Jodi";
        }

        else if(type.equals("9.5"))
        {
            return "Single";
        }

        else if(type.equals("150"))
        {
            return "Single Patti";
        }

        else if(type.equals("300"))
        {
            return "Double Patti";
        }
        else if(type.equals("700"))
        {
            return "Tripple Patti";
        }
        else return "SP DP TP";



    }
}
