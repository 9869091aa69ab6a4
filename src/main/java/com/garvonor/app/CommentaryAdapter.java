/*
 * Binds commentary entries to list rows, showing each entry's minute and description. The
 * constructor decodes the entries once from the owning CommentaryFragment's arguments. Rows are
 * inflated through the fragment's activity, so the fragment must have its arguments and be
 * attached before rows are requested. Each row is reused through a CommentaryViewHolder stored as
 * the view's tag.
 */
package com.garvonor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.tottenham.R;

import java.util.List;

class CommentaryAdapter extends BaseAdapter {

	private List<LiveMatchDetails.Commentary.CommentaryData> commentaries;
	final CommentaryFragment fragment;
	
	public CommentaryAdapter(CommentaryFragment fragment){
		this.fragment = fragment;
		this.commentaries = fragment.getCommentaries();
	}
	
	@Override
	public int getCount() {
		return commentaries.size();
	}

	@Override
	public Object getItem(int position) {
		return commentaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentaryViewHolder viewHolder;
		View rowView = convertView;
		// Only a new row is inflated and given a holder; a recycled convertView already carries
		// its holder in the tag.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.commentary_row, null);			
			viewHolder = new CommentaryViewHolder();
			viewHolder.minute = (TextView) rowView.findViewById(R.id.commentary_minute);
			viewHolder.desc = (TextView) rowView.findViewById(R.id.commentary_desc);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (CommentaryViewHolder) convertView.getTag();
		}

		final LiveMatchDetails.Commentary.CommentaryData commentaryData = commentaries.get(position);
		// The extra time arrives as a string and is parsed here, so a non-numeric value throws
		// NumberFormatException. Minute 45 with extra time 2 shows 45+2', and extra time 0 shows
		// just 45'.
		final int extraTime = Integer.parseInt(commentaryData.getExtraTime());
		if (extraTime == 0){
			viewHolder.minute.setText(commentaryData.getMinute() + "\'");
		} else {
			viewHolder.minute.setText(commentaryData.getMinute() + "+" + extraTime + "\'");
		}
		viewHolder.desc.setText(commentaryData.getDesc());
				
		FontManager.getInstance(fragment.activity).applyFonts(rowView);
		return rowView;
	}

}
