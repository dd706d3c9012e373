/*
 * Builds a full-width, square image carousel for one content block and adds it to a given parent
 * as a side effect of the constructor. The constructor inflates the pager layout, sizes the pager
 * and hands the block to BigBannerAdapter, which creates one page for each item in the block's
 * item list. Each page loads its item's image and, when tapped, asks the hosting ActivityMain to
 * open a page or the video screen, picking getTitle or getTitleEn by AppConfig.loEnabled.
 */
package com.telveto.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppConstants;
import com.telveto.utils.GlideHelper;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

public class BigBannerView {



    public BigBannerView(Context context, ViewGroup parent, BlockModel block) {

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.big_banner_viewpager, parent, false);
        HorizontalInfiniteCycleViewPager pager = layout.findViewById(R.id.viewPager);
        // Width and height are both the screen width in pixels, so the pager is a square that
        // spans the display; on a 1080 px wide screen it is 1080 × 1080, centred in the inflated
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pager.setLayoutParams(params);
        pager.setAdapter(new BigBannerAdapter(context, block));
        // The layout was inflated with attachToRoot false, so it appears only once added here; the
        // BigBannerView object keeps no reference to it.
        parent.addView(layout);

    }


    public class BigBannerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;
        private BlockModel model;

        public BigBannerAdapter(Context context, BlockModel model) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.model = model;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone after
            // notifyDataSetChanged, so all pages are destroyed and rebuilt from the current item
            // list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Read from the block on each call, so the page count follows the live size of the
            // item list; an empty list gives zero pages.
            return model.getItems().size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_big_banner, container, false);
            bindImage(view, model.getItems().get(position));

            // When loEnabled the title comes from getTitle, otherwise from getTitleEn. An item of
            // type item opens a page only in a movie_big_banner block. A movie opens the video
            // screen with its id. Any other type does nothing. The context must be an
            // ActivityMain, or the cast throws.
            view.setOnClickListener(v ->
            {

                if (AppConfig.loEnabled) {
                    if (model.getItems().get(position).getTypeId() == AppConstants.ContentType.item) {
                        if (model.getBlockType() == BlockModel.blockTypes.movie_big_banner)
                            ((ActivityMain) context).navigateToContent(model.getItems().get(position).getTitle(), PageFragment.PageType.Page, model.getItems().get(position).getPageId());
                    } else if (model.getItems().get(position).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, model.getItems().get(position).getTitle(), model.getItems().get(position).getId());
                    }
                } else {
                    if (model.getItems().get(position).getTypeId() == AppConstants.ContentType.item) {
                        if (model.getBlockType() == BlockModel.blockTypes.movie_big_banner)
                            ((ActivityMain) context).navigateToContent(model.getItems().get(position).getTitleEn(), PageFragment.PageType.Page, model.getItems().get(position).getPageId());
                    } else if (model.getItems().get(position).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, model.getItems().get(position).getTitleEn(), model.getItems().get(position).getId());
                    }
                }
            });

            container.addView(view);
            // The page view is itself the key object, which is why destroyItem casts it back to
            // View and isViewFromObject compares by equality.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }


        /**
         * The image URL is passed through AppConfig.fixHttps before Glide loads it into the page's
         * imageView.
         */
        void bindImage(View view, final ItemModel item) {
            ImageView image = view.findViewById(R.id.imageView);
            GlideHelper.with(context)
                    .load(AppConfig.fixHttps(item.getImage()))
                    .into(image);
        }
    }


}
