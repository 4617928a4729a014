/*
 * Binds SemesterBook records to rows that each show an image, a channel name, a course
 * description, a price and a status badge. getView reuses recycled rows through a ViewHolder tag,
 * fills the text from HTML format string resources, and loads the image asynchronously from
 * ConstantUtil.Url.HOST plus the book's image path. The badge is one drawable whose level is
 * chosen from the book's recommend and deal fields.
 */
package com.lorvirel.edu.student.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.Pay;

import java.util.List;

/**
 * 包装学期课Adapter
 */
public class SemesterBookAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<SemesterBook> packages;
    private Context mContext;

    public SemesterBookAdapter(Context context, List<SemesterBook> list) {
        this.mInflater = LayoutInflater.from(context);
        this.packages = list;
        this.mContext = context;
    }

    public void setlist(List<SemesterBook> list) {
        this.packages = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return getView(position, null, null);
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
            convertView = mInflater.inflate(R.layout.semester_book_item, null);

            holder.img = (ImageView) convertView.findViewById(R.id.iv_semester_img);
            holder.sale = (ImageView) convertView.findViewById(R.id.iv_semmester_sale);
            holder.title = (TextView) convertView.findViewById(R.id.tv_semester_book_name);
            holder.course = (TextView) convertView.findViewById(R.id.tv_semester_book_course);
            holder.price = (TextView) convertView.findViewById(R.id.tv_semester_book_price);
            // Caching the looked-up views in the tag avoids findViewById on every bind of a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SemesterBook pack = packages.get(position);
        AsyncImageLoader.getInstance(mContext).loadDrawable(ConstantUtil.Url.HOST + pack.image, holder.img);
        // Null text fields become empty strings before formatting.
        holder.title.setText(Html.fromHtml(String.format(mContext.getString(R.string.semester_book_name), pack.class_name == null ? "" : pack.class_name)));//课程频道
        holder.course.setText(Html.fromHtml(String.format(mContext.getString(R.string.semester_book_course), pack.introduce == null ? "" : pack.introduce)));//课程名称
        // A null monthly price shows "0.0"; otherwise Pay.getDiscountPrice produces the displayed
        // value.
        holder.price.setText(Html.fromHtml(String.format(mContext.getString(R.string.semester_book_price), pack.month_price == null ? "0.0" : Pay.getDiscountPrice(pack.month_price))));//课程价格

        // Each branch sets a level, so a recycled row always overwrites the badge state of its
        // previous item. The recommended check comes first, so a recommended book shows level 1
        // even if it has been bought.
        if (!TextUtils.isEmpty(pack.recommend) && "true".equals(pack.recommend)) {
            // 新品标志
            holder.sale.getBackground().setLevel(1);
        } else if ("0".equals(pack.deal)) {//是否可以购买（0为已购买,-1为可以购买）
            //已购买标志
            holder.sale.getBackground().setLevel(2);
        } else {
            //不是新品，也没有购买
            holder.sale.getBackground().setLevel(0);
        }

        // Logs every bind with the channel, purchase state and image URL.
        Log.i(getClass().getSimpleName(), "频道：" + pack.class_name + "   是否购买：" + pack.deal + " (0:已购买,-1:未购买)" + ConstantUtil.Url.HOST + pack.image);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public ImageView sale;
        public TextView title;
        public TextView course;
        public TextView price;
    }
}
