/*
 * The header's topMargin is the only position state. It is −headerHeight at rest and 0 when the
 * header is fully shown, and pulling up pushes it further negative until the footer is in view.
 * mPullState records which pull the current gesture has become. mHeaderRefreshing and
 * mFooterRefreshing block any new pull until the matching complete method runs.
 * onInterceptTouchEvent hands a drag to onTouchEvent once isRefreshViewScroll accepts it;
 * onTouchEvent then moves the margin, and on release it either starts a refresh or springs back.
 */
package com.rallaren.owner.common.module.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.IMyAdapter;
import com.rallaren.owner.common.util.WarmhomeUtils;

/**
 * 下拉刷新、上拉加载更多。竖直的LinearLayout，布局里只放内容(ListView、GridView或ScrollView)，
 * 头部和底部由本控件加在内容的上下。头部平时以负的topMargin藏在上方：内容在顶端时下拉露出头部，
 * 松手时头部全部露出就回调onHeaderRefresh；内容在底端时上拉把底部拉进来，松手时底部全部露出就回调
 * onFooterRefresh。调用者拿到结果后调onHeaderRefreshComplete/onFooterRefreshComplete收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * mPullState is set to a pull state only by isRefreshViewScroll and is reset to PULL_NONE on
	 * every down and release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;
	/** 手指移动距离换算成头部移动距离的比例 */
	private static final float PULL_RATIO = 0.5f;

	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mHeaderUpdateTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	/**
	 * Read from layout_height in the two pull layouts, so those need a fixed height; wrap_content
	 * or match_parent would give a negative constant here instead of pixels.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	/** 内容控件：第一个AdapterView或ScrollView，没有时为头部后的第一个子控件 */
	private View mContentView;
	private IMyAdapter mMyAdapter;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Both default to true and are cleared by the setters and the hide methods.
	 */
	private boolean PULLUPABLE = true;
	private boolean PULLDOWNABLE = true;
	private boolean mHeaderRefreshing = false, mFooterRefreshing = false;
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen Y is used because moving the header shifts this view's content, which would
	 * distort coordinates relative to the view.
	 */
	private int mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header and footer are inflated against this view but not attached, so they get
		// LinearLayout params and their heights can be read here.
		mHeaderView = inflater.inflate(R.layout.view_pull_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_header_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_header_updated);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_header_progress);
		mFooterView = inflater.inflate(R.layout.view_pull_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_footer_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_footer_progress);
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		mFooterViewHeight = mFooterView.getLayoutParams().height;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The negative margin keeps the header just above the visible area at rest.
		headerParams.topMargin = -mHeaderViewHeight;
		// At index 0 the header sits above the children from XML, which now start at index 1.
		addView(mHeaderView, 0, headerParams);
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContentView = child;
				break;
			}
		}
		if (mContentView == null && getChildCount() > 1) {
			mContentView = getChildAt(1);
		}
		// The footer is appended after every child from XML.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the content stops receiving the gesture and onTouchEvent
			// takes the rest. mLastMotionY is not updated here, so the delta is measured from the
			// down point until the slop is passed.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没有接住按下时(如空的ScrollView)也要收到后面的移动
			mLastMotionY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// isRefreshViewScroll also sets mPullState, so the pull begins on this same move.
			if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Updating after each move keeps deltaY incremental, so each move shifts the margin by
			// half its own distance.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMyAdapter != null) {
				// 头部不再跟手移动，之后复用的行要按新位置重新绑定
				mMyAdapter.setIfDownMove(false);
			}
			int topMargin = getHeaderTopMargin();
			// With a 60px header, a margin of 0 or more starts a refresh, while −20 springs back
			// to −60.
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With a 60px header and a 50px footer, a margin of −110 or lower starts loading;
				// −90 springs back to −60.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		// Every event is consumed, so a gesture that reaches this view stays here.
		return true;
	}

	/**
	 * 判断这次竖直移动是否由本控件接手：内容到顶且下拉，或内容到底且上拉。正在刷新时不接手。
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either refresh is running. Moves smaller than the touch slop
		// are ignored: with slop 8, a delta of 5 does nothing.
		if (mHeaderRefreshing || mFooterRefreshing || mContentView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// canScrollVertically(-1) being false means the content is at its top; 1 below tests its
		// bottom.
		if (deltaY > 0 && PULLDOWNABLE && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && PULLUPABLE && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		// The margin is clamped at the rest position but has no upper bound. From −60, a 40px move
		// down gives −60 + 20 = −40.
		int newTopMargin = Math.max(-mHeaderViewHeight, getHeaderTopMargin() + (int) (deltaY * PULL_RATIO));
		setHeaderTopMargin(newTopMargin);
		if (mMyAdapter != null) {
			// 头部移动会让列表重新布局，行内容不变，告诉适配器不必重新绑定
			mMyAdapter.setIfDownMove(true);
		}
		mHeaderTextView.setText(newTopMargin >= 0 ? R.string.string_pull_releaseToRefresh : R.string.string_pull_pullToRefresh);
	}

	private void footerPrepareToRefresh(int deltaY) {
		// The mirror clamp stops an upward pull from revealing the header; there is no lower
		// bound.
		int newTopMargin = Math.min(-mHeaderViewHeight, getHeaderTopMargin() + (int) (deltaY * PULL_RATIO));
		setHeaderTopMargin(newTopMargin);
		mFooterTextView.setText(Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				? R.string.string_pull_releaseToLoad : R.string.string_pull_pullToLoad);
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		// The header is pinned fully visible while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderTextView.setText(R.string.string_houseLease_refreshing);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		} else {
			// Without a listener the refresh ends at once, so the view cannot stay locked in the
			// refreshing state.
			onHeaderRefreshComplete();
		}
	}

	private void footerRefreshing() {
		mFooterRefreshing = true;
		// The margin is held where the footer is fully in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterTextView.setText(R.string.string_text_loading);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		} else {
			onFooterRefreshComplete();
		}
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText(R.string.string_pull_pullToRefresh);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 加载更多结束，收起底部
	 */
	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		// Both complete methods return the margin to the same rest position, whichever pull came
		// before.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.string_pull_pullToLoad);
		mFooterProgressBar.setVisibility(View.GONE);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// New layout params trigger a re-layout, which moves every child, because the LinearLayout
		// stacks them after the header.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPULLUPABLE(boolean pullUpAble) {
		PULLUPABLE = pullUpAble;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPULLDOWNABLE(boolean pullDownAble) {
		PULLDOWNABLE = pullDownAble;
	}

	/**
	 * 是否显示上次更新时间，false时隐藏
	 */
	public void setShowTimeGone(boolean showTime) {
		mHeaderUpdateTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
	}

	/**
	 * 不用下拉刷新：隐藏头部
	 */
	public void hideHeaderView() {
		// Clearing the flag is what blocks pulls; INVISIBLE keeps the header's space, which the
		// negative margin already holds out of view.
		PULLDOWNABLE = false;
		mHeaderView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 不用上拉加载：隐藏底部
	 */
	public void hideFooterView() {
		PULLUPABLE = false;
		mFooterView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 下拉时通知适配器(setIfDownMove)
	 */
	public void setMyAdapter(IMyAdapter myAdapter) {
		mMyAdapter = myAdapter;
	}

	/**
	 * 显示上次更新时间：key为SharedPreferences "warmHome"里保存刷新时间的键
	 */
	public void setLastUpdated(String key) {
		// A missing key gives "", which clears the text instead of showing a label with no time.
		String lastUpdated = getContext().getSharedPreferences("warmHome", Context.MODE_PRIVATE).getString(key, "");
		mHeaderUpdateTextView.setText(lastUpdated.length() > 0
				? WarmhomeUtils.getResourcesString(getContext(), R.string.string_pull_lastUpdated) + lastUpdated : "");
	}
}
