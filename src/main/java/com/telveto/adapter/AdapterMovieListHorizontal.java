/*
 * Shows a horizontal row of MovieModel items with a single layout and view type, with no paging,
 * ads or loading rows. Each row shows getNameEn, year, IMDb score, a cover image and an optional
 * dubbed or subtitled label. A click opens the video destination through ActivityMain.navigateTo
 * with the movie's getNameEn value and id.
 */
package com.telveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.MovieModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ViewUtils;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.List;

public class AdapterMovieListHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MovieModel> items;
    private Context context;

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public AppCompatTextView year;
        public PorterShapeImageView image;
        public AppCompatTextView type;
        public AppCompatTextView imdb;
        LinearLayout lyt_parent;

        OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            year = v.findViewById(R.id.year);
            image = v.findViewById(R.id.image);
            type = v.findViewById(R.id.type);
            imdb = v.findViewById(R.id.imdb);
            lyt_parent = v.findViewById(R.id.parent);
        }
    }

    /**
     * The list is kept by reference and never copied or changed here.
     */
    public AdapterMovieListHorizontal(Context context, RecyclerView view, List<MovieModel> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieModel p = items.get(position);
        // The cast holds because onCreateViewHolder only ever builds OriginalViewHolder.
        OriginalViewHolder view = (OriginalViewHolder) viewHolder;
        view.title.setText(p.getNameEn());
        view.year.setText(p.getYear());
        // Same rule as AdapterMovieList, with dubbed winning over subtitled and the label hidden
        // when loEnabled is off, but the text comes from string literals instead of resources.
        if (AppConfig.loEnabled) {
            if (p.getDubbed()) {
                view.type.setVisibility(View.VISIBLE);
                view.type.setText("دوبله");
            } else if (p.getSubtitled()) {
                view.type.setVisibility(View.VISIBLE);
                view.type.setText("زیرنویس");
            } else
                view.type.setVisibility(View.GONE);
        } else {
            view.type.setVisibility(View.GONE);
        }
        // No digit conversion here, unlike AdapterMovieList, so the score shows as String.valueOf
        // gives it in either mode.
        view.imdb.setText(String.valueOf(p.getImdb()));
        GlideHelper
                .with(context)
                .load(ViewUtils.resizeImageUrl(p.getCoverImage(), 180))
                .into(view.image);

        // The title passed is getNameEn whatever loEnabled says, and the context must be an
        // ActivityMain for the cast to succeed.
        view.lyt_parent.setOnClickListener(v -> ((ActivityMain) context).navigateTo(R.id.video, p.getNameEn(), p.getId()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie, parent, false);
        return new OriginalViewHolder(v);
    }

}
