/*
 * Turns the fragment's loaded notification list into list rows, reading from the fragment's
 * notifications field on every call instead of holding its own copy. Each row shows the
 * notification image through the fragment's AQuery instance, the message, a relative time, and
 * colours chosen by whether the post id appears in the fragment's readPosts map. Rows are recycled
 * through a holder kept in the view tag, so the child view lookups happen once per inflated row.
 */
package com.garvonor.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Notifications;
import com.garvonor.tottenham.R;

import java.io.File;

class NotificationsAdapter extends BaseAdapter {

    final NotificationsFragment fragment;

    NotificationsAdapter(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Needs fragment.notifications to be set; the loader attaches this adapter only after
        // assigning that field.
        return fragment.notifications.getNotifications().size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.notifications.getNotifications().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        NotificationRowHolder holder;
        // A null rowView means no recycled row is available, so inflation and the three lookups
        // happen only here; recycled rows read the holder back from their tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.notification_row, null);

            holder = new NotificationRowHolder();
            holder.image = (ImageView) rowView.findViewById(R.id.notification_img);
            holder.title = (TextView) rowView.findViewById(R.id.notification_title);
            holder.time = (TextView) rowView.findViewById(R.id.notification_time);
            rowView.setTag(holder);
        } else {
            holder = (NotificationRowHolder) rowView.getTag();
        }

        Notifications.Notification notification = fragment.notifications.getNotifications().get(position);
        // The cache lookup only decides the animation: an image already on disk appears without
        // fading in.
        File cachedFile = fragment.getAQuery().getCachedFile(notification.getImgUrl());

        fragment.getAQuery().id(holder.image).image(notification.getImgUrl(), fragment.createImageOptions(cachedFile));
        holder.title.setText(notification.getMsg());
        holder.time.setText(CommonUtils.timeAgo(fragment.getContext(), notification.getCreatedAt(), true));
        // Posts absent from readPosts count as unread, with a white title and the idle time
        // colour, while read posts get slate gray on both texts. Both branches set both colours,
        // so a recycled row never keeps the previous row's colours.
        if (fragment.readPosts.get(notification.getPostId()) == null) {
            holder.title.setTextColor(Color.WHITE);
            holder.time.setTextColor(fragment.getContext().getResources().getColor(R.color.text_idle));
        } else {
            int color = fragment.getContext().getResources().getColor(R.color.lightSlateGray);
            holder.title.setTextColor(color);
            holder.time.setTextColor(color);
        }
        FontManager.getInstance(fragment.getActivity()).applyFonts(rowView);
        return rowView;
    }
}
