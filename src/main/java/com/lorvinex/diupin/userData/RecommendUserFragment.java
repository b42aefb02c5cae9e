/*
 * Shows recommended users six at a time in two rows of three cells, lets the user tick cells, and
 * follows every ticked user in one request. Batches come from UserHttpManage with mRecommendCount
 * as the offset and are appended to mLocalRecommenUserList. Once the server reports no further
 * data, isReturnfront switches "next batch" to paging through that local list, wrapping to its
 * start after the last page. Selection lives in RecommenUser objects shared by the local list, the
 * current page and each cell's CheckBox tag. Views must be bound before requestRecommendUsers
 * runs, and mRootView is kept across onDestroyView so a re-created view reuses it.
 */
package com.lorvinex.diupin.userData;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.RecomUsers;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserFragment extends Fragment implements View.OnClickListener{
    @Bind(R.id.iv_cycle)
    ImageView mCycle;
    @Bind(R.id.parent_next_batch)
    LinearLayout mParentNextBatch;
    @Bind(R.id.btn_follow_all)
    Button mFollowAllBtn;
    @Bind(R.id.parent_first_line)
    View mFirstLine;
    @Bind(R.id.parent_second_line)
    View mSecondLine;

    private View mRootView;
    private ObjectAnimator mLoadingUsersAnim;
    private DisplayImageOptions mOptions;
    private FollowListener mFollowListener;
    /**
     * Holds every user received so far, in arrival order. It is the source for local paging and
     * for collecting the users to follow, so ticks on earlier batches still count.
     */
    private List<RecommenUser> mLocalRecommenUserList = new ArrayList<RecommenUser>();
    /**
     * Holds the users shown now, at most six; refreshUsers pairs index i with cell i.
     */
    private List<RecommenUser> mCurrentPageUserInfoList = new ArrayList<RecommenUser>();
    /**
     * Counts the users consumed so far. It is the server offset in network mode and the start
     * index in local mode, and it is reset to 0 to restart from the first page.
     */
    private int mRecommendCount;
    /**
     * Records whether the page last shown had a following page. refreshUsers reads the old value
     * before overwriting it, to detect a wrap to the first page.
     */
    private boolean hasNextData = true;
    /**
     * Set once a page reports no more data, and no code here sets it back, so later requests,
     * invalidata included, page through the local list.
     */
    private boolean isReturnfront = false;
    @Bind({R.id.first_item,R.id.second_item,R.id.third_item,R.id.fourth_item,
            R.id.fifth_item_item,R.id.sixth_item})
    List<ViewGroup> mUserItemViewList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept root view means onDestroyView only cleared the bindings. Rebinding restores the
        // fields, and the click listeners set earlier are still on these views.
        if(mRootView != null){
            ButterKnife.bind(this,mRootView);
            requestRecommendUsers();
            return mRootView;
        }else{
            mOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.user_empty_icon)
                    .showImageOnFail(R.drawable.user_empty_icon)
                    .showImageOnLoading(R.drawable.user_empty_icon)
                    .cacheInMemory(true)
                    .build();
            mRootView = inflater.inflate(R.layout.view_recommend_user,container,false);
            ButterKnife.bind(this,mRootView);
            mParentNextBatch.setOnClickListener(this);
            mFollowAllBtn.setOnClickListener(this);
            // Cells start hidden and are shown only as refreshUsers fills them; clicking a cell
            // toggles its CheckBox in onClick.
            for (ViewGroup view:mUserItemViewList) {
                view.setOnClickListener(this);
                view.setVisibility(View.GONE);
            }
            mFirstLine.setVisibility(View.GONE);
            mSecondLine.setVisibility(View.GONE);
            requestRecommendUsers();
            return mRootView;
        }
    }

    /**
     * Hides every cell and both rows, then reloads from the first page: index 0 of the stored list
     * in local mode, or offset 0 in network mode.
     */
    public void invalidata(){
        for (ViewGroup view:mUserItemViewList) {
            view.setVisibility(View.GONE);
        }
        mFirstLine.setVisibility(View.GONE);
        mSecondLine.setVisibility(View.GONE);
        mRecommendCount = 0;
        hasNextData = true;
        requestRecommendUsers();
    }

    public void setFollowListener(FollowListener followListener){
        mFollowListener = followListener;
    }

    private void requestRecommendUsers(){
        if(isReturnfront){
            getUserInfosFormLoacl();
        }else{
            startLoadUserAnima();
            // Both buttons stay unclickable until a callback runs, so no second fetch or follow
            // starts while this one is pending.
            mFollowAllBtn.setClickable(false);
            mParentNextBatch.setClickable(false);
            // Requests six users starting at mRecommendCount; for example, after two full batches
            // the offset is 12.
            UserHttpManage.getInstance().getRecomFollowUsers(mRecommendCount > 0 ? mRecommendCount : 0, 6, null, new OnHttpResponseListenerAdapter() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    stopLoadUserAnima();
                    // The response may arrive after onDestroyView unbound the views or after the
                    // fragment left its activity, and in that case nothing is touched.
                    if(mFollowAllBtn == null || getActivity() == null){
                        return;
                    }
                    mFollowAllBtn.setClickable(true);
                    mParentNextBatch.setClickable(true);
                    RecomUsers recomUsers = (RecomUsers)response;
                    if(recomUsers.getS() < 1){
                        ((BaseActivity)getActivity()).showMsg(recomUsers.getErr_str());
                    }else{
                        if(recomUsers.getD() != null && recomUsers.getD().getData() != null){
                            mCurrentPageUserInfoList.clear();
                            for (UserInfo userInfo :recomUsers.getD().getData()){
                                // Each fetched user starts ticked, so Follow all covers the whole
                                // batch unless the user unticks some.
                                mCurrentPageUserInfoList.add(new RecommenUser(true,userInfo));
                            }
                            mLocalRecommenUserList.addAll(mCurrentPageUserInfoList);
                            mRecommendCount += mCurrentPageUserInfoList.size();
                            // A has_next_data of 1 is the only value that allows another server
                            // page.
                            refreshUsers(recomUsers.getD().getHas_next_data() == 1);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    stopLoadUserAnima();
                    if(mFollowAllBtn == null){
                        return;
                    }
                    mFollowAllBtn.setClickable(true);
                    mParentNextBatch.setClickable(true);
                }

                @Override
                public void onNetDisconnect() {
                    stopLoadUserAnima();
                    if(mFollowAllBtn == null){
                        return;
                    }
                    mFollowAllBtn.setClickable(true);
                    mParentNextBatch.setClickable(true);
                }
            });
        }
    }

    /**
     * Takes up to six stored users from mRecommendCount on. For example, with 14 stored and
     * mRecommendCount 12, endPosition 17 is clamped to 13, items 12 and 13 are shown,
     * mRecommendCount becomes 14, and refreshUsers gets false because 13 is the last index. If
     * mRecommendCount already equals the list size, the loop adds nothing and refreshUsers takes
     * its empty branch.
     */
    private void getUserInfosFormLoacl(){
        mCurrentPageUserInfoList.clear();
        int startPosition = mRecommendCount;
        int endPosition = startPosition +5;
        if(endPosition >= mLocalRecommenUserList.size()){
            endPosition = mLocalRecommenUserList.size()-1;
        }
        for(int i  = startPosition ; i <= endPosition ; i ++) {
            mCurrentPageUserInfoList.add(mLocalRecommenUserList.get(i));
        }
        mRecommendCount += mCurrentPageUserInfoList.size();
        //当hasNextData为false时，表示现在为第一页
        refreshUsers(endPosition == mLocalRecommenUserList.size() - 1 ? false : true);
    }

    /**
     * 开始加载loading动画
     */
    private void startLoadUserAnima(){
        // Cancels any earlier animator first, so repeated requests do not leave several animators
        // rotating the same view.
        if(mLoadingUsersAnim != null){
            mLoadingUsersAnim.cancel();
            mLoadingUsersAnim = null;
        }
        // Spins mCycle counter-clockwise once per second, linearly and without end, until
        // stopLoadUserAnima cancels it.
        mLoadingUsersAnim = ObjectAnimator.ofFloat(mCycle,View.ROTATION,0,-359);
        mLoadingUsersAnim.setDuration(1000);
        mLoadingUsersAnim.setInterpolator(new LinearInterpolator());
        mLoadingUsersAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mLoadingUsersAnim.start();
    }

    private void stopLoadUserAnima(){
        if(mLoadingUsersAnim != null){
            mLoadingUsersAnim.cancel();
        }
    }

    /**
     * Shows the first row when there are any users and the second only for more than three; for
     * example, four users show both rows, with cells 0-3 visible and 4-5 gone. An empty page hides
     * just the first row and leaves hasNextData unchanged.
     */
    private void refreshUsers( boolean hasData){
        if(mCurrentPageUserInfoList.size()>0){
            mFirstLine.setVisibility(View.VISIBLE);
            if(mCurrentPageUserInfoList.size() > 3){
                mSecondLine.setVisibility(View.VISIBLE);
            }else{
                mSecondLine.setVisibility(View.GONE);
            }
            for (int i = 0; i <mUserItemViewList.size();i ++){
                if(i<mCurrentPageUserInfoList.size()){
                    mUserItemViewList.get(i).setVisibility(View.VISIBLE);
                    refreshCell(mUserItemViewList.get(i),mCurrentPageUserInfoList.get(i));
                }else{
                    mUserItemViewList.get(i).setVisibility(View.GONE);
                }
            }
            // Reaching the last page switches later requests to the local list.
            if(!hasData){
                ((BaseActivity)getActivity()).showMsg("当前是最后一页");
                if(!isReturnfront){
                    isReturnfront = true;
                }
            }
            // The previous page was the last one, so this page came from wrapping to the start.
            if(!hasNextData){
                ((BaseActivity)getActivity()).showMsg("当前为第一页");
            }
            hasNextData = hasData;
        }else{
            mFirstLine.setVisibility(View.GONE);
        }
    }

    private void refreshCell(ViewGroup view,RecommenUser recommenUser){
        // Each cell is expected to hold, at index 0, a group with the avatar first and the
        // CheckBox second, and the name TextView at index 1.
        ViewGroup headParent = (ViewGroup) view.getChildAt(0);
        RoundImageView head = (RoundImageView) headParent.getChildAt(0);
        CheckBox checkBox = getItemCheckBox(view);
        TextView name = (TextView) view.getChildAt(1);
        UserInfo userInfo = recommenUser.mUserInfo;
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(),head,mOptions);
        name.setText(userInfo.getNickname());
        checkBox.setVisibility(View.VISIBLE);
        // The tag is set before setChecked because setChecked can fire the listener left from the
        // previous user. That listener reads the tag, so it writes the new user's own value back
        // to the new user instead of changing the old one.
        checkBox.setTag(recommenUser);
        checkBox.setChecked(recommenUser.isSelected);
        // A fresh listener replaces the old one on every refresh, and it reads the user from the
        // tag rather than capturing recommenUser.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecommenUser user = (RecommenUser) buttonView.getTag();
                user.isSelected = isChecked;
            }
        });
    }

    private void requestFollowUsers(){
        ((BaseActivity)getActivity()).progressDialog.DialogCreate();
        mFollowAllBtn.setClickable(false);
        final List<UserInfo> selected = new ArrayList<UserInfo>();
        // Collects ticked users from every batch seen, not just the current page, and sends their
        // uids in the same order.
        for (RecommenUser user:mLocalRecommenUserList) {
            if(user.isSelected){
                selected.add(user.mUserInfo);
            }
        }
        int[] uids = new int[selected.size()];
        for(int i = 0; i < selected.size() ; i ++){
            uids[i] = selected.get(i).getUid();
        }
        UserHttpManage.getInstance().followUsers(uids, true, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                mFollowAllBtn.setClickable(true);
                ((BaseActivity)getActivity()).progressDialog.cancel();
                BaseEntity entity = (BaseEntity) response;
                if(entity.getS() < 1){
                    ((BaseActivity)getActivity()).showMsg(entity.getErr_str());
                }else{
                    // The listener gets the same list whose uids were sent.
                    if(mFollowListener != null){
                        mFollowListener.onFollow(selected);
                    }
                }
            }

            @Override
            public void onError(String error) {
                mFollowAllBtn.setClickable(true);
                ((BaseActivity)getActivity()).progressDialog.cancel();
            }

            @Override
            public void onNetDisconnect() {
                mFollowAllBtn.setClickable(true);
                ((BaseActivity)getActivity()).progressDialog.cancel();
            }
        });
    }

    private CheckBox getItemCheckBox(ViewGroup itemView){
        return (CheckBox)((ViewGroup)itemView.getChildAt(0)).getChildAt(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.first_item:
            case R.id.second_item:
            case R.id.third_item:
            case R.id.fourth_item:
            case R.id.fifth_item_item:
            case R.id.sixth_item:
                // Toggling the CheckBox fires its listener, which records the new state on the
                // tagged user.
                CheckBox checkBox = getItemCheckBox((ViewGroup) v);
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.parent_next_batch://下一批
                if(!hasNextData)//数据加载到最后一页，更改mRecommendCount为0
                    mRecommendCount = 0;
                // When the last page was showing, isReturnfront is already set, so this request
                // reads the local list from index 0.
                requestRecommendUsers();
                break;
            case R.id.btn_follow_all:
                // Follow all asks for a selection when no stored user is ticked on any page.
                boolean hasSelected = false;
                for(RecommenUser user:mLocalRecommenUserList){
                    if(user.isSelected){
                        hasSelected = true;
                        break;
                    }
                }
                if(!hasSelected){
                    ((BaseActivity)getActivity()).showMsg("请选择要关注的人");
                }else{
                    requestFollowUsers();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, while mRootView itself is kept for onCreateView to
        // reuse.
        ButterKnife.unbind(this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
        {
            if (menuVisible)
            {
                this.getView().setVisibility(View.VISIBLE);
            }
            else
            {
                this.getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs a user with its tick state. The same instance sits in both lists and in the cell's
     * CheckBox tag, so a tick changes it everywhere.
     */
    private static class RecommenUser{
        public boolean isSelected;
        public UserInfo mUserInfo;

        public RecommenUser(boolean isSelected, UserInfo mUserInfo) {
            this.isSelected = isSelected;
            this.mUserInfo = mUserInfo;
        }
    }

    /**
     * 关注监听接口
     */
    public interface FollowListener{
        /**
         * Called after a successful follow with the users that were sent.
         */
        public void onFollow(List<UserInfo> userInfoList);
    }
}
