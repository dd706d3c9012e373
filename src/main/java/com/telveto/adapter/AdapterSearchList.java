/*
 * Shows paged search results as MovieWithAdModel rows, where a null entry stands for a progress
 * row at the end. A scroll listener calls onLoadMore once the last visible position comes within
 * visibleThreshold of the end. It sets loading so that it fires once per page, and loading stays
 * true until removeLoading or clear runs. A page of fewer than 10 results ends paging until clear.
 * getOffset and increaseOffset hold a page counter for the caller.
 */
package com.telveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.adapter.interfaces.OnLoadMoreListener;
import com.telveto.api.models.ItemModel;
import com.telveto.api.models.MovieWithAdModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for result rows; a null entry gets type 0, which onCreateViewHolder turns into the
     * loading row.
     */
    private final int VIEW_ITEM_MOVIE = 1;
    private Context context;
    /**
     * Page counter that starts at 1; only increaseOffset advances it and clear resets it to 1.
     */
    private int offset = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * endOfList is set by addAll on a short page and stops the scroll trigger until clear.
     */
    private boolean loading, endOfList = false;
    /**
     * Number of positions from the end at which the next page is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    private List<MovieWithAdModel> items = new ArrayList<>();

    public AdapterSearchList(Context context, RecyclerView recyclerView) {
        this.context = context;
        loading = false;

        // The listener is attached only if the layout manager is already set at construction time,
        // so the RecyclerView needs its LinearLayoutManager first or paging never triggers.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and a last visible position of 17, 20 <= 17+3 fires,
                    // but at 16 it does not. The totalItemCount != 0 check keeps an empty list
                    // from firing.
                    if (!endOfList && !loading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) && (totalItemCount != 0)) {
                        AppLogger.log(AppLogger.LogLevel.info, "fire internally <============== with total item : " + totalItemCount);
                        // Set before calling the listener, so scroll events during the load do not
                        // fire again. Only removeLoading and clear clear it.
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps each result in MovieWithAdModel and appends it after the existing entries; if the
     * loading row is still last, it ends up between the old and new results.
     */
    public void addAll(List<ItemModel> results) {
        for (ItemModel result : results) {
            items.add(new MovieWithAdModel(result));
        }
        notifyDataSetChanged();
        // Fewer than 10 results counts as the last page. Exactly 10 leaves paging on, so the next
        // request may return 0 results, which then sets endOfList because 0 < 10.
        if (results.size() < 10) {
            endOfList = true;
        }
    }

    /**
     * Appends a null entry, which getItemViewType maps to 0 and so to a row_loading row.
     */
    public void addLoading() {
        int insertPosition = items.size();
        items.add(null);
        notifyItemInserted(items.size()-1);
        AppLogger.log(AppLogger.LogLevel.info, "item inserted at => " + insertPosition + " with type : " + getItemViewType(insertPosition));
    }

    /**
     * Resets loading along with the items, so a load still in flight no longer blocks the next
     * scroll trigger.
     */
    public void clear() {
        offset = 1;
        items.clear();
        endOfList = false;
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the loading row; any real entry is a movie row.
        return items.get(position) == null ? 0 : VIEW_ITEM_MOVIE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 2 gets a blank space row. Any type other than 1 or 2, which here means the 0
        // returned for null, gets the loading row.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false);
            vh = new SpaceViewHolder(v);
        } else if (viewType == VIEW_ITEM_MOVIE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_movie_list, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // This branch runs only for non-null entries, and getItemModel unwraps what addAll
            // stored.
            final ItemModel itemModel = items.get(position).getItemModel();
            final ItemViewHolder view = ((ItemViewHolder) holder);
            view.title.setText(itemModel.getTitle());
            view.year.setText(itemModel.getYear());
            view.imdb.setText(String.valueOf(itemModel.getImdb()));
            // Dubbed takes precedence over subtitled, and the label is GONE otherwise or when
            // loEnabled is off, which clears any label left by a recycled row.
            if (AppConfig.loEnabled) {
                if (itemModel.getDubbed()) {
                    view.type.setVisibility(View.VISIBLE);
                    view.type.setText("دوبله");
                } else if (itemModel.getSubtitled()) {
                    view.type.setVisibility(View.VISIBLE);
                    view.type.setText("زیرنویس");
                } else {
                    view.type.setVisibility(View.GONE);
                }
            } else {
                view.type.setVisibility(View.GONE);
            }
            GlideHelper.with(context)
                    .load(ViewUtils.resizeImageUrl(itemModel.getImage(), 180))
                    .placeholder(R.drawable.icon_holder)
                    .into(view.image);
            // A row tap opens the series or video destination depending on isSeries; loEnabled
            // chooses whether getTitle or getTitleEn is passed as the title.
            if (itemModel.isSeries()) {
                if (AppConfig.loEnabled) {
                    view.lyt_parent.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.series, itemModel.getTitle(), itemModel.getId());
                    });
                }else{
                    view.lyt_parent.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.series, itemModel.getTitleEn(), itemModel.getId());
                    });
                }
            }else{
                if (AppConfig.loEnabled) {
                    view.lyt_parent.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.video, itemModel.getTitle(), itemModel.getId());
                    });
                }else{
                    view.lyt_parent.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.video, itemModel.getTitleEn(), itemModel.getId());
                    });
                }
            }
            // The button text and listener are set on every bind because a recycled holder can
            // move between series and movie rows.
            if (itemModel.isSeries()) {
                view.positive.setText(context.getResources().getString(R.string.episodes));
                if (AppConfig.loEnabled) {
                    view.positive.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.series, itemModel.getTitle(), itemModel.getId());
                    });
                } else {
                    view.positive.setOnClickListener(v -> {
                        ActivityMain activityMain = (ActivityMain) context;
                        activityMain.navigateTo(R.id.series, itemModel.getTitleEn(), itemModel.getId());
                    });
                }
            } else {
                view.positive.setText(context.getResources().getString(R.string.play_movie));
                view.positive.setOnClickListener(v -> {
                    // For movies, the button starts ActivityVideo with source "movie" and the id
                    // when loEnabled is on. Otherwise it opens the IMDb title page built from
                    // getImdbTitle with an ACTION_VIEW intent.
                    if (AppConfig.loEnabled) {
                        Intent intent = new Intent(context, ActivityVideo.class);
                        intent.putExtra("source", "movie");
                        intent.putExtra("id", itemModel.getId());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.imdb.com/title/" + itemModel.getImdbTitle())));
                    }
                });
            }
        } else if (holder instanceof LoadingViewHolder) {
            (( LoadingViewHolder )holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clears the loading flag and removes the loading row when it is the last entry. Otherwise,
     * for example after clear, nothing happens.
     */
    public void removeLoading() {
        // Removes only a trailing null; notifyItemRemoved gets the new size, which equals the
        // index just removed.
        if (this.items.size() > 0 && items.get(items.size() - 1) == null) {
            loading = false;
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Only changes the counter; the adapter itself never reads it.
     */
    public void increaseOffset() {
        offset += 1;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class SpaceViewHolder extends RecyclerView.ViewHolder {
        SpaceViewHolder(View v) {
            super(v);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year;
        public AppCompatTextView type, imdb;
        public ImageView image;
        RelativeLayout lyt_parent;
        AppCompatButton positive;

        ItemViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            year = v.findViewById(R.id.year);
            imdb = v.findViewById(R.id.imdb);
            type = v.findViewById(R.id.type);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.parent);
            positive = v.findViewById(R.id.positive);
        }
    }

}
