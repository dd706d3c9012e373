/*
 * Shows a paged list of ItemModel entries in a RecyclerView, where a null entry in the list stands
 * for a loading-spinner row. The constructor attaches a scroll listener that, once the last
 * position is visible and no load is pending, asks OnLoadMoreListener for a page number worked out
 * from the current item count and raises the loading flag. setLoading appends a null row and
 * raises the same flag. insertData calls setLoaded, which clears the flag and removes null rows,
 * before appending the new page. The loading flag is the state shared by the listener and these
 * methods.
 */
package com.telveto.adapter;

import android.content.Context;
import android.util.Log;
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
import com.telveto.api.models.ItemModel;
import com.telveto.config.Constants;
import com.telveto.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the item layout for
     * VIEW_ITEM and the loading row for any other value.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private List<ItemModel> items;
    /**
     * True while a page is pending, which stops the scroll listener from calling onLoadMore again;
     * only setLoaded, and so insertData, sets it back to false.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private Context context;

    /**
     * items becomes the backing list without a copy, so insertData and setLoading also change the
     * caller's list until resetListData replaces it.
     */
    public ListAdapter(Context context, RecyclerView view, List<ItemModel> items) {
        this.items = items;
        this.context = context;
        // The listener captures this adapter, so the load-more check reads the current items and
        // loading flag on every scroll.
        lastItemViewDetector(view);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // With a layout manager that is not a LinearLayoutManager, or none at all, no listener is
        // added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // findLastVisibleItemPosition returns the last adapter position with a visible
                    // view, so the condition holds when the final row, item or spinner, is on
                    // screen.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        // Integer division: if Constants.pageSize were 20, 40 items give page 2
                        // and 45 items also give page 2.
                        int current_page = getItemCount() / Constants.pageSize;
                        onLoadMoreListener.onLoadMore(current_page);
                        // Raised after the callback so the further onScrolled calls that arrive
                        // while the last row stays visible do not request the same page again.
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
        // A null entry is the loading row added by setLoading.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void insertData(List<ItemModel> newItems) {
        // Runs first so the spinner row is gone and positionStart is the count without it.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = newItems.size();
        items.addAll(newItems);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Log.e("dev-log", "on Bind Post => " + position);
        if (holder instanceof OriginalViewHolder) {
            final ItemModel p = items.get(position);
            OriginalViewHolder vItem = (OriginalViewHolder) holder;
            vItem.title.setText(p.getTitle());
            GlideHelper.with(context).load(p.getImage()).into(vItem.image);
            vItem.lyt_parent.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            });

        } else {
            ProgressViewHolder vProg = (ProgressViewHolder) holder;
            vProg.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
            vh = new OriginalViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Replaces the backing list rather than clearing it, so the list passed to the constructor no
     * longer changes; the loading flag is left as it was.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
        // getItemCount is read on every pass because each remove shortens the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // An empty list gets no spinner row, and the loading flag keeps its current value.
        if (getItemCount() != 0) {
            this.items.add(null);
            // The new null row is the last position, so the count minus one is its index.
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemModel obj, int pos);
    }

    public interface OnLoadMoreListener {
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

        public TextView title, date;
        public ImageView image;
        public LinearLayout lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.parent);
        }
    }
}
