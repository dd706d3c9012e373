/*
 * Shows the detail screen for one movie. The id arrives through the constructor or the fragment
 * arguments, onCreateView inflates the layout, and onViewCreated asks the API for the details and
 * fills the views from the response on success. The watch-later button toggles between an add
 * listener and a remove listener: each writes the local ObjectBox store and then installs the
 * other, so watchListButton is state they share. Play records the movie in the local watching list
 * before opening the video screen, or opens an IMDb page when loEnabled is off. Loading the cover
 * caches a JPEG copy, and the share button that setupShareButton installs on the host activity
 * reads its URI and movieName.
 */
package com.telveto.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.View.ReportDialog;
import com.telveto.api.models.MovieModel;
import com.telveto.api.requests.ReportRequest;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchLaterModelInfo;
import com.telveto.model.WatchingModel;
import com.telveto.model.WatchingModelInfo;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.MovieDetailResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.ViewUtils;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class MovieFragment extends Fragment {
    /**
     * Stays null until the cover image has loaded and been written to the cache. Until then the
     * share click listener does nothing.
     */
    private Uri shareImageUri;
    /**
     * Looked up in onViewCreated and reused by both watch-list listener factories, which change
     * its text, icon and listener on each click.
     */
    private AppCompatButton watchListButton;
    /**
     * Filled from the constructor or from the arguments in onCreateView. It is used for the detail
     * request, the video screen extras, report requests and share analytics.
     */
    private int movieId;
    /**
     * Stays null until a successful detail response arrives, so the share text depends on
     * onSuccess having run.
     */
    private String movieName ;



    /**
     * Sets no arguments itself, so movieId stays 0 unless arguments were attached to the instance
     * before onCreateView.
     */
    public MovieFragment() {
        // Required empty public constructor
    }

    /**
     * Each lifecycle override below calls super first and then only logs the callback name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log(AppLogger.LogLevel.info, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.log(AppLogger.LogLevel.info, "onPause");


    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(AppLogger.LogLevel.info, "onResume");
    }


    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log(AppLogger.LogLevel.info, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log(AppLogger.LogLevel.info, "onStop");
    }




    /**
     * Replaces the click listener on the host activity's shared share button, so the last fragment
     * to call this owns that button. It is called from onSuccess after the cover load has been
     * requested, not after it has finished.
     */
    public void setupShareButton(){
        AppLogger.log(AppLogger.LogLevel.info, "notify share at movie fragment");
        // The cast assumes the host is an ActivityMain. If the fragment is detached, getActivity()
        // returns null and no listener is installed.
        ActivityMain activityMain = (ActivityMain) getActivity();

        if (activityMain != null) {
            // One Intent is created per call and reused for every click. Each click overwrites its
            // text, type and stream extras before the chooser starts.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            activityMain.shareButton.setOnClickListener((View v) -> {

                // Checked at click time, not at install time. A click before the cover has been
                // cached is silently ignored.
                if (getActivity() != null && shareImageUri != null) {


                    // Records a "share" analytics event with the movie id, a fixed source of
                    // "movie" and the movie name.
                    Bundle params = new Bundle();
                    params.putInt("item_id", movieId);
                    params.putString("source", "movie");
                    params.putString("item_name", movieName);
                    activityMain.firebaseAnalytics.logEvent("share", params);


                    // The share text embeds movieName and a store link built from the app's own
                    // package name.
                    String shareText = "فیلم «" + movieName + "» را در ویدیوستان رایگان ببینید.\n\n" +
                            "دانلود اپلیکیشن فیلم ویدیوستان :\n" +
                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The type is set to an image type because the cached cover travels as
                    // EXTRA_STREAM alongside the text.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            });
        }
    }

    /**
     * movieId is also kept in the arguments, so an instance the system rebuilds through the no-arg
     * constructor reads it back in onCreateView.
     */
    public MovieFragment(int movieId) {
        // The field is set directly so that this instance has the id even before onCreateView
        // reads the arguments.
        this.movieId = movieId;
        Bundle arguments = new Bundle();
        arguments.putInt("movieId", movieId);
        setArguments(arguments);
    }



    /**
     * Builds the listener used while the movie is in the watch-later list. On click it deletes
     * every WatchLaterModel whose mainId matches the movie, so duplicate entries all go at once.
     * Both branches then restore the add text and icon and install the add listener. The button
     * ends in the add state even when the query found nothing.
     */
    private View.OnClickListener createRemoveFromWatchListListener(Box<WatchLaterModel> watchLaterBox, MovieModel movieModel) {
        return v -> {
            QueryBuilder<WatchLaterModel> query = watchLaterBox.query();
            query.equal(WatchLaterModelInfo.mainIdProperty, movieModel.getId());
            List<WatchLaterModel> itemsToRemove = query.build().find();
            if (itemsToRemove.size() != 0) {
                for (WatchLaterModel item : itemsToRemove) watchLaterBox.remove(item);

                watchListButton.setText(getResources().getString(R.string.add_to_watchlist));
                // With loEnabled the icon goes in the left drawable slot; otherwise it goes in the
                // right slot. The add listener follows the same rule.
                if (AppConfig.loEnabled)
                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_to_queue_white_24dp, 0, 0, 0);
                else
                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_to_queue_white_24dp, 0);

                watchListButton.setOnClickListener(createAddToWatchListListener(watchLaterBox, movieModel));
            } else {
                watchListButton.setText(getResources().getString(R.string.add_to_watchlist));
                if (AppConfig.loEnabled)
                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_to_queue_white_24dp, 0, 0, 0);
                else
                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_to_queue_white_24dp, 0);

                watchListButton.setOnClickListener(createAddToWatchListListener(watchLaterBox, movieModel));
            }
        };
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rebuilt instance gets its id back here. With no arguments, movieId keeps its current
        // value, which is 0 for a fresh no-arg instance.
        if (getArguments() != null) movieId = getArguments().getInt("movieId");
        return inflater.inflate(R.layout.fragment_movie, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PorterShapeImageView cover = view.findViewById(R.id.cover);

        LinearLayout report = view.findViewById(R.id.report);
        // The report row is hidden entirely when loEnabled is off. Its click listener is still
        // attached later.
        if (!AppConfig.loEnabled)
            report.setVisibility(View.GONE);

        AppCompatTextView title = view.findViewById(R.id.title);
        AppCompatTextView year = view.findViewById(R.id.year);
        AppCompatTextView age = view.findViewById(R.id.age);
        AppCompatTextView duration = view.findViewById(R.id.duration);
        AppCompatTextView description = view.findViewById(R.id.description);
        AppCompatTextView directorsHeader = view.findViewById(R.id.directorsStatic);
        AppCompatTextView actorsHeader = view.findViewById(R.id.actorsStatic);
        AppCompatButton play = view.findViewById(R.id.play);
        // Assigned to the field, not a local, because the watch-list listeners created later reach
        // it through the fragment.
        watchListButton = view.findViewById(R.id.addToWatchList);


        AppCompatTextView type = view.findViewById(R.id.type);
        View divider2 = view.findViewById(R.id.divider2);


        // Everything below needs a non-null body. onServerError and onError leave the views as they
        // were inflated.
        ApiClient.getMovieService().getMovieDetails(AppConfig.authToken, movieId).enqueue(new ApiCallback<MovieDetailResponse>() {
            @Override
            public void onSuccess(Response<MovieDetailResponse> response) {
                if (response.isSuccessful()) {
                    MovieDetailResponse movieDetailResponse = response.body();
                    if (movieDetailResponse != null) {
                        // The response can arrive after the fragment has left its activity.
                        // getResources() and the Glide calls below need an attached fragment, so
                        // the whole view-filling block is skipped in that case.
                        if (MovieFragment.this.getActivity() != null) {
                            MovieModel movie = movieDetailResponse.getMovie();
                            // The current watch-later entries for this movie are read once here.
                            // Their count picks the button's starting state at the check further
                            // down.
                            Box<WatchLaterModel> watchLaterModelBox = ObjectBoxManager.getStore().boxFor(WatchLaterModel.class);
                            Box<WatchingModel> watchingModelBox = ObjectBoxManager.getStore().boxFor(WatchingModel.class);
                            QueryBuilder<WatchLaterModel> query = watchLaterModelBox.query();
                            query.equal(WatchLaterModelInfo.mainIdProperty, movie.getId());
                            List<WatchLaterModel> watchLaterItems = query.build().find();
                            AppLogger.log(AppLogger.LogLevel.info, "for this movie i found : " + watchLaterItems.size() + " item");
                            play.setOnClickListener((View v) -> {
                                // The local watching list is updated only when loEnabled is on.
                                // Otherwise play just opens the movie's IMDb page.
                                if (AppConfig.loEnabled) {
                                    QueryBuilder<WatchingModel> watchingQuery = watchingModelBox.query();
                                    watchingQuery.equal(WatchingModelInfo.mainIdProperty, movie.getId());
                                    List<WatchingModel> movieToWatch = watchingQuery.build().find();
                                    // Only the first match is handled. It is removed and
                                    // re-inserted as a new object carrying the same fields,
                                    // including its lastTime and totalTime, so saved progress is
                                    // kept.
                                    if (movieToWatch.size() > 0) {
                                        WatchingModel model = movieToWatch.get(0);
                                        watchingModelBox.remove(model);

                                        watchingModelBox.put(new WatchingModel(
                                                model.mainId,  model.isSeries, model.seriesId,
                                                model.nameFa, model.nameEn,  model.titleImdb, model.image,
                                                model.dubbed, model.subtitled, model.imdb, model.year,
                                                model.lastTime, model.totalTime

                                        ));
                                    } else
                                        watchingModelBox.put(new WatchingModel(
                                                movie.getId(),  false, 0,
                                                movie.getNameFa(), movie.getNameEn(),  movie.getTitle(), movie.getCoverImage(),
                                                movie.getDubbed(), movie.getSubtitled(), movie.getImdb(), movie.getYear(),
                                                0, 1

                                        ));
                                    Intent activityVideo = new Intent(MovieFragment.this.getContext(), ActivityVideo.class);
                                    activityVideo.putExtra("source", "movie");
                                    // Passes the fragment's movieId, not movie.getId(). The two
                                    // are the same only if the server echoes the requested id.
                                    activityVideo.putExtra("id", movieId);
                                    MovieFragment.this.startActivity(activityVideo);
                                } else {
                                    // Builds the URL by appending movie.getTitle() to the IMDb
                                    // title path, so that field must hold an IMDb title id.
                                    MovieFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.imdb.com/title/" + movie.getTitle())));
                                }
                            });

                            // An empty result keeps the add text and icon from the layout and only
                            // attaches the add listener. Any match switches the button to the
                            // remove state.
                            if (watchLaterItems.size() == 0)
                                watchListButton.setOnClickListener(createAddToWatchListListener(watchLaterModelBox, movie));
                            else {
                                watchListButton.setText(MovieFragment.this.getResources().getString(R.string.remove_from_watchlist));
                                if (AppConfig.loEnabled)
                                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_from_queue_white_24dp, 0, 0, 0);
                                else
                                    watchListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove_from_queue_white_24dp, 0);

                                watchListButton.setOnClickListener(createRemoveFromWatchListListener(watchLaterModelBox, movie));
                            }

                            report.setOnClickListener((View v) -> {
                                if (MovieFragment.this.getContext() != null) {
                                    ReportDialog dialog = new ReportDialog(MovieFragment.this.getContext());
                                    dialog.show();
                                    // The listener is set after show(). Clicking done with no
                                    // reason selected shows a toast and leaves the dialog open.
                                    dialog.setDoneClickListener((View doneButton) -> {

                                        final int reason = dialog.getSelectedReason();
                                        String other = dialog.getDescription();

                                        AppLogger.log(AppLogger.LogLevel.info,"problem description : "+dialog.getDescription());

                                        // A reason of 0 means no option was selected
                                        if (reason == 0)
                                           Toast.makeText(MovieFragment.this.getContext(), MovieFragment.this.getResources().getString(R.string.must_select_option_to_submit),Toast.LENGTH_LONG).show();
                                          else {
                                            dialog.dismiss();
                                            // The report carries the fragment's movieId, the
                                            // selected reason and the free-text description.
                                            // ReportCallback receives this fragment.
                                            ApiClient.getUserService().sendReport(AppConfig.authToken, new ReportRequest(movieId, reason, other)).enqueue(new ReportCallback(MovieFragment.this));
                                          }
                                    });
                                }
                            });


                            // Set here, before setupShareButton runs further down, so the share
                            // text and analytics event get the English name.
                            movieName =  movieDetailResponse.getMovie().getNameEn();

                            title.setText(movieDetailResponse.getMovie().getNameEn());
                            // Names longer than 22 characters switch the title to 22dip text with
                            // 16dp side padding and 12dp top padding. For example, a 30-character
                            // name shrinks, while a 15-character name keeps the layout's size.
                            if (movieDetailResponse.getMovie().getNameEn().length() > 22){
                                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                                title.setPadding(
                                        ViewUtils.dpToPxInt(16),
                                        ViewUtils.dpToPxInt(12),
                                        ViewUtils.dpToPxInt(16),0);
                            }


                            // One 350 ms fade-in instance is shared by all the views below. Its
                            // start listener only makes the title visible.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(350);

                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    title.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {}

                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });

                            AppCompatTextView imdbRate = view.findViewById(R.id.imdb_rate);
                            AppCompatImageView imdbIc = view.findViewById(R.id.imdb_ic);
                            View divider1 = view.findViewById(R.id.divider1);


                            // Each view is made VISIBLE right after its animation starts, so it is
                            // shown even if the fade never runs.
                            imdbRate.startAnimation(alphaAnimation);
                            title.startAnimation(alphaAnimation);
                            title.setVisibility(View.VISIBLE);
                            imdbRate.startAnimation(alphaAnimation);
                            imdbRate.setVisibility(View.VISIBLE);
                            imdbIc.startAnimation(alphaAnimation);
                            imdbIc.setVisibility(View.VISIBLE);
                            divider1.startAnimation(alphaAnimation);
                            divider1.setVisibility(View.VISIBLE);
                            year.startAnimation(alphaAnimation);
                            year.setText(movieDetailResponse.getMovie().getYear());


                            //type
                            if (AppConfig.loEnabled) {
                                if (movieDetailResponse.getMovie().getDubbed()) {
                                    type.setText("دوبله");
                                    type.setVisibility(View.VISIBLE);
                                    divider2.setVisibility(View.VISIBLE);


                                    divider2.startAnimation(alphaAnimation);
                                    type.startAnimation(alphaAnimation);

                                } else if (movieDetailResponse.getMovie().getSubtitled()) {
                                    type.setText("زیرنویس");
                                    type.setVisibility(View.VISIBLE);
                                    divider2.setVisibility(View.VISIBLE);

                                    divider2.startAnimation(alphaAnimation);
                                    type.startAnimation(alphaAnimation);

                                }
                            }


                            age.setText(movieDetailResponse.getMovie().getAge());
                            // Only the four listed ratings get a colored background and become
                            // visible. Any other value keeps the layout's background and
                            // visibility, though its text is still set above.
                            switch (movieDetailResponse.getMovie().getAge()) {
                                case "+17":
                                    age.setBackground(MovieFragment.this.getResources().getDrawable(R.drawable.background_age_red));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+13":
                                    age.setBackground(MovieFragment.this.getResources().getDrawable(R.drawable.background_age_orange));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+7":
                                    age.setBackground(MovieFragment.this.getResources().getDrawable(R.drawable.background_age_yellow));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+3":
                                    age.setBackground(MovieFragment.this.getResources().getDrawable(R.drawable.background_age_green));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                            }

                            duration.setText(movieDetailResponse.getMovie().getDuration());
                            duration.setVisibility(View.VISIBLE);

                            imdbRate.setText(String.valueOf(movieDetailResponse.getMovie().getImdb()));

                            // With loEnabled the localized description is used even if empty.
                            // Otherwise the English description is used when it is non-null and
                            // non-empty, or else both the description and its header are hidden.
                            if (AppConfig.loEnabled)
                                description.setText(movieDetailResponse.getMovie().getDescription());
                            else if (movieDetailResponse.getMovie().getDescriptionEn() != null && !movieDetailResponse.getMovie().getDescriptionEn().equals(""))
                                description.setText(movieDetailResponse.getMovie().getDescriptionEn());
                            else {
                                description.setVisibility(View.GONE);
                                view.findViewById(R.id.descriptionStatic).setVisibility(View.GONE);
                            }


                            if (MovieFragment.this.getActivity() != null)
                                ViewUtils.applyLayoutPadding(MovieFragment.this.getActivity(), view.findViewById(R.id.imdb), movieDetailResponse.getMovie().getImdb());

                            // Genre and country tags are added only for non-empty lists, each into
                            // its own flow container.
                            if (movieDetailResponse.getMovie().getGenres().size() != 0)
                                if (MovieFragment.this.getActivity() != null)
                                    ViewUtils.addGenreAndCountryTags(MovieFragment.this.getActivity(), view.findViewById(R.id.tags_flow), movieDetailResponse.getMovie().getGenres(), "");

                            if (movieDetailResponse.getMovie().getCountries().size() != 0)
                                if (MovieFragment.this.getActivity() != null)
                                    ViewUtils.addGenreAndCountryTags(MovieFragment.this.getActivity(), view.findViewById(R.id.countries_flow), movieDetailResponse.getMovie().getCountries(), "");

                            // An empty directors or actors list hides that section header.
                            // Otherwise the header is shown, and the credits are added with false
                            // for directors and true for actors.
                            if (movieDetailResponse.getMovie().getDirectors().size() == 0)
                                directorsHeader.setVisibility(View.GONE);
                            else {
                                directorsHeader.setVisibility(View.VISIBLE);
                                if (MovieFragment.this.getActivity() != null)
                                    ViewUtils.addCredits(MovieFragment.this.getActivity(), view.findViewById(R.id.directors), movieDetailResponse.getMovie().getDirectors(), false, movieDetailResponse.getMovie().getNameEn(), movieId);
                            }

                            if (movieDetailResponse.getMovie().getActors().size() == 0)
                                actorsHeader.setVisibility(View.GONE);
                            else {
                                actorsHeader.setVisibility(View.VISIBLE);
                                if (MovieFragment.this.getActivity() != null)
                                    ViewUtils.addCredits(MovieFragment.this.getActivity(), view.findViewById(R.id.actors), movieDetailResponse.getMovie().getActors(), true, movieDetailResponse.getMovie().getNameEn(), movieId);
                            }

                            // The similar row is shown only when the list is non-null and has at
                            // least one item. Otherwise similarHolder keeps its layout visibility.
                            if (movieDetailResponse.getSimilar() != null) {
                                if (movieDetailResponse.getSimilar().size() > 0) {
                                    RecyclerView similar = view.findViewById(R.id.similar);
                                    ViewUtils.setupHorizontalList(MovieFragment.this.getActivity(), similar, movieDetailResponse.getSimilar());

                                    view.findViewById(R.id.similarHolder).setVisibility(View.VISIBLE);
                                }
                            }

                            if (MovieFragment.this.getActivity() != null) {
                                // Requests the cover at the size produced by resizeImageUrl with
                                // 384 and fades it into the cover view.
                                GlideHelper.with(MovieFragment.this.getActivity())
                                        .load(ViewUtils.resizeImageUrl(movieDetailResponse.getMovie().getCoverImage(), 384))
                                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                            // Cache the loaded cover so it can be attached when sharing
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                                // Every successful load writes a new cache file and
                                                // replaces shareImageUri with its URI.
                                                shareImageUri = saveBitmapToCache(((BitmapDrawable)resource).getBitmap());
                                                // Returning false from either callback lets Glide go
                                                // on with its normal handling, so the image is still
                                                // set on the cover view.
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }
                                        })
                                        .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.fade_in))
                                        .into(cover);
                            }
                            // Installs the share listener even though the cover may not have
                            // loaded yet. The listener checks shareImageUri on each click.
                            setupShareButton();
                        }
                        // Play slides in from one of its own widths to the right (fromX 1.0
                        // relative to self) and accelerates into place over 350 ms.
                        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        // This slide runs for any non-null body, even when the activity check
                        // above skipped filling the views.
                        slideAnimation.setDuration(350);
                        slideAnimation.setInterpolator(new AccelerateInterpolator());

                        play.startAnimation(slideAnimation);

                        // The listener is attached right after startAnimation. It still receives
                        // onAnimationStart, because that callback fires when the first animated
                        // frame is drawn, after this method returns.
                        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Play stays in its inflated state until the slide starts, so on a
                                // failed request the button never appears through this path.
                                play.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });

                    }
                }
            }

            // Both failure callbacks are empty, so a server error or network failure leaves the
            // screen as inflated with no message.
            @Override
            public void onServerError(int code, String message) {}

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Builds the listener used while the movie is not in the watch-later list. On click it stores
     * a non-series entry with seriesId 0, switches the button to the remove text and icon, and
     * installs the remove listener.
     */
    private View.OnClickListener createAddToWatchListListener(Box<WatchLaterModel> watchLaterModelBox, MovieModel movieModel) {
        return v -> {
            // The add listener does not check for an existing entry, so repeated adds would create
            // duplicates. The remove listener deletes all of them.
            watchLaterModelBox.put(new WatchLaterModel(movieModel.getId(),  false, 0,
                    movieModel.getNameFa(), movieModel.getNameEn(), movieModel.getTitle(), movieModel.getCoverImage(),
                    movieModel.getDubbed(), movieModel.getSubtitled(), movieModel.getImdb(), movieModel.getYear()));

            watchListButton.setText(getResources().getString(R.string.remove_from_watchlist));
            if (AppConfig.loEnabled)
                watchListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_from_queue_white_24dp, 0, 0, 0);
            else
                watchListButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove_from_queue_white_24dp, 0);

            watchListButton.setOnClickListener(createRemoveFromWatchListListener(watchLaterModelBox, movieModel));
        };
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 into the external cache as <current millis>.jpg
     * and returns its FileProvider content URI. The authority must match the app's declared
     * provider, or getUriForFile throws IllegalArgumentException. Returns null when getContext() is null or
     * on an IOException or NullPointerException. Each call creates a new file, and nothing here
     * deletes old ones.
     */
    private Uri saveBitmapToCache(Bitmap bitmap) {
        Uri contentUri = null;
        try {
            if (getContext() != null) {
                // The file name comes from the current time in milliseconds, so two saves in the
                // same millisecond would write to the same file.
                File cachePath = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream stream = new FileOutputStream(cachePath);

                // The bitmap is compressed to JPEG at quality 90 before the stream is closed and
                // the URI is built.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                // The URI is created only after the file has been written and closed, so the
                // receiving app reads a complete image.
                contentUri = FileProvider.getUriForFile(getContext(), "com.telveto.provider", cachePath);

                AppLogger.log(AppLogger.LogLevel.error, "uri : " + contentUri);
            }
        } catch (IOException e) {
            // Both exception paths only print the stack trace and fall through to return null,
            // leaving shareImageUri null.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return contentUri;
    }
}
