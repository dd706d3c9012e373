/*
 * Builds a section of followed titles: a header row and a horizontal list of up to 15 cards read
 * from the local ObjectBox store. The constructor does all the work: it queries the newest
 * FollowModel rows, builds the header (accent bar, title and, when needed, a more link), feeds the
 * rows to a FollowAdapter inside a RecyclerView, then appends the finished container to the given
 * parent. AppConfig.loEnabled is read throughout to mirror sides, list order, labels and digit
 * style. The more link and the card clicks cast the context to ActivityMain.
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
import com.telveto.model.FollowModel;
import com.telveto.model.FollowModelInfo;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FollowSection {

    /**
     * Runs its database queries on the calling thread and appends the section to parent as its
     * last step; the created object holds no state afterwards.
     */
    public FollowSection(Context context, ViewGroup parent) {
        Box<FollowModel> box = ObjectBoxManager.getStore().boxFor(FollowModel.class);
        QueryBuilder<FollowModel> queryBuilder = box.query();
        queryBuilder.order(FollowModelInfo.idProperty, QueryBuilder.DESCENDING);
        Query<FollowModel> query = queryBuilder.build();
        // Ordering by id descending with offset 0 and limit 15 yields the 15 highest ids, or fewer
        // when fewer are stored.
        List<FollowModel> items = query.find(0, 15);

        // Counts every stored follow, not just the fetched page; the more link below compares this
        // total with the 15-row limit.
        int count = (int) box.count();




        LinearLayout followSectionContainer = new LinearLayout(context);
        followSectionContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout.LayoutParams followSectionLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A 16 dp bottom margin spaces this section from whatever is added to parent next.
        followSectionLayout.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));
        followSectionContainer.setLayoutParams(followSectionLayout);
        followSectionContainer.setOrientation(LinearLayout.VERTICAL);



        // A RelativeLayout lets the accent bar and title hug one edge and the more link the
        // opposite one.
        RelativeLayout titleHolder = new RelativeLayout(context);
        LinearLayout.LayoutParams titleHolderLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleHolder.setLayoutParams(titleHolderLayoutParams);



        View tinyVerticalLine = new View(context);
        tinyVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));
        RelativeLayout.LayoutParams tinyVerticalLineLayout = new RelativeLayout.LayoutParams(
                AppConfig.dpToPx(2, context),
                AppConfig.dpToPx(24, context)
        );
        tinyVerticalLineLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The accent bar goes right when loEnabled is true and left otherwise, with margins
        // mirrored to match.
        tinyVerticalLineLayout.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        tinyVerticalLineLayout.setMargins(
                AppConfig.loEnabled ? 0 : AppConfig.dpToPx(8, context),
                0,
                AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0,
                0
        );
        tinyVerticalLine.setLayoutParams(tinyVerticalLineLayout);
        titleHolder.addView(tinyVerticalLine);



        AppCompatTextView title = new AppCompatTextView(context);
        // The second placeholder is the empty_list text when the box is empty and an empty string
        // otherwise, so a non-empty list yields the heading followed by a single trailing space.
        title.setText(String.format("%s %s", context.getResources().getString(R.string.series_you_follow), box.count() != 0 ? "" : context.getResources().getString(R.string.empty_list)));
        title.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(
                AppConfig.dpToPx(16, context),
                AppConfig.dpToPx(8, context),

                AppConfig.dpToPx(16, context),
                AppConfig.dpToPx(8, context)
        );


        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Title margins mirror the bar's: 16 dp on the right when loEnabled is true, 16 dp on the
        // left otherwise.
        titleLayoutParams.setMargins(
                AppConfig.loEnabled ? 0 : AppConfig.dpToPx(16, context),
                0,
                AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0,
                0
        );

        // The title is pinned to the same parent edge as the bar and placed beside the bar on its
        // inner side.
        if (AppConfig.loEnabled) {
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, tinyVerticalLine.getId());
        } else {
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, tinyVerticalLine.getId());
        }
        title.setTypeface(Application.persianTypeface, Typeface.BOLD);
        title.setLayoutParams(titleLayoutParams);
        titleHolder.addView(title);




         AppCompatTextView tvMoreFollow = new AppCompatTextView(context);
        tvMoreFollow.setText(context.getResources().getString(R.string.more));
        tvMoreFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMoreFollow.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
        tvMoreFollow.setPadding(
                AppConfig.dpToPx(16, context),
                AppConfig.dpToPx(8, context),
                AppConfig.dpToPx(16, context),
                AppConfig.dpToPx(8, context)
        );
        RelativeLayout.LayoutParams tvMoreFollowLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The more link takes the edge opposite the title, so it flips with loEnabled as well.
        tvMoreFollowLayoutParams.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        tvMoreFollow.setTypeface(Application.persianTypeface);
        tvMoreFollow.setLayoutParams(tvMoreFollowLayoutParams);
        // The click casts context to ActivityMain, so the section must be built with that activity
        // as context or tapping throws ClassCastException; it opens the full FollowSeries page,
        // titled with the same heading string.
        tvMoreFollow.setOnClickListener(v -> {
            ((ActivityMain) context).navigateToContent(context.getResources().getString(R.string.series_you_follow), PageFragment.PageType.FollowSeries, 0);

        });

        // "more" is only shown when there are more follows than the list holds
        if (count > 15) {
            // For example, 16 stored follows show 15 cards plus this link, while exactly 15 show
            // no link.
            titleHolder.addView(tvMoreFollow);
        }



        followSectionContainer.addView(titleHolder);



        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerViewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins of the list resolve left to right even though the container is RTL.
        recyclerViewLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        recyclerView.setLayoutParams(recyclerViewLayout);

        // Item order along the row flips when loEnabled is false.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is not kept anywhere, so the list shows the store's contents as of
        // construction.
        FollowAdapter adapter = new FollowAdapter(context);
        adapter.addAll(items);
        recyclerView.setAdapter(adapter);
        followSectionContainer.addView(recyclerView);




        // Appending last means parent receives the container with header and list already filled
        // in.
        parent.addView(followSectionContainer);
    }




    /**
     * Binds FollowModel rows into horizontal movie cards, using its context for resources, dp
     * sizes and navigation.
     */
    public static class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        /**
         * Starts empty so getItemCount is 0 before addAll.
         */
        private List<FollowModel> items = new ArrayList<>();



        FollowAdapter(Context context ) {
            this.context = context;
        }



        /**
         * Replaces the list reference rather than appending, despite the name, then redraws all
         * rows; the caller's list is held, not copied.
         */
        void addAll(List<FollowModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holders, final int position) {

            // The cast holds because getItemViewType returns 1 for each position, so
            // onCreateViewHolder builds a MovieViewHolder for every row.
            final MovieViewHolder holder = (MovieViewHolder) holders;


            final FollowModel item = this.items.get(position);



                // Each card gets 8 dp on its right, and the last also gets 8 dp on its left: with
                // three items, positions 0 and 1 get right only and position 2 gets both. Both
                // branches set all four margins, so a recycled view never keeps values from its
                // previous position.
                if (position == getItemCount() - 1) {
                // Casting to RecyclerView.LayoutParams requires the view with id parent to be the
                // item layout's root, since only the root receives RecyclerView params.
                ViewGroup.MarginLayoutParams params =
                        (RecyclerView.LayoutParams) holder.parentLayout.getLayoutParams();

                params.setMargins(AppConfig.dpToPx(8, context),0,AppConfig.dpToPx(8, context), 0);
                holder.parentLayout.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params =
                        (RecyclerView.LayoutParams) holder.parentLayout.getLayoutParams();

                params.setMargins(0,0,AppConfig.dpToPx(8, context), 0);
                holder.parentLayout.setLayoutParams(params);
            }



            // nameEn is used as the card title whatever loEnabled is.
            holder.titleView.setText(item.nameEn);



            // Labels need loEnabled, and dubbed wins over subtitled. GONE clears a label left
            // on a recycled view.
            if (AppConfig.loEnabled && item.dubbed) {// dubbed
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.dubbed));
            } else if (AppConfig.loEnabled && item.subtitled) {// subtitled
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.subtitled));
            }  else {
                holder.typeView.setVisibility(View.GONE);
            }


            // Persian digits only when loEnabled is true.
            holder.imdbView.setText(AppConfig.loEnabled ? PersianUtils.toPersianDigits(String.valueOf(item.imdb)) : String.valueOf(item.imdb));


            // Requests the image through ViewUtils.resizeImageUrl with size 180 and shows
            // icon_holder until it loads.
            GlideHelper.with(context)
                    .load(ViewUtils.resizeImageUrl(item.image, 180))
                    .placeholder(R.drawable.icon_holder)
                    .into(holder.imageView);






            // A new listener on each bind captures this position's item; isSeries chooses the
            // series or video destination, and mainId is cast to int for navigateTo.
            holder.parentLayout.setOnClickListener(v -> {
                    if (item.isSeries) {
                        ((ActivityMain) context).navigateTo(R.id.series, item.nameEn, (int) item.mainId);
                    } else {
                        ((ActivityMain) context).navigateTo(R.id.video, item.nameEn, (int) item.mainId);
                    }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 inflates the movie card; any other value inflates the native ad row.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_movie_2, parent, false);
                return new MovieViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.google_native_horizontal_item, parent, false);
                return new AdRowViewHolder(view);
            }

        }

        /**
         * A constant 1 puts every position on the movie card path.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }


        /**
         * Looks up the card's child views once per inflated item so binding does no lookups.
         */
        public static class MovieViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView imageView;
            public AppCompatTextView typeView;
            AppCompatTextView imdbView;
           public LinearLayout parentLayout;

            MovieViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                imageView = itemView.findViewById(R.id.image);
                parentLayout = itemView.findViewById(R.id.parent);
                typeView = itemView.findViewById(R.id.type);
                imdbView = itemView.findViewById(R.id.imdb);
            }
        }

        /**
         * Holds a native ad row and registers its title and image as the ad's headline and icon
         * views when it is created.
         */
        public static class AdRowViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView imageView;
            public LinearLayout parentLayout;
            UnifiedNativeAdView nativeAdView;

            AdRowViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                imageView = itemView.findViewById(R.id.image);
                parentLayout = itemView.findViewById(R.id.parent);
                nativeAdView = itemView.findViewById(R.id.nativeAdView);
                nativeAdView.setHeadlineView(titleView);
                nativeAdView.setIconView(imageView);
            }
        }
    }
}
