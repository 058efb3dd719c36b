/*
 * Shows one row per community, each holding a nested swipeable list of that community's houses,
 * and deletes a house after the user confirms. Each entry of houseList is a map with
 * "communityId", "communityName" and "list" (a List of HouseModel). getView gives every row a
 * fresh child MyHouseAdapter, a one-item delete swipe menu and a touch listener that settles the
 * swipe direction. Swiping and tapping delete records the community row and house position in
 * firstIndex and secondIndex, then opens a confirm dialog. Confirming posts the house's checkId,
 * and deleteHandler either re-logs in and leaves the screen or removes the house and refreshes.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.view.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHouseAdapter4All extends BaseAdapter implements
        android.view.View.OnClickListener {
    Context mContext;

    public MyHouseAdapter4All(Context context) {
        mContext = context;
    }

    List<HashMap<String, Object>> houseList = new ArrayList<HashMap<String, Object>>();

    /**
     * 设置数据
     *
     * @param list
     */
    public void setDatas(List<HashMap<String, Object>> list) {
        // Keeps the caller's list itself, not a copy; deleteHandler later removes entries from it
        // directly, so the caller's list changes too. Nothing is refreshed here.
        houseList = list;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return houseList == null ? 0 : houseList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_myhouse4all, null);
            holder.communityId = (TextView) convertView
                    .findViewById(R.id.communityId);
            holder.communityName = (TextView) convertView
                    .findViewById(R.id.communityName);
            holder.mylistview = (SwipeMenuListView) convertView
                    .findViewById(R.id.mylistview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int communityIndex = position;
        // A new child adapter is built on every getView call, including for recycled views, and is
        // attached further down after its data is set.
        final MyHouseAdapter adapter = new MyHouseAdapter(mContext);
        adapter.setType(1);
        // 为编辑界面设置监听
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem
                        .setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(110);
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // The creator adds exactly one item, so the menu click listener only ever receives index
        // 0.
        holder.mylistview.setMenuCreator(creator);
        // The direction is decided once per touch: the first move more than 10 px from the down
        // point sets it. Vertical is tested before horizontal, so when both pass on the same move,
        // type ends as 2. The state lives in adapter fields shared by all rows and is reset only
        // on ACTION_UP or ACTION_CANCEL.
        holder.mylistview.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int y = (int) event.getRawY();
                int x = (int) event.getRawX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sy = y;
                        sx = x;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        sy = 0;
                        sx = 0;
                        type = 0;
                        directionDecided = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!directionDecided) {
                            if (y - sy > 10 || y - sy < -10) {
                                directionDecided = true;
                                type = 1;
                            }
                            if (x - sx > 10 || x - sx < -10) {
                                directionDecided = true;
                                type = 2;
                            }
                        }
                        break;

                    default:
                        break;
                }

                // Returning true consumes the event, so the inner list gets no default touch
                // handling during a vertical drag. Returning false lets SwipeMenuListView handle
                // the event itself, which is how a horizontal drag opens the delete menu.
                if (type == 2) { // 横向滑动时禁止父视图拦截
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (type == 1) {// 纵向滑动时消费事件
                    return true;
                }
                return false;

            }
        });
        // 为编辑界面选项设置监听
        holder.mylistview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 0:
                                // delete
                                firstIndex = communityIndex;
                                secondIndex = position;
                                showDeleteDialog();
                                break;
                        }
                    }
                });

        // Each map must hold non-null "communityId" and "communityName" values, since toString is
        // called on them.
        holder.communityId.setText(houseList.get(position).get("communityId")
                .toString());
        holder.communityName.setText(houseList.get(position)
                .get("communityName").toString());
        TextPaint tp = holder.communityName.getPaint();
        tp.setFakeBoldText(true);
        // The "list" value must be a List of HouseModel, or the cast fails when the child adapter
        // reads it.
        adapter.setDatas((List<HouseModel>) houseList.get(
                position).get("list"));
        holder.mylistview.setAdapter(adapter);
        // Runs after setAdapter, so it works from the new child adapter's items.
        WarmhomeUtils.setListViewHeightBasedOnChildren(holder.mylistview);
        return convertView;
    }

    class ViewHolder {
        TextView communityId;
        TextView communityName;
        SwipeMenuListView mylistview;
    }

    private int sy;
    private int sx;

    /**
     * Set by the first move that passes the 10 px threshold, and kept until the touch ends so
     * later moves cannot change type.
     */
    private boolean directionDecided = false;

    private int type; // 1代表父类拦截，2代表子类相应

    private Dialog deleteDialog;
    /**
     * There is one pair per adapter, not per row, so the dialog, request and handler always act on
     * the most recently tapped delete item.
     */
    private int firstIndex, secondIndex;

    /**
     * 展示删除对话框
     */
    @SuppressWarnings("unchecked")
    void showDeleteDialog() {
        // A new Dialog is built on each call and replaces the field, so onClick dismisses the
        // latest one.
        deleteDialog = new Dialog(mContext, R.style.MyDialog);
        deleteDialog.setContentView(R.layout.layout_dialog_choosetime);

        LinearLayout ll_exit = (LinearLayout) deleteDialog
                .findViewById(R.id.ll_exit);
        // The shared layout carries both an exit section and a time section; only the exit section
        // is shown for a delete.
        LinearLayout ll_time = (LinearLayout) deleteDialog
                .findViewById(R.id.ll_time);
        TextView tv_content = (TextView) deleteDialog
                .findViewById(R.id.tv_content);
        // The message is the sure-delete string, then the house's detail wrapped in a font tag,
        // then the this-property string, rendered through Html.fromHtml. The color is the integer
        // getColor returns, inserted as decimal text.
        tv_content.setText(Html.fromHtml(WarmhomeUtils.getResourcesString(
                mContext, R.string.string_houseAccount_sureDelete)
                + "<font color="
                + mContext.getResources().getColor(R.color.juhuangse2) + ">"
                + ((List<HouseModel>) houseList.get(firstIndex)
                .get("list")).get(secondIndex).getHouseDetail() + "</font> "
                + WarmhomeUtils.getResourcesString(mContext,
                R.string.string_houseAccount_thisProperty)));
        ll_exit.setVisibility(View.VISIBLE);
        ll_time.setVisibility(View.GONE);

        Button bt_sure = (Button) deleteDialog.findViewById(R.id.bt_sure);
        Button bt_cancel = (Button) deleteDialog.findViewById(R.id.bt_cancel);
        // Both buttons go to this adapter's onClick, which tells them apart by view id.
        bt_sure.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        deleteDialog.show();
    }

    /**
     * 1 means that after a forced re-login the app opens MainActivity; any other value finishes
     * the current Activity.
     */
    protected int notificationType = 0;

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * 删除已经审核的房产
     */
    @SuppressWarnings("unchecked")
    void deleteHouseByCheckId() {
        HashMap<String, String> pMap = new HashMap<String, String>();
        // The request carries only the checkId of the house chosen through firstIndex and
        // secondIndex.
        pMap.put("checkId",
                ((List<HouseModel>) houseList.get(firstIndex).get("list")).get(secondIndex)
                        .getCheckId());
        HttpRequestUtils.postRequest(WarmhomeContants.deleteAreadlyCheckedHouse,
                pMap, new CommonParser(), deleteHandler, mContext);
        // A non-cancelable progress dialog stays up until deleteHandler calls cancelDialog.
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext,
                R.string.string_text_deletting), mContext);
        WarmhomeUtils.setCancelable(false);
    }

    /**
     * Built without a Looper argument, so it uses the Looper of the thread that creates the
     * adapter.
     */
    private Handler deleteHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
            WarmhomeUtils.cancelDialog();
            // Success needs a non-null result map whose "deleteResult" is 0. A missing
            // "deleteResult" would throw while unboxing.
            if (rMap != null && ((Integer) rMap.get("deleteResult")) == 0) {
                WarmhomeUtils.toast(
                        mContext,
                        WarmhomeUtils.getResourcesString(mContext,
                                R.string.string_text_deleteSuccess));
                List<HouseModel> list = (List<HouseModel>) houseList.get(
                        firstIndex).get("list");
                // For example, deleting the only house in the user's current community, or a house
                // whose checkType is "01" in that community, leads to re-login and leaving the
                // screen. Any other delete just edits the list.
                if (houseList.get(firstIndex).get("communityId").equals(WarmhomeContants.userInfo.getCommunityId()) && (list.size() == 1 || "01".equals(list.get(secondIndex).getCheckType()))) {
                    WarmhomeUtils.autoLogin(mContext,
                            new AutoLoginReturnListener() {
                                @Override
                                public void back(boolean isSuccess) {
                                    if (!isSuccess) {
                                        // A failed auto-login clears the stored token before
                                        // navigating on.
                                        WarmhomeContants.token = null;
                                    }
                                    if (notificationType == 1) {
                                        // mContext must be an Activity here, since it is cast for
                                        // navigation.
                                        WarmhomeUtils.startActivity((Activity) mContext, MainActivity.class, true, null);
                                    } else {
                                        ((Activity) mContext).finish();
                                    }
                                }
                            });
                } else {
                    // A community with one house loses its whole row. With three houses, only the
                    // house at secondIndex goes and two remain.
                    if (list.size() == 1) {
                        houseList.remove(firstIndex);
                    } else {
                        list.remove(secondIndex);
                    }
                    notifyDataSetChanged();
                }
            } else {
                WarmhomeUtils.toast(
                        mContext,
                        WarmhomeUtils.getResourcesString(mContext,
                                R.string.string_text_deleteFail));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // The dialog is closed before the request starts, so the progress dialog does not
                // stack on top of it.
                deleteDialog.dismiss();
                deleteHouseByCheckId();
                break;
            case R.id.bt_cancel:
                deleteDialog.dismiss();
                break;
        }
    }
}
