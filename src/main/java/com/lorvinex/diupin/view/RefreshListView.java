/*
 * ListView with a pull-to-refresh header and a load-more footer, both added in the constructor.
 * The header is hidden by a top padding of minus its measured height. onTouchEvent turns a
 * downward drag from the top into padding and moves the state through PULL and RELEASE. Releasing
 * in RELEASE calls autoRefresh, which shows the header in REFRESHING and fires onRefresh. The list
 * is its own scroll listener: it fires onLeadMore when the footer comes into view and forwards
 * scroll events to a RefreshOnScrollListener. Callers end each round with onRefreshComplete,
 * onRefreshFail or onLeadMoreComplete.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinex.diupin.R;

/**
 * 下拉刷新、上拉加载更多的ListView: its own refresh header is row 0 and a load-more footer is the last row.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLeadMore();
    }

    public static class SimpleRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLeadMore() {
        }
    }

    public interface RefreshOnScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * DONE hides the header; PULL means dragged but short of its height; RELEASE means dragged far
     * enough to refresh on release; REFRESHING shows the whole header until the caller reports
     * back.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private View headerView, footerView;
    private TextView headerText, footerText;
    private ProgressBar headerProgress, footerProgress;
    private int headerHeight;
    private int state = DONE;
    /**
     * loadingMore stays true from leadMore until onLeadMoreComplete, so only one load is requested
     * at a time.
     */
    private boolean hasHeader = true, hasFooter = true, loadingMore;
    /**
     * -1 means no drag start is recorded.
     */
    private float downY = -1;
    private int scrollState = SCROLL_STATE_IDLE;
    private OnRefreshListener mOnRefreshListener;
    private RefreshOnScrollListener mRefreshOnScrollListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.refresh_list_header, this, false);
        headerText = (TextView) headerView.findViewById(R.id.refreshHeaderText);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.refreshHeaderProgress);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the header's natural height before
        // the list is laid out.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        // The header is not selectable and is added in the constructor, so it is always position
        // 0.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.refresh_list_footer, this, false);
        footerText = (TextView) footerView.findViewById(R.id.refreshFooterText);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.refreshFooterProgress);
        super.addFooterView(footerView, null, false);
        // The list listens to its own scrolling; a later call to setOnScrollListener would replace
        // this listener, which is why outside code uses setRefreshOnScrollListener.
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }

    public void setRefreshOnScrollListener(RefreshOnScrollListener l) {
        mRefreshOnScrollListener = l;
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void setState(int newState) {
        state = newState;
        // Only REFRESHING shows the spinner. PULL keeps the padding set by the drag, DONE hides
        // the header again and REFRESHING shows it whole.
        headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == RELEASE) {
            headerText.setText("松开刷新");
        } else if (state == REFRESHING) {
            headerText.setText("正在刷新...");
            setHeaderPadding(0);
        } else {
            headerText.setText("下拉刷新");
            if (state == DONE) {
                setHeaderPadding(-headerHeight);
            }
        }
    }

    /** 显示刷新头并刷新 */
    public void autoRefresh() {
        // A refresh that is already running is not restarted, and onRefresh is not called twice.
        if (state == REFRESHING) {
            return;
        }
        // Without a header the state stays DONE and only the listener is called; setSelection(0)
        // scrolls to the top so the shown header is in view.
        if (hasHeader) {
            setState(REFRESHING);
            setSelection(0);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    public void onRefreshFail() {
        // The failure text stays on the hidden header until the next setState changes it.
        headerText.setText("刷新失败");
        state = DONE;
        setHeaderPadding(-headerHeight);
        headerProgress.setVisibility(View.GONE);
    }

    public void onLeadMoreComplete() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText("加载更多");
    }

    public void setFooterText(String text) {
        footerText.setText(text);
    }

    /** 去掉自带的刷新头 */
    public void removeHeaderView() {
        // Clearing the flag also stops onTouchEvent from handling pulls.
        if (hasHeader) {
            hasHeader = false;
            removeHeaderView(headerView);
        }
    }

    /** 去掉加载更多 */
    public void removeFooterView() {
        if (hasFooter) {
            hasFooter = false;
            removeFooterView(footerView);
        }
    }

    /** 恢复加载更多 */
    public void addFooterView() {
        if (!hasFooter) {
            hasFooter = true;
            super.addFooterView(footerView, null, false);
        }
    }

    private void leadMore() {
        // No load starts while the footer is removed, a load or refresh is running, or no listener
        // is set. The count check skips a list holding only the header and footer. The last check
        // waits until the final row, which is the footer, is visible.
        if (!hasFooter || loadingMore || state == REFRESHING || mOnRefreshListener == null
                || getCount() <= getHeaderViewsCount() + getFooterViewsCount()
                || getLastVisiblePosition() < getCount() - 1) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在加载...");
        mOnRefreshListener.onLeadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // At rest the check runs once here; while the list moves, onScroll runs it on every scroll
        // step.
        if (scrollState == SCROLL_STATE_IDLE) {
            leadMore();
        }
        if (mRefreshOnScrollListener != null) {
            mRefreshOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            leadMore();
        }
        if (mRefreshOnScrollListener != null) {
            mRefreshOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasHeader && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag only counts if it starts with the first row in view; otherwise downY
                    // stays -1.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower down starts counting once the list reaches its top,
                    // measured from that point.
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    // Half the finger travel moves the header: 200 px down gives dy 100 and
                    // padding 100 minus headerHeight, so with headerHeight 80 the padding is 20
                    // and the state becomes RELEASE.
                    float dy = downY < 0 ? 0 : (ev.getY() - downY) / 2;
                    if (dy > 0) {
                        setHeaderPadding((int) dy - headerHeight);
                        setState(dy >= headerHeight ? RELEASE : PULL);
                        // Consuming the move keeps the list from scrolling while the header is
                        // being pulled.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (state == RELEASE) {
                        autoRefresh();
                    } else if (state == PULL) {
                        setState(DONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
