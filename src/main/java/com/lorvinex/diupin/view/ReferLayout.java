/*
 * Adds a refresh timeout and list-end loading to a SwipeRefreshLayout wrapped around an
 * AbsListView. setOnRefreshCallBack connects pull and scroll events to an OnRefreshCallBack. Each
 * refresh starts a Timer that posts message 1 to the handler after the timeout, and
 * setRefreshing(false) posts message 0 to cancel it.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ReferLayout extends SwipeRefreshLayout
{
	Context mContext;

	private OnListScrollListener mOnListScrollListener;

	public void setOnListScrollListener(
			OnListScrollListener mOnListScrollListener) {
		this.mOnListScrollListener = mOnListScrollListener;
	}

	/**
	 * Runs on the thread that created the view, so message 1 from the Timer thread shows the
	 * timeout toast there; any other value cancels the timer.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(mContext, "获取数据超时,请稍后重试", Toast.LENGTH_LONG)
						.show();
				setRefreshing(false);
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}
	};

	Timer timer;
	/**
	 * Timeout in ms (10000 = 10 s). It is read when each refresh schedules its task, so setTimeOut
	 * only affects later refreshes.
	 */
	long time = 10000;

	public ReferLayout(Context context) {
		super(context);
		mContext = context;
	}

	public ReferLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public void setOnRefreshCallBack(final OnRefreshCallBack callBack,
			final AbsListView listView) {
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Cancels an earlier timer so only one timeout is pending.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}, time);
				if (callBack != null) {
					callBack.onRefresh();
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnListScrollListener != null) {
					mOnListScrollListener.onScrollStateChanged(view, scrollState);
				}
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// With 20 items this fires when item 19 is visible as scrolling stops, and
					// again on every later idle at that position.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (callBack != null)
							callBack.onLoadMore();
					}

					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The pull gesture is enabled only while item 0 is the first visible row.
				if (firstVisibleItem == 0) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				if (mOnListScrollListener != null) {
					mOnListScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 设置超时时间
	 */
	public void setTimeOut(long timeout) {
		time = timeout;
	}

	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);

		// Stopping from any source, including the timeout, posts 0 and cancels the timer.
		if (!refreshing) handler.sendEmptyMessage(0);
	}

	public interface OnRefreshCallBack {
		public void onRefresh();

		public void onLoadMore();
	}

	public interface OnListScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState);

		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount);
	}
}
