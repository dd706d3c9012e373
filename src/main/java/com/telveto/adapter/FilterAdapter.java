/*
 * Keeps an ordered list of filter chips, at most one per Filter value, each bound to an
 * item_filter row with its label and a close button. The close action depends on the host
 * fragment. For SearchFragment or PageFragment it resets the matching field, removes the chip,
 * reloads page 1 and hides the filter bar once no chips are left. A fragment of any other type
 * gets no label text and no close handling. addItem and removeItem look chips up by Filter, so
 * callers never track positions.
 */
package com.telveto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.R;
import com.telveto.fragment.PageFragment;
import com.telveto.fragment.SearchFragment;
import com.telveto.model.FilterItem;
import com.telveto.utils.AppLogger;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Checked by type at bind time; closing a chip writes the fragment's fields directly.
     */
    private Fragment fragment;
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();

    public enum Filter {
        Movie,
        Series,
        Dubbed,
        Subtitled,
        Category,
        Year,
    }

    public FilterAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        View close;
        public TextView filter;
        public ViewGroup parent;

        OriginalViewHolder(View v) {
            super(v);
            close = v.findViewById(R.id.close);
            filter = v.findViewById(R.id.filter);
            parent = v.findViewById(R.id.parent);
        }
    }

    /**
     * Linear search by Filter value; -1 means absent. addItem refuses duplicates, so the first
     * match is the only one.
     */
    private int findPosition(Filter filter) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).filter.equals(filter)) {
                return i;
            }
        }
        return -1;
    }

    private void removeItem(int position) {
        AppLogger.log(AppLogger.LogLevel.error, "remove at position " + position);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Does nothing when the filter is not shown.
     */
    public void removeItem(Filter filter) {
        int position = findPosition(filter);
        if (position != -1) {
            AppLogger.log(AppLogger.LogLevel.error, "remove filter " + filter.toString());
            removeItem(position);
        }
    }

    /**
     * A second add of the same Filter is ignored even with a new label, so the old label stays
     * until the chip is removed and added again.
     */
    public void addItem(Filter filter, String label) {
        int position = findPosition(filter);
        if (position == -1) {
            items.add(new FilterItem(filter, label));
            AppLogger.log(AppLogger.LogLevel.error, "add filter " + filter.toString() + " at position " + (items.size() - 1));
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FilterItem filterItem = items.get(position);
        OriginalViewHolder view = (OriginalViewHolder) holder;
        if (fragment instanceof SearchFragment) {
            SearchFragment searchFragment = (SearchFragment) fragment;
            view.filter.setText(filterItem.label);
            // The position is looked up again at click time because earlier removals shift chips
            // left. The -1 check covers a repeat tap after the chip is already gone.
            view.close.setOnClickListener(v -> {
                int currentPosition = findPosition(filterItem.filter);
                if (currentPosition != -1) {
                    // Closing Movie sets seriesFilter to true, and closing Series sets movieFilter
                    // to true. Dubbed and Subtitled go to false, and Year and Category go to -1.
                    switch (filterItem.filter) {
                        case Movie:
                            searchFragment.seriesFilter = true;
                            break;
                        case Series:
                            searchFragment.movieFilter = true;
                            break;
                        case Dubbed:
                            searchFragment.dubbedFilter = false;
                            break;
                        case Subtitled:
                            searchFragment.subtitledFilter = false;
                            break;
                        case Year:
                            searchFragment.year = -1;
                            break;
                        case Category:
                            searchFragment.categoryId = -1;
                            break;
                        default:
                            break;
                    }
                    // The chip is removed before the reload so the size check below sees the new
                    // count; when the last chip is closed the size becomes 0 and the filters are
                    // hidden.
                    removeItem(currentPosition);
                    searchFragment.loadResults(1);
                    if (items.size() == 0) {
                        searchFragment.hideFilters();
                    }
                }
            });
        } else if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            view.filter.setText(filterItem.label);
            view.close.setOnClickListener(v -> {
                int currentPosition = findPosition(filterItem.filter);
                if (currentPosition != -1) {
                    // Uses the same mapping on PageFragment's field names; Category reaches
                    // default here and changes no field before the chip is removed.
                    switch (filterItem.filter) {
                        case Movie:
                            pageFragment.filterSeries = true;
                            break;
                        case Series:
                            pageFragment.filterMovies = true;
                            break;
                        case Dubbed:
                            pageFragment.filterDubbed = false;
                            break;
                        case Subtitled:
                            pageFragment.filterSubtitled = false;
                            break;
                        case Year:
                            pageFragment.filterYear = -1;
                            break;
                        default:
                            break;
                    }
                    removeItem(currentPosition);
                    pageFragment.loadPage(1);
                    if (items.size() == 0) {
                        pageFragment.hideFilterBar();
                    }
                }
            });
        }
    }
}
