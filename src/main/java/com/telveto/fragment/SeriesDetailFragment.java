/*
 * Shows one series' detail screen. onCreateView reads the series id from the arguments, and
 * onViewCreated asks the API for that series and, on a successful response, fills the title, year,
 * age badge, description, tags, credits, seasons and similar items. The follow button switches
 * between followSeries and unfollowSeries. Each of these changes a Firebase Messaging topic named
 * "series" plus the id, updates the local ObjectBox box of FollowModel rows, then points the
 * button at the opposite action. The cover loaded by Glide is saved to the cache through
 * saveBitmapToUri, and the activity's share button can send it only once shareImageUri is set.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.View.ReportDialog;
import com.telveto.adapter.SeasonAdapter;
import com.telveto.api.models.SeriesModel;
import com.telveto.api.requests.ReportRequest;
import com.telveto.model.FollowModel;
import com.telveto.model.FollowModelInfo;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.SeriesDetailResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ObjectBoxManager;
import com.telveto.utils.UserPreferences;
import com.telveto.utils.ViewUtils;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.firebase.messaging.FirebaseMessaging;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * The host must be an ActivityMain, because setupShareButton casts getActivity() to it and uses
 * its shareButton and firebaseAnalytics fields.
 */
public class SeriesDetailFragment extends Fragment {
    /**
     * Used by the details request, the analytics event, the report request and the credit rows. It
     * is set by the constructor and read again from the arguments in onCreateView.
     */
    private int seriesId;//series id
    /**
     * Found in onViewCreated. The follow callbacks later change its text, star icon and click
     * listener, so each completed toggle leaves the listener pointing at the action opposite to
     * the stored state.
     */
    private AppCompatButton followButton;
    /**
     * English name of the series, written when the details arrive and read at tap time by the
     * share handler for the message text and the analytics event.
     */
    private String itemName;
    /**
     * Content URI of the saved cover. It stays null until Glide has loaded the cover and
     * saveBitmapToUri has written it, and while it is null a tap on share does nothing.
     */
    private Uri shareImageUri;

    /**
     * Leaves seriesId at 0 until onCreateView copies it from the arguments.
     */
    public SeriesDetailFragment() {
        // Used when the system rebuilds the fragment; the id comes from the arguments.
    }

    /**
     * The id is also kept in the arguments, so a rebuilt instance reads it back in onCreateView.
     */
    public SeriesDetailFragment(int seriesId) {
        this.seriesId = seriesId;
        // The key "seriesId" must match the one read back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putInt("seriesId", seriesId);
        setArguments(arguments);
    }

    /**
     * Created in onViewCreated, and only when getContext() is non-null. The follow and unfollow callbacks
     * rely on it already being set.
     */
    private UserPreferences followManager;

    /**
     * Replaces the click listener on the activity's shared button, so it is called only once the
     * details have arrived. A single Intent is built here and reused on every tap, and its extras
     * are written again each time.
     */
    private void setupShareButton() {
        AppLogger.log(AppLogger.LogLevel.info, "notify share at movie fragment");
        ActivityMain activity = (ActivityMain) getActivity();
        if (activity != null) {
            final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);


            activity.shareButton.setOnClickListener(v -> {
                // Checked again at tap time, because the fragment may have been detached after the
                // listener was set.
                if (getActivity() != null) {
                    // Until the cover has been saved there is nothing to attach, so the tap is
                    // ignored without any message.
                    if (shareImageUri != null) {
                        Bundle params = new Bundle();
                        params.putInt("item_id", seriesId);
                        params.putString("source", "series");
                        params.putString("item_name", itemName);
                        // Logs a "share" analytics event with the id, the source "series" and the
                        // name before the chooser opens.
                        activity.firebaseAnalytics.logEvent("share", params);
                        // The text extra joins a fixed message around itemName with a store
                        // address built from the app's own package name.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\u0633\u0631\u06cc\u0627\u0644 \u00ab" + itemName + "\u00bb \u0631\u0627 \u062f\u0631 \u06a9\u0644\u0648\u0628 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0628\u0628\u06cc\u0646\u06cc\u062f.\n\n\u062f\u0627\u0646\u0644\u0648\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0641\u06cc\u0644\u0645 \u0648 \u0633\u0631\u06cc\u0627\u0644 \u06a9\u0644\u0648\u0628 :\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());


                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                        // createChooser makes the system show its picker on every tap instead of
                        // going straight to a default app.
                        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                    }

                }
            });
        }


    }


    /**
     * This override and the four lifecycle methods below only call super and then log the
     * transition name.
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
     * Unsubscribes from the series topic first and changes local state only in the completion
     * callback. On failure it logs a message, and only while attached. On success it records the
     * change in followManager, deletes every matching FollowModel row, and resets the button to
     * follow.
     */
    private void unfollowSeries(io.objectbox.Box<FollowModel> followBox, SeriesModel series) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("series" + series.getId()).addOnCompleteListener(task -> {
            // A failed unsubscribe leaves the stored rows and the button as they were, so another
            // tap retries the whole sequence.
            if (!task.isSuccessful()) {
                if (getContext() != null) {
                    String msg = getResources().getString(R.string.msg_subscribe_failed);
                    AppLogger.log(AppLogger.LogLevel.info, msg);
                }

            } else {
                // Relies on followManager, which onViewCreated creates before any button listener
                // can exist.
                followManager.unsubscribeFromTopic("series" + series.getId());

                // The query on mainIdProperty may match several rows, and every match is removed
                // so no leftover row still marks the series as followed.
                QueryBuilder<FollowModel> query = followBox.query();
                query.equal(FollowModelInfo.mainIdProperty, series.getId());

                List<FollowModel> results = query.build().find();
                // Both branches reset the button the same way. An empty result only means nothing
                // was stored locally for this id.
                if (results.size() != 0) {
                    for (FollowModel result : results) {
                        followBox.remove(result);
                    }

                    //change button
                    if (getContext() != null) {
                        followButton.setText(getResources().getString(R.string.follow));
                        // AppConfig.loEnabled decides the star's side: the left drawable slot when
                        // true, the right slot when false.
                        if (AppConfig.loEnabled)
                            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_border_white_24dp, 0, 0, 0);
                        else
                            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_border_white_24dp, 0);

                    }


                    // Rewires the button so the next tap follows the same series again with the
                    // same box.
                    followButton.setOnClickListener(v -> followSeries(followBox, series));
                } else {

                    //change button
                    if (getContext() != null) {
                        followButton.setText(getResources().getString(R.string.follow));
                        if (AppConfig.loEnabled)
                            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_border_white_24dp, 0, 0, 0);
                        else
                            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_border_white_24dp, 0);

                    }


                    followButton.setOnClickListener(v -> followSeries(followBox, series));

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onCreate, so an instance rebuilt through the empty constructor
        // has its id before onViewCreated sends the request.
        if (getArguments() != null) seriesId = getArguments().getInt("seriesId");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_series, container, false);
    }

    /**
     * Fills the screen once its layout exists. When getContext() is null, nothing is set up at all.
     */
    @Override
    public void onViewCreated(View fragmentLayout, @Nullable Bundle savedInstanceState) {

        AppLogger.log(AppLogger.LogLevel.info, "onViewCreated");
        if (getContext() != null) {
            // Created before any listener that calls subscribeToTopic or unsubscribeFromTopic on
            // it can be set.
            followManager = new UserPreferences(getContext());
            PorterShapeImageView cover = fragmentLayout.findViewById(R.id.cover);
            LinearLayout report = fragmentLayout.findViewById(R.id.report);
            AppCompatButton play = fragmentLayout.findViewById(R.id.play);

            // With AppConfig.loEnabled false the report entry is hidden, and the success callback
            // shows the play button instead.
            if (!AppConfig.loEnabled)
                report.setVisibility(View.GONE);

            followButton = fragmentLayout.findViewById(R.id.follow);
            AppCompatTextView title = fragmentLayout.findViewById(R.id.title);
            AppCompatTextView year = fragmentLayout.findViewById(R.id.year);
            AppCompatTextView age = fragmentLayout.findViewById(R.id.age);
            AppCompatTextView description = fragmentLayout.findViewById(R.id.description);
            AppCompatTextView directorsStatic = fragmentLayout.findViewById(R.id.directorsStatic);
            AppCompatTextView actorsStatic = fragmentLayout.findViewById(R.id.actorsStatic);
            AppCompatTextView type = fragmentLayout.findViewById(R.id.type);
            View divider2 = fragmentLayout.findViewById(R.id.divider2);
            RecyclerView seasonsList = fragmentLayout.findViewById(R.id.seasons);
            LinearLayout seasonHolder = fragmentLayout.findViewById(R.id.season_holder);


            // The request is asynchronous, and the views found above are captured by the callback
            // that runs after this method returns. Only onSuccess changes the screen.
            ApiClient.getSeriesService().getSeriesDetails(AppConfig.authToken, seriesId).enqueue(new ApiCallback<SeriesDetailResponse>() {
                @Override
                public void onSuccess(Response<SeriesDetailResponse> response) {
                    // Only a successful response that has a body continues, and only while getActivity() is
                    // non-null.
                    if (response.isSuccessful()) {
                        SeriesDetailResponse responseBody = response.body();
                        if (responseBody != null && getActivity() != null) {
                            // Box of local follow rows. It is passed into the follow and unfollow
                            // handlers, which keep reusing it as they swap the listener back and
                            // forth.
                            final io.objectbox.Box<FollowModel> followBox = ObjectBoxManager.getStore().boxFor(FollowModel.class);

                            QueryBuilder<FollowModel> query = followBox.query();
                            // Uses the id from the response, not the requested seriesId, to decide
                            // the button's first state.
                            query.equal(FollowModelInfo.mainIdProperty, responseBody.getSeries().getId());

                            List<FollowModel> results = query.build().find();
                            // Any stored row means the series is already followed, so the button
                            // shows unfollow with a filled star and taps go to unfollowSeries.
                            if (results.size() != 0) {

                                followButton.setText(getResources().getString(R.string.unfollow));
                                if (AppConfig.loEnabled)
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white_24dp, 0, 0, 0);
                                else
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_white_24dp, 0);

                                followButton.setOnClickListener(v -> unfollowSeries(followBox, responseBody.getSeries()));
                            } else {
                                // No stored row: the button shows the follow label with an
                                // outlined star, and taps go to followSeries.
                                followButton.setText(getResources().getString(R.string.follow));
                                if (AppConfig.loEnabled)
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_border_white_24dp, 0, 0, 0);
                                else
                                    followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_border_white_24dp, 0);

                                followButton.setOnClickListener(v -> followSeries(followBox, responseBody.getSeries()));

                            }
                            // When AppConfig.loEnabled is false, the play button opens an IMDb
                            // title address built from getTitle() in a viewing app.
                            if (!AppConfig.loEnabled) {
                                play.setVisibility(View.VISIBLE);
                                play.setOnClickListener(v -> SeriesDetailFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.imdb.com/title/" + responseBody.getSeries().getTitle()))));
                            }

                            // SeasonAdapter receives seasonHolder as well as the activity and the
                            // full series model.
                            SeasonAdapter seasonAdapter = new SeasonAdapter(getActivity(), seasonHolder, responseBody.getSeries());
                            // Vertical scrolling is turned off for this layout manager, so the
                            // seasons list does not scroll on its own.
                            seasonsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false){
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });
                            seasonsList.setAdapter(seasonAdapter);


                            //report
                            report.setOnClickListener(view -> {

                                if (getContext() != null) {
                                    // A new dialog is built on each tap, and its done listener is
                                    // attached right after show().
                                    ReportDialog reportDialog = new ReportDialog(getContext());
                                    reportDialog.show();
                                    reportDialog.setDoneClickListener(doneButton -> {
                                        int reason = reportDialog.getSelectedReason();
                                        String desc = reportDialog.getDescription();

                                        AppLogger.log(AppLogger.LogLevel.info, "problem description : " + reportDialog.getDescription());
                                        // A report needs a chosen reason, where 0 means none, and
                                        // a description longer than three characters. For example,
                                        // "bad" has length 3 and is rejected. The reason is
                                        // checked first, so with both missing only the option
                                        // message appears.
                                        if (reason == 0 || reportDialog.getDescription().length() <= 3) {
                                            if (reason == 0)
                                                Toast.makeText(getContext(), getResources().getString(R.string.must_select_option_to_submit), Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(getContext(), getResources().getString(R.string.must_enter_description_to_submit), Toast.LENGTH_LONG).show();
                                        } else {
                                            // The dialog closes only on valid input. The report
                                            // carries seriesId, reason and desc, and its outcome
                                            // goes to ReportCallback with this fragment.
                                            reportDialog.dismiss();
                                            ApiClient.getUserService().sendReport(AppConfig.authToken, new ReportRequest(seriesId, reason, desc))
                                                    .enqueue(new ReportCallback(SeriesDetailFragment.this));

                                        }
                                    });
                                }

                            });


                            seasonHolder.setVisibility(View.VISIBLE);
                            // Stored for the share handler, which is wired at the end of this
                            // callback.
                            itemName = responseBody.getSeries().getNameEn();

                            //title
                            title.setText(responseBody.getSeries().getNameEn());

                            // A name longer than 22 characters, for example one of 30, gets text
                            // size 22dip and 16dp side and 12dp top padding. Shorter names keep
                            // the layout's sizing.
                            if (responseBody.getSeries().getNameEn().length() > 22) {
                                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                                title.setPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(12), ViewUtils.dpToPxInt(16), 0);
                            }

                            // One 350 ms fade from transparent to opaque is shared by every view
                            // below. Its start listener also makes the title visible.
                            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                            fadeIn.setDuration(350);
                            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    title.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            AppCompatTextView imdbText = fragmentLayout.findViewById(R.id.imdb_rate);
                            AppCompatImageView imdbIc = fragmentLayout.findViewById(R.id.imdb_ic);
                            View divider1 = fragmentLayout.findViewById(R.id.divider1);
                            // The same Animation object is started on several views in turn, and
                            // each view is also made visible directly.
                            imdbText.startAnimation(fadeIn);
                            title.startAnimation(fadeIn);
                            title.setVisibility(View.VISIBLE);
                            imdbText.startAnimation(fadeIn);
                            imdbText.setVisibility(View.VISIBLE);
                            imdbIc.startAnimation(fadeIn);
                            imdbIc.setVisibility(View.VISIBLE);
                            divider1.startAnimation(fadeIn);
                            divider1.setVisibility(View.VISIBLE);

                            //year
                            year.startAnimation(fadeIn);
                            year.setText(responseBody.getSeries().getYear());

                            // The type label appears only when AppConfig.loEnabled is true. Dubbed
                            // wins over subtitled, and with neither flag the label and divider
                            // keep their layout state.
                            if (AppConfig.loEnabled)
                                if (responseBody.getSeries().getDubbed()) {
                                    type.setText("\u062f\u0648\u0628\u0644\u0647");
                                    type.setVisibility(View.VISIBLE);
                                    divider2.setVisibility(View.VISIBLE);

                                    divider2.startAnimation(fadeIn);
                                    type.startAnimation(fadeIn);

                                } else if (responseBody.getSeries().getSubtitled()) {
                                    type.setText("\u0632\u06cc\u0631\u0646\u0648\u06cc\u0633");
                                    type.setVisibility(View.VISIBLE);
                                    divider2.setVisibility(View.VISIBLE);
                                    divider2.startAnimation(fadeIn);
                                    type.startAnimation(fadeIn);
                                }


                            //age
                            age.setText(responseBody.getSeries().getAge());
                            // Only the four values +17, +13, +7 and +3 get a coloured background
                            // and become visible. Any other value is set as text but keeps the
                            // layout's visibility.
                            switch (responseBody.getSeries().getAge()) {
                                case "+17":
                                    age.setBackground(getResources().getDrawable(R.drawable.background_age_red));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+13":
                                    age.setBackground(getResources().getDrawable(R.drawable.background_age_orange));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+7":
                                    age.setBackground(getResources().getDrawable(R.drawable.background_age_yellow));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                                case "+3":
                                    age.setBackground(getResources().getDrawable(R.drawable.background_age_green));
                                    age.setVisibility(View.VISIBLE);
                                    break;
                            }

                            // description
                            imdbText.setText(String.valueOf(responseBody.getSeries().getImdb()));

                            // With AppConfig.loEnabled true the main description is shown.
                            // Otherwise the English one is used, and when it is null or empty both
                            // the text and its heading are hidden.
                            if (AppConfig.loEnabled)
                                description.setText(responseBody.getSeries().getDescription());
                            else {
                                if (responseBody.getSeries().getDescriptionEn() != null && !responseBody.getSeries().getDescriptionEn().equals(""))
                                    description.setText(responseBody.getSeries().getDescriptionEn());
                                else {
                                    description.setVisibility(View.GONE);
                                    fragmentLayout.findViewById(R.id.descriptionStatic).setVisibility(View.GONE);
                                }
                            }

                            //applying padding
                            if (getActivity() != null)
                                ViewUtils.applyLayoutPadding(getActivity(), fragmentLayout.findViewById(R.id.imdb), responseBody.getSeries().getImdb());

                            //tags
                            if (responseBody.getSeries().getGenres().size() != 0 && getActivity() != null)
                                ViewUtils.addGenreAndCountryTags(getActivity(), fragmentLayout.findViewById(R.id.tags_flow), responseBody.getSeries().getGenres(), "");
                            // Genre and country rows are filled only for non-empty lists, and both
                            // calls pass an empty string as the last argument.
                            if (responseBody.getSeries().getCountries().size() != 0 && getActivity() != null)
                                ViewUtils.addGenreAndCountryTags(getActivity(), fragmentLayout.findViewById(R.id.countries_flow), responseBody.getSeries().getCountries(), "");

                            //directors
                            if (responseBody.getSeries().getDirectors().size() == 0)
                                directorsStatic.setVisibility(View.GONE);
                            else {
                                // Directors and actors both go through addCredits. The boolean is
                                // false here and true for actors, and both calls also pass the
                                // English name and seriesId.
                                directorsStatic.setVisibility(View.VISIBLE);

                                if (getActivity() != null)
                                    ViewUtils.addCredits(getActivity(), fragmentLayout.findViewById(R.id.directors), responseBody.getSeries().getDirectors(), false, responseBody.getSeries().getNameEn(), seriesId);

                            }

                            //actors
                            if (responseBody.getSeries().getActors().size() == 0)
                                actorsStatic.setVisibility(View.GONE);
                            else {
                                actorsStatic.setVisibility(View.VISIBLE);
                                if (getActivity() != null)
                                    ViewUtils.addCredits(getActivity(), fragmentLayout.findViewById(R.id.actors), responseBody.getSeries().getActors(), true, responseBody.getSeries().getNameEn(), seriesId);

                            }
                            //similar
                            if (responseBody.getSimilar() != null && responseBody.getSimilar().size() > 0) {
                                // Similar items are shown only for a non-null, non-empty list, and
                                // filling them is what makes their holder visible.
                                ViewUtils.setupHorizontalList(getActivity(), fragmentLayout.findViewById(R.id.similar), responseBody.getSimilar());
                                fragmentLayout.findViewById(R.id.similarHolder).setVisibility(View.VISIBLE);
                            }

                            if (getActivity() != null) {
                                // The cover URL goes through resizeImageUrl with 384. Both
                                // listener methods return false, so Glide still puts the image
                                // into cover with the fade_in transition.
                                GlideHelper.with(getActivity()).load(ViewUtils.resizeImageUrl(responseBody.getSeries().getCoverImage(), 384))
                                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                                // The loaded drawable is cast to BitmapDrawable to
                                                // get a Bitmap to save. A successful save is what
                                                // makes sharing possible.
                                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                                shareImageUri = saveBitmapToUri(bitmap);
                                                return false;
                                            }
                                        }).transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.fade_in)).into(cover);
                            }

                            // Wired last, after itemName is set. The listener reads shareImageUri
                            // at tap time, so the cover may finish saving after this call.
                            setupShareButton();

                        }
                    }
                }

                @Override
                public void onServerError(int code, String message) {

                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }
    }


    /**
     * Mirrors unfollowSeries. It subscribes to the topic and, only on success, records this in
     * followManager, stores a new FollowModel built from the series, and switches the button to
     * unfollow.
     */
    private void followSeries(io.objectbox.Box<FollowModel> followBox, SeriesModel series) {
        FirebaseMessaging.getInstance().subscribeToTopic("series" + series.getId()).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                if (getContext() != null) {
                    String msg = getResources().getString(R.string.msg_subscribe_failed);
                    AppLogger.log(AppLogger.LogLevel.info, msg);

                }

            } else {
                followManager.subscribeToTopic("series" + series.getId());
                //create item
                FollowModel item = new FollowModel(series.getId(),
                        true,
                        0,
                        series.getNameFa(),
                        series.getNameEn(),
                        series.getTitle(),
                        series.getCoverImage(),
                        series.getDubbed(),
                        series.getSubtitled(),
                        series.getImdb(),
                        series.getYear());

                // put adds the row, so later queries on mainIdProperty, here or when the screen
                // opens again, find the series as followed.
                followBox.put(item);

                //change button
                if (getContext() != null) {
                    followButton.setText(getResources().getString(R.string.unfollow));

                    if (AppConfig.loEnabled)
                        followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white_24dp, 0, 0, 0);
                    else
                        followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_white_24dp, 0);

                }


                // The next tap unfollows this same series with the same box.
                followButton.setOnClickListener(v -> unfollowSeries(followBox, series));
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the external cache, named by the current
     * millisecond time. Returns a content URI from the "com.telveto.provider" authority. Returns
     * null when getContext() is null or writing fails, and failures are only printed.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        // Stays null unless the file write and the URI lookup both succeed.
        Uri photoUri = null;
        try {
            if (getContext() != null) {
                // The file name comes from the current millisecond time, so each loaded cover is
                // written to a new file.
                File file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                photoUri = FileProvider.getUriForFile(getContext(), "com.telveto.provider", file);
                AppLogger.log(AppLogger.LogLevel.error, "uri : " + photoUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException error) {
            error.printStackTrace();
        }


        return photoUri;
    }

}
