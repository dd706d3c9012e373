/*
 * Shows a horizontal list of ItemModels and asks for the next page when the last row scrolls into
 * view. The caller sets an OnLoadMoreListener and calls setLoading to append a null progress row.
 * It then hands the fetched page to insertDataList, which drops the progress row and appends the
 * items; setLoaded alone clears both the flag and the row. Tapping a row opens it through
 * ActivityMain.navigateTo.
 */
package com.telveto.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.ItemModel;
import com.telveto.config.Constants;
import com.telveto.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list that pages in more items as the user reaches the end. A null entry in the list
 * stands for the loading row.
 */
public class AdapterItemListHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ItemModel> items;

    /**
     * Null until setOnLoadMoreListener is called; while it is null, reaching the end requests
     * nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;

    private final int VIEW_ITEM = 1;
    /**
     * Marks the null loading row; onCreateViewHolder treats any type other than VIEW_ITEM as that
     * row.
     */
    private final int VIEW_PROG = 0;

    /**
     * Set by the scroll listener when it asks for a page and by setLoading; cleared only by
     * setLoaded, which insertDataList calls.
     */
    private boolean loading;

    /**
     * The layout manager must already be set on recyclerView, because the scroll listener is added
     * only if one is found. The given list is used directly, not copied, until resetListData
     * replaces it.
     */
    public AdapterItemListHorizontal(Context context, RecyclerView recyclerView, List<ItemModel> items) {
        this.items = items;
        this.context = context;
        lastItemViewDetector(recyclerView);
    }

    /**
     * Only a LinearLayoutManager gets the scroll listener. With any other layout manager,
     * onLoadMore is never called.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The last row on screen, counted even if only part of it is visible.
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Fires once when the last position is visible. loading stays true until
                    // setLoaded clears it, so further scroll events do nothing in the meantime.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        // Integer division: 20 items with a pageSize of 10 gives page 2, and 25
                        // items also gives page 2.
                        int current_page = getItemCount() / Constants.pageSize;
                        // The listener gets the page number derived above.
                        onLoadMoreListener.onLoadMore(current_page);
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
        // Null entries render as the progress row, anything else as an item.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void insertDataList(List<ItemModel> newItems) {
        // The loading row is dropped first, so posStart is taken from the list without it.
        setLoaded();
        // For example, 10 items plus a loading row become 10 after setLoaded, so the new page is
        // inserted from position 10.
        int posStart = getItemCount();
        int itemCount = newItems.size();

        // Appends to the same list object the constructor was given, unless resetListData has
        // replaced it.
        items.addAll(newItems);
        notifyItemRangeInserted(posStart, itemCount);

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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final ItemModel item = items.get(position);
            OriginalViewHolder view = (OriginalViewHolder) holder;
            // The title is parsed as HTML, so tags and entities in it are rendered rather than
            // shown as text.
            view.title.setText(Html.fromHtml(item.getTitle()));
            // Loaded without a placeholder or resizing; the request replaces any earlier one on
            // this ImageView.
            GlideHelper.with(context)
                    .load(item.getImage())
                    .into(view.image);
            view.lyt_parent.setOnClickListener(v -> {
                // context must be an ActivityMain; the item's title and id tell the application
                // destination what to show.
                ActivityMain activityMain = (ActivityMain) context;
                activityMain.navigateTo(R.id.application, item.getTitle(), item.getId());
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clears the loading flag and removes null entries, notifying each removal at its index.
     */
    public void setLoaded() {
        loading = false;
        // getItemCount is read again on each pass, so the bound shrinks as entries are removed.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // An empty list gets no loading row. Setting loading keeps the scroll listener from firing
        // while the row is shown.
        if (getItemCount() != 0) {
            // The null entry is the progress row at the end; for example, 10 items become 11 and
            // position 10 is reported as inserted.
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Replaces the list rather than clearing it, so the list passed to the constructor no
        // longer follows this adapter afterwards.
        items = new ArrayList<>();
        // Every row is dropped at once, and the next insertDataList starts again from position 0.
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * current_page is the item count divided by Constants.pageSize at the moment the end was
     * reached.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // row_loading must contain progressBar1, or binding a progress row throws.
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        LinearLayout lyt_parent;

        OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.parent);
        }
    }

}
