package com.garvonor.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.CustomViewPager;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.Match;
import com.garvonor.data.model.MatchesInformation;
import com.garvonor.tottenham.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Hosts the pager of match days. One shared instance is handed out by getInstance and cleared
 * again in releaseView.
 */
public class MatchesFragment extends BaseFragment {
    private static MatchesFragment instance;
    static Map<Integer, String> pageTitles;
    MatchesInformation matchesInfo;
    PagerSlidingTabStrip tabStrip;
    ProgressBar progressBar;
    ProgressBar smallProgressBar;
    int matchDayCount;
    boolean isRefreshing;
    ImageView shadowLeft;
    ImageView shadowRight;
    int pageIndex;
    int selectedDayIndex;
    boolean hasFutureDay = false;
    CustomViewPager viewPager;
    PagerAdapter pagerAdapter;
    private MatchesLoadTask loadTask;

    /**
     * Created lazily on first call. After releaseView has nulled it, the next call builds a fresh
     * fragment.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new MatchesFragment();
        }
        return instance;
    }

    private static void initPageTitles() {
        pageTitles = new PageTitleMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLayout(inflater, container, R.layout.matches_fragment, "Matches");
        instance = this;

        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.tabs);
        shadowLeft = (ImageView) getRootView().findViewById(R.id.shadow_left);
        shadowRight = (ImageView) getRootView().findViewById(R.id.shadow_right);
        progressBar = (ProgressBar) getRootView().findViewById(R.id.progress_bar);
        smallProgressBar = (ProgressBar) getRootView().findViewById(R.id.small_progressbar);
        isRefreshing = false;

        viewPager = (CustomViewPager) getRootView().findViewById(R.id.pager);
        viewPager.setSaveEnabled(false);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.jazzy_pager_margin));

        pagerAdapter = new MatchesPagerAdapter(this, getParentActivity().getSupportFragmentManager());
        initPageTitles();

        loadTask = new MatchesLoadTask(this);
        TaskRunner.execute(loadTask);

        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that is still running is left alone, such as the one onCreateView just started,
        // unless onStop cancelled it. Otherwise a new task is needed, because an AsyncTask can be
        // executed only once.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING || loadTask.isCancelled()) {
            loadTask = new MatchesLoadTask(this);
            TaskRunner.execute(loadTask);
        }

    }

    @Override
    public void onStop() {
        // Cancelling makes AsyncTask skip onPostExecute, so a load that finishes after stop does
        // not touch the views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onStop();
    }

    public void onMatchesLoaded() {
        isRefreshing = true; // the next load is a refresh, so only the small progress bar is shown
    }

        // rearrange matches
    void arrangeMatches(MatchesInformation p_matchesInfo) {
        // get all matches with wrong association to day
        List <MatchSlot> wrongMatches = collectMatchSlots(p_matchesInfo);

        // -1 moves misplaced matches to the previous day. The sign of the first misplaced match's
        // offset decides the direction for all of them. For example, a match starting on 3-5 but
        // listed under 4-5 gives offset -1, so it moves backward.
        int direction = -1;
        if (wrongMatches.size() > 0) {
            int dayOffset = getDayOffset(wrongMatches.get(0).getMatch(), wrongMatches.get(0).getDay());
            if (dayOffset > 0) {
                // matches start after their listed day: move them forward, starting from the last one
                Collections.reverse(wrongMatches);
                direction = 1;
            }
        }

        // Each slot's day index is looked up again by date, because earlier insertions and
        // removals shift the indices.
        for (MatchSlot slot : wrongMatches) {
            int currentDayIndex = findDayIndex(slot, p_matchesInfo);
            boolean offset = moveMatchToDay(slot, p_matchesInfo, currentDayIndex, currentDayIndex + direction);
            // Moving backward inserts the new day at currentDayIndex, which pushes the source day
            // one place right. Moving forward inserts after the source, so its index is
            // unchanged.
            if (direction == -1 && offset) {
                ++currentDayIndex;
            }
            removeMatchFromDay(slot, p_matchesInfo, currentDayIndex);
        }
    }

    /**
     * Scans the days in order for today. A day later than today in the current month, or a day in
     * the next month, stops the scan and sets hasFutureDay. If today is not found, an empty day with today's date is
     * inserted at the stop position. Example: days 3-5, 5-5 with today 4-5 inserts "4-5" at index
     * 1 and sets pageIndex to 1.
     */
    void addTodayDay(MatchesInformation p_matchesInfo) {
        int hasToday = 0;
        int dayPosition = 0;
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        for (MatchesInformation.MatchDay day : p_matchesInfo.getMatchDays()) {
            String date = day.getFormattedDate();
            String[] dateArray = date.split("-");
            // Dates are "day-month" with integer parts, so a non-numeric part throws
            // NumberFormatException.
            int dayDate = Integer.parseInt(dateArray[0].trim());
            int monthDate = Integer.parseInt(dateArray[1].trim());

            if ((monthDate == currentMonth && dayDate > currentDay) || monthDate == currentMonth % 12 + 1) {
                hasFutureDay = true;
                break;
            } else if (monthDate == currentMonth && dayDate == currentDay) {
                hasToday = 1;
                break;
            }
            dayPosition++;
        }
        pageIndex = dayPosition;

        if (hasToday == 0) {
            String formattedDate = currentDay + "-" + currentMonth;
            p_matchesInfo.addNewDayMatches(null, formattedDate, null, dayPosition);
        }
    }

    /**
     * Collects every match whose start day-of-month differs from the day it is listed under. Only
     * the day is compared, not the month.
     */
    private List<MatchSlot> collectMatchSlots(MatchesInformation p_matchesInfo) {
        List<MatchSlot> wrongMatches = new ArrayList<MatchSlot>();

        // iterate over all days
        for (MatchesInformation.MatchDay day : p_matchesInfo.getMatchDays()) {
            // iterate over the leagues of the day
            for (MatchesInformation.MatchDay.Matches eachLeagueName : day.getListOfMatchesByLeagues()) {
                // iterate over each match
                for (Match matchInfo : eachLeagueName.getListOfMatches()) {
                    String[] validDateString = day.getFormattedDate().split("-");
                    int validDay = Integer.parseInt(validDateString[0].trim());

                    int foundDay = getMatchDayOrMonth(matchInfo, true);
                    if (foundDay != validDay) {
                        wrongMatches.add(new MatchSlot(this, matchInfo, eachLeagueName, day));
                    }
                }
            }
        }

        return wrongMatches;
    }

    /**
     * Within one month this returns the day difference. Across months it returns the month
     * difference, with ±11 flipped for the year wrap: a match in month 1 listed under month 12
     * gives -11, which becomes +11, meaning later. The caller uses only the sign.
     */
    private int getDayOffset(Match p_match, MatchesInformation.MatchDay p_validDay) {
        int foundDay = getMatchDayOrMonth(p_match, true);
        int foundMonth = getMatchDayOrMonth(p_match, false);

        String[] validDateString = p_validDay.getFormattedDate().split("-");
        int validDay = Integer.parseInt(validDateString[0].trim());
        int validMonth = Integer.parseInt(validDateString[1].trim());

        int dayDiff;

        if (foundMonth == validMonth) {
            dayDiff = foundDay - validDay;
        } else {
            dayDiff = foundMonth - validMonth;
            if (Math.abs(dayDiff) == 11) {
                dayDiff *= -1;
            }
        }

        return dayDiff;
    }

    // moves a misplaced match to the day at the destination index; returns true if a new day was inserted
    private boolean moveMatchToDay(MatchSlot p_matchInfo, MatchesInformation p_matchesInfo, int p_sourceDayIndex, int p_destDayIndex) {

        boolean offset = false;

        // If the destination index is out of range, a new day holding the match is added at that
        // end of the list, and true is returned.
        if (p_destDayIndex <= p_matchesInfo.getMatchDays().size() - 1 && p_destDayIndex >= 0) {
            MatchesInformation.MatchDay destDay = p_matchesInfo.getMatchDays().get(p_destDayIndex);
            String[] validDateString = destDay.getFormattedDate().split("-");
            int foundDestDay = getMatchDayOrMonth(p_matchInfo.getMatch(), true);
            int validDestDay = Integer.parseInt(validDateString[0].trim());

            // When the destination day's date differs from the match's, a new day holding the
            // match is inserted between the source and the destination day, shifting later days right.
            if (foundDestDay != validDestDay) {
                String formattedDate = formatMatchDate(p_matchInfo.getMatch());
                p_matchesInfo.addNewDayMatches(p_matchInfo.getMatch(), formattedDate, p_matchInfo.getLeagueMatches().getLeagueInformation(), Math.max(p_sourceDayIndex, p_destDayIndex));
                offset = true;
            } else {
                MatchesInformation.MatchDay.Matches dayLeagues = null;
                for (MatchesInformation.MatchDay.Matches eachLeagueName : destDay.getListOfMatchesByLeagues()) {
                    // Leagues are matched by name, not by object identity.
                    if (eachLeagueName.getLeagueInformation().getName().equals(p_matchInfo.getLeagueMatches().getLeagueInformation().getName())) {
                        dayLeagues = eachLeagueName;
                        break;
                    }
                }

                if (dayLeagues != null) {
                    int index = 0;
                    // A match moved to an earlier day goes last in its league and a match moved to
                    // a later day goes first, which keeps the league list in start-time order.
                    if (p_destDayIndex < p_sourceDayIndex) {
                        index = dayLeagues.getListOfMatches().size();
                    }
                    dayLeagues.getListOfMatches().add(index, p_matchInfo.getMatch());
                } else {
                    destDay.addNewMatchByLeague(p_matchInfo.getMatch(), p_matchInfo.getLeagueMatches().getLeagueInformation(), p_matchesInfo.getLeaguesOrder());
                }
            }
        } else {
            p_matchesInfo.addNewDayMatches(p_matchInfo.getMatch(), formatMatchDate(p_matchInfo.getMatch()), p_matchInfo.getLeagueMatches().getLeagueInformation(), Math.max(p_sourceDayIndex, p_destDayIndex));
            offset = true;
        }

        return offset;
    }

    /**
     * Removes the match from its league entry, drops the league once it is empty, and drops the
     * day once no leagues remain. An index at or beyond the list size changes nothing.
     */
    private void removeMatchFromDay(MatchSlot p_match, MatchesInformation p_matchesInfo, int currentDayIndex) {
        if (currentDayIndex < p_matchesInfo.getMatchDays().size()) {
            MatchesInformation.MatchDay filteredDay = p_matchesInfo.getMatchDays().get(currentDayIndex);
            // the league entry the match was listed under
            p_match.getLeagueMatches().getListOfMatches().remove(p_match.getMatch());

            if (p_match.getLeagueMatches().getListOfMatches().size() == 0) {
                filteredDay.getListOfMatchesByLeagues().remove(p_match.getLeagueMatches());

                if (filteredDay.getListOfMatchesByLeagues().size() == 0) {
                    p_matchesInfo.removeDayFromMatchDays(filteredDay, currentDayIndex);
                }
            }
        }
    }

    /**
     * Returns the index of the first day whose date string equals the slot's day, or the list size
     * when none matches.
     */
    private int findDayIndex(MatchSlot p_match, MatchesInformation p_matchesInfo) {
        int i = 0;

        for (MatchesInformation.MatchDay eachDay : matchesInfo.getMatchDays()) {
            if (eachDay.getFormattedDate().equals(p_match.getDay().getFormattedDate())) {
                break;
            } else {
                ++i;
            }
        }
        return i;
    }

    private String formatMatchDate(Match p_matchInfo) {
        int day = getMatchDayOrMonth(p_matchInfo, true);
        int month = getMatchDayOrMonth(p_matchInfo, false);

        String formattedDate = day + "-" + month;
        return formattedDate;
    }

    /**
     * Converts in the device's default time zone. The month is returned 1-based.
     */
    private int getMatchDayOrMonth(Match p_matchInfo, boolean isDay) {
        int valueDay;
        String startTime = p_matchInfo.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(parseTimeToMillis(startTime)));

        if (isDay) {
            valueDay = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            valueDay = cal.get(Calendar.MONTH) + 1;
        }
        return valueDay;
    }

    /**
     * Colons are stripped so that "+02:00" becomes "+0200", which ZZ accepts. Example:
     * "2014-05-03T19:45:00+02:00" becomes "2014-05-03T194500+0200". A parse failure returns "0",
     * the epoch.
     */
    public String parseTimeToMillis(String date) {
        String rawTime = date.replace(":", "");
        String parsedTime = "0";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZZ");
        try {
            parsedTime = Long.toString(sdf.parse(rawTime).getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return parsedTime;
    }

    public void selectPage(int p_index) {
        viewPager.setCurrentItem(p_index);
    }

    @Override
    public void onDestroyView(View view) {
        // Detaches the adapter before the view is released, then clears the shared instance so
        // getInstance builds a new one.
        viewPager.setAdapter(null);

        super.onDestroyView(view);
        instance = null;
    }
}
