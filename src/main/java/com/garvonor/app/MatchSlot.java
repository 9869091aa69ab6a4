/*
 * Bundles a match with its league entry, its match day and the owning MatchesFragment, so a caller
 * can pass all of them as one value. The fields are set once and are only read through the
 * getters.
 */
package com.garvonor.app;

import com.garvonor.data.model.Match;
import com.garvonor.data.model.MatchesInformation;

/**
 * A match together with the league entry and the day it is listed under.
 */
class MatchSlot {

    final MatchesFragment fragment;
    private final Match match;
    private final MatchesInformation.MatchDay.Matches leagueMatches;
    private final MatchesInformation.MatchDay day;

    MatchSlot(MatchesFragment fragment, Match match, MatchesInformation.MatchDay.Matches leagueMatches, MatchesInformation.MatchDay day) {
        this.fragment = fragment;
        this.match = match;
        this.leagueMatches = leagueMatches;
        this.day = day;
    }

    Match getMatch() {
        return match;
    }

    MatchesInformation.MatchDay.Matches getLeagueMatches() {
        return leagueMatches;
    }

    MatchesInformation.MatchDay getDay() {
        return day;
    }
}
