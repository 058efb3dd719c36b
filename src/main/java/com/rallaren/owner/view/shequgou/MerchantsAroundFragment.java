/*
 * Shows the shops around the user's community as a paged list inside a pull-to-refresh container,
 * filtered by a row of catalog tabs. onCreateView builds the title bar and wires the list only
 * when the community's opened flag is "1"; initTabData then reads the cached tabs, marks the
 * selected one and sends the first request. requestData posts the community code, catalogId,
 * pageNo and pageSize, and its Handler either replaces the list or appends a page while deriving
 * totalPage from the returned total. Pull-to-refresh, tab taps, upward swipes at the end of the
 * list and setForwardParams all reach that same request through the shared fields catalogId,
 * pageNo, isRefresh and isShowingLoading.
 */
package com.rallaren.owner.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MerchantsAroundAdapter;
import com.rallaren.owner.adapter.MerchantsTopStatusAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseFragment;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.DifferenceListModel;
import com.rallaren.owner.model.HomeListShopCatalogsModel;
import com.rallaren.owner.model.MerchantsAroundModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.AdvertListParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantsAroundFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener {
    public final String TAG = getClass().getSimpleName();
    public Intent intent;/*意图调转*/
    public Context mContext; /*上下文对象*/
    private View view;
    /**
     * Stays null until initView assigns the shop query address; requestData only posts once
     * initView has run.
     */
    private String url = null;
    private Type type;/*用解析器要解析的类型*/
    private MyParser parser;/*解析器*/
    private boolean isShowingLoading = true;//是否显示dialog
    private MerchantsAroundModel data;/*解析完后的数据模型*/
    private ArrayList<MerchantsAroundModel.Shop> lists;/*解析完后的数据模型中的list列表*/
    private MerchantsAroundAdapter adapter; /*数据适配器*/
    private MerchantsTopStatusAdapter statusAdapter;/*状态适配器*/


    @Bind(R.id.gv_common_status)
    GridView gv_common_status;//顶部切换栏
    @Bind(R.id.iv_title_shade)
    ImageView iv_title_shade;/*沉浸式引发的*/
    @Bind(R.id.back)
    ImageView back;/*返回按钮*/
    @Bind(R.id.iv_unopen)
    ImageView iv_unopen;/*未开通时候的界面*/
    @Bind(R.id.line_transversal_interval)
    View line_transversal_interval;/*画横线的背景两端颜色需改变*/
    @Bind(R.id.line_transversal_divider3)
    View line_transversal_divider3;
    @Bind(R.id.btn_titleBar_right)
    Button btn_titleBar_right;/*头部标题栏右侧按钮*/
    @Bind(R.id.lv_common_listView)
    ListView lv_common_listView;/*列表*/
    @Bind(R.id.rl_notData)
    RelativeLayout rl_notData;/*列表没有数据时*/
    @Bind(R.id.rl_common_titleBar)
    RelativeLayout rl_common_titleBar;
    @Bind(R.id.title)
    TextView title;
    /**
     * Number of items per page, sent with every request and used as the divisor when totalPage is
     * derived.
     */
    private final int pageSize = 15;

    public MerchantsAroundFragment() {
    }

    /**
     * The id given here is matched against the cached tabs by setTabSelected once they load.
     */
    public MerchantsAroundFragment(String catalogId) {
        this.catalogId = catalogId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When restoring from saved state no view is inflated and no bound field is set.
        if (savedInstanceState != null) {
            return null;
        }
        view = inflater.inflate(R.layout.activity_common_refreshlist, container, false);
        // Fills every @Bind field from the inflated layout; each view access below depends on it.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        initTitle();
        // Only an opened community gets initView. Otherwise the unopened image is shown and
        // adapter stays null, which requestData later uses to tell that setup has not run.
        if (WarmhomeContants.userInfo != null && WarmhomeContants.userInfo.getCommunity() != null && "1".equals(WarmhomeContants.userInfo.getCommunity().opened)) {
            iv_unopen.setVisibility(View.GONE);
            prv_common_refreshView.setVisibility(View.VISIBLE);
            initView();
        } else {
            iv_unopen.setVisibility(View.VISIBLE);
            prv_common_refreshView.setVisibility(View.GONE);
        }

        return view;
    }
    private void initTitle(){
        rl_common_titleBar.setVisibility(View.VISIBLE);
        // The cast requires the title bar's parent to be a LinearLayout. The bar grows by the
        // status bar height so it reaches up under the status bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_common_titleBar.getLayoutParams();
        lp.height += WarmhomeContants.StatusBarHeight;
        rl_common_titleBar.setLayoutParams(lp);
        if (WarmhomeContants.StatusBarHeight > 0) {
            iv_title_shade.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) iv_title_shade.getLayoutParams();
            // The shade is one and a half status bar heights; the multiplication comes before the
            // division, so 48 gives 72 and an odd 25 gives 75/2 = 37.
            lp1.height = WarmhomeContants.StatusBarHeight *3/2 ;
            iv_title_shade.setLayoutParams(lp1);
        }
        back.setVisibility(View.GONE);/*隐藏返回*/
        title.setText(WarmhomeUtils.getResourcesString(getActivity(), R.string.string_merchants_name));
        btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(getActivity(), R.string.string_shopping_shopApply));
        btn_titleBar_right.setVisibility(View.VISIBLE);
        btn_titleBar_right.setOnClickListener(this);
    }
    private void initView() {
        prv_common_refreshView.setOnHeaderRefreshListener(this);
        prv_common_refreshView.setPULLUPABLE(false);/*关闭自动上拉加载，仅仅只是不自动加载，手指上滑还是可以滑动的*/
        prv_common_refreshView.setShowTimeGone(false);/*设置上次刷新时间不显示*/
        url = WarmhomeContants.url_queryShops;
        // The anonymous TypeToken subclass keeps the generic MerchantsAroundModel type available
        // at runtime as a Type for the parser.
        type = new TypeToken<MerchantsAroundModel>() {
        }.getType();
        parser = new MyParserImpl(type);
        statusAdapter=new MerchantsTopStatusAdapter(mContext);
        gv_common_status.setAdapter(statusAdapter);
        // The grid and the list share this fragment as their item listener; onItemClick tells them
        // apart by parent id.
        gv_common_status.setOnItemClickListener(this);
        adapter=new MerchantsAroundAdapter(mContext);
        lv_common_listView.setDividerHeight(0);/*设置分割线*/
        lv_common_listView.setAdapter(adapter);/*列表添加适配器*/
        lv_common_listView.setOnItemClickListener(this);/*给listview设置监听事件*/
        // Must follow the adapter setup, because initTabData calls setTabSelected, which notifies
        // statusAdapter, and requestData, which needs adapter to be non-null.
        initTabData();
        // Handles manual paging and decides when the pull-to-refresh container may take over a
        // gesture.
        lv_common_listView.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        y = event.getY();
                        // On press the container is told not to intercept, so the list gets the
                        // gesture first; the move case below can give it back.
                        prv_common_refreshView.requestDisallowInterceptTouchEvent(true);

                        break;
                    case MotionEvent.ACTION_UP:

                        if (lists != null) {
                            // Paging starts only when the last row is visible and the finger was
                            // lifted above where it went down. On page 2 of 2, pageNo becomes 3,
                            // exceeds totalPage, is put back to 2 and the no-more-data toast
                            // appears.
                            if (lv_common_listView.getLastVisiblePosition() == lv_common_listView.getCount() - 1) {

                                if (event.getY() < y) {

                                    pageNo = pageNo + 1;

                                    if (pageNo > totalPage) {

                                        pageNo = pageNo - 1;

                                        WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_notMoreData));

                                    } else {

                                        isRefresh = false;

                                        isShowingLoading = true;

                                        requestData();
                                    }
                                }
                            }
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // While the list is empty or scrolled exactly to its top, a downward drag
                        // lets the container intercept again so it can begin a pull-to-refresh.
                        if (adapter.getCount() == 0 || (lv_common_listView.getFirstVisiblePosition() == 0 && lv_common_listView.getChildAt(0).getTop() == 0)) {
                            if (event.getY() > y) {
                                prv_common_refreshView.requestDisallowInterceptTouchEvent(false);
                            }
                        }

                        break;
                }

                // Returning false leaves the event to the list's own scrolling and click handling.
                return false;
            }
        });
    }

    private SharedPreferences sp;/*本地数据*/

    private String merchantsData;/*顶部类型栏考本地数据*/

    /**
     * @desc 初始化Tab顶部栏的数据
     */
    private void initTabData() {

        // Tabs come only from this cache, keyed by community id and login name. With nothing
        // cached, or a cache that parses to no tabs, the tab views keep their layout visibility
        // and no request is sent.
        sp = mContext.getSharedPreferences("warmHome_advertList",
                Context.MODE_PRIVATE);

        merchantsData = sp.getString(
                "data_" + WarmhomeContants.userInfo.getCommunityId() + "_"
                        + WarmhomeContants.userInfo.getLoginName(), "");

        if (!WarmhomeUtils.isEmpty(merchantsData)) {

            DifferenceListModel tabModel = new AdvertListParser()
                    .parserShopCatalogs(merchantsData);

            if (tabModel != null) {

                tabModels = (List<HomeListShopCatalogsModel>) tabModel.getList();

                if (tabModels != null && tabModels.size() > 0) {

                    gv_common_status.setVisibility(View.VISIBLE);

                    line_transversal_divider3.setVisibility(View.VISIBLE);

                    line_transversal_interval.setVisibility(View.VISIBLE);

                    setTabSelected();

                    // One column per tab keeps all tabs in a single row.
                    gv_common_status.setNumColumns(tabModels.size());

                    statusAdapter.setDatas(tabModels);

                    statusAdapter.notifyDataSetChanged();

                    // First load of the list, with isRefresh still at its initial true, so page 1
                    // is requested with the loading dialog.
                    requestData();
                }
            }
        }
    }


    /**
     * Empty ids are ignored. Before the first successful load only the id is stored and the tab
     * loading applies it; after that the matching tab is selected and page 1 reloads without the
     * loading dialog.
     */
    public void setForwardParams(String catalogId) {

        if (!WarmhomeUtils.isEmpty(catalogId)) {

            if (ifFirstLoad) {

                this.catalogId = catalogId;

            } else {

                this.catalogId = catalogId;

                setTabSelected();

                isRefresh = true;

                isShowingLoading = false;

                requestData();
            }
        }
    }

    private List<HomeListShopCatalogsModel> tabModels;/*顶部切换类型数据模型*/
    private String catalogId = "";
    private int selectedPosition = 0;

    /**
     * @desc 设置选中状态
     */
    void setTabSelected() {

        // With no catalogId, the first tab is chosen. If an id matches no tab, every tab is
        // unchecked and no tab counts as selected.
        if (WarmhomeUtils.isEmpty(catalogId)) {

            // Index 0 must exist; initTabData calls this only after checking that the tab list is
            // not empty.
            catalogId = tabModels.get(0).getId();

            tabModels.get(0).setChecked(true);

            selectedPosition = 0;
        } else {

            // -1 stands for no selection, so onItemClick skips unchecking a previous tab.
            selectedPosition = -1;

            for (int i = 0; i < tabModels.size(); i++) {

                if (catalogId.equals(tabModels.get(i).getId())) {

                    catalogId = tabModels.get(i).getId();

                    tabModels.get(i).setChecked(true);

                    selectedPosition = i;

                } else {

                    tabModels.get(i).setChecked(false);
                }
            }
        }
        // Redraws the grid so the checked flags set above become visible.
        statusAdapter.notifyDataSetChanged();
    }
    private Handler mHandler;/*数据请求句柄*/
    @Bind(R.id.prv_common_refreshView)
    PullToRefreshView prv_common_refreshView;/*刷新组件*/

    private int pageNo = 1;
    private int totalPage;
    private boolean isRefresh = true;

    /**
     * @return void
     * @Title: requestData()
     * @Description: 请求网络，获取数据
     */
    @Override
    public void requestData() {
        // The opened flag is checked again on every call, so a community found open only now still
        // gets initView through the null-adapter branch.
        if (WarmhomeContants.userInfo != null && WarmhomeContants.userInfo.getCommunity() != null && "1".equals(WarmhomeContants.userInfo.getCommunity().opened)) {
            iv_unopen.setVisibility(View.GONE);
            prv_common_refreshView.setVisibility(View.VISIBLE);
            // A null adapter means initView has not run yet. initView loads the tabs and then
            // calls requestData again itself.
            if (adapter == null) {
                mContext = getActivity();
                initView();
            } else {
                LogUtil.i("mj", "分类id:" + catalogId);
                // A new Handler is made for each request and tied to the calling thread's looper;
                // it expects msg.obj to be a map holding the parsed model under "data".
                mHandler = new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        // The loading dialog is dismissed first, whatever the outcome.
                        WarmhomeUtils.cancelDialog();
                        Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                        if (rMap != null) {
                            data = (MerchantsAroundModel) rMap.get("data");
                            if (data != null && !WarmhomeUtils.isEmpty(data.getCode())) {
                                // Only code "001" counts as success; any other code shows the
                                // server's message instead.
                                if ("001".equals(data.getCode())) {
                                    ifFirstLoad = false;
                                    // Integer.valueOf throws NumberFormatException for a
                                    // non-numeric total. A total of 31 gives 31/15 = 2 with
                                    // remainder 1, so 3 pages, while 30 gives exactly 2.
                                    int total = Integer.valueOf(data.getTotal());
                                    totalPage = total / pageSize;
                                    if (total % pageSize > 0) {
                                        totalPage = totalPage + 1;
                                    }
                                    ArrayList<MerchantsAroundModel.Shop> list = data.getShops();
                                    if (isRefresh) {
                                        if (list != null && list.size() > 0) {
                                            // A refresh replaces the whole list with the returned
                                            // page.
                                            lists = list;

                                            isData(true);

                                        } else {

                                            isData(false);
                                        }
                                    } else {

                                        if (list != null && list.size() > 0) {

                                            // A later page is appended. lists is non-null here
                                            // because only the touch handler sets isRefresh to
                                            // false, and it checks lists first.
                                            lists.addAll(list);

                                            isData(true);

                                        } else {

                                            // An empty later page undoes the touch handler's
                                            // increment, so the next swipe asks for the same page
                                            // again.
                                            pageNo = pageNo - 1;

                                            WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_notMoreData));
                                        }
                                    }
                                } else {
                                    // Failures roll back pageNo only when paging; a refresh resets
                                    // it to 1 anyway.
                                    if (!isRefresh) {
                                        pageNo = pageNo - 1;
                                    }
                                    WarmhomeUtils.toast(mContext, data.getMsg());
                                }
                            } else {
                                if (!isRefresh) {
                                    pageNo = pageNo - 1;
                                }
                                WarmhomeUtils.toast(mContext,
                                        WarmhomeUtils.getResourcesString(mContext, R.string.string_text_toast_failRequest));
                            }
                        } else {
                            if (!isRefresh) {
                                pageNo = pageNo - 1;
                            }
                            WarmhomeUtils.toast(mContext,WarmhomeUtils.getResourcesString(mContext, R.string.string_text_toast_failRequest));
                        }
                    }
                };
                if (isShowingLoading) {
                    WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_loading), mContext);
                    // The dialog cannot be dismissed by the user, so it stays until the handler
                    // cancels it.
                    WarmhomeUtils.setCancelable(false);
                }
                HashMap<String, String> pMap = new HashMap<>();
                // A refresh always restarts at page 1, while paging keeps the page number the
                // touch handler already raised.
                if (isRefresh) {
                    pageNo = 1;
                }
                pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
                pMap.put("catalogId", catalogId);
                pMap.put("pageNo", pageNo + "");
                pMap.put("pageSize", pageSize + "");

                HttpRequestUtils.postRequest(url, pMap, parser, mHandler, mContext);
            }
        } else {
            iv_unopen.setVisibility(View.VISIBLE);
            prv_common_refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the list and the no-data layout, then rebinds the adapter to the current
     * lists in both cases.
     */
    private void isData(boolean isData){

        if(isData){

            prv_common_refreshView.setVisibility(View.VISIBLE);

            rl_notData.setVisibility(View.GONE);

        }else{

            prv_common_refreshView.setVisibility(View.GONE);

            rl_notData.setVisibility(View.VISIBLE);
        }

        adapter.setDatas(lists);

        WarmhomeUtils.setViewGroupHeight(lv_common_listView,
                (Activity) mContext);

        adapter.notifyDataSetChanged();
    }
    /*刷新*/
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull restarts from page 1 with the loading dialog shown.
        isRefresh = true;
        isShowingLoading = true;
        requestData();
        // Both refresh indicators end as soon as the request is sent, without waiting for the
        // handler's response.
        prv_common_refreshView.onHeaderRefreshComplete();
        prv_common_refreshView.onFooterRefreshComplete();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleBar_right:
                intent = new Intent(mContext, ShopApplyActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the shop list and the tab grid report here, so the branch depends on which view was
        // tapped.
        switch (parent.getId()) {
            case R.id.lv_common_listView:
                intent = new Intent(mContext, ShoppingActivity.class);
                // position indexes straight into lists, the same list isData handed to the
                // adapter.
                intent.putExtra("shopId", lists.get(position).id);
                mContext.startActivity(intent);
                break;
            case R.id.gv_common_status:/*顶部栏改变事件*/
                // Tapping the tab already selected does nothing.
                if (position != selectedPosition) {
                    UMengAnalyticsUtils.statisticsEventCount1(mContext, 14);
                    catalogId = tabModels.get(position).getId();
                    // selectedPosition can be -1 after an id that matched no tab, so there is
                    // nothing to uncheck.
                    if (selectedPosition >= 0) {
                        tabModels.get(selectedPosition).setChecked(false);
                    }
                    tabModels.get(position).setChecked(true);
                    selectedPosition = position;
                    statusAdapter.notifyDataSetChanged();
                    isRefresh = true;
                    isShowingLoading = true;
                    // The old catalog's shops are hidden and cleared before the new request, so
                    // they don't show while the new catalog loads.
                    prv_common_refreshView.setVisibility(View.GONE);
                    if (adapter!=null){
                        adapter.clear();
                    }
                    requestData();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
