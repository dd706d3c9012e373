/*
 * Lists subcategories as clickable rows. AppConfig.loEnabled picks getNameFa over getNameEn, both
 * for the text shown and for the title passed on click. A click opens the subcategory's content
 * through ActivityMain.navigateToContent with PageType.Category and the subcategory id.
 */
package com.telveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.SubcategoryModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;

import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    /**
     * Kept by reference; this adapter never copies or changes the list.
     */
    private List<SubcategoryModel> items;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        TextView post_count;
        LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.title);
            post_count = v.findViewById(R.id.post_count);
            lyt_parent = v.findViewById(R.id.parent);
        }
    }

    public AdapterCategory(Context context, List<SubcategoryModel> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SubcategoryModel c = items.get(position);
        if (AppConfig.loEnabled) holder.name.setText(c.getNameFa());
        else holder.name.setText(c.getNameEn());

        // The click casts context to ActivityMain, so the adapter must be built with that activity
        // as its context. The listener is replaced on every bind, so a recycled row never keeps
        // the previous subcategory's target.
        if (AppConfig.loEnabled) holder.lyt_parent.setOnClickListener(v -> ((ActivityMain)context).navigateToContent(c.getNameFa(), PageFragment.PageType.Category, c.getId()));
        else holder.lyt_parent.setOnClickListener(v -> ((ActivityMain)context).navigateToContent(c.getNameEn(), PageFragment.PageType.Category, c.getId()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);
        return new ViewHolder(v);
    }

}
