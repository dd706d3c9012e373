/*
 * Builds a looping carousel of medium banner images for one content block and appends it to the
 * given parent. The constructor copies the block's items and passes the copy and the block to
 * MediumBannerAdapter with infinite looping turned on. The adapter inflates a page view on
 * request, then binds it by loading the item's image and setting a tap handler that asks
 * ActivityMain to navigate.
 */
package com.telveto.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppConstants;
import com.telveto.utils.GlideHelper;

import java.util.ArrayList;

public class MediumBannerView {


    public MediumBannerView(Context context, ViewGroup parentLayout, BlockModel block) {

        View view = LayoutInflater.from(context).inflate(R.layout.medium_banner_viewpager, parentLayout, false);
        LoopingViewPager pager = view.findViewById(R.id.loopingViewPager);
        // The items are copied into a new ArrayList, so later changes to the block's own list do
        // not change what the carousel shows.
        ArrayList<ItemModel> items = new ArrayList<>(block.getItems());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pager fills the width, wraps its content in height and gets 16 dp above and below.
        params.setMargins(0, AppConfig.dpToPx(16, context), 0, AppConfig.dpToPx(16, context));
        pager.setLayoutParams(params);


        pager.setAdapter(new MediumBannerAdapter(context, block, items, true));

        parentLayout.addView(view);

    }


    public class MediumBannerAdapter extends LoopingPagerAdapter<ItemModel> {

        /**
         * The same list that was passed to the superclass, kept here so bindView can index it by
         * listPosition.
         */
        ArrayList<ItemModel> items;
        BlockModel block;

        MediumBannerAdapter(Context context, BlockModel block, ArrayList<ItemModel> itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
            this.items = itemList;
            this.block = block;

        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout.item_medium_banner, container, false);
        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {

            ImageView image = convertView.findViewById(R.id.image);
            image.setOnClickListener(v ->
            {
                // With loEnabled the title comes from getTitle, otherwise from getTitleEn; an
                // item-type entry navigates only in a movie_medium_banner block, a movie opens the
                // video screen with its id, and any other type does nothing.
                if (AppConfig.loEnabled) {
                    if (items.get(listPosition).getTypeId() == AppConstants.ContentType.item) {
                        if (block.getBlockType() == BlockModel.blockTypes.movie_medium_banner)
                            ((ActivityMain) context).navigateToContent(items.get(listPosition).getTitle(), PageFragment.PageType.Page, items.get(listPosition).getPageId());
                    } else if (items.get(listPosition).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, items.get(listPosition).getTitle(), items.get(listPosition).getId());
                    }
                } else {
                    if (items.get(listPosition).getTypeId() == AppConstants.ContentType.item) {
                        if (block.getBlockType() == BlockModel.blockTypes.movie_medium_banner)
                            ((ActivityMain) context).navigateToContent(items.get(listPosition).getTitleEn(), PageFragment.PageType.Page, items.get(listPosition).getPageId());
                    } else if (items.get(listPosition).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, items.get(listPosition).getTitleEn(), items.get(listPosition).getId());
                    }
                }
            });

            GlideHelper.with(context)
                    .load(AppConfig.fixHttps(items.get(listPosition).getImage()))
                    .into(image);

        }

    }
}
