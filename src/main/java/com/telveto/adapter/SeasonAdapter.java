/*
 * Shows a series' seasons as expandable rows and, at bind time, fills each row with one inflated
 * episode view per EpisodeModel. Each episode view uses two ObjectBox boxes. The watch-later box
 * is read once at bind time to set the button's first state. After that, addToWatchList and
 * removeFromWatchList hand the button back and forth as its click listener. In loEnabled mode the
 * watching box is written when play is pressed, just before ActivityVideo starts.
 * AppConfig.loEnabled also decides between Persian and English names and whether the play button
 * and the dubbed/subtitled label appear.
 */
package com.telveto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.View.VerticalTextView;
import com.telveto.api.models.EpisodeModel;
import com.telveto.api.models.SeasonModel;
import com.telveto.api.models.SeriesModel;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchingModel;
import com.telveto.model.WatchLaterModelInfo;
import com.telveto.model.WatchingModelInfo;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ExpandHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.PersianUtils;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Parent layout passed to ExpandHelper.animateLayout before each expand or collapse so the
     * change in height is animated.
     */
    private LinearLayout seasonHolder;
    private java.util.List<SeasonModel> items;
    private SeriesModel series;

    public SeasonAdapter(Activity activity, LinearLayout seasonHolder, SeriesModel series) {
        this.series = series;
        items = series.getSeasons();
        this.activity = activity;
        this.seasonHolder = seasonHolder;
    }

    /**
     * Returns a listener that stores a WatchLaterModel for this episode and then switches the icon
     * to the remove state. It also replaces itself on the image view with removeFromWatchList, so
     * clicks alternate between adding and removing. The third argument, the episode id, is the
     * value later matched against seriesIdProperty. The label is built as nameEn + " s" + season +
     * "e" + episode, giving for example "Show s2e5", and is passed in both name positions.
     */
    private View.OnClickListener addToWatchList(AppCompatImageView imageView, Box<WatchLaterModel> watchLaterBox, SeasonModel season, EpisodeModel episode) {
        return view -> {
            watchLaterBox.put(new WatchLaterModel(
                    series.getId(),
                    true,
                    episode.getId(),
                    series.getNameEn() + " s" + season.getSeason() + "e" + episode.getEpisode(),
                    series.getNameEn() + " s" + season.getSeason() + "e" + episode.getEpisode(),
                    series.getTitle(),
                    series.getCoverImage(),
                    episode.getDubbed(),
                    episode.getSubtitled(),
                    series.getImdb(),
                    series.getYear()
            ));
            imageView.setImageResource(R.drawable.ic_remove_from_queue_white_24dp);
            imageView.setOnClickListener(removeFromWatchList(imageView, watchLaterBox, season, episode));
        };
    }

    private View.OnClickListener removeFromWatchList(AppCompatImageView imageView, Box<WatchLaterModel> watchLaterBox, SeasonModel season, EpisodeModel episode) {
        return view -> {
            // Matches on the episode id, so every stored entry for this episode is removed,
            // including duplicates from repeated adds.
            io.objectbox.query.QueryBuilder<WatchLaterModel> builder = watchLaterBox.query();
            builder.equal(WatchLaterModelInfo.seriesIdProperty, (long) episode.getId());
            List<WatchLaterModel> watchLaterList = builder.build().find();
            // Both branches end with the add icon and the add listener, so an empty result still
            // resets the button.
            if (watchLaterList.size() != 0) {
                for (WatchLaterModel watchLaterModel : watchLaterList) {
                    watchLaterBox.remove(watchLaterModel);
                }
                imageView.setImageResource(R.drawable.ic_add_to_queue_white_24dp);
                imageView.setOnClickListener(addToWatchList(imageView, watchLaterBox, season, episode));
            } else {
                imageView.setImageResource(R.drawable.ic_add_to_queue_white_24dp);
                imageView.setOnClickListener(addToWatchList(imageView, watchLaterBox, season, episode));
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SeasonModel season = items.get(position);
        // Holders are never reused because episode views are appended to vItem.episodes on each
        // bind, and a rebound holder would keep the previous season's episodes.
        holder.setIsRecyclable(false);

        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        String txt = AppConfig.loEnabled ? season.getNameFa() : season.getNameEn();
        // An empty name falls back to a generated label. For example, season 3 in English mode
        // becomes "season 3"; in loEnabled mode the Persian ordinal word for 3 is used.
        if (txt.equals(""))
            txt = AppConfig.loEnabled ? "فصل " + PersianUtils.getOrdinalWord(season.getSeason()) : "season " + season.getSeason();
        vItem.title.setText(txt);

        // Only the last season is expanded at bind time, with the arrow turned to 270; the others
        // keep the layout's initial state.
        if (position == items.size() - 1) {
            vItem.expandableLayout.expand();
            vItem.arrow.setRotation(270);
        }

        vItem.toggleView.setOnClickListener(view -> {
            // Animates the shared parent before the row changes size; the arrow uses 90 for
            // collapsed and 270 for expanded.
            ExpandHelper.animateLayout(seasonHolder);
            if (vItem.expandableLayout.isExpanded()) {
                vItem.expandableLayout.collapse(true);
                vItem.arrow.setRotation(90);
            } else {
                vItem.expandableLayout.expand(true);
                vItem.arrow.setRotation(270);
            }
        });

        for (int i = 0; i < season.getEpisodes().size(); i++) {
            final int index = i;
            final EpisodeModel episode = season.getEpisodes().get(i);

            // The boxes are fetched again for each episode, and the query result below sets only
            // the initial button state.
            Box<WatchLaterModel> watchLaterBox = ObjectBoxManager.getStore().boxFor(WatchLaterModel.class);
            Box<WatchingModel> watchingBox = ObjectBoxManager.getStore().boxFor(WatchingModel.class);

            io.objectbox.query.QueryBuilder<WatchLaterModel> builder = watchLaterBox.query();
            builder.equal(WatchLaterModelInfo.seriesIdProperty, (long) episode.getId());
            List<WatchLaterModel> watchLaterList = builder.build().find();

            View v = activity.getLayoutInflater().inflate(R.layout.item_episode, vItem.episodes, false);
            AppCompatTextView title = v.findViewById(R.id.title);
            String titleTxt = AppConfig.loEnabled ? episode.getNameFa() : episode.getNameEn();
            if (titleTxt.equals(""))
                titleTxt = AppConfig.loEnabled ? "قسمت " + PersianUtils.getOrdinalWord(episode.getEpisode()) : "episode " + episode.getEpisode();
            title.setText(titleTxt);

            // The label appears only in loEnabled mode. Dubbed wins when both flags are true, and
            // with neither flag set the label keeps its inflated visibility.
            if (AppConfig.loEnabled) {
                VerticalTextView type = v.findViewById(R.id.type);
                if (episode.getDubbed()) {
                    type.setVisibility(View.VISIBLE);
                    type.setText(activity.getString(R.string.dubbed));
                } else if (episode.getSubtitled()) {
                    type.setVisibility(View.VISIBLE);
                    type.setText(activity.getString(R.string.subtitled));
                }
            }

            Button play = v.findViewById(R.id.play);
            AppCompatImageView addToWatchList = v.findViewById(R.id.addToWatchList);

            if (AppConfig.loEnabled) {
                // Playing records the episode in the watching box before the video starts, so the
                // entry exists by the time ActivityVideo opens.
                play.setOnClickListener(view -> {
                    io.objectbox.query.QueryBuilder<WatchingModel> watchingBuilder = watchingBox.query();
                    watchingBuilder.equal(WatchingModelInfo.seriesIdProperty, (long) episode.getId());
                    List<WatchingModel> watchingList = watchingBuilder.build().find();
                    // Only the first match is handled. It is passed to remove, and a copy with the same
                    // fields, including lastTime and totalTime, is passed to put.
                    if (watchingList.size() > 0) {
                        WatchingModel w = watchingList.get(0);
                        watchingBox.remove(w);
                        watchingBox.put(new WatchingModel(w.mainId, w.isSeries, w.seriesId, w.nameFa, w.nameEn, w.titleImdb, w.image, w.dubbed, w.subtitled, w.imdb, w.year, w.lastTime, w.totalTime));
                    } else {
                        // A first play stores the same "s<season>e<episode>" label used for
                        // watch-later entries.
                        watchingBox.put(new WatchingModel(
                                series.getId(),
                                true,
                                episode.getId(),
                                series.getNameEn() + " s" + season.getSeason() + "e" + episode.getEpisode(),
                                series.getNameEn() + " s" + season.getSeason() + "e" + episode.getEpisode(),
                                series.getTitle(),
                                series.getCoverImage(),
                                episode.getDubbed(),
                                episode.getSubtitled(),
                                series.getImdb(),
                                series.getYear(),
                                0L,
                                1L
                        ));
                    }

                    Intent intent = new Intent(activity, ActivityVideo.class);
                    // ActivityVideo receives "series" as the source and the episode id, not the
                    // series id, as "id".
                    intent.putExtra("source", "series");
                    intent.putExtra("id", episode.getId());
                    activity.startActivity(intent);
                });
            } else {
                // Without loEnabled, play is hidden and the watch-later icon gets an end margin of
                // 8dp converted to pixels.
                play.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addToWatchList.getLayoutParams();
                layoutParams.setMarginEnd(PersianUtils.dpToPx(8));
            }


            // The initial state comes from the bind-time query: no match shows the add action, and
            // any match shows the remove icon and listener.
            if (watchLaterList.size() == 0) {
                addToWatchList.setOnClickListener(addToWatchList(addToWatchList, watchLaterBox, season, episode));
            } else {
                addToWatchList.setImageResource(R.drawable.ic_remove_from_queue_white_24dp);
                addToWatchList.setOnClickListener(removeFromWatchList(addToWatchList, watchLaterBox, season, episode));
            }

            vItem.episodes.addView(v);

            // The last episode hides its divider.
            if (index == season.getEpisodes().size() - 1)
                v.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false);
        return new OriginalViewHolder(v);
    }

    /**
     * Views of one season row: a clickable toggle, the rotating arrow, and the expandable
     * container whose episodes layout receives the inflated episode views.
     */
    public static class OriginalViewHolder extends RecyclerView.ViewHolder {

        ExpandableLayout expandableLayout;
        LinearLayout episodes;
        View toggleView;
        public TextView title;
        AppCompatImageView arrow;

        OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            expandableLayout = v.findViewById(R.id.expandable_view);
            toggleView = v.findViewById(R.id.toggle_view);
            episodes = v.findViewById(R.id.episodes);
            arrow = v.findViewById(R.id.arrow);
        }
    }
}
