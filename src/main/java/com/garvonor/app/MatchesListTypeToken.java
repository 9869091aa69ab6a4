/*
 * Subclassing TypeToken keeps the generic list type past erasure for Gson; the stored fragment
 * plays no part in that type.
 */
package com.garvonor.app;

import com.garvonor.data.model.MatchesInformation;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of a day's league entries, as MatchesDayFragment keeps them in its arguments.
 */
class MatchesListTypeToken extends TypeToken<List<MatchesInformation.MatchDay.Matches>> {

    final MatchesDayFragment fragment;

    MatchesListTypeToken(MatchesDayFragment fragment) {
        this.fragment = fragment;
    }
}
