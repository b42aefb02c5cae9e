/*
 * Renders the search activity's results as video rows or user rows, chosen once by the type given
 * to the constructor (1 for users, otherwise videos). It reads the same list object the activity
 * fills, so getCount follows it directly. Each getView reuses a recycled row through a holder
 * stored as the view's tag and loads the image with the activity's image loader. It then
 * highlights each occurrence of lastKeyWords in the title, nickname or sign through
 * SearchUtils.getSpan.
 */
package com.lorvinex.diupin.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.until.ComputingTime;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    BaseActivity baseActivity;
    List<Object> list;
    int type;
    /**
     * The keyword to highlight, set by the activity before the list is shown. Video rows compare
     * it with equals against each tag.
     */
    String lastKeyWords;

    public SearchListAdapter(BaseActivity baseActivity, List<Object> list, int type) {
        this.baseActivity = baseActivity;
        this.list = list;
        this.type = type;
    }

    public void setLastKeyWords(String lastKeyWords) {
        this.lastKeyWords = lastKeyWords;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new SearchUtils is made on each call. It keeps only the activity, which it needs to
        // look up the highlight colour.
        SearchUtils searchUtils = new SearchUtils(baseActivity);
        if (type != 1) {
            final VideoHolder holder;
            final VideoInfo videoInfo = (VideoInfo) list.get(position);
            // type is fixed for the adapter's lifetime, so a recycled view always carries the
            // holder class of this branch and the cast below matches.
            if (convertView == null) {
                holder = new VideoHolder();
                convertView = baseActivity.getLayoutView(R.layout.item_video_info_layout);
                holder.videoTheme = (ImageView) convertView.findViewById(R.id.videoTheme);
                holder.videoTime = (TextView) convertView.findViewById(R.id.videoTime);
                holder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
                holder.videoPostTime = (TextView) convertView.findViewById(R.id.videoPostTime);
                holder.videoPostName = (TextView) convertView.findViewById(R.id.videoPostName);
                holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tagLayout);
                convertView.setTag(holder);
            } else {
                holder = (VideoHolder) convertView.getTag();
            }
            baseActivity.imageLoader.displayImage(videoInfo.getPoster(), holder.videoTheme, baseActivity.options);
            holder.videoTime.setText(ComputingTime.secToTime(videoInfo.getDuration()));
            // A zero duration hides the time label. The text set just above stays in place but is
            // not visible.
            if (videoInfo.getDuration() == 0) {
                holder.videoTime.setVisibility(View.GONE);
            } else {
                holder.videoTime.setVisibility(View.VISIBLE);
            }
            holder.videoTitle.setText(videoInfo.getTitle());
            // The highlighted title replaces the plain title set on the line above.
            holder.videoTitle.setText(searchUtils.getSpan(videoInfo.getTitle(), lastKeyWords));
            // Recycled rows still hold the tag views of their previous item, so these are cleared
            // before new ones are added.
            holder.tagLayout.removeAllViews();
            int length = 0;
            // At most three tags are shown, and the loop stops once the summed tag lengths exceed
            // 15 characters. For example, tags of length 6, 6 and 4 sum to 6, 12, then 16, so only
            // the first two are shown.
            for (int i = 0; i < videoInfo.getTag_str().size(); i++) {
                if (i >= 3) {
                    break;
                }
                length += videoInfo.getTag_str().get(i).length();
                if (length > 15)
                    break;
                // Only an exact match with the keyword marks a tag as checked; a partial match
                // does not.
                boolean isCheck = lastKeyWords.equals(videoInfo.getTag_str().get(i));
                DiupinAdapter.createTagView(baseActivity, isCheck, videoInfo.getTag_str().get(i), holder.tagLayout);
            }

        } else {
            final UserInfo userInfo = (UserInfo) list.get(position);
            final UserHolder holder;
            if (convertView == null) {
                holder = new UserHolder();
                convertView = baseActivity.getLayoutView(R.layout.item_person_layout);
                holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.fansPlayNumText = (TextView) convertView.findViewById(R.id.fansPlayNumText);
                convertView.setTag(holder);
            } else {
                holder = (UserHolder) convertView.getTag();
            }
            baseActivity.imageLoader.displayImage(userInfo.getAvatar(), holder.userHead, baseActivity.headOptions);
            holder.userName.setText(searchUtils.getSpan(userInfo.getNickname(), lastKeyWords));
            // The user's sign goes into fansPlayNumText and is highlighted the same way as the
            // name.
            holder.fansPlayNumText.setText(searchUtils.getSpan(userInfo.getSign(), lastKeyWords));
        }
        return convertView;
    }

    class UserHolder {
        ImageView userHead;
        TextView userName;
        TextView fansPlayNumText;
    }

    class VideoHolder {
        ImageView videoTheme;
        TextView videoTime;
        TextView videoTitle;
        TextView videoPostTime;
        TextView videoPostName;
        LinearLayout tagLayout;

    }

}
