/*
 * Builds one titled, horizontally scrolling row of items and adds it to a given container, along
 * with the RecyclerView adapter that renders the row. The constructor builds a vertical column in
 * code. The column holds a header and a horizontal RecyclerView. The header has an accent bar, the
 * block title and a "more" label, and their sides swap depending on whether the user is a guest.
 * BlockAdapter wraps each ItemModel in a MovieWithAdModel and picks one of three view types from
 * its ad type. It then binds either a content card that navigates on click or a Google native ad.
 */
package com.telveto.View;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.api.models.MovieWithAdModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.UserPreferences;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class BlockView {

    /**
     * Public so code holding the BlockView can reach the row's adapter after the views are built.
     */
    public final BlockAdapter adapter;

    /**
     * Nothing here is inflated from XML, and the finished column is attached to container only as
     * the last step.
     */
    public BlockView(Context c,ViewGroup container, BlockModel blockModel) {

        UserPreferences userPreferences = new UserPreferences(c);

        LinearLayout linearLayout = new LinearLayout(c);

        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        {
            LinearLayout.LayoutParams linearLayoutParameter = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            // The 16dp bottom margin separates this block from whatever the container lays out
            // after it.
            linearLayoutParameter.setMargins(0,0,0,AppConfig.dpToPx(16,c));
            linearLayout.setLayoutParams(linearLayoutParameter);

        }

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headerLayout = new RelativeLayout(c);

        {
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            headerLayout.setLayoutParams(headerParams);
        }

        View verticalBar = new View(c);
        // A generated id is required because the title is positioned relative to this bar with
        // LEFT_OF or RIGHT_OF.
        verticalBar.setId(View.generateViewId());
        verticalBar.setBackgroundColor(c.getResources().getColor(R.color.colorAccent));

        {
            RelativeLayout.LayoutParams verticalBarParam = new RelativeLayout.LayoutParams(AppConfig.dpToPx(2,c),
                    AppConfig.dpToPx(24,c));

            verticalBarParam.addRule(RelativeLayout.CENTER_VERTICAL);

            // Guests get the bar on the right edge and everyone else on the left; the title and
            // the more label follow the same switch, so the three stay mirrored.
            verticalBarParam.addRule(userPreferences.isGuest() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

            verticalBarParam.setMargins(0,0,AppConfig.dpToPx(16,c),0);

            verticalBar.setLayoutParams(verticalBarParam);

        }

        headerLayout.addView(verticalBar);


        AppCompatTextView title = new AppCompatTextView(c);
        // AppConfig.loEnabled chooses between getName and getNameEn; the adapter uses the same
        // flag for item titles and navigation labels.
        if(AppConfig.loEnabled)
            title.setText(blockModel.getName());
        else
            title.setText(blockModel.getNameEn());
        title.setTextColor(c.getResources().getColor(R.color.text_grey_darker));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setPadding(AppConfig.dpToPx(16,c), AppConfig.dpToPx(8,c), AppConfig.dpToPx(16,c), AppConfig.dpToPx(8,c));

        {
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

            titleParam.setMargins(0, 0, AppConfig.dpToPx(16,c), 0);
            // The title sits on the inner side of the bar: left of it for guests, right of it
            // otherwise.
            titleParam.addRule(userPreferences.isGuest() ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF,verticalBar.getId());

            title.setTypeface(Application.persianTypeface, Typeface.BOLD);

            title.setLayoutParams(titleParam);
        }

        headerLayout.addView(title);


        AppCompatTextView viewMore = new AppCompatTextView(c);

        viewMore.setText(c.getResources().getString(R.string.more));
        viewMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        viewMore.setTextColor(c.getResources().getColor(R.color.text_grey_dark));
        viewMore.setPadding(AppConfig.dpToPx(16,c), AppConfig.dpToPx(8,c), AppConfig.dpToPx(16,c), AppConfig.dpToPx(8,c));

        {
            RelativeLayout.LayoutParams viewMoreParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

            // The more label takes the edge opposite the bar.
            viewMoreParam.addRule(userPreferences.isGuest() ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);

            viewMore.setTypeface(Application.persianTypeface);

            viewMore.setLayoutParams(viewMoreParam);

        }
        headerLayout.addView(viewMore);

        linearLayout.addView(headerLayout);

        RecyclerView recyclerView = new RecyclerView(c);

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The direction is set on the list's layout params, not on the view, so it only
            // governs how those params resolve their start and end margins.
            params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            recyclerView.setLayoutParams(params);

        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BlockAdapter(c);

        adapter.addAll(blockModel.getItems());

        recyclerView.setAdapter(adapter);

        linearLayout.addView(recyclerView);

        container.addView(linearLayout);
    }

    /**
     * Adapter for one row; its list holds wrappers that are either content items or ads, and the
     * view type decides which holder is built and which bind branch runs.
     */
    public static class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only addAll appends to it; it starts empty, so the row shows nothing until addAll runs.
         */
        private List<MovieWithAdModel> items = new ArrayList<>();
        private Context context;

        BlockAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends rather than replaces, so two calls show both batches. A null list throws
         * NullPointerException from the for-each, and an empty one just triggers a full refresh.
         */
        void addAll(List<ItemModel> items){

            for (ItemModel item: items){

                this.items.add(new MovieWithAdModel(item));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // 1: regular item, 2: AppLovin ad item, 3: Google native ad
        @Override
        public int getItemViewType(int position) {
            // An ad type that is neither google nor applovin is treated as a regular item.
            switch (items.get(position).getAdType()){

                case google:
                    return 3;
                case applovin:
                    return 2;
                default:
                    return 1;

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof  ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                ItemModel model = items.get(position).getItemModel();

                // Margins are set in both branches on every bind because holders are recycled: a
                // holder that was once last would otherwise keep its left margin when reused
                // mid-row. With three items, positions 0 and 1 get 8dp on the right only, and
                // position 2 gets 8dp on both sides.
                if (position == (getItemCount() - 1)) {

                    // The cast assumes the view found as parent is the RecyclerView's direct
                    // child, so that its params are RecyclerView.LayoutParams.
                    ViewGroup.MarginLayoutParams param = (RecyclerView.LayoutParams) itemViewHolder.parent.getLayoutParams();
                    param.setMargins(AppConfig.dpToPx(8, context), 0, AppConfig.dpToPx(8, context), 0);
                    itemViewHolder.parent.setLayoutParams(param);

                } else {

                    ViewGroup.MarginLayoutParams param = (RecyclerView.LayoutParams) itemViewHolder.parent.getLayoutParams();
                    param.setMargins(0, 0, AppConfig.dpToPx(8, context), 0);
                    itemViewHolder.parent.setLayoutParams(param);

                }

                itemViewHolder.title.setText(AppConfig.loEnabled ? model.getTitle() : model.getTitleEn());

                GlideHelper.with(context).load(model.getImage()).placeholder(R.drawable.icon_holder).into(itemViewHolder.image);

                // The click casts context to ActivityMain, so the adapter must be created with
                // that activity or the click throws ClassCastException. Series open the series
                // destination and everything else opens video, passing the same title choice as
                // the card text plus the item id.
                itemViewHolder.parent.setOnClickListener(v -> ((ActivityMain)context).navigateTo(model.isSeries() ? R.id.series : R.id.video, AppConfig.loEnabled ? model.getTitle() : model.getTitleEn(), model.getId()));
            }

            else if(holder instanceof NativeAdViewHolder){

                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                UnifiedNativeAd unifiedNativeAd = items.get(position).getGoogleNativeAdModel();

                nativeAdViewHolder.title.setText(unifiedNativeAd.getHeadline());

                // The icon is optional; the image is loaded only when the ad supplies one.
                if(unifiedNativeAd.getIcon() != null)
                    GlideHelper.with(context).load(unifiedNativeAd.getIcon().getUri()).placeholder(R.drawable.icon_holder).into(nativeAdViewHolder.image);

                // The ad is attached after its text and icon are filled in; the headline and icon
                // views were registered when the holder was built.
                nativeAdViewHolder.nativeAdView.setNativeAd(unifiedNativeAd);

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 1 and 2 share the item_list layout, and any other value inflates the native-ad
            // layout.
            if(viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
                return new ItemViewHolder(view);
            }else if(viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
                return new AdItemViewHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_native_horizontal_item, parent, false);
                return new NativeAdViewHolder(view);
            }

        }

        /**
         * Views of one content card; parent is the view that receives the margins and the click
         * listener.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;
            public LinearLayout parent;

            ItemViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                parent = itemView.findViewById(R.id.parent);
            }
        }

        public static class AdItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;
            public LinearLayout parent;

            AdItemViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                parent = itemView.findViewById(R.id.parent);
            }
        }

        /**
         * Registers its title and image as the ad's headline and icon views once, at creation, so
         * each bind only fills them and attaches the ad.
         */
        public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;
            public LinearLayout parent;
            UnifiedNativeAdView nativeAdView;

            NativeAdViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                parent = itemView.findViewById(R.id.parent);

                nativeAdView = itemView.findViewById(R.id.nativeAdView);
                nativeAdView.setHeadlineView(title);
                nativeAdView.setIconView(image);

            }
        }


    }
}
