/*
 * Lists Video items through CommonAdapter's paging, labelling each row with its one-based number
 * in the whole list rather than on the page. A row can also show a history mark when its absolute
 * index equals historyPosition, which the caller sets.
 */
package com.lorvirel.edu.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.Video;

/**
 * 视频列表Adapter
 */
public class VideoAdapter extends CommonAdapter<Video> {

    private LayoutInflater mInflater;
    /**
     * Absolute list index of the item to mark; -1 means no item is marked.
     */
    private int historyPosition = -1;

    public VideoAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_item, null);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_product_media_number);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_product_media_title);
            holder.iv_history = (ImageView) convertView.findViewById(R.id.iv_product_media_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The mark is hidden first, so a recycled row never keeps it by mistake.
        holder.iv_history.setVisibility(View.GONE);

        // getItemId returns cursor + position, which is the index in the whole list. Example: page
        // 2 with pageSize 5 and row 1 gives 6, shown as "07".
        final int absolutePosition = (int) getItemId(position);
        // Indexes 0 to 8 are padded to two digits, "01" to "09"; index 9 and above print as is,
        // starting at "10".
        if (absolutePosition < 9) {
            holder.tv_number.setText("0" + (absolutePosition + 1));
        } else {
            holder.tv_number.setText((absolutePosition + 1) + "");
        }
        // getItem applies the same page offset, so the title matches the number shown.
        holder.tv_title.setText(getItem(position).getName());
        if (historyPosition!=-1&&absolutePosition == historyPosition) {
            holder.iv_history.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_number;
        public TextView tv_title;
        public ImageView iv_history;
    }

    public int getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(int historyPosition) {
        // The new value affects only rows bound afterwards; visible rows need the adapter to be
        // notified.
        this.historyPosition = historyPosition;
    }

}
