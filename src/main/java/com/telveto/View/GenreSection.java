/*
 * Builds the genres section of a page: a header with a coloured accent bar and the genres title,
 * followed by one tappable row for each item in the block. Each horizontal placement, margin and
 * arrow rotation is mirrored on AppConfig.loEnabled, which also picks getTitle or getTitleEn for
 * the row text. Tapping a row asks the hosting ActivityMain to open a Category page with that
 * item's id. The whole view tree is built in the constructor and appended to the given parent;
 * nothing is retained.
 */
package com.telveto.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;

public class GenreSection {


    public GenreSection(Context context, ViewGroup parentLayout, BlockModel block) {

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin of 16 dp, which spaces this section from whatever the parent adds
        // after it.
        layoutParams.setMargins(0, 0, 0, PersianUtils.dpToPx(16));
        container.setLayoutParams(layoutParams);
        // Direction is RTL when loEnabled is true and LTR otherwise; the child rules below still
        // set left and right explicitly rather than start and end.
        container.setLayoutDirection(AppConfig.loEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);


        /**
         * SectionHeader
         */
        RelativeLayout sectionHeader = new RelativeLayout(context);
        sectionHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        // A generated id is needed so the title can be positioned against this bar with LEFT_OF or
        // RIGHT_OF.
        view.setId(View.generateViewId());
        view.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PersianUtils.dpToPx(2), PersianUtils.dpToPx(24));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 2 × 24 dp bar sits at the right edge with a 16 dp right margin when loEnabled is
        // true, and at the left edge with an 8 dp left margin otherwise.
        lp.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(AppConfig.loEnabled ? 0 : PersianUtils.dpToPx(8), 0, AppConfig.loEnabled ? PersianUtils.dpToPx(16) : 0, 0);
        view.setLayoutParams(lp);

        sectionHeader.addView(view);


        AppCompatTextView sectionTitle = new AppCompatTextView(context);
        sectionTitle.setText(context.getResources().getString(R.string.genres));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sectionTitle.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        sectionTitle.setPadding(PersianUtils.dpToPx(16), PersianUtils.dpToPx(8), PersianUtils.dpToPx(16), PersianUtils.dpToPx(8));

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTitle.setMargins(AppConfig.loEnabled ? 0 : PersianUtils.dpToPx(16), 0, AppConfig.loEnabled ? PersianUtils.dpToPx(16) : 0, 0);
        // Places the title on the inner side of the accent bar: to its left when loEnabled is
        // true, to its right otherwise.
        paramsTitle.addRule(AppConfig.loEnabled ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, view.getId());
        sectionTitle.setTypeface(Application.persianTypeface, Typeface.BOLD);
        sectionTitle.setLayoutParams(paramsTitle);
        sectionHeader.addView(sectionTitle);


        container.addView(sectionHeader);

        /**
         * SectionItems
         */
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows are created in item-list order; an empty list leaves only the header.
        for (ItemModel item : block.getItems()) {
            RelativeLayout genreItem = new RelativeLayout(context);
            genreItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            AppCompatTextView title = new AppCompatTextView(context);
            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row title hugs the same edge as the header bar, with a 16 dp margin on that
            // side.
            title_params.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            title_params.setMargins(AppConfig.loEnabled ? 0 : ViewUtils.dpToPxInt(16), 0, AppConfig.loEnabled ? ViewUtils.dpToPxInt(16) : 0, 0);
            title.setLayoutParams(title_params);
            if (AppConfig.loEnabled)
                title.setText(item.getTitle());
            else
                title.setText(item.getTitleEn());
            title.setTypeface(Application.persianTypeface, Typeface.BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            title.setPadding(0, ViewUtils.dpToPxInt(12), 0, ViewUtils.dpToPxInt(12));

            AppCompatImageView arrow = new AppCompatImageView(context);
            RelativeLayout.LayoutParams arrow_params = new RelativeLayout.LayoutParams(ViewUtils.dpToPxInt(24), ViewUtils.dpToPxInt(24));
            // The arrow takes the edge opposite the title; with loEnabled it sits on the left and
            // is rotated 180 degrees, so the right-pointing drawable points left.
            arrow_params.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            arrow_params.addRule(RelativeLayout.CENTER_VERTICAL);
            arrow_params.setMargins(AppConfig.loEnabled ? ViewUtils.dpToPxInt(16) : 0, 0, AppConfig.loEnabled ? 0 : ViewUtils.dpToPxInt(16), 0);
            arrow.setLayoutParams(arrow_params);
            arrow.setPadding(ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(2));
            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icc_arrow_right_24dp));
            arrow.setRotation(AppConfig.loEnabled ? 180 : 0);

            // A 1 dp line pinned to the bottom of each row separates consecutive genres.
            View devider = new View(context);
            RelativeLayout.LayoutParams devider_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(1));
            devider_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            devider.setBackgroundColor(context.getResources().getColor(R.color.text_grey_lightest));
            devider.setLayoutParams(devider_params);


            genreItem.addView(title);
            genreItem.addView(arrow);
            genreItem.addView(devider);

            // The lambda captures this row's item, so each row navigates with its own title and
            // id; the context must be an ActivityMain, or the cast throws on tap.
            if (AppConfig.loEnabled)
                genreItem.setOnClickListener(v -> ((ActivityMain) context).navigateToContent(item.getTitle(), PageFragment.PageType.Category, item.getId()));
            else
                genreItem.setOnClickListener(v -> ((ActivityMain) context).navigateToContent(item.getTitleEn(), PageFragment.PageType.Category, item.getId()));
            list.addView(genreItem);
        }


        container.addView(list);
        parentLayout.addView(container);


    }


}
