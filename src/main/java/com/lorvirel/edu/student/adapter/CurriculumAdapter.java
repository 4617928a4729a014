/*
 * Binds a list of HistoryPackage records to rows that each show a poster, name, category, current
 * course and next course. getView inflates curriculum_item only when no recycled row is given, and
 * caches its views in a ViewHolder kept as the row's tag. Text comes from format string resources
 * rendered with Html.fromHtml, and the poster loads asynchronously from ConstantUtil.Url.HOST plus
 * the package's poster path.
 */
package com.lorvirel.edu.student.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.HistoryPackage;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.ConstantUtil;

import java.util.List;

/**
 * 我的课程Adapter
 */
public class CurriculumAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<HistoryPackage> packages;
    private Context mContext;

    public CurriculumAdapter(Context context, List<HistoryPackage> list) {
        this.mInflater = LayoutInflater.from(context);
        this.packages = list;
        this.mContext = context;
    }

    /**
     * Replacing the list does not refresh the view by itself; the caller must notify the adapter.
     */
    public void setlist(List<HistoryPackage> list) {
        this.packages = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.curriculum_item, null);

            holder.img = (ImageView) convertView.findViewById(R.id.iv_curriculum_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_curriculum_name);
            holder.category = (TextView) convertView.findViewById(R.id.tv_curriculum_category);
            holder.current_courses = (TextView) convertView.findViewById(R.id.tv_curriculum_current_courses);
            holder.next_courses = (TextView) convertView.findViewById(R.id.tv_curriculum_next_course);
            // The holder stored as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryPackage pack = packages.get(position);
        // The loader is given the ImageView and fills it when the image arrives, so getView
        // returns before the poster is shown.
        AsyncImageLoader.getInstance(mContext).loadDrawable(ConstantUtil.Url.HOST + pack.getPoster(), holder.img);
        // Empty name and category fields become empty strings, so the format template never
        // receives null.
        holder.title.setText(Html.fromHtml(String.format(mContext.getString(R.string.curriculum_name), TextUtils.isEmpty(pack.pname) ? "" : pack.pname)));
        holder.category.setText(Html.fromHtml(String.format(mContext.getString(R.string.curriculum_category), TextUtils.isEmpty(pack.classname) ? "" : pack.classname)));
        // With no current course name, the curriculum_no_look text is shown instead.
        holder.current_courses.setText(Html.fromHtml(String.format(mContext.getString(R.string.curriculum_current_course), TextUtils.isEmpty(pack.musicvideoname) ? mContext.getString(R.string.curriculum_no_look) : pack.musicvideoname)));
        // A next video id of 0 shows the curriculum_look_over text instead of a next course name.
        if (pack.getNextmusicvideoid() == 0) {
            holder.next_courses.setText(Html.fromHtml(String.format(mContext.getString(R.string.curriculum_next_course), mContext.getString(R.string.curriculum_look_over))));
        } else {
            // With a next id but no name, this falls back to curriculum_no_look, the same as the
            // current-course line.
            holder.next_courses.setText(Html.fromHtml(String.format(mContext.getString(R.string.curriculum_next_course), TextUtils.isEmpty(pack.nextmusicvideoname) ? mContext.getString(R.string.curriculum_no_look) : pack.nextmusicvideoname)));
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView category;
        public TextView current_courses;
        public TextView next_courses;
    }
}
