// Stand-in for com.veinhorn.scrollgalleryview.ScrollGalleryView (ScrollGalleryView 1.2.x), which no
// registry serves. A vertical LinearLayout: a ViewPager with one ImageView page per item, filled by
// the item's loader (loadMedia), above a scrollable row of thumbnails (loadThumbnail) that select
// the page when tapped. Zoom is not offered, and the FragmentManager is only kept.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {

    private final List<MediaInfo> mediaInfos = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout thumbnailContainer;
    private int thumbnailSize;
    private boolean zoom;
    private FragmentManager fragmentManager;

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // Each page is a plain ImageView made by this PagerAdapter, whereas the library builds its
        // pages as fragments through the FragmentManager it is given.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mediaInfos.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                container.addView(imageView);
                mediaInfos.get(position).getLoader().loadMedia(container.getContext(), imageView,
                        () -> imageView.setScaleType(ImageView.ScaleType.FIT_CENTER));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView thumbnailScroll = new HorizontalScrollView(context);
        thumbnailContainer = new LinearLayout(context);
        thumbnailScroll.addView(thumbnailContainer);
        addView(thumbnailScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            final int position = mediaInfos.size();
            mediaInfos.add(info);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setOnClickListener(v -> viewPager.setCurrentItem(position));
            thumbnailContainer.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            info.getLoader().loadThumbnail(getContext(), thumbnail,
                    () -> thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }
}
