/*
 * Shows the paths or URLs in the "images" list one per page and keeps a counter in step with the
 * current page. A missing extra becomes an empty list, so the pager shows nothing and the counter
 * stays blank. Pictures load through the inherited imageLoader with its inherited options, and a
 * tap on any page finishes the activity.
 */
package com.lorvinex.diupin.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

import java.util.ArrayList;

/**
 * 图片浏览: pages through the pictures in "images" (URLs or local paths); a tap closes it.
 */
public class ImageGalleryActivity extends BaseActivity {

    ArrayList<String> images;
    ViewPager galleryPager;
    TextView galleryIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected void initialize() {
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        galleryPager = (ViewPager) findViewById(R.id.galleryPager);
        galleryIndex = (TextView) findViewById(R.id.galleryIndex);
        galleryPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView per page; destroyItem removes it again, so only the pages near
                // the current one stay in memory.
                ImageView imageView = new ImageView(ImageGalleryActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String image = images.get(position);
                imageLoader.displayImage(image.startsWith("/") ? "file://" + image : image, imageView, options);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        galleryPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire for the first page, so the counter is set by hand, e.g.
        // "1/5".
        showIndex(0);
    }

    private void showIndex(int position) {
        // Shows the position 1-based: index 2 of 5 reads "3/5".
        galleryIndex.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }
}
