/*
 * Small stateless helpers: dp to pixel conversion, relative-time strings from a Unix-seconds
 * timestamp in a long localized form or a compact one, crash breadcrumbs about team and league
 * logos, and rounding of a millisecond duration down to five-second steps. timeAgo works out the
 * elapsed units once and hands them to one of two formatters, and each formatter shows only the
 * largest nonzero unit.
 */
package com.garvonor.app.common;

import android.content.Context;

import com.a.a.d;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.tottenham.R;

import java.util.List;

public abstract class CommonUtils {

    /**
     * Convert dp to pixels.
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, so 3 dp at density 1.5 gives 4.5 and returns 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public static String timeAgo(Context context, String timestamp, boolean isFull) {
        // The timestamp is in seconds and is compared against the current time divided by 1000.
        // Each unit is the total elapsed time, not a remainder: 90,000 s gives days 1, hours 25
        // and minutes 1500, and only the day is shown.
        long publishTimeStamp = Integer.parseInt(timestamp);
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        long result = (currentTimeStamp - publishTimeStamp);
        long days = result / 86400L;
        long hours = result / 3600L;
        long minutes = result / 60L;

        return isFull ?
                fullTimeAgo(context, hours, minutes, days) :
                shortTimeAgo(hours, minutes, days);
    }

    private static String fullTimeAgo(Context context, long hours, long minutes, long days) {
        // Under a minute, minutes is 0 and the last branch formats the minutes_ago string with
        // "0".
        if (days != 0) {
            return days == 1 ?
                    context.getString(R.string.one_day_ago) :
                    String.format(context.getString(R.string.days_ago), Long.toString(days));

        } else if (hours != 0) {
            return hours == 1 ?
                    context.getString(R.string.one_hour_ago) :
                    String.format(context.getString(R.string.hours_ago), Long.toString(hours));
        } else
            return minutes == 1 ?
                    context.getString(R.string.one_minute_ago) :
                    String.format(context.getString(R.string.minutes_ago), Long.toString(minutes));
    }

    private static String shortTimeAgo(long hours, long minutes, long days) {
        if (days != 0)
            return Long.toString(days).concat("d");
        else if (hours != 0)
            return Long.toString(hours).concat("h");
        else
            return Long.toString(minutes).concat("m");

    }

    public static void logLogoUrlCrash(String itemName) {
        String name = itemName == null ? "null" : itemName;
        d.c("app crashed when calling for logo url from team or leage named: " + name);
        // A fresh Throwable captures the stack at this call, so the report shows where the logo
        // lookup was made.
        Throwable throwable = new Throwable();
        d.a(throwable);
    }

    public static void logFavsListCrash(int i, List<LeagueTeamItem> favs) {
        // favs.get(i) throws if i is outside the list; the loop below records each entry's name
        // and logo url, printing nulls as "null".
        d.c("app crashed when calling for logo url from team or leage named: " + favs.get(i).getName() + ", in position " + i + ", the favs list was: ");

        for (int j = 0; j < favs.size(); j++) {
            String name = favs.get(j).getName() == null ? "null" : favs.get(j).getName();
            String url = favs.get(j).getLogoUrl() == null ? "null" : favs.get(j).getLogoUrl();
            d.c(name + " at position " + j + ", the url is: " + url);
        }
        Throwable throwable = new Throwable();
        d.a(throwable);

    }

    public static long roundToFiveSeconds(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Integer division floors to a multiple of five, and the result is in seconds, not
        // milliseconds: 12,345 ms gives 12 s and then 10, while 3,000 ms gives 0, which becomes 5.
        long roundedSeconds = seconds / 5;
        roundedSeconds = roundedSeconds * 5;

        if (roundedSeconds != 0)
            return roundedSeconds;
        else
            // special case for durations under five seconds
            return 5;
    }
}
