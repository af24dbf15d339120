/*
 * A ListView that adds pull-to-refresh at the top and load-more at the bottom by tracking touch
 * movement itself. At the top, a downward drag grows the header container's height. On release the
 * header either stays at the content height while refreshing or collapses to zero. Upward drags
 * past the last row, or a tap on the footer hint, start loading more. mPullRefreshing and
 * mPullLoading block repeat callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.branoro.glob.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表头部固定有一个下拉刷新的头（所以条目点击的 position 要减 1），
 * 底部有一个加载更多的脚，setPullLoadEnable(true) 时才显示。
 * 列表在顶部时下拉超过头部高度再松开，调用 onRefresh；
 * 点击底部或在底部继续上拉超过底部高度再松开，调用 onLoadMore。
 */
public class XListView extends ListView {

	/**
	 * This damps the drag: an 18-pixel move raises the header by 10 pixels (18 / 1.8).
	 */
	private final static float OFFSET_RADIO = 1.8f;	// 下拉距离与头部增高的比例

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no start point yet. It is set back to -1 on every release, so each gesture measures
	 * from its own first event.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The value comes from the content's layout parameters, not from measuring it, so it is a real
	 * size only if the layout gives that view a fixed height.
	 */
	private int mHeaderHeight;		// 头部内容的高度，下拉超过它松开即刷新
	private boolean mPullRefreshing = false;

	// 底部
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * This only grows during upward moves at the bottom and is reset to 0 on every release.
	 */
	private float mFooterPull = 0;	// 在底部继续上拉的距离

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// 头部和底部不算条目，点击不会触发 OnItemClickListener
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// A tap on the footer hint works like pulling past the bottom. startLoadMore ignores it
		// while load-more is off or already running.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	/**
	 * 开启或关闭上拉加载更多（底部提示的显示与隐藏）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling also clears a pending load, so a later enable starts from an idle footer
		// instead of waiting for a stopLoadMore.
		if (!enable) {
			mPullLoading = false;
		}
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// This only acts while a refresh is in progress, so a second call, or a call with no
		// refresh running, does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 设置上次刷新的时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights are clamped to 0; they come from an upward drag while the header is
		// open.
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// This guard stops onLoadMore from firing again until stopLoadMore, or disabling, clears
		// mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下可能被条目拿走，所以第一次移动时再记起点
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs when the list is at the top and either the header is already
			// open or the finger moves down. So an upward move first shrinks an open header before
			// the list itself scrolls.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部跟着变高
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderHeight() > mHeaderHeight
							? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				// This keeps the list pinned at its first row while the header is being dragged.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉
				mFooterPull -= deltaY;
				if (mFooterPull > mFooterHint.getHeight()) {
					mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				}
			}
			break;
		// Every action other than DOWN and MOVE ends the gesture, including UP and CANCEL.
		default:
			// 松开
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than its content starts a single refresh. With
				// content height 60, a 126-pixel drag gives 126 / 1.8 = 70, and 70 > 60 triggers
				// it.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// While refreshing, the header stays open at its content height until stopRefresh;
				// otherwise it closes to zero.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// This is checked apart from the top case, and startLoadMore applies its own enable
			// and busy guards.
			if (mFooterPull > mFooterHint.getHeight()) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and item clicks still
		// happen.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
