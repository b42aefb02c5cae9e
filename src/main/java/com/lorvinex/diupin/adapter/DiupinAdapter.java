/*
 * Binds a list of VideoInfo items to list rows, reusing each row's child views through a
 * ViewHolder kept in the row's tag. Each row shows a cover image sized to 16:9 of the usable
 * width, the title, the poster's avatar and nickname (both open that user's info), the relative
 * post time, the play count, the duration when it is positive, and at most three tags. Tags are
 * built by the static createTagView, which other screens can also call. Each tag opens
 * SearchActivity with its text, and a tag view accepts at most one tap per second.
 */
package com.lorvinex.diupin.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.search.SearchActivity;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.ComputingTime;

import java.util.List;

public class DiupinAdapter extends BaseAdapter {
    BaseActivity baseActivity;
    List<VideoInfo> lists;
    /**
     * Screen width minus 20dp converted to pixels, fixed once in the constructor; every cover's
     * height is derived from it.
     */
    int screenWidth;
    DisplayImageOptions options;

    public DiupinAdapter(BaseActivity baseActivity, List<VideoInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
        screenWidth = baseActivity.getScreenWidth() - (int)BitmapCondense.DIPtoPX(baseActivity, 20);
        // One option set shared by all covers: image_loading stands in for an empty URI, a failure
        // and the loading state, and bitmaps are cached in memory and on disk, decoded as RGB_565
        // (2 bytes per pixel, no alpha) and rotated according to EXIF data.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.image_loading);
        builder.showImageOnFail(R.drawable.image_loading);
        builder.showImageOnLoading(R.drawable.image_loading);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        options = builder.build();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the slot and not the VideoInfo in it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoInfo videoInfo = lists.get(position);
        final ViewHolder tempHolder;
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row takes them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = baseActivity.getLayoutView(R.layout.item_diuping_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.imageTheme = (ImageView) convertView.findViewById(R.id.imageTheme);
            holder.videoTime = (TextView) convertView.findViewById(R.id.videoTime);
            holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.playNum = (TextView) convertView.findViewById(R.id.playNum);

            holder.videoParent = (RelativeLayout) convertView.findViewById(R.id.videoParent);
            holder.startIcon = (ImageView) convertView.findViewById(R.id.startIcon);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tagLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 16:9 aspect ratio for the video cover
        float cResult = 0.5625F;
        // Example: a screenWidth of 1060 px gives a cover height of (int)(1060 × 0.5625) = 596 px.
        holder.videoParent.getLayoutParams().height = (int)(screenWidth * cResult);
        holder.titleText.setText(videoInfo.getTitle());
        // The anonymous listener below needs a final reference, and holder cannot be final because
        // it is assigned in two branches.
        tempHolder = holder;
        // The icon is reset on every bind so a recycled row does not keep the previous item's
        // icon. It reappears only when this cover load completes or fails.
        holder.startIcon.setVisibility(View.GONE);
        baseActivity.imageLoader.displayImage(videoInfo.getPoster(), holder.imageTheme, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                tempHolder.startIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tempHolder.startIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Avatars use the activity's headOptions rather than the cover options built in the
        // constructor.
        baseActivity.imageLoader.displayImage(videoInfo.getPost_avatar(), holder.userHead, baseActivity.headOptions);
        holder.userName.setText(videoInfo.getPost_nickname());
        holder.timeText.setText(ComputingTime.calculateTime(videoInfo.getPosttime()));
        holder.playNum.setText(DiuPinActionConfig.initPlayTime(videoInfo.getAll_playtime()));
        // A duration of zero or less hides the label. Visibility is set in both branches because a
        // recycled row may carry the other state.
        if (videoInfo.getDuration() <= 0) {
            holder.videoTime.setVisibility(View.GONE);
        } else {
            holder.videoTime.setVisibility(View.VISIBLE);
            holder.videoTime.setText(ComputingTime.secToTime(videoInfo.getDuration()));
        }
        // A single listener serves both avatar and name. It is replaced on every bind, so a
        // recycled row opens the user of its current item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goUserInfo(videoInfo.getPost_uid());
            }
        };
        holder.userHead.setOnClickListener(onClickListener);
        holder.userName.setOnClickListener(onClickListener);
        // Old tags must be cleared first or a recycled row would stack tags from earlier items.
        // The loop stops at three; for example, five tags show indexes 0–2 and an empty list shows
        // none.
        holder.tagLayout.removeAllViews();
        for (int i = 0; i < videoInfo.getTag_str().size() && i < 3; i++) {
            createTagView(baseActivity, false, (String) videoInfo.getTag_str().get(i),
                    holder.tagLayout);
        }
        return convertView;
    }

    /**
     * A LinearLayout parent gets tag_radio_layout, whose root is cast to a RadioButton and checked
     * per isCheck. Any other ViewGroup gets info_tag_layout with its tagText child, and isCheck is
     * ignored there.
     */
    public static void createTagView(final BaseActivity baseActivity, boolean isCheck, final String tag, ViewGroup tagLayout) {
        View view;
        if (tagLayout instanceof LinearLayout) {
            view = baseActivity.getLayoutView(R.layout.tag_radio_layout);
            RadioButton radioButton = (RadioButton) view;
            radioButton.setText(tag);
            radioButton.setChecked(isCheck);
        } else {
            view = baseActivity.getLayoutView(R.layout.info_tag_layout);
            TextView textView = (TextView) view.findViewById(R.id.tagText);
            textView.setText(tag);
        }
        // Returning true consumes every touch event, so the view's own touch handling never runs.
        // A RadioButton is therefore not toggled by taps, and navigation happens only here on
        // ACTION_UP.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // the view's tag holds the time of the last accepted tap
                    long cTime;
                    // The view's tag is null until the first accepted tap, so cTime 0 lets that
                    // tap through. Example: with an accepted tap at 5000 ms, a tap at 5600 ms (600
                    // < 1000) is ignored, while one at 6000 ms is accepted and stored.
                    if (v.getTag() == null) {
                        cTime = 0;
                    } else {
                        cTime = (Long) v.getTag();
                    }
                    if (System.currentTimeMillis() - cTime >= 1000) {
                        v.setTag(System.currentTimeMillis());
                        Intent intent = new Intent(baseActivity, SearchActivity.class);
                        intent.putExtra("tagText", tag);
                        baseActivity.startActivity(intent);
                    }
                }
                return true;
            }
        });
        tagLayout.addView(view);
        // Margins are set after addView, because by then the LinearLayout has given the view
        // LinearLayout.LayoutParams and the cast holds. The 5dp right margin spaces consecutive
        // tags.
        if (tagLayout instanceof LinearLayout) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
            ll.setMargins(0, 0, (int) BitmapCondense.DIPtoPX(baseActivity, 5), 0);
        } else if (tagLayout instanceof RelativeLayout) {
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        TextView titleText;
        TextView timeText;
        ImageView imageTheme;
        TextView videoTime;
        ImageView userHead;
        ImageView startIcon;
        TextView userName;
        RelativeLayout videoParent;
        TextView playNum;
        LinearLayout tagLayout;
    }
}
