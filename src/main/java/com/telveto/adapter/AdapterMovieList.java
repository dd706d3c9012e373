/*
 * Shows a vertical, paged list of movies and series mixed with Google native ads and a loading
 * row, choosing each row's layout from its MovieWithAdModel. A scroll listener calls
 * OnLoadMoreListener once the end comes within three rows, guarded by the loading and endOfList
 * flags. Paging state changes only through the public methods. addLoading shows a spinner row,
 * removeLoading drops it and clears loading, addAll appends a page and may mark the end, and clear
 * starts over. increaseOffset and getOffset keep a page counter that the adapter only stores.
 */
package com.telveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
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
import com.telveto.utils.AppConstants;
import com.telveto.utils.AppLogger;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdapterMovieList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    /**
     * Values returned by getItemViewType; a null entry yields 0, which onCreateViewHolder maps to
     * the loading layout.
     */
    private final int VIEW_GOOGLE_NATIVE_AD = 3;
    /**
     * Item holders keyed by the id of the first item bound to them; filled only in
     * onBindViewHolder.
     */
    private SparseArray<ItemViewHolder> views = new SparseArray<>();
    private List<MovieWithAdModel> items;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * offset starts at page 1 and is reset to 1 by clear; lastVisibleItem and totalItemCount are
     * refreshed on every scroll event.
     */
    private int offset = 1, lastVisibleItem, totalItemCount;
    /**
     * Set by addAll when a page comes back short and cleared only by clear; while it is true,
     * scrolling requests nothing more.
     */
    private boolean endOfList = false;
    /**
     * Number of rows from the end at which a load-more request fires.
     */
    private int visibleThreshold = 3;

    public AdapterMovieList(Context context, RecyclerView rv) {
        items = new ArrayList<>();
        this.context = context;
        loading = false;

        // The layout manager is read at construction, so it must be set on the RecyclerView first;
        // without a LinearLayoutManager no load-more request is ever made.
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!endOfList) {
                        // Example: with 20 rows and row 17 as the last visible one, 20 <= 17 + 3,
                        // so a request fires; at row 16 it does not. The count includes ad and
                        // loading rows.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            AppLogger.log(AppLogger.LogLevel.info, "fire internally <==============");
                            // End has been reached
                            loading = true;
                            // loading is already true here, so further scroll events are ignored
                            // until removeLoading or clear resets it, even when no listener is
                            // set.
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null test comes first, so getAdType is never called on a placeholder; any ad type
        // other than google falls through to VIEW_ITEM and is bound as a movie row.
        return items.get(position) == null ? 0 : items.get(position).getAdType() == AppConstants.AdProvider.google ? VIEW_GOOGLE_NATIVE_AD : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_movie_list, parent, false);
            vh = new ItemViewHolder(v);
        } else if (viewType == VIEW_GOOGLE_NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.google_native_vertical_list, parent, false);
            vh = new GoogleNativeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            // Entries shown as movie rows must carry an ItemModel.
            ItemModel p = items.get(position).getItemModel();
            ItemViewHolder view = (ItemViewHolder) viewHolder;
            // indexOfValue compares holders by reference, so a recycled holder is recorded once,
            // under the id of the first item it showed, and its key is not updated on later binds.
            if (views.indexOfValue(view) < 0) {
                views.append(p.getId(), view);
            }
            // position and id are refreshed on every bind, unlike the key in views.
            view.position = position;
            view.id = p.getId();

            view.title.setText(p.getTitle());
            view.year.setText(p.getYear());
            // With loEnabled on, the String.valueOf text of the score goes through
            // PersianUtils.toPersianDigits; otherwise it is shown as is.
            view.imdb.setText(
                    AppConfig.loEnabled
                            ? PersianUtils.toPersianDigits(String.valueOf(p.getImdb()))
                            : String.valueOf(p.getImdb())
            );
            // Dubbed wins when both flags are set. The label is hidden when neither is set and
            // always hidden when loEnabled is off. Every path sets visibility because a recycled
            // holder may still carry the previous row's state.
            if (AppConfig.loEnabled) {
                if (p.getDubbed()) {
                    view.type.setVisibility(View.VISIBLE);
                    view.type.setText(context.getResources().getString(R.string.dubbed));
                } else if (p.getSubtitled()) {
                    view.type.setVisibility(View.VISIBLE);
                    view.type.setText(context.getResources().getString(R.string.subtitled));
                } else {
                    view.type.setVisibility(View.GONE);
                }
            } else {
                view.type.setVisibility(View.GONE);
            }

            // The image URL passes through ViewUtils.resizeImageUrl, and the placeholder shows
            // until the load completes.
            GlideHelper
                    .with(context)
                    .load(ViewUtils.resizeImageUrl(p.getImage(), 180))
                    .placeholder(R.drawable.icon_holder)
                    .into(view.image);

            if (p.isSeries()) {
                view.positive.setText(context.getResources().getString(R.string.episodes));
            } else {
                view.positive.setText(context.getResources().getString(R.string.play_movie));
            }

            // Row clicks go to the series or video destination with the item id; loEnabled picks
            // getTitle or getTitleEn as the title. Listeners are set on every bind, so a recycled
            // row never keeps the previous item's target.
            if (p.isSeries()) {
                if (AppConfig.loEnabled) {
                    view.lyt_parent.setOnClickListener(v -> ((ActivityMain) context).navigateTo(R.id.series, p.getTitle(), p.getId()));
                } else {
                    view.lyt_parent.setOnClickListener(v -> ((ActivityMain) context).navigateTo(R.id.series, p.getTitleEn(), p.getId()));
                }
            } else {
                if (AppConfig.loEnabled) {
                    view.lyt_parent.setOnClickListener(v -> ((ActivityMain) context).navigateTo(R.id.video, p.getTitle(), p.getId()));
                } else {
                    view.lyt_parent.setOnClickListener(v -> ((ActivityMain) context).navigateTo(R.id.video, p.getTitleEn(), p.getId()));
                }
            }

            if (p.isSeries()) {
                if (AppConfig.loEnabled) {
                    view.positive.setOnClickListener(v -> {
                        ((ActivityMain) context).navigateTo(R.id.series, p.getTitle(), p.getId());
                    });
                } else {
                    view.positive.setOnClickListener(v -> {
                        ((ActivityMain) context).navigateTo(R.id.series, p.getTitleEn(), p.getId());
                    });
                }
            } else {
                // loEnabled is read inside the lambda, so its value at click time decides the
                // action. When on, ActivityVideo starts with a "source" extra of "movie" and the
                // item id. When off, the item's IMDb title page opens through ACTION_VIEW.
                view.positive.setOnClickListener(v -> {
                    if (AppConfig.loEnabled) {
                        Intent intent = new Intent(context, ActivityVideo.class);
                        intent.putExtra("source", "movie");
                        intent.putExtra("id", p.getId());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.imdb.com/title/" + p.getImdbTitle())));
                    }
                });
            }

        } else if (viewHolder instanceof GoogleNativeViewHolder) {
            GoogleNativeViewHolder holder = (GoogleNativeViewHolder) viewHolder;
            // Entries with the google ad type must carry a UnifiedNativeAd.
            UnifiedNativeAd nativeAdModel = items.get(position).getGoogleNativeAdModel();

            holder.positive.setText(context.getResources().getString(R.string.install));
            holder.title.setText(nativeAdModel.getHeadline());
            // The icon is optional; when it is absent, the recycled image and any pending load for
            // it are cleared.
            if (nativeAdModel.getIcon() != null) {
                GlideHelper
                        .with(context)
                        .load(nativeAdModel.getIcon().getUri())
                        .placeholder(R.drawable.icon_holder)
                        .into(holder.image);
            } else {
                GlideHelper.with(context).clear(holder.image);
            }
            holder.adView.setNativeAd(nativeAdModel);
        } else {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Removes the loading row and clears the loading flag when that row is the last entry.
     * Otherwise, for example after clear, nothing happens and loading keeps its value.
     */
    public void removeLoading() {
        if (items.size() > 0 && items.get(items.size() - 1) == null) {
            loading = false;
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Appends a null placeholder that getItemViewType maps to the loading row; loading is not
     * changed here, and the log shows type 0.
     */
    public void addLoading() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
        AppLogger.log(AppLogger.LogLevel.info, "item inserted at => " + (items.size() - 1) + " with type : " + getItemViewType(items.size() - 1));
    }

    /**
     * Returns paging to the first page, drops any loading row and re-enables load-more.
     */
    public void clear() {
        offset = 1;
        endOfList = false;
        loading = false;
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Each ItemModel is wrapped and appended, and loading is left as it is. notifyDataSetChanged
     * rebinds every row. A page of fewer than 10 entries, for example 7 or an empty list, sets
     * endOfList, so no further requests follow.
     */
    public void addAll(List<ItemModel> movies) {
        for (ItemModel model : movies) {
            items.add(new MovieWithAdModel(model));
        }
        notifyDataSetChanged();
        if (movies.size() < 10) endOfList = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    public void increaseOffset() {
        // Only counted here; the adapter never reads offset itself.
        offset++;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView year;
        public AppCompatTextView imdb;
        public ImageView image;
        public AppCompatTextView type;
        RelativeLayout lyt_parent;
        AppCompatButton positive;
        int position = 0;
        int id = 0;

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

    public static class GoogleNativeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        AppCompatButton positive;
        AppCompatButton negative;
        UnifiedNativeAdView adView;
        RelativeLayout lyt_parent;

        GoogleNativeViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.parent);
            positive = v.findViewById(R.id.positive);

            // Get the ad view.
            adView = v.findViewById(R.id.nativeAdView);
            // Register the view used for each individual asset.
            adView.setHeadlineView(title);
            adView.setIconView(image);
            // Registering positive as the call-to-action view lets the ad view handle its click;
            // its label is set in onBindViewHolder.
            adView.setCallToActionView(positive);

        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

}
