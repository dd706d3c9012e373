/*
 * Builds one block when constructed and adds it to the given ViewGroup: a vertical LinearLayout
 * holding a RelativeLayout header (colored bar, block name, clickable more label) above a
 * horizontal RecyclerView. AppConfig.loEnabled is read throughout to choose the name field, the
 * header sides, the list's start edge and the item labels. The nested ItemAdapter wraps each
 * ItemModel, binds it into item_movie_2 rows, loads images through GlideHelper and sends taps to
 * ActivityMain.navigateTo. Its ad branch binds a UnifiedNativeAd into a UnifiedNativeAdView.
 */
package com.telveto.View;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.api.models.MovieWithAdModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one horizontal block (a header with a yellow bar, a title and a "more" label, then a
 * horizontal list of the block's items) and appends it to viewGroup from inside the constructor.
 * The instance keeps no reference to the views it creates.
 */
public class MovieListView {
    /**
     * All work happens here, and each construction adds exactly one more child to viewGroup, so
     * several instances stack their blocks in creation order.
     */
    public MovieListView(Context context, ViewGroup viewGroup, BlockModel blockModel) {

        // root layout
        LinearLayout rootHorizontal = new LinearLayout(context);
        // Forced RTL. The RecyclerView below inherits this direction, and LinearLayoutManager uses
        // it when resolving reverseLayout.
        rootHorizontal.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Full width, and only as tall as the header plus the list.
        LinearLayout.LayoutParams lLayoutX = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 16dp bottom margin separates consecutive blocks stacked in the same viewGroup.
        lLayoutX.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));
        rootHorizontal.setLayoutParams(lLayoutX);
        // Vertical, so the header sits above the list.
        rootHorizontal.setOrientation(LinearLayout.VERTICAL);

        // Create a header (title + more button)
        RelativeLayout headerRelativeLayout = new RelativeLayout(context);
        headerRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // a yellow Line
        View yellowLine = new View(context);
        yellowLine.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));
        // A bar 2dp wide and 24dp tall, centered vertically in the header.
        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(
                AppConfig.dpToPx(2, context), AppConfig.dpToPx(24, context));
        lineLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // With AppConfig.loEnabled the bar and title sit at the right and "more" at the left;
        // otherwise the sides are mirrored. setMargins takes absolute left/right values, so the
        // RTL root does not flip them.
        lineLayout.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        // With loEnabled, the left margin is 0 and the right margin is 16dp, so the bar sits 16dp
        // in from the right edge; without it, the bar sits 8dp in from the left.
        lineLayout.setMargins(AppConfig.loEnabled ? 0 : AppConfig.dpToPx(8, context), 0, AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0, 0);
        yellowLine.setLayoutParams(lineLayout);
        headerRelativeLayout.addView(yellowLine);


        // Header Title
        AppCompatTextView headerTitle = new AppCompatTextView(context);

        // set text base on language
        if (AppConfig.loEnabled)
            headerTitle.setText(blockModel.getName());
        else
            headerTitle.setText(blockModel.getNameEn());

        headerTitle.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // 16dp at the sides and 8dp above and below, converted to pixels for the current density
        // by AppConfig.dpToPx.
        headerTitle.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context),
                AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mirrors the bar's margins: a 16dp gap on the side facing the bar.
        layoutParams.setMargins(AppConfig.loEnabled ? 0 : AppConfig.dpToPx(16, context), 0, AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0, 0);
        if (AppConfig.loEnabled) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, yellowLine.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, yellowLine.getId());
        }
        // Application.persianTypeface is used in bold whatever the language setting.
        headerTitle.setTypeface(Application.persianTypeface, Typeface.BOLD);
        headerTitle.setLayoutParams(layoutParams);
        headerRelativeLayout.addView(headerTitle);

        // See all Label
        AppCompatTextView seeAllLabel = new AppCompatTextView(context);
        // The label text comes from string resources, so its language follows the resource locale
        // rather than loEnabled.
        seeAllLabel.setText(context.getResources().getString(R.string.more));
        seeAllLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        seeAllLabel.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
        seeAllLabel.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context),
                AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));
        RelativeLayout.LayoutParams seeAllLabelParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed on the side opposite the bar and title, so the two ends of the header never share
        // a side.
        seeAllLabelParam.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        seeAllLabel.setTypeface(Application.persianTypeface);
        seeAllLabel.setLayoutParams(seeAllLabelParam);
        if (AppConfig.loEnabled) {
            // context must be an ActivityMain; any other Context throws ClassCastException on
            // click. The page title passed is the same name the header shows.
            seeAllLabel.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(blockModel.getName(),
                    PageFragment.PageType.Page, blockModel.getPageId()));
        } else {
            // Same navigation as the branch above, with the English name as the page title.
            seeAllLabel.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(blockModel.getNameEn(),
                    PageFragment.PageType.Page, blockModel.getPageId()));
        }
        headerRelativeLayout.addView(seeAllLabel);

        // Added first, so the header is the top child of the vertical root.
        rootHorizontal.addView(headerRelativeLayout);

        // recyclerView
        RecyclerView recyclerView = new RecyclerView(context);
        // Full width, with a height that wraps the rows the layout manager lays out.
        LinearLayout.LayoutParams recyclerViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This sets only the layout params' direction, which is used to resolve start/end margins
        // (there are none here). The RecyclerView itself still inherits RTL from rootHorizontal.
        recyclerViewParam.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        recyclerView.setLayoutParams(recyclerViewParam);
        // Under RTL, LinearLayoutManager inverts reverseLayout. Passing !loEnabled therefore puts
        // the first item at the right edge when loEnabled is set and at the left edge otherwise.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled));

        // Each block gets its own adapter, so blocks share no item list.
        ItemAdapter homeAdapter = new ItemAdapter(context);
        // getItems() must not be null, because the loop in addAll iterates it. An empty list
        // leaves a header above an empty row.
        homeAdapter.addAll(blockModel.getItems());
        // The adapter is filled before it is attached, so the first layout already has every item.
        recyclerView.setAdapter(homeAdapter);
        rootHorizontal.addView(recyclerView);

        // Attached only after header and list are built, so viewGroup receives the finished block
        // in a single addView.
        viewGroup.addView(rootHorizontal);
    }

    /**
     * Adapter for a block's items. Each ItemModel is wrapped in a MovieWithAdModel.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Filled only by addAll; indexes here are the adapter positions used in binding.
         */
        private List<MovieWithAdModel> items;
        /**
         * Used for resources, dp conversion and Glide, and cast to ActivityMain when a row is
         * tapped.
         */
        private Context context;

        ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Appends rather than replaces, so a second call keeps the earlier entries, including
         * duplicates.
         */
        void addAll(List<ItemModel> itemModels) {
            // Each ItemModel becomes one row, in the list's order.
            for (ItemModel itemModel : itemModels) {
                items.add(new MovieWithAdModel(itemModel));
            }
            // A full refresh rather than a range insert, so every visible row is bound again.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 1, so onCreateViewHolder always inflates item_movie_2
            // and binding always takes the ItemViewHolder branch.
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {

                final ItemViewHolder itemHolder = (ItemViewHolder) holder;

                // Only the ItemModel side of the wrapper is read on this path.
                final ItemModel itemModel = items.get(position).getItemModel();

                // Margins are set on both branches because holders are recycled. A holder last
                // bound as the final item would otherwise carry its left margin to other
                // positions. Only the final item gets 8dp on both sides; the others get 8dp on the
                // right only.
                if (position == getItemCount() - 1) {
                    // The cast requires R.id.parent to be the inflated root, the only view whose
                    // params RecyclerView supplies.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemHolder.parent.getLayoutParams();
                    // Only the last row also gets a left margin, so the list ends 8dp from its
                    // edge; with three items, position 2 gets it and positions 0 and 1 do not.
                    marginLayoutParams.setMargins(AppConfig.dpToPx(8, context), 0, AppConfig.dpToPx(8, context), 0);
                    // Setting the params back requests a new layout, so the changed margins take
                    // effect.
                    itemHolder.parent.setLayoutParams(marginLayoutParams);
                } else {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemHolder.parent.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, AppConfig.dpToPx(8, context), 0);
                    itemHolder.parent.setLayoutParams(marginLayoutParams);
                }

                // The title always comes from getTitleEn(), whatever loEnabled says.
                itemHolder.title.setText(itemModel.getTitleEn());

                // set type
                if (AppConfig.loEnabled) {
                    // Dubbed takes precedence over subtitled. Visibility is set on every path so a
                    // recycled holder never shows a stale label.
                    if (itemModel.getDubbed()) {
                        itemHolder.typeLabel.setVisibility(View.VISIBLE);
                        itemHolder.typeLabel.setText(context.getResources().getString(R.string.dubbed));
                    } else if (itemModel.getSubtitled()) {
                        itemHolder.typeLabel.setVisibility(View.VISIBLE);
                        itemHolder.typeLabel.setText(context.getResources().getString(R.string.subtitled));
                    } else {
                        itemHolder.typeLabel.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.typeLabel.setVisibility(View.GONE);
                }

                // set imdb
                itemHolder.imdbLabel.setText(AppConfig.loEnabled ? PersianUtils.toPersianDigits(String.valueOf(itemModel.getImdb())) : String.valueOf(itemModel.getImdb()));

                // Glide ties the request to the ImageView, so loading into a recycled holder
                // replaces the load started for its previous item; icon_holder shows until the
                // image arrives.
                GlideHelper.with(context)
                        .load(ViewUtils.resizeImageUrl(itemModel.getImage(), 180))
                        .placeholder(R.drawable.icon_holder)
                        .into(itemHolder.image);

                // The listener is replaced on each bind and captures this position's itemModel.
                // isSeries() chooses between the series and video destinations.
                itemHolder.parent.setOnClickListener(v -> {
                    // open video or series by item type
                    if (itemModel.isSeries()) {
                        ((ActivityMain) context).navigateTo(R.id.series, itemModel.getTitleEn(), itemModel.getId()); // open series page
                    } else {
                        ((ActivityMain) context).navigateTo(R.id.video, itemModel.getTitleEn(), itemModel.getId()); // open video page
                    }                });


            } else if (holder instanceof AdViewHolder) {

                AdViewHolder adHolder = (AdViewHolder) holder;

                UnifiedNativeAd googleNativeAd = items.get(position).getGoogleNativeAdModel();

                // The headline view was registered with the ad view in AdViewHolder's constructor.
                adHolder.title.setText(googleNativeAd.getHeadline());

                if (googleNativeAd.getIcon() != null) {
                    GlideHelper.with(context)
                            .load(googleNativeAd.getIcon().getUri())
                            .placeholder(R.drawable.icon_holder)
                            .into(adHolder.image);
                }

                // Called after the asset views are filled, handing the ad to the view that already
                // knows its headline and icon views.
                adHolder.adView.setNativeAd(googleNativeAd);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1, the only type getItemViewType returns, gets the item layout; any other type
            // gets the ad layout.
            if (viewType == 1) {
                // attachToRoot is false because RecyclerView adds the row itself. The parent is
                // still passed so the row gets RecyclerView.LayoutParams, which the cast in
                // onBindViewHolder relies on.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_2, parent, false);
                return new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_native_horizontal_item, parent, false);
                return new AdViewHolder(view);
            }
        }

        /**
         * Every id looked up here must exist in item_movie_2. findViewById returns null for a
         * missing id, and binding then throws.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView image;
            /**
             * The row's clickable container, whose margins and click listener binding sets.
             */
            public LinearLayout parent;
            /**
             * Shows the dubbed or subtitled label, or is hidden.
             */
            public AppCompatTextView typeLabel;
            /**
             * Rating text, written with Persian digits when loEnabled.
             */
            AppCompatTextView imdbLabel;

            ItemViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                image = view.findViewById(R.id.image);
                parent = view.findViewById(R.id.parent);
                typeLabel = view.findViewById(R.id.type);
                imdbLabel = view.findViewById(R.id.imdb);
            }
        }

        public static class AdViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView image;
            public LinearLayout parent;
            /**
             * The root ad view of the included layout.
             */
            UnifiedNativeAdView adView;

            AdViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                image = view.findViewById(R.id.image);
                parent = view.findViewById(R.id.parent);

                // nativeAdView must exist in google_native_horizontal_item, because the
                // registrations below call methods on it.
                adView = view.findViewById(R.id.nativeAdView);

                // Register the view used for each individual asset.
                adView.setHeadlineView(title);
                // The icon view registered here is also the ImageView that Glide loads the ad icon
                // into.
                adView.setIconView(image);
            }
        }
    }
}
