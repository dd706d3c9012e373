/*
 * Builds a section of titles in progress: a header and a horizontal list of up to 15 cards, each
 * with a progress bar, read from the local ObjectBox store. The constructor queries the newest
 * WatchingModel rows, builds the accent bar and title, wraps the rows in a WatchingAdapter inside
 * a RecyclerView and appends the finished container to parent. AppConfig.loEnabled mirrors sides,
 * list order, labels, digits and progress direction. Card clicks cast the context to ActivityMain.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.model.WatchingModel;
import com.telveto.model.WatchingModelInfo;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class WatchingSection {

    /**
     * No total is compared with the limit here, so rows beyond the newest 15 have no link to them
     * from this section.
     */
    public WatchingSection(Context context, ViewGroup parent) {
        Box<WatchingModel> box = ObjectBoxManager.getStore().boxFor(WatchingModel.class);
        QueryBuilder<WatchingModel> queryBuilder = box.query();
        queryBuilder.order(WatchingModelInfo.idProperty, QueryBuilder.DESCENDING);
        Query<WatchingModel> query = queryBuilder.build();
        // Descending id order with offset 0 and limit 15 returns the 15 newest rows, or fewer if
        // fewer exist.
        List<WatchingModel> items = query.find(0, 15);


        // Logs the fetched size, at most 15, not the stored total.
        AppLogger.log(AppLogger.LogLevel.info, "watching model count = " + items.size());



        LinearLayout watchingSectionContainer = new LinearLayout(context);
        watchingSectionContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout.LayoutParams watchingSectionLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A 16 dp bottom margin separates this section from the next child of parent.
        watchingSectionLayout.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));
       watchingSectionContainer.setLayoutParams(watchingSectionLayout);
       watchingSectionContainer.setOrientation(LinearLayout.VERTICAL);



        // A RelativeLayout lets the bar and title hug whichever edge loEnabled selects.
        RelativeLayout titleHolder = new RelativeLayout(context);
        LinearLayout.LayoutParams titleHolderLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleHolder.setLayoutParams(titleHolderLayoutParams);



        // A 2 by 24 dp accent bar in imdb_yellow, vertically centred in the header.
        View tinyVerticalLine = new View(context);
        tinyVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));
        RelativeLayout.LayoutParams tinyVerticalLineLayout = new RelativeLayout.LayoutParams(
                AppConfig.dpToPx(2, context),
                AppConfig.dpToPx(24, context)
        );
        tinyVerticalLineLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The accent bar sits on the right edge when AppConfig.loEnabled is true and on the
        // left otherwise. Its margins mirror the same way.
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
        // box.count() runs a separate query just for the heading; an empty box appends empty_list,
        // anything else leaves a trailing space after the heading.
        title.setText(String.format("%s %s", context.getResources().getString(R.string.watching), box.count() != 0 ? "" : context.getResources().getString(R.string.empty_list)));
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
        // Title margins mirror the bar: 16 dp on the right when loEnabled is true, 16 dp on the
        // left otherwise.
        titleLayoutParams.setMargins(
                AppConfig.loEnabled ? 0 : AppConfig.dpToPx(16, context),
                0,
                AppConfig.loEnabled ? AppConfig.dpToPx(16, context) : 0,
                0
        );

        // The title takes the bar's edge of the parent and sits beside the bar on its inner side.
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


       watchingSectionContainer.addView(titleHolder);



        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerViewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins of the list resolve left to right inside the RTL container.
        recyclerViewLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        recyclerView.setLayoutParams(recyclerViewLayout);

        // reverseLayout is the negation of AppConfig.loEnabled, so the item order along the
        // row flips when that flag is false.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The section keeps no reference to the adapter, so what shows is the store as of
        // construction.
        WatchingAdapter adapter = new WatchingAdapter(context);
        adapter.addAll(items);
        recyclerView.setAdapter(adapter);
        watchingSectionContainer.addView(recyclerView);




        // The container is appended last, complete with header and list.
        parent.addView(watchingSectionContainer);
    }




    /**
     * Binds WatchingModel rows into cards with a progress bar, using its context for resources, dp
     * sizes and navigation.
     */
    public static class WatchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<WatchingModel> items = new ArrayList<>();



        WatchingAdapter(Context context ) {
            this.context = context;
        }



        /**
         * Swaps in the given list as is, replacing any earlier one, and redraws every row.
         */
        void addAll(List<WatchingModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holders, final int position) {

            // onCreateViewHolder builds a MovieProgressViewHolder for every view type, so this
            // cast holds.
            final MovieProgressViewHolder holder = (MovieProgressViewHolder) holders;


            final WatchingModel item = this.items.get(position);




            // The last card gets 8 dp on both sides and the rest 8 dp on the right only; setting
            // all four margins in both branches clears values left from a recycled position.
            if (position == getItemCount() - 1) {
                // The cast requires the parent view to be the inflated item's root, the only view
                // given RecyclerView params.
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



            // nameEn titles every card.
            holder.titleView.setText(item.nameEn);

            // Percent watched, truncated: lastTime 1500 and totalTime 6000 give 25. The double
            // cast matters, since in integer math 1500 / 6000 is 0. With totalTime 0, a zero
            // lastTime yields NaN, which casts to 0, and a positive one yields Infinity, which
            // casts to Integer.MAX_VALUE.
            int progress = (int) ((double) item.lastTime / item.totalTime * 100.0);
            AppLogger.log(AppLogger.LogLevel.info, "progress => " + item.lastTime + " " +item.totalTime);
            holder.progressBar.setProgress(progress);

            // Both labels need loEnabled, and dubbed wins when both flags are set. GONE clears
            // a label left on a recycled view.
            if (AppConfig.loEnabled && item.dubbed) {// dubbed
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.dubbed));
            } else if (AppConfig.loEnabled && item.subtitled) {// subtitled
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(context.getResources().getString(R.string.subtitled));
            }  else {
                holder.typeView.setVisibility(View.GONE);
            }


            // Persian digits are used only when loEnabled is true.
            holder.imdbView.setText(AppConfig.loEnabled ? PersianUtils.toPersianDigits(String.valueOf(item.imdb)) : String.valueOf(item.imdb));


            // Requests the image through ViewUtils.resizeImageUrl with size 180 and shows
            // icon_holder until it loads.
            GlideHelper.with(context)
                    .load(ViewUtils.resizeImageUrl(item.image, 180))
                    .placeholder(R.drawable.icon_holder)
                    .into(holder.imageView);






            // Each bind sets a listener capturing this item; isSeries picks the series or video
            // destination, mainId is cast to int, and context must be ActivityMain or the tap
            // throws ClassCastException.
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
            // Every view type inflates the same progress-bar card.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_movie_with_progressbar, parent, false);
            return new MovieProgressViewHolder(view);
        }


        /**
         * Looks up the card's views once and sets the bar's direction when the holder is created,
         * not on each bind.
         */
        public static class MovieProgressViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView imageView;
            public AppCompatTextView typeView;
            AppCompatTextView imdbView;
            ProgressBar progressBar;
           public LinearLayout parentLayout;

            MovieProgressViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                imageView = itemView.findViewById(R.id.image);
                parentLayout = itemView.findViewById(R.id.parent);
                typeView = itemView.findViewById(R.id.type);
                imdbView = itemView.findViewById(R.id.imdb);
                progressBar = itemView.findViewById(R.id.progressBar);
                // Direction is set opposite to loEnabled, so the fill grows from the right
                // when that flag is true.
                if(AppConfig.loEnabled){
                    progressBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }else{
                    progressBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        }
    }
}
