/*
 * Shows advertising income: a header with yesterday's, this month's and total income, a tab row,
 * and a paged list of daily entries filtered by a chosen time range. onCreate sends the overview
 * request and the first list request. onRefresh, onLoadMore and the time-range menu send the list
 * request again, and the isRefresh and isFirstLoad flags decide whether the list is replaced and
 * after which id paging starts. The adapter reads mADIncomeList directly and places the header and
 * tabs at positions 0 and 1, so entries start at position 2. A scroll listener shows the pinned
 * mContentTab once the tab row inside the list scrolls off the top.
 */
package com.lorvinex.diupin.userData;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.ADIncome;
import com.lorvinex.diupin.entity.ADIncomeList;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.until.ComputingTime;
import com.lorvinex.diupin.until.WheelPopwindow;
import com.lorvinex.diupin.view.ReferLayout;
import com.lorvinex.diupin.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Descride:我的收益
 */
public class ADIncomeActivity extends BaseActivity implements ReferLayout.OnRefreshCallBack{
    private static final String TAG="ADIncomeActivity";

    /**刷新控件*/
    @Bind(R.id.refresh_view)ReferLayout mRefreshLayout;
    /**ListView*/
    @Bind(R.id.list_view)ListView mListView;
    /**头部*/
    private View mHeaderView;
    /**kind*/
    private View mTabsView;
    /**为空时显示的内容*/
    private View mEmptyView;

    /**收益介绍按钮*/
    @Bind(R.id.btn_income_introduction) ImageView mIncomeIntroductionBtn;
    /**选择时段的按钮*/
    @Bind(R.id.btn_select_time)ImageView mSelectTimeBtn;


    /**
     * These are the values getItemViewType returns. They run from 0 to 3, so they stay below the
     * adapter's TYPE_COUNT of 4, as ListView requires.
     */
    private static final int VIEW_TYPE_HEADER =0;
    private static final int VIEW_TYPE_TABS  =1;
    private static final int VIEW_TYPE_EMPTY=2;
    private static final int VIEW_TYPE_ITEM =3;

    /**悬浮头部*/
    @Bind(R.id.content_tab)View mContentTab;
    /**昨日收益*/
    private TextView mYesterdayIncome;
    /**收益总额*/
    private TextView mTotleIncome;
    /**当前月总收益*/
    private TextView mMonthIncome;

    /**概况信息*/
    private ADIncome.ADIncomeD mOverViewIncome;
    /**收益列表*/
    private List<ADIncome.ADIncomeD> mADIncomeList=new ArrayList<ADIncome.ADIncomeD>();

    /**
     * When true, the next list request starts from id 0 and its response replaces the list instead
     * of appending to it. onRefresh and a change of time range set it; onLoadMore clears it.
     */
    private boolean isRefresh;
    /**
     * Set in onCreate. Like isRefresh, it makes requests start from id 0 and clear the list.
     * resetListState clears it on the first non-cached response.
     */
    private boolean isFirstLoad;

    /**
     * Created on the first tap by showSelectTimeMenu and kept afterwards, so the wheel keeps its
     * position between showings.
     */
    private WheelPopwindow mWheelPopwindow;

    /**
     * Time in whole seconds, set once in initialize. Every range the menu offers is computed from
     * this same instant.
     */
    private int mCurrentTime;

    /**
     * Start and end of the selected range, passed as the two time arguments of getAdincomeList.
     * requestIncomeList reads it, so initialize must have set it before onCreate sends the first
     * request.
     */
    private int[] mTimePoints;
    /**当前选择的时间的位置*/
    private int mSelectIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adincome;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // Passing the list as parent with attach set to false gives these views list layout params
        // without adding them to the list; the adapter returns them directly as rows.
        mHeaderView=getLayoutInflater().inflate(R.layout.item_adincome_header,mListView,false);
        mTabsView  =getLayoutInflater().inflate(R.layout.item_adincome_tab,mListView,false);
        mEmptyView =getLayoutInflater().inflate(R.layout.item_adincome_empty,mListView,false);

        mYesterdayIncome=(TextView)mHeaderView.findViewById(R.id.tv_income_text);
        mMonthIncome    =(TextView)mHeaderView.findViewById(R.id.tv_month_income);
        mTotleIncome    =(TextView)mHeaderView.findViewById(R.id.tv_totle_income);


        // Stays hidden until the scroll listener finds the in-list tab row has left the top.
        mContentTab.setVisibility(View.GONE);
        mRefreshLayout.setOnRefreshCallBack(this,mListView);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.home_tab_selected));

        mAdapter=new IncomeAdapter();
        mListView.setAdapter(mAdapter);

        mSelectTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSelectTimeMenu();
            }
        });

        mIncomeIntroductionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoIncomeIntroduction();
            }
        });

        mRefreshLayout.setOnListScrollListener(new ReferLayout.OnListScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned tab stays hidden only while the in-list tab row is below the list top
                // and either the window lacks focus or the row is still attached. Once the row's
                // top reaches 0, or the focused list has detached it (parent null), the pinned
                // copy takes its place.
                if (mTabsView.getTop() > 0 && (!hasWindowFocus() || mTabsView.getParent() != null)) {
                    mContentTab.setVisibility(View.GONE);
                } else {
                    mContentTab.setVisibility(View.VISIBLE);
                }
            }
        });
        // Show "0.00" in the header until the overview response arrives.
        setYesterdayIncome(0);
        setCurrentMonthIncome(0);
        setTotleIncome(0);
    }

    @Override
    protected void initialize() {
        mCurrentTime=(int)(System.currentTimeMillis()/1000);
        // The default range is the current month, which matches index 1 that initSelectTimeMenu
        // preselects.
        mTimePoints=ComputingTime.getCurrentMonthTimePoints(mCurrentTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad=true;
        // The two requests are independent, so their responses can arrive in either order.
        requestIncomeOverview();
        requestIncomeList();
    }

    @Override
    public void onRefresh() {
        isRefresh=true;
        requestIncomeList();
    }

    @Override
    public void onLoadMore() {
        isRefresh=false;
        requestIncomeList();
    }

    private void initOverview(){
        if(mOverViewIncome !=null){
            // Amounts are divided by 100 for display; for example, 12345 shows as 123.45.
            setYesterdayIncome(mOverViewIncome.getYestoday_income()/100f);
            setCurrentMonthIncome(mOverViewIncome.getMonth_income()/100f);
            setTotleIncome(mOverViewIncome.getAll_income()/100f);
        }
    }

    /**
     * 设置昨日收益
     */
    private void setYesterdayIncome(float income){
        String content= String.format("%.02f",income);
        mYesterdayIncome.setText(content);
    }

    /**
     * 设置当前月收益
     * @param income
     */
    private void setCurrentMonthIncome(float income){
        String content= String.format("%.02f",income);
        mMonthIncome.setText(content);
    }

    /**
     * 设置总收益
     * @param totleIncome
     */
    private void setTotleIncome(float totleIncome){
        String content= String.format("%.02f",totleIncome);
        mTotleIncome.setText(content);
    }

    private void initSelectTimeMenu(){
        WheelPopwindow.Builder builder=new WheelPopwindow.Builder(this);
        // The labels' order matches the cases in onSelect: 0 is the last seven days, 1 this month,
        // 2 last month, 3 everything.
        builder.setLists(new String[]{"最近7天","本月","上月","全部"});
        mSelectIndex=1;
        builder.setCurItem(mSelectIndex);
        builder.setVisibleNum(4);
        builder.setOnSelectListener(new WheelPopwindow.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                switch (index){
                    case 0:
                        mTimePoints= ComputingTime.getSevenDaysTimePoints(mCurrentTime);
                        break;
                    case 1:
                        mTimePoints= ComputingTime.getCurrentMonthTimePoints(mCurrentTime);
                        break;
                    case 2:
                        mTimePoints= ComputingTime.getLastMonthTimePoints(mCurrentTime);
                        break;
                    case 3:
                        // The "all" choice sends 0 for both start and end instead of a computed
                        // range.
                        mTimePoints=new int[]{0,0};
                        break;
                }
                mWheelPopwindow.dismiss();
                // Only a different choice clears the list and reloads it. Setting isRefresh makes
                // the request start from id 0, and the response then stops the spinner. Picking
                // the same entry again just closes the menu.
                if(mSelectIndex != index){
                    mADIncomeList.clear();
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(isRefresh=true);
                    requestIncomeList();
                }
                // Updated after the comparison, so the check above always compares against the
                // previous choice.
                mSelectIndex=index;
            }
        });
        mWheelPopwindow=builder.create();
    }

    /**
     * 显示选择时段的菜单
     */
    private void showSelectTimeMenu(){
        if(mWheelPopwindow == null){
            initSelectTimeMenu();
        }
        mWheelPopwindow.show();
    }

    /**
     * 跳转到收益介绍的页面
     */
    private void gotoIncomeIntroduction(){
        Intent intent=new Intent(that, WebActivity.class);
        intent.putExtra("url","http://www.appsite.example/html/ad_income.html");
        startActivity(intent);
    }

    /**
     * 请求获取概要
     */
    private void requestIncomeOverview(){
        DiuPinHttpManage.getInstance().getAdincomeOverView(new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                ADIncome adIncome=(ADIncome)response;
                // Any status other than 1 is a failure. The message is shown and the previous
                // overview stays on screen.
                if(adIncome.getS() != 1){
                    showMsg(adIncome.getErr_str());
                    return;
                }
                mOverViewIncome=adIncome.getD();
                initOverview();
            }
        });
    }

    /**
     * 请求获取广告收益列表
     */
    private void requestIncomeList(){
        // Paging uses the last id held. On first load, on refresh or with an empty list it is 0;
        // otherwise, if the list ends with an entry whose id is 87, the next page of 20 is asked
        // for after 87.
        int lastId=0;
        if(isRefresh || isFirstLoad){
            lastId=0;
        }else{
            if(mADIncomeList.size() == 0){
                lastId=0;
            }else{
                lastId=mADIncomeList.get(mADIncomeList.size() -1).getId();
            }
        }
        // mTimePoints[0] and mTimePoints[1] are the start and end of the selected range.
        DiuPinHttpManage.getInstance().getAdincomeList(lastId,20,mTimePoints[0],mTimePoints[1],null,new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                ADIncomeList adIncomeList=(ADIncomeList)response;
                if(adIncomeList.getS() != 1){
                    showMsg(adIncomeList.getErr_str());
                    // The list state is reset even on failure, so a running refresh spinner stops.
                    resetListState(isCache);
                    return;
                }
                // Only a first load or a refresh replaces the list; load-more responses are
                // appended.
                if(isFirstLoad || isRefresh){
                    mADIncomeList.clear();
                }
                // A response without data still triggers notify and the reset, leaving the list as
                // it was.
                if(adIncomeList.getD() != null && adIncomeList.getD().getData() != null){
                    mADIncomeList.addAll(adIncomeList.getD().getData());
                }
                mAdapter.notifyDataSetChanged();
                resetListState(isCache);
            }

            @Override
            public void onError(String error) {
                resetListState(false);
            }

            @Override
            public void onNetDisconnect() {
                resetListState(false);
            }
        });
    }

    /**
     * A cached response during the first load leaves isFirstLoad set, so the later network
     * response still clears and replaces the cached rows. The first non-cached result, including
     * an error, ends the first-load phase. Otherwise a running refresh has its spinner stopped.
     */
    private void resetListState(boolean isCache){
        if(isFirstLoad && !isCache) {
            isFirstLoad=false;
        }else if(isRefresh){
            mRefreshLayout.setRefreshing(false);
        }
    }

    private IncomeAdapter mAdapter;
    /**
     * Row layout: the header at 0, the tabs at 1, then one empty row if mADIncomeList is empty,
     * otherwise one row per entry. For example, 5 entries give 7 rows and none gives 3.
     */
    class IncomeAdapter extends BaseAdapter{

        private static final int TYPE_COUNT=4;
        /**
         * Formats in the device's default time zone, so the same timestamp can show a different
         * day elsewhere.
         */
        private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public int getItemViewType(int position) {
            int type=0;
            switch (position){
                case 0:
                    type=VIEW_TYPE_HEADER;
                    break;
                case 1:
                    type=VIEW_TYPE_TABS;
                    break;
                default:
                    if(mADIncomeList.size() == 0){
                        type=VIEW_TYPE_EMPTY;
                    }else {
                        type = VIEW_TYPE_ITEM;
                    }
                    break;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getCount() {
            if(mADIncomeList.size() == 0){
                return 3;
            }else {
                return mADIncomeList.size() + 2;
            }
        }

        @Override
        public ADIncome.ADIncomeD getItem(int position) {
            // An empty list returns null, which covers the header, tabs and empty rows. Otherwise
            // the position is shifted by 2, so callers must pass 2 or more, as getView does for
            // item rows only.
            if(mADIncomeList.size() == 0){
                return null;
            }else {
                return mADIncomeList.get(position - 2);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType=getItemViewType(position);
            View itemView=null;
            switch (itemType){
                case VIEW_TYPE_HEADER:
                    // The header, tabs and empty rows reuse single instances and ignore
                    // convertView. Each has its own view type, so ListView never hands them back
                    // as convertView for an item row.
                    itemView=mHeaderView;
                    break;
                case VIEW_TYPE_TABS:
                    itemView=mTabsView;
                    break;
                case VIEW_TYPE_EMPTY:
                    itemView=mEmptyView;
                    break;
                case VIEW_TYPE_ITEM:
                    // A row is built only when no recycled one is given. The holder takes the
                    // cells by child index in the order makeItemView adds them: date, play count,
                    // income.
                    if (convertView == null) {
                        convertView = makeItemView(parent.getContext());
                        ViewHolder holder = new ViewHolder();
                        holder.mDate = (TextView) ((ViewGroup) convertView).getChildAt(0);
                        holder.mTimes = (TextView) ((ViewGroup) convertView).getChildAt(1);
                        holder.mIncome = (TextView) ((ViewGroup) convertView).getChildAt(2);
                        convertView.setTag(holder);
                    }
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    ADIncome.ADIncomeD income = getItem(position);
                    setDate(holder.mDate, income);
                    setTimes(holder.mTimes, income);
                    setIncome(holder.mIncome, income);
                    itemView=convertView;
                    break;
                default:
                    itemView=convertView;
                    break;
            }
            return itemView;
        }

        private void setDate(TextView mDate,ADIncome.ADIncomeD data){
            // daytime is in seconds. Multiplying by 1000L keeps the product in long, so
            // millisecond values past the int range do not overflow.
            mDate.setText(format.format(data.getDaytime()*1000L));
        }

        private void setTimes(TextView mTimes,ADIncome.ADIncomeD data){
            int times=data.getPlaytime();
            String content="";
            // Counts of 10000 or more are shown in units of 万 with one decimal, so 123456 becomes
            // "12.3万"; smaller counts are shown as plain integers.
            if(times >=10000){
                content=String.format("%.1f万",times/10000.0f);
            }else{
                content+=times;
            }
            mTimes.setText(content);
        }

        private void setIncome(TextView mIncome,ADIncome.ADIncomeD data){
            int money=data.getMoney();
            // Shown in hundredths with two decimals; for example, 1505 becomes "15.05".
            String yuan=String.format("%.02f", money /100.0f);
            mIncome.setText(yuan);
        }

        private View makeItemView(Context context){
            LinearLayout itemView=new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setBackgroundColor(Color.WHITE);

            // The row is a direct child of the list, so it needs AbsListView params. Its height
            // comes from the button_height dimension.
            AbsListView.LayoutParams absParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    ,context.getResources().getDimensionPixelOffset(R.dimen.button_height));
            itemView.setLayoutParams(absParams);

            // Width 0 with weight 1 splits the row into three equal columns; all three cells share
            // this params object.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight=1;

            TextView mDate=makeCell(context);
            TextView mTimes=makeCell(context);
            TextView mIncome=makeCell(context);

            itemView.addView(mDate,params);
            itemView.addView(mTimes,params);
            itemView.addView(mIncome,params);

            return itemView;
        }

        private TextView makeCell(Context context){
            TextView textView=new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.text_deep_content));
            // setTextSize without a unit is in sp.
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }

    /**
     * Caches a row's three cells on its tag so recycled rows skip the lookup.
     */
    class ViewHolder{
        public TextView mDate;
        public TextView mTimes;
        public TextView mIncome;
    }
}
