/*
 * Shows a paged list of rental rooms and opens a room's detail screen when a row is tapped. On
 * create it builds the views and asks for the first page; the answer arrives through
 * requestHandler, which passes the parsed map to a ListPager. That pager holds the same room list
 * and adapter the ListView uses. Pull-down reloads page one, pull-up asks for the next page only
 * while the pager reports more, and a detail screen that returns one of the two change codes
 * triggers a fresh first page. Subclasses swap the layout, the list URL and the classType;
 * classType "01" also turns on each row's status text.
 */
package com.rallaren.owner.view.wuye.zufang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.PictureShowUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ListModel;
import com.rallaren.owner.model.PicModel;
import com.rallaren.owner.model.RoomDetailModel;
import com.rallaren.owner.parser.impl.MyParserImpl2;
import com.rallaren.owner.view.common.ListPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 租房：房源列表（分页），点击进入房源详情。FBRoomListActivity（我发布的房源）沿用此界面逻辑
 */
public class ZFRoomListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	protected static final int REQUEST_DETAIL = 1;

	protected Context context;
	private PullToRefreshView prv_roomList;
	private ListView lv_roomList;
	private RelativeLayout rl_notData;
	private RoomListAdapter adapter;
	private ArrayList<RoomDetailModel> lists = new ArrayList<RoomDetailModel>();
	private ListPager<RoomDetailModel> pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
		// A restored instance hands control to startMain and never builds the list, so none of the
		// fields below are set on that path.
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			initView();
			requestData(true);
		}
	}

	protected int getLayoutId() {
		return R.layout.activity_zufang_roomlist;
	}

	/** 列表接口：综合查询的出租房源 */
	protected String getListUrl() {
		return WarmhomeContants.rentIntegratedQueryList;
	}

	/** 传给房源详情的classType：02 查看，01 自己发布的（可编辑、撤回、取消） */
	protected String getClassType() {
		return "02";
	}

	protected void initView() {
		prv_roomList = (PullToRefreshView) findViewById(R.id.prv_roomList);
		lv_roomList = (ListView) findViewById(R.id.lv_roomList);
		rl_notData = (RelativeLayout) findViewById(R.id.rl_notData);
		// Status text is shown only when getClassType() is "01". This class returns "02", so it
		// stays hidden here, while a subclass returning "01" shows it on every row.
		adapter = new RoomListAdapter(context, lists, "01".equals(getClassType()));
		lv_roomList.setAdapter(adapter);
		lv_roomList.setOnItemClickListener(this);
		// The pager gets the same lists instance and adapter the ListView was given, so the rows
		// on screen are whatever the pager leaves in lists after each answer.
		pager = new ListPager<RoomDetailModel>(lists, adapter, rl_notData, prv_roomList);
		prv_roomList.setOnHeaderRefreshListener(this);
		prv_roomList.setOnFooterRefreshListener(this);
		prv_roomList.setShowTimeGone(false);
		prv_roomList.setPULLUPABLE(false);
	}

	/**
	 * @param refresh true 第1页，false 下一页
	 */
	protected void requestData(boolean refresh) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// The page index comes from the pager, which picks the first page when refresh is true and
		// the following page otherwise.
		pMap.put("pageIndex", pager.page(refresh));
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		// The loading dialog cannot be dismissed by the user, so it stays up until handleMessage
		// cancels it when the answer arrives.
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(getListUrl(), pMap,
				new MyParserImpl2(new TypeToken<ListModel<RoomDetailModel>>() {
				}.getType()), requestHandler, context);
	}

	/**
	 * Runs on the thread that created the activity. It always closes the dialog first, then lets
	 * the pager merge or replace rows and update the empty view and refresh state.
	 */
	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			pager.answer(context, (Map<String, Object>) msg.obj);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestData(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no further pages the footer spinner is stopped at once, because no request would
		// arrive to end it.
		if (pager.hasMore()) {
			requestData(false);
		} else {
			prv_roomList.onFooterRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions with no loaded room behind them are ignored, so list.get cannot be called past
		// the end.
		if (position < lists.size()) {
			Intent it = new Intent(context, RoomDetailActivity.class);
			// The detail screen is told which room to load and, through classType, whether it
			// shows read-only view or owner actions.
			it.putExtra("rentInfoId", lists.get(position).getRentInfoId());
			it.putExtra("classType", getClassType());
			startActivityForResult(it, REQUEST_DETAIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 房源被编辑、发布(1011)或撤回、取消(1012)后重新加载
		if (resultCode == WarmhomeContants.UPDATEFBROOMRESULTCODE
				|| resultCode == WarmhomeContants.CANCELORBACKFBROOMRESULTCODE) {
			requestData(true);
		}
	}

	/**
	 * 房源列表项：图片、小区名称、户型面积、租金、发布时间，自己发布的另显示状态
	 */
	static class RoomListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<RoomDetailModel> rooms;
		private boolean showStatus;

		RoomListAdapter(Context context, ArrayList<RoomDetailModel> rooms, boolean showStatus) {
			mContext = context;
			this.rooms = rooms;
			this.showStatus = showStatus;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, giving zero rows.
			return rooms == null ? 0 : rooms.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent drops the row layout's own layout params; the
				// holder is stored in the tag so reused rows skip the findViewById lookups.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zufang_room, null);
				holder.iv_roomItem_pic = (ImageView) convertView.findViewById(R.id.iv_roomItem_pic);
				holder.tv_roomItem_name = (TextView) convertView.findViewById(R.id.tv_roomItem_name);
				holder.tv_roomItem_status = (TextView) convertView.findViewById(R.id.tv_roomItem_status);
				holder.tv_roomItem_layout = (TextView) convertView.findViewById(R.id.tv_roomItem_layout);
				holder.tv_roomItem_rentFee = (TextView) convertView.findViewById(R.id.tv_roomItem_rentFee);
				holder.tv_roomItem_time = (TextView) convertView.findViewById(R.id.tv_roomItem_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RoomDetailModel room = rooms.get(position);
			holder.tv_roomItem_name.setText(room.getCommunityName());
			// 如：2室1厅1卫  89平方米
			holder.tv_roomItem_layout.setText(room.getLayoutRooms() + getString(R.string.string_houseLease_room)
					+ room.getLayoutHalls() + getString(R.string.string_houseLease_livingRoom)
					+ room.getLayoutToilets() + getString(R.string.string_houseLease_toilet) + "  "
					+ room.getArea() + getString(R.string.string_houseLease_proportionSize));
			holder.tv_roomItem_rentFee.setText(room.getRentFee() + getString(R.string.string_houseLease_rmb_month));
			holder.tv_roomItem_time.setText(room.getCreateTime());
			// The status view is only switched on, never off, which holds because showStatus is
			// fixed for the adapter's lifetime.
			if (showStatus) {
				holder.tv_roomItem_status.setText(room.getStatusDesc());
				holder.tv_roomItem_status.setVisibility(View.VISIBLE);
			}
			PicModel[] pics = room.getPicModels();
			// Only the first picture's small URL is used, and only when it is non-empty. Otherwise
			// the placeholder is shown.
			if (pics != null && pics.length > 0 && !WarmhomeUtils.isEmpty(pics[0].getSmallPicUrl())) {
				PictureShowUtils.showNotClickPicture(mContext, holder.iv_roomItem_pic,
						WarmhomeUtils.dip2px(mContext, 90), WarmhomeUtils.dip2px(mContext, 70), pics[0].getSmallPicUrl());
			} else {
				// A reused row may still have a Picasso load pending for the previous room's
				// picture. Cancelling it stops that image from replacing the placeholder later.
				Picasso.with(mContext).cancelRequest(holder.iv_roomItem_pic);
				holder.iv_roomItem_pic.setImageResource(R.drawable.icon_picture_no);
			}
			return convertView;
		}

		private String getString(int id) {
			return WarmhomeUtils.getResourcesString(mContext, id);
		}

		static class ViewHolder {
			ImageView iv_roomItem_pic;
			TextView tv_roomItem_name, tv_roomItem_status, tv_roomItem_layout, tv_roomItem_rentFee, tv_roomItem_time;
		}
	}
}
