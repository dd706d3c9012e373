/*
 * Builds a "watch later" row and appends it to a given ViewGroup, with all of the work done in the
 * constructor, which keeps no state afterwards. It loads up to 15 stored WatchLaterModel entries
 * from ObjectBox, highest id first, then assembles a vertical LinearLayout holding a header
 * (accent line, title, optional "more" link) and a horizontal RecyclerView. WatchLaterAdapter
 * receives the query result and binds each entry to the movie item layout, sending taps to the
 * series or video page. Both click handlers cast the context to ActivityMain, so the view must be
 * built with that activity. AppConfig.loEnabled decides alignment, margins, scroll direction and
 * digit style throughout.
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
import com.telveto.fragment.PageFragment;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchLaterModelInfo;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class WatchLaterView {
    public WatchLaterView(Context context, ViewGroup viewGroup) {
        final Box<WatchLaterModel> watchlaterBox = ObjectBoxManager.getStore().boxFor(WatchLaterModel.class);
        QueryBuilder<WatchLaterModel> builder = watchlaterBox.query();
        // Entries come highest id first.
        builder.order(WatchLaterModelInfo.idProperty, QueryBuilder.DESCENDING);
        // find(offset 0, limit 15) returns at most 15 entries; together with the descending order
        // these are the 15 highest ids, and fewer if fewer are stored.
        List<WatchLaterModel> movie = builder.build().find(0, 15);

        // Total number of stored entries, not just the loaded ones; it decides below whether the
        // "more" link is needed.
        int count = (int) watchlaterBox.count();


        // root layout
        LinearLayout rootHorizontal = new LinearLayout(context);
        rootHorizontal.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout.LayoutParams lLayoutX = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 16dp bottom margin separates this row from whatever is added after it in viewGroup.
        lLayoutX.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));
        rootHorizontal.setLayoutParams(lLayoutX);
        rootHorizontal.setOrientation(LinearLayout.VERTICAL);

        // Create a header (title + more button)
        RelativeLayout headerRelativeLayout = new RelativeLayout(context);
        headerRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // a yellow Line
        View yellowLine = new View(context);
        yellowLine.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));
        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(
                AppConfig.dpToPx(2, context), AppConfig.dpToPx(24, context));
        lineLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // With loEnabled the line sits at the right edge with a 16dp right margin; otherwise it
        // sits at the left edge with an 8dp left margin.
        lineLayout.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lineLayout.setMargins(AppConfig.loEnabled ? 0 : AppConfig.dpToPx(8, context), 0, AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0, 0);
        yellowLine.setLayoutParams(lineLayout);
        headerRelativeLayout.addView(yellowLine);


        // Header Title
        AppCompatTextView headerTitle = new AppCompatTextView(context);
        // Appends the empty-list text only when nothing is stored; with entries present the second
        // %s is "", so the title keeps a trailing space after the list name.
        headerTitle.setText(String.format("%s %s", context.getResources().getString(R.string.watch_later_list), watchlaterBox.count() != 0 ? "" : context.getResources().getString(R.string.empty_list)));
        headerTitle.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        headerTitle.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context),
                AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppConfig.loEnabled ? 0 : AppConfig.dpToPx(16, context), 0, AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0, 0);
        if (AppConfig.loEnabled) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, yellowLine.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, yellowLine.getId());
        }
        headerTitle.setTypeface(Application.persianTypeface, Typeface.BOLD);
        headerTitle.setLayoutParams(layoutParams);
        headerRelativeLayout.addView(headerTitle);

        // See all Label
        AppCompatTextView seeAllLabel = new AppCompatTextView(context);
        seeAllLabel.setText(context.getResources().getString(R.string.more));
        seeAllLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        seeAllLabel.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
        seeAllLabel.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context),
                AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));
        RelativeLayout.LayoutParams seeAllLabelParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the "more" link on the side opposite the title and accent line.
        seeAllLabelParam.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        seeAllLabel.setTypeface(Application.persianTypeface);
        seeAllLabel.setLayoutParams(seeAllLabelParam);
        // Opens the full watch-later page; the cast fails if the context is not an ActivityMain.
        seeAllLabel.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(context.getResources().getString(R.string.watch_later_list),
                PageFragment.PageType.WatchLater, 0));
        // Shown only when more entries exist than the 15 loaded; with exactly 15 stored, all of
        // them already fit in the row, so no link is added.
        if (count > 15)
            headerRelativeLayout.addView(seeAllLabel);


        rootHorizontal.addView(headerRelativeLayout);

        // recyclerView
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This affects only margin resolution. The RecyclerView still inherits RTL, so the
        // reverseLayout flip described in MovieListView applies here too.
        recyclerViewParam.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        recyclerView.setLayoutParams(recyclerViewParam);
        // reverseLayout is the inverse of loEnabled, so the scroll start flips together with the
        // header alignment.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled));

        WatchLaterAdapter watchLaterAdapter = new WatchLaterAdapter(context);
        // Hands the already-limited query result to the adapter, which displays it as is.
        watchLaterAdapter.addAll(movie);
        recyclerView.setAdapter(watchLaterAdapter);
        rootHorizontal.addView(recyclerView);

        // The finished row is appended after any children viewGroup already has.
        viewGroup.addView(rootHorizontal);
    }

    /**
     * Adapter over stored WatchLaterModel entries, using the same item layout as MovieListView.
     */
    public static class WatchLaterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts as an empty list so getItemCount is 0 before addAll; addAll replaces the
         * reference.
         */
        private List<WatchLaterModel> items;
        private Context context;

        WatchLaterAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        void addAll(List<WatchLaterModel> movie) {
            // Replaces the current list with the given one instead of appending to it, then
            // rebinds every visible item.
            items = movie;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 1, so onCreateViewHolder inflates item_movie_2 for each
            // item and the cast in onBindViewHolder holds.
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final WatchLaterViewHolder itemHolder = (WatchLaterViewHolder) holder;

            final WatchLaterModel itemModel = items.get(position);

            // Margins are set on every bind because holders are recycled; without the else branch
            // a holder that was once the last item would keep its extra left margin at other
            // positions. The last item gets 8dp on both sides, the rest 8dp on the right only.
            if (position == getItemCount() - 1) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemHolder.parent.getLayoutParams();
                marginLayoutParams.setMargins(AppConfig.dpToPx(8, context), 0, AppConfig.dpToPx(8, context), 0);
                itemHolder.parent.setLayoutParams(marginLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemHolder.parent.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, AppConfig.dpToPx(8, context), 0);
                itemHolder.parent.setLayoutParams(marginLayoutParams);
            }

            // The title always shows nameEn, whatever loEnabled is.
            itemHolder.title.setText(itemModel.nameEn);

            // set type
            if (AppConfig.loEnabled) {
                if (itemModel.dubbed) {
                    itemHolder.typeLabel.setVisibility(View.VISIBLE);
                    itemHolder.typeLabel.setText(context.getResources().getString(R.string.dubbed));
                } else if (itemModel.subtitled) {
                    itemHolder.typeLabel.setVisibility(View.VISIBLE);
                    itemHolder.typeLabel.setText(context.getResources().getString(R.string.subtitled));
                } else {
                    itemHolder.typeLabel.setVisibility(View.GONE);
                }
            } else {
                itemHolder.typeLabel.setVisibility(View.GONE);
            }

            // set imdb
            itemHolder.imdbLabel.setText(AppConfig.loEnabled ? PersianUtils.toPersianDigits(String.valueOf(itemModel.imdb)) : String.valueOf(itemModel.imdb));

            // Loads the image URL after ViewUtils.resizeImageUrl with 180 and shows icon_holder
            // until the load completes.
            GlideHelper.with(context)
                    .load(ViewUtils.resizeImageUrl(itemModel.image, 180))
                    .placeholder(R.drawable.icon_holder)
                    .into(itemHolder.image);

            // isSeries picks the series or video destination; mainId is cast to int for
            // navigateTo, and the context cast again requires ActivityMain.
            itemHolder.parent.setOnClickListener(v -> {
                // open video or series by item type
                if (itemModel.isSeries) {
                    ((ActivityMain) context).navigateTo(R.id.series, itemModel.nameEn, (int) itemModel.mainId); // open series page
                } else {
                    ((ActivityMain) context).navigateTo(R.id.video, itemModel.nameEn, (int) itemModel.mainId); // open video page
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // attachToRoot is false because the RecyclerView adds the item view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_2, parent, false);
                return new WatchLaterViewHolder(view);
            } else {
                // Reached only for a view type other than 1, which getItemViewType never returns.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_native_horizontal_item, parent, false);
                return new AdViewHolder(view);
            }
        }

        /**
         * Caches the item's child views once per holder so that binding does not repeat the
         * findViewById lookups.
         */
        public static class WatchLaterViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView image;
            public LinearLayout parent;
            public AppCompatTextView typeLabel;
            /**
             * Package-private, unlike the other fields, but used in the same way by
             * onBindViewHolder.
             */
            AppCompatTextView imdbLabel;

            WatchLaterViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                image = view.findViewById(R.id.image);
                parent = view.findViewById(R.id.parent);
                typeLabel = view.findViewById(R.id.type);
                imdbLabel = view.findViewById(R.id.imdb);
            }
        }

        /**
         * Holder for the native ad layout; it wires the title and image views into the ad view so
         * that they serve as its headline and icon.
         */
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

                // google_native_horizontal_item must contain a nativeAdView id, or the
                // setHeadlineView call below throws on null.
                adView = view.findViewById(R.id.nativeAdView);

                // Register the view used for each individual asset.
                adView.setHeadlineView(title);
                adView.setIconView(image);
            }
        }
    }
}
