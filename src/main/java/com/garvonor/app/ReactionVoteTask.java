package com.garvonor.app;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvonor.data.DataException;
import com.garvonor.data.DataSource;
import com.garvonor.tottenham.R;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Loads reaction counts for the fragment's article off the UI thread. When voting, it also adds
 * the user's own vote locally, then shows percentages or closes with an error.
 */
class ReactionVoteTask extends AsyncTask<String, Void, Hashtable<String, Integer>> {

	private boolean connected=false;
	private boolean usedCache=false;
	private boolean voting;
	final ReactionsFragment fragment;

	public ReactionVoteTask(ReactionsFragment fragment, boolean voting) {
		this.fragment = fragment;
		this.voting = voting;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Hashtable<String, Integer> counts) {
		showReactionCounts(counts);
	}


	/**
	 * Runs on the background thread. params[0] is the reaction id being voted for. It is stored on
	 * the fragment so showReactionCounts can send it. The network is tried first and the cache
	 * second; if both fail, counts stays empty and both flags stay false.
	 */
	protected Hashtable<String, Integer> fetchReactionCounts(final String... params) {
		fragment.pendingReactionId=params[0];
		Hashtable<String, Integer> counts = new Hashtable<String, Integer>();
		fragment.disableReactionClicks();
		//try to get reactions from server
		try {
			counts = Application.getApiClient().getReactions(fragment.article.getId(), DataSource.FROM_NETWORK);
			connected=true;
		} catch (Exception e) {
			//if failed =try to get reactions even from cache
			connected=false;
			try {
				e.printStackTrace();
				counts = Application.getApiClient().getReactions(fragment.article.getId(), DataSource.FROM_CACHE);
				usedCache=true;
			}  catch (IOException e1) {
				e1.printStackTrace();
				usedCache=false;
			} catch (DataException e1) {
				e1.printStackTrace();
				usedCache=false;
			}

		}
		if(voting){//if the user selected some reaction (this is done for the UI to show the count of this reaction is now incremented)
			// Keys have the form "answer_<id>". A reaction with no entry yet starts at 1.
			if(counts.containsKey("answer_"+fragment.pendingReactionId)){
				counts.put("answer_"+fragment.pendingReactionId, counts.get("answer_"+fragment.pendingReactionId)+1);
			}else{
				counts.put("answer_"+fragment.pendingReactionId, 1);
			}
			fragment.saveReaction(fragment.selectedReaction);
		}
		return counts;
	}

	protected void showReactionCounts(Hashtable<String, Integer> counts) {
		if(connected || usedCache){//if reaction fetched even if from cache we can show results
			String[] displayedVal = buildPercentages(counts);
			if(voting){//user voted: send the pending reaction and clear it
				new ReactionSendTask(fragment).execute(fragment.pendingReactionId);
				fragment.pendingReactionId=null;
			}else{
				AnalyticsTracker.getInstance().trackEventWithValue(fragment.activity, "reactions", "User pressed on a filled reaction", fragment.articleUrl);
			}
			//display new values
			for (int i = 0; i < fragment.reactionPercentages.length; i++) {
				fragment.reactionPercentages[i].setText(displayedVal[i]);
			}
			fragment.loadReactionImages(fragment.getView());
			fragment.animateReactionsShow();
		}else{ //close activity with error
			ReactionsFragment.sendCloseBroadcast(fragment.activity,true,0, 0);
		}
		// connected reflects only the network attempt, so this toast also appears when cached
		// counts were shown.
		if(!connected){//write error toast
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.cant_connect_to_server), Toast.LENGTH_LONG).show();
		}
		fragment.progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds five strings in the order of article.getReactions(). The divisor sums the counts of
	 * these five only. Each value is truncated, not rounded.
	 */
	private String[] buildPercentages(Hashtable<String, Integer> counts) {
		String[] result= new String[5];
		int sum=0;
		for (int i = 0; i < result.length; i++)
			if(counts.containsKey("answer_"+fragment.article.getReactions().get(i).getId()))
				sum += counts.get("answer_"+fragment.article.getReactions().get(i).getId());
		int imax=0;
		int max=0;
		// Starting at -100 makes this end as (sum of truncated values - 100). Subtracting it from
		// the largest value gives that entry the remainder. Example: three counts of 1 give
		// 33,33,33,0,0, rounded_sum is -1, and the third becomes 34%.
		int rounded_sum=-100;
		String curval;
		for (int i = 0; i <result.length; i++) {
			if(counts.containsKey("answer_"+fragment.article.getReactions().get(i).getId())){
				curval=counts.get("answer_"+fragment.article.getReactions().get(i).getId()).toString();
				double percent=Double.parseDouble(curval)/sum;
				result[i]=Integer.toString((int)(percent*100))+"%";
			}else{
				result[i]="0%";
			}
			int cur = Integer.parseInt(result[i].substring(0,result[i].length()-1));
			// >= means ties go to the later index.
			if(cur>=max){
				max=cur;
				imax=i;
			}
			rounded_sum+=cur;
		}
		// give the rounding remainder to the largest value so the total is 100%
		result[imax]=Integer.toString(max-rounded_sum)+"%";
		return result;
	}

	@Override
	protected Hashtable<String, Integer> doInBackground(String... params) {

		return fetchReactionCounts(params);
	}


}
