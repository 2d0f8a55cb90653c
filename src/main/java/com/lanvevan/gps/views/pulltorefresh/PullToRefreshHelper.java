/*
 * Couples a PtrClassicFrameLayout pull-down refresh with a ListView footer that loads more rows,
 * routing both through one status field so only one request runs at a time. A pull calls onDown,
 * while reaching the list bottom, selecting the last item or tapping the footer calls onUp through
 * autoLoadMore. The caller must call refreshComplete when either request ends, because only that
 * returns the status to idle; setMore then records whether further pages exist and updates the
 * footer text.
 */
package com.lanvevan.gps.views.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PullToRefreshHelper {

	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * 0 idle, 1 refreshing, 2 loading more; refreshComplete is the only place that resets it to 0.
	 */
	private int mStatue = 0;// 0可刷新 1刷新中 2加载中
	private OnDownUpListener onDownUpListener;// 点击事件,可在外部控制
	private View mContentView;
	private LoadMoreHelper mLoadMoreHelper;
	/**
	 * Cleared by setMore(false) to stop load-more; a finished pull refresh sets it back to true.
	 */
	private boolean mHasMore = true;

	public PullToRefreshHelper(PtrClassicFrameLayout mPtrFrame, OnDownUpListener onDownUpListener) {
		super();
		this.mPtrFrame = mPtrFrame;
		this.onDownUpListener = onDownUpListener;
		ini();
	}

	private void ini() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (mStatue == 1) {
				} else if (mStatue == 2) {
					mPtrFrame.refreshComplete();
				} else {
					mStatue = 1;
					onDownUpListener.onDown();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// 默认方法
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// The footer and scroll triggers are set up only when the frame's first child is a
		// ListView; otherwise mLoadMoreHelper stays null and load-more starts only when
		// autoLoadMore is called directly.
		if (mPtrFrame.getChildCount() > 0) {
			mContentView = mPtrFrame.getChildAt(0);
			if (mContentView instanceof ListView) {
				ListView lst = (ListView) mContentView;
				setOnScrollBottomListener(lst);
				mLoadMoreHelper = new LoadMoreHelper();
				mLoadMoreHelper.init(lst, new onClickLoadMoreListener());
			}
		}

	}

	public void setOnScrollBottomListener(ListView view) {
		view.setOnScrollListener(new ListViewOnScrollListener());
		view.setOnItemSelectedListener(new ListViewOnItemSelectedListener());
	}

	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount includes the added footer, so with 20 rows plus the footer the last
				// visible position must be 20, meaning the footer itself is on screen.
				if (view.getLastVisiblePosition() + 1 == view.getCount()) {// 滚动到底部
					if (onDownUpListener != null) {
						autoLoadMore();
					}
				}
			}
		}
	}

	private class ListViewOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getLastVisiblePosition() + 1 == parent.getCount()) {// 滚动到底部
				if (onDownUpListener != null) {
					autoLoadMore();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class onClickLoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (onDownUpListener != null)
				autoLoadMore();
		}

	}

	/**
	 * 底部加载辅助类
	 * 
	 *
	 */
	private class LoadMoreHelper {
		private Context mContext;
		protected TextView footView;
		protected View.OnClickListener onClickRefreshListener;

		public void init(ListView listView, View.OnClickListener onClickRefreshListener) {
			mContext = listView.getContext();

			TextView foot = new TextView(mContext);
			foot.setTextColor(Color.GRAY);
			foot.setPadding(0, DipUtil.dip2px(mContext, 16), 0, DipUtil.dip2px(mContext, 16));
			foot.setGravity(Gravity.CENTER);
			listView.addFooterView(foot);
			footView = foot;
			this.onClickRefreshListener = onClickRefreshListener;
			showNormal();
		}

		public void showNormal() {
			footView.setText(mContext.getString(R.string.tip20));
			footView.setOnClickListener(onClickRefreshListener);
		}

		public void showLoading() {
			footView.setText(mContext.getString(R.string.loading));
			// While loading, taps on the footer do nothing.
			footView.setOnClickListener(null);
		}

		public void showFail(Exception e) {
			footView.setText(mContext.getString(R.string.tip20));
			footView.setOnClickListener(onClickRefreshListener);
		}

		public void showNomore() {
			footView.setText(mContext.getString(R.string.loading_nomore));
			footView.setOnClickListener(null);
		}

		public void showOrHide(boolean flag) {
			if (flag) {
				footView.setVisibility(View.VISIBLE);
			} else {
				footView.setVisibility(View.GONE);
			}
		}
	}

	// 刷新完成
	public void refreshComplete() {
		// Only a finished pull refresh restores mHasMore, since new data may bring more pages; a
		// finished load-more keeps whatever setMore set.
		if (mStatue == 1) {
			mHasMore = true;
		}
		this.mStatue = 0;
		mPtrFrame.refreshComplete();
		if (mHasMore && mLoadMoreHelper != null)
			mLoadMoreHelper.showNormal();
	}

	/**
	 * 刷新数据
	 * 
	 */
	public void autoRefresh() {
		// The 100 ms delay posts the refresh to the frame's message queue instead of starting it
		// immediately.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 加载数据
	 * 
	 */
	public void autoLoadMore() {
		// Ignored unless idle and more data exists, so repeated scroll, select and click triggers
		// cause at most one onUp per load.
		if (this.mStatue == 0 && mHasMore) {
			mStatue = 2;
			onDownUpListener.onUp();
			if (mLoadMoreHelper != null)
				mLoadMoreHelper.showLoading();
		}
	}

	public void setMore(boolean flag) {
		this.mHasMore = flag;
		if (mLoadMoreHelper == null)
			return;
		if (flag) {
			mLoadMoreHelper.showNormal();
		} else {
			mLoadMoreHelper.showNomore();
		}
	}

	public void showMore(boolean flag) {
		if (mLoadMoreHelper != null)
			mLoadMoreHelper.showOrHide(flag);
	}

}
