/*
 * Fills a list of hot group-buy items, one row per HomeListHotGroupModel, with status text, a
 * countdown, prices and a picture. setDatas swaps in a list and cancels every running countdown.
 * getView recycles rows through ViewHolder and starts one TimeCount per position whose item is in
 * progress. Each tick writes the remaining seconds back into the shared list and refreshes the
 * adapter, so getView redraws the countdown. When a timer finishes it marks its item ended.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HomeListHotGroupModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeListHotGroupAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeListHotGroupModel> list;
    /**
     * Picture width is the screen width; the constructor sets height to half of it.
     */
    private int width;
    private int height;

    /**
     * Running countdown timers keyed by row position. Because of this map, each position gets at
     * most one timer until setDatas clears it.
     */
    private SparseArray<TimeCount> timeCountMap = new SparseArray<>();


    public HomeListHotGroupAdapter(Context context) {
        mContext = context;
        width = WarmhomeUtils.getScreenWidth(mContext);
        // Integer division, so a 1080 px wide screen gives 1080 x 540.
        height = width / 2;
    }

    /**
     * Old timers must be cancelled before the list is replaced, because they write into the list
     * by position and would otherwise update the new items.
     */
    public void setDatas(List<HomeListHotGroupModel> list) {
        if (timeCountMap.size() > 0) {
            TimeCount t;
            for (int i = 0; i < timeCountMap.size(); i++) {
                t = timeCountMap.valueAt(i);
                t.cancel();
            }
            timeCountMap.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the stored list object in place, which is the same instance the caller passed to
     * setDatas. Timers are left as they are, but their callbacks return early once the list is
     * empty.
     */
    public void clearDatas() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused; the holder travels with the view as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homelist_hotgroup_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeListHotGroupModel hm = list.get(position);
        int status = hm.status;
        if (status == HomeListHotGroupModel.UNSTART) {//待组团
            holder.timeDes.setVisibility(View.VISIBLE);
            holder.timeDes.setText(hm.startTime + holder.startDes);
            holder.status.setText(holder.unstart);
            holder.status.setBackgroundDrawable(holder.redBackend);
        } else if (status == HomeListHotGroupModel.STARTING) {//组团中
            // The timer is created only on the first draw of a STARTING row. Later redraws just
            // format the leftTime that the ticks keep updating. For example, leftTime 90 gives a
            // 90000 ms timer ticking every 1000 ms.
            if (timeCountMap.get(position) == null) {
                TimeCount t = new TimeCount(hm.leftTime * 1000, 1000, position);
                timeCountMap.append(position, t);
                t.start();
            }
            holder.timeDes.setVisibility(View.VISIBLE);
            // With leftTime 90061 this shows endDes followed by "1天01时01分01秒".
            holder.timeDes.setText(holder.endDes + " " + formatLeftTime(hm.leftTime));
            holder.status.setText(holder.starting);
            holder.status.setBackgroundDrawable(holder.redBackend);
        } else if (status == HomeListHotGroupModel.END) {//已结束
            holder.timeDes.setVisibility(View.GONE);
            holder.status.setText(holder.end);
            holder.status.setBackgroundDrawable(holder.grayBackend);
        } else {
            holder.timeDes.setVisibility(View.GONE);
            holder.status.setText(holder.unknow);
            holder.status.setBackgroundDrawable(holder.grayBackend);
        }

        // The last row hides its bottom spacer.
        if (position == list.size() - 1) {
            holder.ll_height10.setVisibility(View.GONE);
        } else {
            holder.ll_height10.setVisibility(View.VISIBLE);
        }


        holder.name.setText(hm.name);
        holder.salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.sku.salePrice));
        holder.spec.setText("/" + hm.sku.spec);
        holder.origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(hm.sku.origPrice));

        // The item id, forward type and module code are stored as text in the row's forward views
        // rather than in the holder.
        holder.forwardParam.setText(hm.id);
        holder.forwardType.setText(ModuleSettingsModel.FORWARDTYPE_APP);
        holder.forwardUrl.setText(ModuleSettingsModel.MODULE_CODE_GROUP_HOT);

        // The picture URL carries a size suffix, e.g. for a 1080 px screen it ends "!1080x540". A
        // failed load shows icon_picture_no.
        Picasso.with(mContext)
                .load(hm.pic + "!" + width + "x" + height)
                .error(R.drawable.icon_picture_no)
                .into(holder.pic);
        return convertView;
    }

    class ViewHolder {
        @BindString(R.string.string_group_status_end)
        String end;
        @BindString(R.string.string_shopping_start)
        String startDes;
        @BindString(R.string.string_group_status_starting)
        String starting;
        @BindString(R.string.string_group_status_unstart)
        String unstart;
        @BindString(R.string.string_text_unknown)
        String unknow;
        @BindString(R.string.string_shopping_toStop)
        String endDes;
        @BindDrawable(R.drawable.drawable_bg_radius_red)
        Drawable redBackend;
        @BindDrawable(R.drawable.drawable_bg_radius_gray6)
        Drawable grayBackend;

        @Bind(R.id.salePrice)
        TextView salePrice;
        @Bind(R.id.spec)
        TextView spec;
        @Bind(R.id.forwardUrl)
        TextView forwardUrl;
        @Bind(R.id.forwardType)
        TextView forwardType;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.ll_height10)
        LinearLayout ll_height10;
        @Bind(R.id.forwardParam)
        TextView forwardParam;
        @Bind(R.id.timeDes)
        TextView timeDes;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.pic)
        ImageView pic;
        @Bind(R.id.origPrice)
        TextView origPrice;

        /**
         * Sizes the picture to the adapter's width x height once per inflated row. The cast
         * requires pic's parent in the layout to be a RelativeLayout.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pic.getLayoutParams();
            lp.width = width;
            lp.height = height;
            // setFlags replaces all paint flags with strike-through, so anti-aliasing has to be
            // set again on the next line.
            origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            origPrice.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 描述：定时任务
     */
    public class TimeCount extends CountDownTimer {
        int position;

        /**
         * Counts down millisInFuture in countDownInterval steps for the item at position.
         */
        public TimeCount(long millisInFuture, long countDownInterval, int position) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.position = position;
        }

        /**
         * Marks the item ended with zero time left, so the next getView takes the END branch. The
         * timer stays in timeCountMap, so no new one starts for that position.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            if (list == null || list.size() == 0)
                return;

            list.get(position).leftTime = 0;
            list.get(position).status = HomeListHotGroupModel.END;
            notifyDataSetChanged();
        }

        /**
         * Stops the timer if the list was emptied, e.g. by clearDatas.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (list == null || list.size() == 0) {
                cancel();
                return;
            }

            // Whole seconds, truncated: 89400 ms becomes 89.
            list.get(position).leftTime = millisUntilFinished / 1000;
            notifyDataSetChanged();
        }
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds. Hours, minutes and seconds
     * are padded to two digits; days are not. For example, 90061 gives 1 day, remainder 3661, so 1
     * hour, 1 minute and 1 second, written "1天01时01分01秒".
     */
    private String formatLeftTime(long time) {
        final long ONEDAY = 24 * 3600;
        final long ONEHOUR = 3600;
        long day = time / ONEDAY;//天
        long hour = (time - day * ONEDAY) / ONEHOUR;//小时
        long minute = (time - day * ONEDAY - hour * ONEHOUR) / 60;//分钟
        long second = time - day * ONEDAY - hour * ONEHOUR - minute * 60;//秒

        return day + "天" + (hour < 10 ? "0" + hour : hour) + "时" + (minute < 10 ? "0" + minute : minute) + "分" + (second < 10 ? "0" + second : second) + "秒";
    }
}
