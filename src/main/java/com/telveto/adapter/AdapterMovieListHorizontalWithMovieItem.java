/*
 * Binds ItemModel entries to item_movie_2 cards. addAll appends and refreshes every row.
 * onCreateViewHolder inflates a card, and onBindViewHolder fills the title, rating, poster and an
 * optional label, then sets the card margins and a click handler. The context must be an
 * ActivityMain, because the click handler casts it to open the video destination.
 */
package com.telveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.ItemModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterMovieListHorizontalWithMovieItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ItemModel> items = new ArrayList<>();

    /**
     * The context is used for dp conversion and image loading, and it is cast to ActivityMain on
     * click, so it must be that activity when cards are tapped.
     */
    AdapterMovieListHorizontalWithMovieItem(Context context) {
        this.context = context;
    }

    /**
     * Appends without clearing, so passing the same list twice shows each entry twice.
     * notifyDataSetChanged rebinds every row, which also resets the margins of the card that used
     * to be last.
     */
    void addAll(List<ItemModel> suggestions) {
        this.items.addAll(suggestions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_movie_2, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemModel model = items.get(position);
        ItemViewHolder view = ((ItemViewHolder) holder);
        // Margins are set in both branches on every bind because holders are recycled; a holder
        // that was once the last card would otherwise keep its 8dp left margin. Only the last card
        // gets 8dp on both sides, and all other cards get 8dp on the right only.
        if (position == getItemCount() - 1) {
            RecyclerView.LayoutParams cardViewLayout = (RecyclerView.LayoutParams) view.parent.getLayoutParams();
            cardViewLayout.setMargins(AppConfig.dpToPx(8, context), 0, AppConfig.dpToPx(8, context), 0);
            view.parent.setLayoutParams(cardViewLayout);
        } else {
            RecyclerView.LayoutParams cardViewLayout = (RecyclerView.LayoutParams) view.parent.getLayoutParams();
            cardViewLayout.setMargins(0, 0, AppConfig.dpToPx(8, context), 0);
            view.parent.setLayoutParams(cardViewLayout);
        }
        view.title.setText(model.getTitle());
        // The label shows only when loEnabled is on, and dubbed takes precedence over subtitled.
        // With neither flag set, or with loEnabled off, the label is GONE, so a recycled card
        // never keeps an old label.
        if (AppConfig.loEnabled) {
            if (model.getDubbed()) {
                view.type.setVisibility(View.VISIBLE);
                view.type.setText("دوبله");
            } else if (model.getSubtitled()) {
                view.type.setVisibility(View.VISIBLE);
                view.type.setText("زیرنویس");
            } else {
                view.type.setVisibility(View.GONE);
            }
        }else {
            view.type.setVisibility(View.GONE);
        }
        view.imdb.setText(String.valueOf(model.getImdb()));
        // The poster URL goes through resizeImageUrl with 180, and icon_holder shows until the
        // image arrives.
        GlideHelper.with(context)
                .load(ViewUtils.resizeImageUrl(model.getImage() , 180))
                .placeholder(R.drawable.icon_holder)
                .into(view.image);
        // The listener captures this position's model, and the next bind replaces it, so a
        // recycled card never opens its previous item.
        view.parent.setOnClickListener(v -> {
            ActivityMain activityMain = (ActivityMain) context;
            activityMain.navigateTo(R.id.video, model.getTitle(), model.getId());
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public LinearLayout parent;
        public AppCompatTextView type;
        AppCompatTextView imdb;

        ItemViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            parent = v.findViewById(R.id.parent);
            type = v.findViewById(R.id.type);
            imdb = v.findViewById(R.id.imdb);
        }
    }
}
