/*
 * Shows a horizontal strip of native ads from a list in which a null entry stands for a loading
 * row and every other entry is bound as a Google native ad. A scroll listener asks the registered
 * OnLoadMoreListener for the next page when the last row comes into view. The loading flag blocks
 * repeat requests until setLoaded or insertData clears it. Callers add a spinner row with
 * setLoading, then pass each new ad to insertData, which drops null rows before appending.
 */
package com.telveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.R;
import com.telveto.api.models.MovieWithAdModel;
import com.telveto.config.Constants;
import com.telveto.utils.GlideHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdapterAdListHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType and tested in onCreateViewHolder; any code other than
     * VIEW_ITEM gets the loading layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The list passed to the constructor is kept by reference and changed in place, so the
     * caller's list sees every insert and removal until resetListData swaps in a new one.
     */
    private List<MovieWithAdModel> items;
    /**
     * True from a load-more request until setLoaded runs; while it is true the scroll listener
     * makes no request.
     */
    private boolean loading;
    private Context context;

    public AdapterAdListHorizontal(Context context, RecyclerView view, List<MovieWithAdModel> items) {
        this.items = items;
        this.context = context;
        // The layout manager is read once here, so it must already be set on the RecyclerView;
        // without a LinearLayoutManager no scroll listener is added and load-more never fires.
        lastItemViewDetector(view);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // The request fires only when the last visible position equals the last index,
                    // for example position 24 of 25 items, not a few rows before the end.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        // The page index is the current count divided by Constants.pageSize,
                        // using integer division. For example, 25 items with a divisor of 10 give
                        // page 2.
                        int current_page = getItemCount() / Constants.pageSize;
                        onLoadMoreListener.onLoadMore(current_page);
                        // Set after the callback returns, so a setLoaded or insertData call made
                        // synchronously inside onLoadMore is overridden and loading ends up true.
                        loading = true;
                    }
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder that setLoading appends.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof OriginalViewHolder) {
            OriginalViewHolder holder = (OriginalViewHolder) viewHolder;
            // Every non-null entry is bound as an ad, so each one must carry a native ad model.
            UnifiedNativeAd nativeAdModel = items.get(position).getGoogleNativeAdModel();

            holder.title.setText(nativeAdModel.getHeadline());
            // The icon is optional in a native ad. When it is absent, the holder's earlier image
            // and any load still running for it are cleared.
            if (nativeAdModel.getIcon() != null) {
                GlideHelper
                        .with(context)
                        .load(nativeAdModel.getIcon().getUri())
                        .placeholder(R.drawable.icon_holder)
                        .into(holder.image);
            } else {
                GlideHelper.with(context).clear(holder.image);
            }
            // Binds the ad to the UnifiedNativeAdView whose headline and icon views were
            // registered in OriginalViewHolder.
            holder.adView.setNativeAd(nativeAdModel);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.google_native_horizontal_item_without_label, parent, false);
            viewHolder = new OriginalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Loading rows are cleared first, so the new model lands after the real items; for example [a,
     * b, null] becomes [a, b, model], with the insert notified at index 2.
     */
    public void insertData(MovieWithAdModel model) {
        setLoaded();
        int positionStart = getItemCount();
        items.add(model);
        notifyItemInserted(positionStart);
    }

    public void setLoaded() {
        loading = false;
        // Each removal is notified at its index right after the list changes, so the adapter and
        // RecyclerView agree on positions.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void resetListData() {
        // Replaces the list rather than clearing it, so the list given to the constructor keeps
        // its contents and is no longer shown or changed.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setLoading() {
        // On an empty list no placeholder is added and loading keeps its old value.
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        /**
         * Receives the page number computed from the item count in the scroll listener.
         */
        void onLoadMore(int current_page);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public LinearLayout parent;
        UnifiedNativeAdView adView;

        OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            parent = v.findViewById(R.id.parent);

            // Get the ad view.
            adView = v.findViewById(R.id.nativeAdView);
            // Register the view used for each individual asset.
            adView.setHeadlineView(title);
            adView.setIconView(image);

        }
    }

}
