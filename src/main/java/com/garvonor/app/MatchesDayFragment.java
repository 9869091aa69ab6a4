/*
 * Shows one match day in the matches pager: a list of leagues, each a header row followed by its
 * match rows, or a day-off page when the day has no leagues. newInstance stores the day's leagues
 * as JSON in the arguments, and onCreate rebuilds them, so onCreate must run before onCreateView
 * reads matches. computeSectionStarts turns the nested leagues into flat list positions.
 * getHeaderView, getRowView and onItemClick map a position back to a league and a match through
 * sectionForPosition and sectionStarts. How a row's time cell looks depends on matchStatus and on
 * whether this page is at or after the selected day.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ImageLoader;
import com.garvonor.data.model.Match;
import com.garvonor.data.model.MatchesInformation;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MatchesDayFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Parent activity
     */
    MainActivity mainActivity;
    /**
     * Gson object to parse information
     */
    private Gson gson;
    /**
     * Matches List object that carries all information about matches for one date
     */
    List<MatchesInformation.MatchDay.Matches> matches;
    /**
     * Pager index of this day, compared with selectedDay in getRowView to decide whether time
     * cells are shown.
     */
    int selectedPagerPosition;
    /**
     * When true, the day-off page offers a link to the next match day; otherwise that link is
     * hidden.
     */
    private boolean hasNextDay;

    /**
     * The attached activity, cast in onAttach.
     */
    OnDaySelectedListener dayListener;
    /**
     * While true, onItemClick ignores clicks; onItemClick sets it and then posts a
     * ClickResetRunnable with a 500 ms delay.
     */
    boolean clickBusy = false;
    private MatchesDayAdapter dayAdapter;
    private ListView listView;
    private ImageLoader imageLoader;
    /**
     * Pager index of the selected day, read from the arguments.
     */
    private int selectedDay;
    /**
     * List position of each league's header, in league order; that league's match rows follow at
     * the next positions, up to the next header.
     */
    private int[] sectionStarts;

    /**
     * position is this page's pager index and current is the selected day's index; the leagues go
     * into the bundle as a JSON string, which onCreate parses back into the same list type.
     */
    public static Fragment newInstance( List<MatchesInformation.MatchDay.Matches> matches, int position, int current, boolean isThereNextDay){
        MatchesDayFragment fragment = new MatchesDayFragment();
        fragment.gson = new Gson();
        // Packing information
        Bundle bundle = new Bundle(4);
        String matchesToday = fragment.gson.toJson(matches);
        bundle.putString("extra_matches_today", matchesToday);
        bundle.putInt("extra_position_of_pager", position);
        bundle.putInt("position_of_selected_day" , current);
        bundle.putBoolean("has_next_match_day",isThereNextDay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts throw ClassCastException unless the activity is a MainActivity that also
        // implements OnDaySelectedListener.
        mainActivity = (MainActivity) activity;
        dayListener = (OnDaySelectedListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A new Gson is made here because a fragment that Android recreates from its arguments
        // uses the no-argument constructor and never gets the one set in newInstance.
        gson = new Gson();
        Bundle args = getArguments();
       // Unpack information
        Type dayMatchesListType = new MatchesListTypeToken(this).getType();
        hasNextDay = args.getBoolean("has_next_match_day");
        String serializedMatches = args.getString("extra_matches_today");
        selectedDay = args.getInt("position_of_selected_day");
        matches = gson.fromJson(serializedMatches, dayMatchesListType);
        selectedPagerPosition = args.getInt("extra_position_of_pager"); // position of this day in the pager
        // mainActivity is already set here because onAttach runs before onCreate.
        imageLoader = ImageLoader.getInstance(mainActivity);
        dayAdapter = new MatchesDayAdapter(this);

        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // A day with no leagues gets the day-off layout and no list, so sectionStarts stays null
        // on that page.
        if (isDayOff()) {
            view = inflater.inflate(R.layout.fragment_matches_day_off_for_view_pager, container, false);
            ((TextView)view.findViewById(R.id.textView_dayOff)).setText(getString(R.string.day_off));

            // Math.ceil of a value in [0, 100) gives a whole number from 0 to 100; on an even
            // number the image is replaced by matches_dayoff01, and otherwise the layout's own
            // image stays.
            double randomNumber = Math.ceil(Math.random() * 100.);
            if (randomNumber % 2 == 0)
                ((ImageView)view.findViewById(R.id.imageView_dayOff)).setImageResource(R.drawable.matches_dayoff01);

            // if has next pager go to next match day, else hide layout
            if (hasNextDay) {
                ((TextView)view.findViewById(R.id.textView_goToNextMatchDay)).setText(getString(R.string.go_to_next_match_day));
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_foToNextMatchDay);
                layout.setOnClickListener(new NextMatchDayClickListener(this));
            } else {
                View layout = view.findViewById(R.id.layout_foToNextMatchDay);
                layout.setVisibility(View.GONE);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_matches_for_view_pager, container, false);
            // Must run before the adapter is attached, since building rows reads sectionStarts; it
            // is only called on this branch because it writes sectionStarts[0], which would throw
            // on an empty day.
            computeSectionStarts();
            listView = (ListView)view.findViewById(R.id.list);
            listView.setAdapter(dayAdapter);
            listView.setOnItemClickListener(this);
        }
        // set the font for all child element in this view
        FontManager.getInstance(mainActivity).applyFonts(view);

        return view;
    }



    /**
     * matches is non-null here only because onCreate has parsed it.
     */
    private boolean isDayOff() {
        return matches.size() == 0;
    }



    /**
     * This method creates view for header in list (namely league logo and name)
     * @param convertView view to be parsed
     * @param position position of view in ListView
     * @return ready view for inserting in list view
     */
    final View getHeaderView(View convertView, int position) {
        HeaderViewHolder holder;

        if (convertView == null) {
            // new view must be created
            holder = new HeaderViewHolder();
            LayoutInflater vi = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.matches_header_item, null);

            holder.leagueLogo = (ImageView) convertView.findViewById(R.id.league_logo);
            holder.leagueName = (TextView)convertView.findViewById(R.id.league_name);     
            // set the font for all child element in this view
            FontManager.getInstance(mainActivity).applyFonts(convertView);
            convertView.setTag(holder);
        } else {
            // recycled view can be used
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // position is a header position here, so sectionForPosition returns that header's league.
        int sectionIndex = sectionForPosition(position);
        // A NullPointerException while loading the logo is caught, and the league's name is passed
        // to CommonUtils.logLogoUrlCrash, so the header is still filled in.
        try {
            imageLoader.loadLogo(matches.get(sectionIndex).getLeagueInformation().getLogoUrl(),holder.leagueLogo, mainActivity.getAssets());
        }catch (NullPointerException nullPointerException){
            CommonUtils.logLogoUrlCrash(matches.get(sectionIndex).getLeagueInformation().getName());
        }
        holder.leagueName.setText(matches.get(sectionIndex).getLeagueInformation().getName());

        return convertView;
    }

    /**
     * This method creates view for match details row in list (namely teams and scores and time)
     * @param convertView view to be parsed
     * @param position position of view in ListView
     * @return ready view for inserting in list view
     */
    final View getRowView(View convertView, int position) {
        RowViewHolder holder;

        if (convertView == null) {
            // new view must be created
            holder = new RowViewHolder();
            LayoutInflater vi = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_table_row, null);

            holder.score = (TextView)convertView.findViewById(R.id.score);
            holder.awayName = (TextView)convertView.findViewById(R.id.away_name);
            holder.timeText = (TextView)convertView.findViewById(R.id.time_text);
            holder.homeName = (TextView)convertView.findViewById(R.id.home_name);

            // set the font for all child element in this view
            FontManager.getInstance(mainActivity).applyFonts(convertView);
            convertView.setTag(holder);
        } else {
            // recycled view can be used
            holder = (RowViewHolder) convertView.getTag();
        }



        // Row index within the league, counted from just after its header. With leagues of 2 and 3
        // matches, sectionStarts is {0, 3}, and position 5 gives section 1 and row 5 - 3 - 1 = 1,
        // the second match of the second league.
        int sectionIndex = sectionForPosition(position);
        int rowIndex = position - sectionStarts[sectionIndex] - 1;

        Match currentMatch = matches.get(sectionIndex).getListOfMatches().get(rowIndex);

        // init against important details of this match
        holder.score.setText(currentMatch.getScore());
        // Reset on every bind because a recycled row may still carry the 11 dip size set for a
        // match that has not started.
        holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        holder.homeName.setText(currentMatch.getHome());
        holder.awayName.setText(currentMatch.getAway());

        // Names of 11 or more characters show the nickname instead; a 12-letter home name shows
        // getHomeNick().
        if ( (currentMatch.getHome()).length() < 11)
            holder.homeName.setText(currentMatch.getHome());
        else
            holder.homeName.setText(currentMatch.getHomeNick());

        if ( (currentMatch.getAway()).length() < 11)
            holder.awayName.setText(currentMatch.getAway());
        else
            holder.awayName.setText(currentMatch.getAwayNick());

        // The start time is read in the device's default time zone and is used only for the HH:mm
        // text of a match that has not started; if parsing fails, parseTimeToMillis returns "0"
        // and the calendar holds the epoch.
        Calendar cal = Calendar.getInstance();
        String startTime = currentMatch.getStartTime();
        cal.setTimeInMillis(Long.parseLong(parseTimeToMillis(startTime)));
        int matchStat = matchStatus(currentMatch);
        // Visibility is set to VISIBLE every time because a recycled row may come from a page that
        // hid the time cell.
        if (selectedPagerPosition >= selectedDay) {  // times are shown from the selected day onwards
            holder.timeText.setVisibility(View.VISIBLE);

            if (matchStat == 2){ // Half time
                // View.setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16)
                    holder.timeText.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ht));
                else
                    holder.timeText.setBackground(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ht));

                holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                holder.timeText.setTextColor(mainActivity.getResources().getColor(R.color.text_active));
                holder.timeText.setText("HT");

            } else if(matchStat == 1){ // Live
                // The live background is picked by minute; timeStatDrawable parses
                // getCurrentMinute, so a minute that is not an integer throws
                // NumberFormatException.
                if (Build.VERSION.SDK_INT < 16)
                    holder.timeText.setBackgroundDrawable(timeStatDrawable(currentMatch.getCurrentMinute()));
                else
                    holder.timeText.setBackground(timeStatDrawable(currentMatch.getCurrentMinute()));

                holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                holder.timeText.setTextColor(mainActivity.getResources().getColor(R.color.text_active));
                holder.timeText.setText(currentMatch.getCurrentMinute());

            } else if (matchStat == 3){ // Finished
                if (Build.VERSION.SDK_INT < 16)
                    holder.timeText.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ft));
                else
                    holder.timeText.setBackground(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ft));
                
                holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                holder.timeText.setTextColor(mainActivity.getResources().getColor(R.color.text_idle));
                holder.timeText.setText("FT");
            } else if (matchStat == 0){ // Not started yet
                if (Build.VERSION.SDK_INT < 16)
                    holder.timeText.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ft));
                else
                    holder.timeText.setBackground(mainActivity.getResources().getDrawable(R.drawable.matches_time_stat_ft));
                // A match that has not started shows VS. in a smaller size in place of a score.
                holder.score.setText("VS.");
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
                holder.timeText.setTextColor(mainActivity.getResources().getColor(R.color.text_idle));

                String hr = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)); //Hour
                String min = Integer.toString(cal.get(Calendar.MINUTE)); //Minute

                // One-digit values get a leading zero, so 9 and 5 become 09:05.
                if (hr.length() == 1)
                    hr = "0" + hr;
                if (min.length() == 1)
                    min = "0" + min;
                
                holder.timeText.setText(hr + ":" + min);
            }


        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * computes the starting position of each section in the list
     **/
    private void computeSectionStarts() {
        // Each start is the previous start plus the previous league's match count plus one header.
        // With leagues of 2, 3 and 1 matches, this gives {0, 3, 7}. At least one league is
        // required, or writing index 0 throws ArrayIndexOutOfBoundsException.
        sectionStarts = new int[matches.size()];
        sectionStarts[0] = 0;
        for (int i = 1; i < matches.size(); ++i) {
            int previousStart = sectionStarts[i-1];
            sectionStarts[i] = previousStart + matches.get(i-1).getListOfMatches().size() + 1;  // 1 for header
        }
    }

    /**
     * returns true iff the specified position is the beginning of a section in the list
     * @param position the position to check
     * @return true iff the position is the beginning of a section
     */
    boolean isSectionStart(int position) {
        boolean res = false;
        // A linear scan that is true only when position equals one of the header positions.
        for (int i = 0; i < sectionStarts.length; ++i) {
            if (position == sectionStarts[i]) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * returns the index of the section containing the specified position
     * @param position
     * @return the index of the section containing the specified position
     */
    private int sectionForPosition(int position) {
        // Returns the last section whose start is not above position. With {0, 3, 7}, position 3
        // gives 1, position 6 gives 1, and position 7 gives 2; a position past the end still gives
        // the last section, 2.
        int section = 0;
        for (int i = 1; i < sectionStarts.length; ++i) {
            if (position < sectionStarts[i]) {
                break;
            }
            ++section;
        }
        return section;
    }

    /**
     * returns match status 0 = "before game", 1 = "live", 2 = "half time", 3 = "after game"
     * @param p_matchInfo the match to check
     * @return matchStatus
     */
    private int matchStatus (Match p_matchInfo) {
        // The flags are compared as the string "1", and a null flag or minute throws
        // NullPointerException. When the match is not in progress, a minute of "0" means it has
        // not started and any other minute means it has finished.
        String isInProgress = p_matchInfo.isMatchInProgress();
        String isHT = p_matchInfo.isHalfTime();

        if (isInProgress.equals("1")) {
            if (isHT.equals("1"))
                return 2;
            else
                return 1;
        } else {
            String minute = p_matchInfo.getCurrentMinute();
            if (minute.equals("0")) {
                return 0;
            } else {
                return 3;
            }
        }
    }

    /**
     * Minute buckets are up to 9, 10-18, 19-27, 28-36 and 37-45, then 46-55, 56-65, 66-74, 75-83 and
     * 84-89. 90 and above use the extra-time image. The minute must be an integer string, or
     * parseInt throws.
     */
    private Drawable timeStatDrawable (String p_time){
        Drawable result = null;
        Resources res = mainActivity.getResources();

        // For "50", every earlier check fails until <= 55, giving matches_time_stat06; a negative
        // minute lands in the first bucket.
        int timeNumber = Integer.parseInt(p_time);
        if (timeNumber <= 9){
            result = res.getDrawable(R.drawable.matches_time_stat01);

        } else if (timeNumber <= 18){
            result = res.getDrawable(R.drawable.matches_time_stat02);

        } else if (timeNumber <= 27){
            result = res.getDrawable(R.drawable.matches_time_stat03);

        } else if (timeNumber <= 36){
            result = res.getDrawable(R.drawable.matches_time_stat04);

        } else if (timeNumber <= 45){
            result = res.getDrawable(R.drawable.matches_time_stat05);

        } else if (timeNumber <= 55){
            result = res.getDrawable(R.drawable.matches_time_stat06);

        } else if (timeNumber <= 65){
            result = res.getDrawable(R.drawable.matches_time_stat07);

        } else if (timeNumber <= 74){
            result = res.getDrawable(R.drawable.matches_time_stat08);

        } else if (timeNumber <= 83){
            result = res.getDrawable(R.drawable.matches_time_stat09);

        } else if (timeNumber < 90){
            result = res.getDrawable(R.drawable.matches_time_stat10);

        } else {
            result = res.getDrawable(R.drawable.matches_time_stat_et);
        }

        return result;
    }

    /**
     * Shared by every instance of this fragment and created on first use.
     */
    private static SimpleDateFormat dateFormat;

    public String parseTimeToMillis(String date) {
        // Removing every colon lets the HHmmss and ZZ patterns match. For example,
        // 2014-05-03T19:45:00+01:00 becomes 2014-05-03T194500+0100. On a ParseException the result
        // stays "0", which is the epoch.
        String rawTime = date.replace(":", "");
        String parsedTime = "0";
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZZ");
        try {
            parsedTime = Long.toString(dateFormat.parse(rawTime).getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return parsedTime;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks arriving while clickBusy is set are dropped.
        if (!clickBusy) {
            clickBusy = true;
            int sectionIndex = sectionForPosition(position);
            // A click on a header gives position equal to its start, so rowIndex is -1.
            int rowIndex = position - sectionStarts[sectionIndex] - 1;
            // a negative row index is a click on a header
            if (rowIndex >= 0) {
                Match matchInfo = matches.get(sectionIndex).getListOfMatches().get(rowIndex);
                // Only live, half-time or finished matches open, passed as a one-element id array;
                // a match that has not started shows a toast and sends an analytics event instead.
                if (matchStatus(matchInfo) != 0) {
                    String[] matchesId = {Integer.toString(matchInfo.getMatchId())};
                    mainActivity.openMatches(matchesId, false);
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.matche_did_not_start), Toast.LENGTH_SHORT).show();

                    AnalyticsTracker.getInstance().trackEventWithValue(mainActivity, "Matches",
                            Application.getApiClient().getTeam().getName() + " fan tried to view future match ", matchInfo.getHome() + " vs " + matchInfo.getAway());
                }
            }
            // Posted for header clicks too, so every accepted click is followed by the delayed
            // ClickResetRunnable.
            new Handler().postDelayed(new ClickResetRunnable(this), 500);
        }
    }
}
