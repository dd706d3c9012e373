/*
 * Builds and attaches views for movie screens. It adds and removes a loading spinner and a retry
 * panel by id, inflates genre, country and credit views, and sets up a horizontal movie list. It
 * also resizes image URLs, styles a label and shows a feedback prompt. AppConfig.loEnabled chooses
 * Persian or English names, title wording and list direction. Click handlers cast the given
 * context to ActivityMain and call its navigation methods, so callers must pass that activity.
 * Each show and hide pair finds its view by R.id.loading or R.id.retryParent among the parent's
 * direct children.
 */
package com.telveto.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.View.RoundedBackgroundSpan;
import com.telveto.adapter.AdapterMovieListHorizontal;
import com.telveto.api.models.MovieItem;
import com.telveto.api.models.MovieModel;
import com.telveto.fragment.PageFragment;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class ViewUtils {

    /**
     * Multiplies by the system density and truncates rather than rounds: at density 2.75, 8 dp
     * gives 22 and 3 dp gives 8.25, cut to 8. Unlike DisplayUtils.dpToPx it needs no context.
     */
    public static int dpToPxInt(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Adds at most one indeterminate ProgressBar; a call made while one is already a direct child
     * only logs.
     */
    public static void showLoading(Context mContext, ViewGroup parent) {

        boolean alreadyExists = hasLoading(parent);
        if (!alreadyExists) {
            ProgressBar progressBar = new ProgressBar(mContext);
            progressBar.setIndeterminate(true);
            // Only FrameLayout and RelativeLayout parents get centering params; other parents get
            // their default layout params from addView.
            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(params);
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressBar.setLayoutParams(params);
            }
            // This id is what hasLoading and hideLoading look for, so all three must stay in step.
            progressBar.setId(R.id.loading);
            parent.addView(progressBar);
        } else {
            AppLogger.logTagged(AppLogger.LogLevel.info, "loading", "parent currently has loading");
        }
    }

    public static void hideLoading(ViewGroup parent) {
        boolean hasAdded = hasLoading(parent);
        if (hasAdded) {
            // findViewById searches the whole subtree, but hasLoading has already confirmed that a
            // direct child carries the id.
            parent.removeView(parent.findViewById(R.id.loading));
        } else {
            AppLogger.logTagged(AppLogger.LogLevel.info, "loading", "parent has no loading");
        }
    }

    public static void hideRetry(ViewGroup parent) {
        boolean hasAdded = hasRetry(parent);
        if (hasAdded) {
            parent.removeView(parent.findViewById(R.id.retryParent));
        } else {
            AppLogger.logTagged(AppLogger.LogLevel.info, "loading", "parent has no retry");
        }
    }

    /**
     * Scans direct children only, so a spinner nested deeper is not found, and showLoading would
     * add another one.
     */
    private static boolean hasLoading(ViewGroup parent) {

        for (int i = 0; i <= (parent.getChildCount() - 1); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == R.id.loading) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a RelativeLayout holding a description above a retry button that carries the caller's
     * listener; a call made while the panel is a direct child only logs.
     */
    public static void showRetry(Context mContext, ViewGroup parent, View.OnClickListener mRetry) {

        boolean alreadyExists = hasRetry(parent);
        if (!alreadyExists) {

            // The font is loaded from assets again each time a panel is built.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/iran_sans_light.ttf");

            RelativeLayout retryParent = new RelativeLayout(mContext);
            retryParent.setId(R.id.retryParent);

            AppCompatButton retry = new AppCompatButton(mContext);
            RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // BELOW resolves against retryDescription's id inside retryParent, so that id must be
            // set and both views added to the same RelativeLayout. The order in which they are
            // added does not matter for the rule.
            retryParams.addRule(RelativeLayout.BELOW, R.id.retryDescription);
            // This margin is in raw pixels, whereas the paddings go through dpToPx.
            retryParams.topMargin = 16;
            retry.setOnClickListener(mRetry);
            retry.setText(mContext.getResources().getText(R.string.retry_txt));
            retry.setPadding(DisplayUtils.dpToPx(mContext, 16), 0, DisplayUtils.dpToPx(mContext, 16), 0);
            retry.setBackgroundResource(R.drawable.button_play);
            retry.setTypeface(typeface);
            retry.setId(R.id.retry);
            retry.setLayoutParams(retryParams);

            TextView retryDescription = new AppCompatTextView(mContext);
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            retryDescription.setLayoutParams(descriptionParams);
            retryDescription.setPadding(DisplayUtils.dpToPx(mContext, 16), 0, DisplayUtils.dpToPx(mContext, 16), 0);
            retryDescription.setGravity(Gravity.CENTER);
            retryDescription.setText(mContext.getResources().getText(R.string.retry_description_txt));
            retryDescription.setTypeface(typeface);
            retryDescription.setId(R.id.retryDescription);

            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                retryParent.setLayoutParams(params);
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                retryParent.setLayoutParams(params);
            }

            retryParent.addView(retryDescription);
            retryParent.addView(retry);

            parent.addView(retryParent);
        } else {
            AppLogger.logTagged(AppLogger.LogLevel.info, "loading", "parent currently has retry");
        }
    }

    /**
     * Uses the same direct-child scan as hasLoading, keyed on the panel container's id.
     */
    private static boolean hasRetry(ViewGroup parent) {

        for (int i = 0; i <= (parent.getChildCount() - 1); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == R.id.retryParent) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inflates item_tag without attaching it. The context must be an Activity for the inflater and
     * an ActivityMain for the click.
     */
    private static View createGenreTag(Context context, ViewGroup parent, MovieItem genre) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View holderView = inflater.inflate(R.layout.item_tag, parent, false);

        AppCompatTextView tagText = holderView.findViewById(R.id.tagText);

        // Each case string selects a background drawable for tagImage. A name that matches no case
        // keeps the image from the layout, and a null name throws when the switch runs.
        switch (genre.getNameFa()) {
            case "\u062c\u0646\u06af\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_war);
                break;
            case "\u062c\u0646\u0627\u06cc\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_crime);
                break;
            case "\u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_family);
                break;
            case "\u0639\u0627\u0634\u0642\u0627\u0646\u0647":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_romance);
                break;
            case "\u0645\u0648\u0632\u06cc\u06a9\u0627\u0644":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_musical);
                break;
            case "\u0648\u0633\u062a\u0631\u0646":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_western);
                break;
            case "\u062f\u0631\u0627\u0645":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_drama);
                break;
            case "\u0647\u06cc\u062c\u0627\u0646 \u0627\u0646\u06af\u06cc\u0632":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_thriller);
                break;
            case "\u06a9\u0645\u062f\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_comedy);
                break;
            case "\u062a\u0631\u0633\u0646\u0627\u06a9":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_horror);
                break;
            case "\u0627\u06a9\u0634\u0646":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_action);
                break;
            case "\u0627\u0646\u06cc\u0645\u06cc\u0634\u0646":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_animation);
                break;
            case "\u0645\u0633\u062a\u0646\u062f":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_documentary);
                break;
            case "\u062a\u0627\u0631\u06cc\u062e\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_history);
                break;
            case "\u0639\u0644\u0645\u06cc \u062a\u062e\u06cc\u0644\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_scifi);
                break;
            case "\u0646\u0648\u0622\u0631":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_action);
                break;
            case "\u0645\u0627\u062c\u0631\u0627\u062c\u0648\u06cc\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_adventure);
                break;
            case "\u0631\u0627\u0632\u0622\u0644\u0648\u062f":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_mystery);
                break;
            case "\u0628\u06cc\u0648\u06af\u0631\u0627\u0641\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_biography);
                break;
            case "\u0641\u0627\u0646\u062a\u0632\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_fantasy);
                break;
            case "\u0648\u0631\u0632\u0634\u06cc":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_sport);
                break;
            case "\u0645\u0648\u0632\u06cc\u06a9":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_music);
                break;
            case "\u06a9\u0648\u062a\u0627\u0647":
                ((PorterShapeImageView) holderView.findViewById(R.id.tagImage)).setImageResource(R.drawable.bg_short);
                break;
        }

        // The flag picks the Persian or English name for both the label and the prefixed title.
        // That title is passed with the genre id and the Category page type.
        if (AppConfig.loEnabled) {
            tagText.setOnClickListener(view -> ((ActivityMain) context).navigateToContent("\u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc " + genre.getNameFa(), PageFragment.PageType.Category, genre.getId()));
            tagText.setText(genre.getNameFa());
        } else {
            tagText.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(genre.getNameEn() + " movies", PageFragment.PageType.Category, genre.getId()));
            tagText.setText(genre.getNameEn());
        }
        return holderView;
    }

    /**
     * Adds a genre tag or a country view for each item, in list order, and ignores items of any
     * other type. A null list adds nothing, and a null context skips every item.
     */
    @SuppressLint("DefaultLocale")
    public static void addGenreAndCountryTags(Activity context, FlowLayout parent, List<MovieItem> genres, String extra) {

        if (genres == null) return;
        for (MovieItem g : genres) {

            if (g.getType() == MovieItem.Type.Genre) {
                if (context == null) continue;
                parent.addView(createGenreTag(context, parent, g));
            } else if (g.getType() == MovieItem.Type.Country) {
                if (context == null) continue;

                // When the flag is off, the first country switches the whole FlowLayout to left
                // gravity, which affects every child.
                if (!AppConfig.loEnabled) {
                    parent.setGravity(Gravity.LEFT);
                }
                parent.addView(createCountryView(context, parent, g));
            }
        }
    }

    /**
     * Works like createGenreTag, but inflates item_country and makes the whole view open the
     * Country page. It also loads the country's image into the flag view through GlideHelper.
     */
    private static View createCountryView(Context context, ViewGroup parent, MovieItem country) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View holderView = inflater.inflate(R.layout.item_country, parent, false);

        AppCompatTextView tagText = holderView.findViewById(R.id.tagText);

        if (!AppConfig.loEnabled) {
            holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(country.getNameEn(), PageFragment.PageType.Country, country.getId()));
            tagText.setText(country.getNameEn());
        } else {
            holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent("\u06a9\u0634\u0648\u0631 " + country.getNameFa(), PageFragment.PageType.Country, country.getId()));
            tagText.setText(country.getNameFa());
        }

        String photo = country.getImage();
        GlideHelper.with(context)
                .load(photo)
                .copyBuilder()
                .into((PorterShapeImageView) holderView.findViewById(R.id.flag));

        return holderView;
    }

    /**
     * Appends one inflated credit row per person, each opening the Actor or Director page for that
     * person's id, and may then add a "more" link.
     */
    public static void addCredits(Activity context, LinearLayout parent, List<MovieItem> people, boolean isActor, String extra, int section) {

        if (people == null) return;
        for (MovieItem person : people) {
            View holderView = context.getLayoutInflater().inflate(R.layout.item_credit, parent, false);

            CircularImageView image = holderView.findViewById(R.id.credit_image);
            PorterShapeImageView imageBig = holderView.findViewById(R.id.credit_image_big);
            AppCompatTextView name = holderView.findViewById(R.id.credit_name);

            // getImage must not be null. An empty string skips loading and keeps the layout's
            // images.
            if (!person.getImage().equals("")) {
                // resizeImageUrl requests a variant 128 wide for the small circular image.
                GlideHelper.with(context)
                        .load(ViewUtils.resizeImageUrl(person.getImage(), 128))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's defaults.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Copies the loaded drawable into the large image too; returning
                                // false lets Glide still place it in the circular image.
                                imageBig.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(image);
            }
            name.setText(person.getNameEn());

            if (AppConfig.loEnabled) {
                if (isActor) {
                    // Both flag branches use the English name; only the title prefix differs.
                    holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent("\u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc  " + person.getNameEn(), PageFragment.PageType.Actor, person.getId()));
                } else {
                    holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent("\u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc  " + person.getNameEn(), PageFragment.PageType.Director, person.getId()));
                }
            } else {
                if (isActor) {
                    holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(person.getNameEn(), PageFragment.PageType.Actor, person.getId()));
                } else {
                    holderView.setOnClickListener(view -> ((ActivityMain) context).navigateToContent(person.getNameEn(), PageFragment.PageType.Director, person.getId()));
                }
            }

            parent.addView(holderView);
        }

        // The link appears only when exactly four actors were passed. It opens R.id.more_actors
        // with the section value and a title joining the casts string and extra, in the order the
        // flag picks.
        if (people.size() == 4) {
            if (!isActor) return;
            AppCompatTextView more = new AppCompatTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Margin and padding go through dpToPxInt so they scale with density: 8 dp at density
            // 2 becomes 16 px.
            params.setMargins(0, dpToPxInt(8), 0, 0);
            more.setPadding(dpToPxInt(16), dpToPxInt(8), dpToPxInt(16), dpToPxInt(8));
            more.setLayoutParams(params);
            more.setText(context.getResources().getString(R.string.more));
            more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            more.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
            more.setTypeface(Application.persianTypeface, Typeface.BOLD);
            if (AppConfig.loEnabled) {
                more.setOnClickListener(v -> {
                    ((ActivityMain) context).navigateTo(R.id.more_actors,
                            context.getResources().getString(R.string.casts) + " " + extra, section);
                });
            } else {
                more.setOnClickListener(v -> {
                    ((ActivityMain) context).navigateTo(R.id.more_actors,
                            extra + " " + context.getResources().getString(R.string.casts), section);
                });
            }
            parent.addView(more);
        }
    }

    /**
     * A null list leaves the RecyclerView untouched. Otherwise it gets a horizontal
     * LinearLayoutManager with reversed item order when the flag is off, and a new adapter over
     * the list.
     */
    public static void setupHorizontalList(Activity context, RecyclerView rView, List<MovieModel> content) {
        if (content != null) {
            if (AppConfig.loEnabled) {
                rView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            } else {
                rView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true));
            }

            AdapterMovieListHorizontal mGridAdapter = new AdapterMovieListHorizontal(context, rView, content);
            rView.setAdapter(mGridAdapter);

        }
    }

    /**
     * Keeps everything before the first "._" and appends a fixed size suffix. With size 128,
     * "poster._V1_SX300.jpg" becomes "poster._V1_UX128_CR0,0,0,0_AL_.jpg". A URL without "._" is
     * kept whole and gets the suffix appended.
     */
    public static String resizeImageUrl(String mainUrl, int size) {
        // A regex matching a literal dot followed by an underscore.
        String pattern = "[.]_";
        String replacement = "._V1_UX" + size + "_CR0,0,0,0_AL_.jpg";
        String[] parts = mainUrl.split(pattern);
        return parts[0] + replacement;
    }

    public static Spannable createStyledText(String text) {

        Color.parseColor("#99000000");

        // One RoundedBackgroundSpan, built from the application instance, covers positions 0 to
        // text.length().
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new RoundedBackgroundSpan(Application.getInstance()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is absent,
     * and the result then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void applyLayoutPadding(Activity context, RelativeLayout viewLayout, float leftPadding) {
    }

    /**
     * Inflates the feedback layout into parent. Each button logs a "feedback" analytics event,
     * records the answer in UserPreferences and removes the view.
     */
    public static void showFeedback(Context context, ViewGroup parent) {

        View holderView = LayoutInflater.from(context).inflate(R.layout.feedback, parent, false);

        ImageView positive = holderView.findViewById(R.id.feedback_positive);
        ImageView negative = holderView.findViewById(R.id.feedback_negative);

        positive.setOnClickListener(v -> {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "happy");
            analytics.logEvent("feedback", bundle);

            new UserPreferences(context).setRated();

            // Opens this app's Play Store page, with the id taken from the package name at
            // runtime.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            parent.removeView(holderView);
        });

        negative.setOnClickListener(v -> {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sad");
            analytics.logEvent("feedback", bundle);

            // The negative answer sets the delayed-feedback flag instead of the rated flag.
            new UserPreferences(context).setDelayedFeedback();
            parent.removeView(holderView);
        });

        parent.addView(holderView);
    }
}
