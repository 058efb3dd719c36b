/*
 * Builds the home screen list from typed sections, inflating one of eight row layouts by section
 * type. Types 0 and 1 show ads, and the other types hand their items to a nested grid or list
 * adapter. The type 0 row runs an auto-advancing banner: loadPics builds the pager, its dot
 * indicators and a countdown, MyOnPageChangeListener restarts the countdown on each page change,
 * and MyOnTouchListener pauses it while a finger is down. The banner pager, the dot row, both ad
 * lists and the timer are adapter fields shared by these inner classes, so they refer to the most
 * recently inflated ad rows. Taps on ads and on the two "more" rows all end in clickADEvent, which
 * starts an activity or calls back into the host.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myview.WarmhomeGridView;
import com.rallaren.owner.common.module.myview.WarmhomeViewPager;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.AdvertModel;
import com.rallaren.owner.model.DifferenceListModel;
import com.rallaren.owner.view.groupbuy.GroupListActivity;
import com.rallaren.owner.view.home.HomeFragment;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Receives switchToMerchants when the "more shops" row is tapped; when it is null, that tap
     * does nothing.
     */
    private HomeFragment.OnAdvertChangedListener onAdvertChangedListener;
    /**
     * Section list given to setDatas. It is the caller's list itself, so clearDatas empties the
     * caller's list too.
     */
    private List<DifferenceListModel> myList;
    /**
     * Banner height in px, set by initHeight from WarmhomeUtils.getHomeBannerHeight.
     */
    private int advertHeight;
    /**
     * Dot indicators of the current banner, where index i belongs to page i; each loadPics call
     * rebuilds the list.
     */
    private ArrayList<ImageView> groupView;
    /**
     * Ads of the last inflated type 0 row; the pager adapter, the dots, the timer and AD1 clicks
     * all index into it.
     */
    private ArrayList<AdvertModel> ad1List;
    /**
     * Ads of the last inflated type 1 row; the index in an AD2 click tag points into this list.
     */
    private ArrayList<AdvertModel> ad2List;
    /**
     * Pager and dot container of the last inflated type 0 row, copied from its holder in getView.
     */
    private WarmhomeViewPager tabpager_advert;
    private LinearLayout ll_diandian;
    /**
     * Current auto-advance countdown. loadPics and onPageSelected cancel the old one before
     * replacing it, and stopTime cancels it but keeps it for reuse.
     */
    private MyTimeCount time;
    /**
     * Running counter used as the view id for banner dots. It only grows, so dots from earlier
     * builds keep ids 1..lastDotId and can still be found and hidden.
     */
    private int lastDotId = 0;
    /**
     * Tag prefixes that tell clickADEvent which ad list a tapped view belongs to; a tag reads like
     * "AD1,2".
     */
    public static final String AD1 = "AD1";
    public static final String AD2 = "AD2";
    /**
     * Reused by every navigation in clickADEvent; only the latest intent is kept.
     */
    private Intent intent;
    private MyOnClickListener myClickListener;
    /**
     * Sizes of the three type 1 images, fixed once in the constructor from the screen width.
     */
    private int height_ad2;
    private int width_ad2_left;
    private int width_ad2_right;
    /**
     * Handed to every nested grid and list; clickADEvent also casts it to HomeFragment for forward
     * type "6".
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public HomeListAdapter(Context mContext,
                           HomeFragment.OnAdvertChangedListener onAdvertChangedListener,
                           AdapterView.OnItemClickListener onItemclickListener) {
        super();
        this.mContext = mContext;
        this.itemClickListener = onItemclickListener;
        this.onAdvertChangedListener = onAdvertChangedListener;
        // Example for a 1080 px wide screen: the left width is 1080*4/9 = 480, the height is 480,
        // and the right width is 1080 - 480 - 1 = 599; the top and bottom images each get 480/2 =
        // 240.
        int screenWidth = WarmhomeUtils.getScreenWidth(this.mContext);
        width_ad2_left = screenWidth * 4 / 9;
        height_ad2 = width_ad2_left;
        width_ad2_right = screenWidth - width_ad2_left - 1;
        this.myClickListener = new MyOnClickListener();
    }

    /**
     * Stores the list without notifying, so the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setDatas(List<DifferenceListModel> myList) {
        this.myList = myList;
    }

    /**
     * Does nothing before any list has been set; otherwise it empties the list and redraws with
     * zero rows.
     */
    public void clearDatas() {
        if (myList != null) {
            myList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks for no row views before setDatas.
        int result = 0;
        if (myList == null) {
            result = 0;
        } else {
            result = myList.size();
        }
        return result;
    }

    /**
     * Rows are addressed only by position; no item objects or distinct ids are exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects each type from getItemViewType to lie in 0..7, which matches the eight
        // cases in getView.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the section's type without a null check on myList, so a row is only asked for once
        // setDatas has run.
        return myList.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is built only when there is no view to recycle, and a recycled convertView comes
        // back unchanged, so a row keeps the content it got when first inflated. Views are
        // recycled only within the same type.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                // Banner row. Its holder's pager and dot row become the shared fields that
                // initHeight and loadPics read.
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_ad1, null);
                    ViewHolder4Ad1 viewHolder1 = new ViewHolder4Ad1(
                            convertView);
                    // Must be set before initHeight runs, and ll_diandian and ad1List must be set
                    // before loadPics, because both methods read these fields and not the holder.
                    tabpager_advert = viewHolder1.tabpager_advert;
                    initHeight();
                    ll_diandian = viewHolder1.ll_diandian;
                    ad1List = (ArrayList<AdvertModel>) myList.get(position)
                            .getList();
                    loadPics(viewHolder1.tabpager_advert);
                    // Swiping is enabled only with two or more ads, so a single ad stays fixed.
                    if (ad1List.size() > 1) {
                        viewHolder1.tabpager_advert.setCanMove(true);
                    } else {
                        viewHolder1.tabpager_advert.setCanMove(false);
                    }
                    convertView.setTag(viewHolder1);
                    break;
                // Three-image ad row: up to three ads fill the left, top and bottom slots, and a
                // slot with no ad keeps its image empty. An image is clickable only when its ad
                // has an id, and it is then tagged "AD2,i" for clickADEvent.
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_ad2, null);
                    ViewHolder4Ad2 viewHolder2 = new ViewHolder4Ad2(
                            convertView);
                    ad2List = (ArrayList<AdvertModel>) myList.get(position)
                            .getList();
                    if (ad2List != null) {
                        if (ad2List.size() > 0) {

                            // Requests the picture at the left slot's pixel size; on a 1080 px
                            // screen the URL ends in "!480x480".
                            Picasso.with(mContext)
                                    .load(ad2List.get(0).getPic()
                                            + "!"
                                            + width_ad2_left
                                            + "x"
                                            + height_ad2)
                                    .into(viewHolder2.iv_left);
                            if (!WarmhomeUtils.isEmpty(ad2List.get(0).getId())) {
                                viewHolder2.iv_left.setTag(AD2 + ",0");
                                viewHolder2.iv_left
                                        .setOnClickListener(myClickListener);
                            }
                        }
                        if (ad2List.size() > 1) {
                            // The top and bottom slots share the right column at half the left
                            // height; on a 1080 px screen the URL ends in "!599x240".
                            Picasso.with(mContext)
                                    .load(ad2List.get(1).getPic()
                                            + "!"
                                            + width_ad2_right
                                            + "x"
                                            + (height_ad2 / 2))
                                    .into(viewHolder2.iv_top);
                            if (!WarmhomeUtils.isEmpty(ad2List.get(1).getId())) {
                                viewHolder2.iv_top.setTag(AD2 + ",1");
                                viewHolder2.iv_top
                                        .setOnClickListener(myClickListener);
                            }
                        }
                        if (ad2List.size() > 2) {
                            Picasso.with(mContext)
                                    .load(ad2List.get(2).getPic()
                                            + "!"
                                            + width_ad2_right
                                            + "x"
                                            + (height_ad2 / 2))
                                    .into(viewHolder2.iv_bottom);
                            if (!WarmhomeUtils.isEmpty(ad2List.get(2).getId())) {
                                viewHolder2.iv_bottom.setTag(AD2 + ",2");
                                viewHolder2.iv_bottom
                                        .setOnClickListener(myClickListener);
                            }
                        }
                    }
                    convertView.setTag(viewHolder2);
                    break;
                // Rows of types 2, 3, 4 and 6 follow the same pattern: the section's items go to
                // the holder's grid adapter, and grid taps go to the host's item click listener.
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_operate1, null);
                    ViewHolder4Opt1 viewHolder3 = new ViewHolder4Opt1(
                            convertView);
                    viewHolder3.homeOperate1Adapter
                            .setDatas((List) myList
                                    .get(position).getList());
                    viewHolder3.gv_operate1.setOnItemClickListener(itemClickListener);
                    convertView.setTag(viewHolder3);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_operate2, null);
                    ViewHolder4Opt2 viewHolder4 = new ViewHolder4Opt2(
                            convertView);
                    viewHolder4.homeOperate2Adapter
                            .setDatas((List) myList
                                    .get(position).getList());
                    viewHolder4.gv_operate2.setOnItemClickListener(itemClickListener);
                    convertView.setTag(viewHolder4);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_shopcatalogs, null);
                    ViewHolder4Spctl viewHolder5 = new ViewHolder4Spctl(
                            convertView);
                    viewHolder5.homeListShopCatalogsAdapter
                            .setDatas((List) myList.get(
                                    position).getList());
                    viewHolder5.gv_shopcatalogs.setOnItemClickListener(itemClickListener);
                    convertView.setTag(viewHolder5);
                    break;
                case 6:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_hotskus, null);
                    ViewHolder4HotSkus viewHolder6 = new ViewHolder4HotSkus(
                            convertView);
                    viewHolder6.homeListHotSkusAdapter
                            .setDatas((List) myList.get(
                                    position).getList());
                    viewHolder6.gv_skus.setOnItemClickListener(itemClickListener);
                    convertView.setTag(viewHolder6);
                    break;
                // Hot shop list: its "more" row goes through myClickListener to clickADEvent,
                // which recognises it by id rather than by a tag.
                case 5:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_hotshop, null);
                    ViewHolder4HotShop viewHolder7 = new ViewHolder4HotShop(
                            convertView);
                    viewHolder7.homeListHotShopAdapter
                            .setDatas((List) myList.get(position)
                                    .getList());
                    viewHolder7.lv_mylist.setOnItemClickListener(itemClickListener);
                    viewHolder7.rl_moreshop.setOnClickListener(myClickListener);
                    WarmhomeUtils
                            .setListViewHeightBasedOnChildren(viewHolder7.lv_mylist);
                    convertView.setTag(viewHolder7);
                    break;
                // Same pattern as case 5, except that the "more" row here opens GroupListActivity
                // through clickADEvent.
                case 7:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_homelist_hotgroup, null);
                    ViewHolder4HotGroup viewHolder8 = new ViewHolder4HotGroup(
                            convertView);
                    viewHolder8.homeListHotGroupAdapter
                            .setDatas((List) myList.get(
                                    position).getList());
                    viewHolder8.lv_mylist.setOnItemClickListener(itemClickListener);
                    viewHolder8.rl_moregroup
                            .setOnClickListener(myClickListener);
                    WarmhomeUtils
                            .setListViewHeightBasedOnChildren(viewHolder8.lv_mylist);
                    convertView.setTag(viewHolder8);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Gives the pager a fixed pixel height. instantiateItem asks for banner pictures with this
     * same utility height.
     */
    void initHeight() {
        advertHeight = WarmhomeUtils.getHomeBannerHeight(mContext);
        ViewGroup.LayoutParams lp = tabpager_advert.getLayoutParams();
        lp.height = advertHeight;
        tabpager_advert.setLayoutParams(lp);
    }

    void loadPics(WarmhomeViewPager viewpager) {
        // Old dots are hidden, not removed from ll_diandian. Their ids run 1..lastDotId across every
        // earlier build.
        if (groupView != null && groupView.size() > 0) {
            for (int i = 1; i < lastDotId + 1; i++) {
                View dot = ll_diandian.findViewById(i);
                if (dot != null) {
                    dot.setVisibility(View.GONE);
                }
            }
        }
        // A new adapter on each call, so the pager's pages come from the current ad1List.
        MyPagerAdapter adapter = new MyPagerAdapter(viewpager);
        tabpager_advert.setAdapter(adapter);
        // Keeps the dots and the countdown in step with the page shown.
        MyOnPageChangeListener listener = new MyOnPageChangeListener();
        tabpager_advert.setOnPageChangeListener(listener);

        int picL = ad1List.size();
        groupView = new ArrayList<ImageView>();
        // Each dot is 5 dp square with a 5 dp right gap; the first starts selected, matching page
        // 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                WarmhomeUtils.dip2px(mContext, 5),
                WarmhomeUtils.dip2px(mContext, 5));
        layoutParams.setMargins(0, 0, WarmhomeUtils.dip2px(mContext, 5),
                0);
        for (int j = 0; j < picL; j++) {
            // Dot ids continue from earlier builds: after a first build with 3 ads, a second build
            // of 3 gives ids 4, 5 and 6.
            lastDotId++;
            ImageView ivTmp = new ImageView(mContext);
            ivTmp.setId(lastDotId);
            ivTmp.setScaleType(ImageView.ScaleType.FIT_XY);
            ivTmp.setLayoutParams(layoutParams);

            if (j == 0) {
                ivTmp.setBackgroundResource(R.drawable.top_dian1);
            } else {
                ivTmp.setBackgroundResource(R.drawable.top_dian2);
            }
            groupView.add(ivTmp);
            ll_diandian.addView(ivTmp);
        }

        // 跑马灯效果
        if (time != null) {
            // Stops the previous banner's countdown before a new one starts, so an old timer
            // cannot advance the new pager.
            time.cancel();
            time = null;
        }

        if (ad1List != null && ad1List.size() > 0) {
            // getPlayTime holds seconds, so 5 gives a 5000 ms timer.
            time = new MyTimeCount(ad1List.get(0)
                    .getPlayTime() * 1000, 1000);
            // Position 0 is the first page, where the pager starts.
            time.setPosition(0);
            time.start();
        }
    }

    /**
     * Resumes auto-advance after a touch, always using the first ad's play time for a new timer.
     * An existing timer is reused with the pager's current page, and CountDownTimer.start counts
     * its full duration again from the moment it is called. Without a timer, a new one starts at
     * position 1, so on finish it moves to page index 2, or back to 0 when there are two or fewer
     * ads.
     */
    private void startTime(WarmhomeViewPager viewpager) {
        if (ad1List != null && ad1List.size() > 0) {
            if (time == null) {
                time = new MyTimeCount(ad1List.get(0)
                        .getPlayTime() * 1000, 1000);
                time.setPosition(1);
            } else {
                time.setPosition(viewpager.getCurrentItem());
            }
            time.start();
        }
    }

    /**
     * Cancels the countdown but keeps the object, so startTime can restart it.
     */
    private void stopTime(WarmhomeViewPager viewpager) {
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * One-shot countdown: onTick does nothing, and onFinish moves the pager one page on from the
     * stored position. The next countdown is created by onPageSelected when that page change
     * arrives.
     */
    class MyTimeCount extends CountDownTimer {
        /**
         * Page this countdown was started for; onFinish steps from this value, not from the
         * pager's current item.
         */
        private int position;

        public MyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (ad1List != null) {
                // Example with 3 ads: position 1 moves to page 2. Position 2 gives 3 >= 3, so the
                // pager jumps back to page 0 without animation.
                if ((position + 1) >= ad1List.size()) {
                    // The pager field is null until a type 0 row has been built.
                    if (tabpager_advert != null) {
                        tabpager_advert.setCurrentItem(0, false);
                    }
                } else {
                    if (tabpager_advert != null)
                        tabpager_advert.setCurrentItem(position + 1);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Pages 0..ad1List.size() - 1 are handled. The dot index and the play time both use the page
     * position.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < ad1List.size()) {
                // 更新点
                groupView.get(position).setBackgroundResource(
                        R.drawable.top_dian1);
                // Every other dot is reset, so exactly one dot shows as selected.
                for (int i = 0; i < groupView.size(); i++) {
                    if (i != position) {
                        groupView.get(i)
                                .setBackgroundResource(R.drawable.top_dian2);
                    }
                }

                // 更新跑马灯效果
                if (time != null) {
                    time.cancel();
                    time = null;
                }

                // Each page schedules the next step using its own ad's play time; page 2 uses
                // ad1List.get(2).
                time = new MyTimeCount(ad1List
                        .get(position).getPlayTime() * 1000, 1000);
                // Stores the new page so that this timer's onFinish steps from it.
                time.setPosition(position);
                time.start();
            }
        }

    }

    /**
     * Builds pages on demand from ad1List, with one image view per ad.
     */
    class MyPagerAdapter extends PagerAdapter {
        WarmhomeViewPager viewPager;

        public MyPagerAdapter(WarmhomeViewPager viewPager) {
            super();
            this.viewPager = viewPager;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match a view to its page.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Reads ad1List on each call, so the page count follows whatever list the field holds
            // now.
            return ad1List.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView aView = null;
            // With an empty list, no view is added and null is returned; the pager asks for no
            // pages then, because getCount is 0.
            if (ad1List != null && ad1List.size() > 0) {
                int screenWidth = WarmhomeUtils.getScreenWidth(mContext);
                aView = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                aView.setLayoutParams(lp);
                aView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Requests the picture at screen width by banner height, for example "!1080x"
                // followed by the utility's banner height.
                Picasso.with(mContext)
                        .load(ad1List.get(position).getPic()
                                + "!" + screenWidth
                                + "x"
                                + WarmhomeUtils.getHomeBannerHeight(mContext))
                        .into(aView);
                // Ads without an id are shown but get no touch listener, so they cannot be
                // clicked; the tag records the list and the page for clickADEvent.
                if (!WarmhomeUtils.isEmpty(ad1List.get(position).getId())) {
                    aView.setTag(AD1 + "," + position);
                    aView.setOnTouchListener(new MyOnTouchListener(viewPager));
                }
                container.addView(aView);
            }
            return aView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Pauses auto-advance while a banner image is held down and turns a short press that barely
     * moves into a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    class MyOnTouchListener implements View.OnTouchListener {
        /**
         * Press position and press time, recorded on ACTION_DOWN; later move and up events compare
         * against them.
         */
        float x = 0;
        float y = 0;
        long pressTime = 0;
        WarmhomeViewPager viewPager;

        public MyOnTouchListener(WarmhomeViewPager viewPager) {
            super();
            this.viewPager = viewPager;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    pressTime = new Date().getTime();
                    // Stops the countdown so the banner does not turn under the finger.
                    stopTime(viewPager);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement beyond 15 px on either axis counts as a drag and resumes the
                    // countdown; each such move event restarts it from full length.
                    if (Math.abs(event.getX() - x) > 15
                            || Math.abs(event.getY() - y) > 15) {
                        startTime(viewPager);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Resumes before the tap check, so the countdown restarts whether or not the
                    // press counts as a tap.
                    startTime(viewPager);

                    // Counts as a tap when movement on both axes stayed under 15 px and the
                    // press lasted under 1000 ms.
                    if (Math.abs(event.getX() - x) < 15
                            && Math.abs(event.getY() - y) < 15) {
                        long up_pressTime = new Date().getTime();
                        long totalTime = up_pressTime - pressTime;
                        LogUtil.i("print", "totalTime:" + totalTime);
                        // For example, a still press of 300 ms opens the ad, while one of 1200 ms
                        // only resumes the banner.
                        if (totalTime < 1000) {
                            clickADEvent(v);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture also resumes the countdown.
                    startTime(viewPager);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener through
            // ACTION_UP.
            return true;
        }

    }

    /**
     * Routes a tap first by the view's id, then by its tag. The two "more" rows match by id, and
     * every other caller is an ad image tagged "AD1,i" or "AD2,i", where i indexes ad1List or
     * ad2List.
     */
    private void clickADEvent(View v) {
        int rid = v.getId();
        if (rid == R.id.rl_moreshop) {
            if (onAdvertChangedListener != null) {
                onAdvertChangedListener.switchToMerchants("");
            }
        } else if (rid == R.id.rl_moregroup) {
            UMengAnalyticsUtils.statisticsEventCount1(mContext,
                    UMengAnalyticsUtils.more_groupBuys);
            intent = new Intent(mContext, GroupListActivity.class);
            mContext.startActivity(intent);
        } else {
            String tag = (String) v.getTag();
            // For example, "AD2,1" selects ad2List at index 1; any prefix other than AD1 selects
            // ad2List.
            String[] tagParts = tag.split(",");
            ArrayList<AdvertModel> tempList = null;
            if (tagParts[0].equals(AD1)) {
                UMengAnalyticsUtils.statisticsEventCount1(mContext,
                        UMengAnalyticsUtils.banner_click);
                tempList = ad1List;
            } else {
                UMengAnalyticsUtils.statisticsEventCount1(mContext,
                        UMengAnalyticsUtils.central_ads);
                tempList = ad2List;
            }

            int clickPosition = Integer.valueOf(tagParts[1]);
            String forwardType = tempList.get(clickPosition).getForwardType();
            String forwardUrl = tempList.get(clickPosition).getForwardUrl();
            String forwardParams = tempList.get(clickPosition)
                    .getForwardParams();
            // An ad with an empty forward type is counted in analytics but opens nothing.
            if (!WarmhomeUtils.isEmpty(forwardType)) {
                if (forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SHOP)) {
                    // 转到对应的shopId页面
                    intent = new Intent(mContext, ShoppingActivity.class);
                    intent.putExtra("shopId", forwardParams);
                    mContext.startActivity(intent);
                } else if (forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SHOP_CATALOG)) {
                    // Params hold "shopId:catalogId", so "12:34" gives shop 12 and catalog 34;
                    // this branch needs both parts.
                    String[] temps = forwardParams.split(":");
                    intent = new Intent(mContext, ShoppingActivity.class);
                    intent.putExtra("shopId", temps[0]);
                    intent.putExtra("catalogId", temps[1]);
                    mContext.startActivity(intent);
                } else if (forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SKU)) {
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("productId", forwardParams);
                    mContext.startActivity(intent);
                } else if (forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_LINK)) {
                    // A link ad without a URL does nothing.
                    if (!WarmhomeUtils.isEmpty(forwardUrl)) {
                        intent = new Intent(mContext,
                                NoticeDetailActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("type", SystemSetActivity.ABOUTUS);
                        intent.putExtra("url", forwardUrl);
                        mContext.startActivity(intent);
                    }
                } else if (forwardType.equals("6")) {
                    // This branch needs the item click listener given to the constructor to be a
                    // HomeFragment. The second part of the params is optional: "9" passes "9" and
                    // an empty string.
                    String[] forwardParam = forwardParams.split(":");
                    ((HomeFragment) itemClickListener).jumpEvent("1",
                            forwardParam[0], null, forwardParam.length > 1 ? forwardParam[1] : "",
                            0);
                }
            }

        }
    }

    /**
     * Holds the banner row's pager and dot container; getView copies both into the adapter's
     * shared fields.
     */
    class ViewHolder4Ad1 {
        @Bind(R.id.tabpager_advert)
        WarmhomeViewPager tabpager_advert;
        @Bind(R.id.ll_diandian)
        LinearLayout ll_diandian;

        public ViewHolder4Ad1(View view) {
            // Fills the @Bind fields through the matching ViewBinder by looking the views up in
            // the row.
            ButterKnife.bind(this, view);
        }
    }

    class ViewHolder4Ad2 {
        @Bind(R.id.iv_top)
        ImageView iv_top;
        @Bind(R.id.iv_bottom)
        ImageView iv_bottom;
        @Bind(R.id.iv_left)
        ImageView iv_left;

        public ViewHolder4Ad2(View view) {
            ButterKnife.bind(this, view);
            // Slot sizes come from the constructor's values, and the casts require the three
            // images to sit in a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_left
                    .getLayoutParams();
            lp.width = width_ad2_left;
            lp.height = height_ad2;
            iv_left.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_top
                    .getLayoutParams();
            lp2.width = width_ad2_right;
            lp2.height = height_ad2 / 2;
            iv_top.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) iv_bottom
                    .getLayoutParams();
            lp3.width = width_ad2_right;
            lp3.height = height_ad2 / 2;
            iv_bottom.setLayoutParams(lp3);
        }
    }

    class ViewHolder4Opt1 {
        @Bind(R.id.gv_operate1)
        WarmhomeGridView gv_operate1;
        private HomeOperate1Adapter homeOperate1Adapter;

        public ViewHolder4Opt1(View view) {
            ButterKnife.bind(this, view);
            // Each holder creates its own nested adapter, so every inflated row keeps its own
            // data.
            homeOperate1Adapter = new HomeOperate1Adapter(mContext);
            gv_operate1.setAdapter(homeOperate1Adapter);
        }
    }

    class ViewHolder4Opt2 {
        @Bind(R.id.gv_operate2)
        WarmhomeGridView gv_operate2;
        private HomeOperate2Adapter homeOperate2Adapter;

        public ViewHolder4Opt2(View view) {
            ButterKnife.bind(this, view);
            homeOperate2Adapter = new HomeOperate2Adapter(mContext);
            gv_operate2.setAdapter(homeOperate2Adapter);
        }
    }

    class ViewHolder4Spctl {
        @Bind(R.id.gv_shopcatalogs)
        WarmhomeGridView gv_shopcatalogs;
        private HomeListShopCatalogsAdapter homeListShopCatalogsAdapter;

        public ViewHolder4Spctl(View view) {
            ButterKnife.bind(this, view);
            homeListShopCatalogsAdapter = new HomeListShopCatalogsAdapter(
                    mContext);
            gv_shopcatalogs.setAdapter(homeListShopCatalogsAdapter);
        }
    }

    class ViewHolder4HotSkus {
        @Bind(R.id.gv_skus)
        WarmhomeGridView gv_skus;
        private HomeListHotSkusAdapter homeListHotSkusAdapter;

        public ViewHolder4HotSkus(View view) {
            ButterKnife.bind(this, view);
            // Gives this row its own adapter, which getView then fills with the section's items.
            homeListHotSkusAdapter = new HomeListHotSkusAdapter(mContext);
            gv_skus.setAdapter(homeListHotSkusAdapter);
        }
    }

    class ViewHolder4HotShop {
        @Bind(R.id.rl_moreshop)
        RelativeLayout rl_moreshop;
        @Bind(R.id.lv_mylist)
        ListView lv_mylist;
        private HomeListHotShopAdapter homeListHotShopAdapter;

        public ViewHolder4HotShop(View view) {
            ButterKnife.bind(this, view);
            // The shop list gets its own adapter; getView fills it and then sets the list's
            // height.
            homeListHotShopAdapter = new HomeListHotShopAdapter(mContext);
            lv_mylist.setAdapter(homeListHotShopAdapter);
        }
    }

    class ViewHolder4HotGroup {
        @Bind(R.id.rl_moregroup)
        RelativeLayout rl_moregroup;
        @Bind(R.id.lv_mylist)
        ListView lv_mylist;
        private HomeListHotGroupAdapter homeListHotGroupAdapter;

        public ViewHolder4HotGroup(View view) {
            ButterKnife.bind(this, view);
            // The group list gets its own adapter; getView fills it and then sets the list's
            // height.
            homeListHotGroupAdapter = new HomeListHotGroupAdapter(mContext);
            lv_mylist.setAdapter(homeListHotGroupAdapter);
        }
    }

    /**
     * Shared by the type 1 ad images and both "more" rows; all handling happens in clickADEvent.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clickADEvent(v);
        }

    }
}
