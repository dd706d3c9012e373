/*
 * Builds a titled, horizontally scrolling row of small banner cards for one content block and
 * appends it to the given parent. The constructor creates a header with an accent bar and the
 * block's name (getName or getNameEn, chosen by AppConfig.loEnabled), then a RecyclerView driven
 * by SmallBannerAdapter. The adapter binds each card by position: it sets the card's margins,
 * loads the image through GlideHelper and installs a tap handler that asks ActivityMain to open a
 * page or the video screen.
 */
package com.telveto.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.telveto.R;
import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppConstants;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.ViewUtils;

public class SmallBannerSection {


    public SmallBannerSection(Context context, ViewGroup parentLayout, BlockModel block) {

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutDirection(AppConfig.loEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container gets an 8 dp margin on the right when loEnabled is true and on the left
        // otherwise, plus 16 dp below.
        layoutParams.setMargins(AppConfig.loEnabled ? 0 : ViewUtils.dpToPxInt(8), 0, AppConfig.loEnabled ? ViewUtils.dpToPxInt(8) : 0, ViewUtils.dpToPxInt(16));
        container.setLayoutParams(layoutParams);

        /**
         * SectionHeader
         */
        RelativeLayout sectionHeader = new RelativeLayout(context);
        sectionHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PersianUtils.dpToPx(2), PersianUtils.dpToPx(24));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 2 × 24 dp accent bar sits at the right edge with a 16 dp right margin when loEnabled
        // is true, else at the left edge with an 8 dp left margin.
        lp.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(AppConfig.loEnabled ? 0 : PersianUtils.dpToPx(8), 0, AppConfig.loEnabled ? PersianUtils.dpToPx(16) : 0, 0);
        view.setLayoutParams(lp);

        sectionHeader.addView(view);


        AppCompatTextView sectionTitle = new AppCompatTextView(context);
        if (AppConfig.loEnabled)
            sectionTitle.setText(block.getName());
        else
            sectionTitle.setText(block.getNameEn());
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sectionTitle.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        sectionTitle.setPadding(PersianUtils.dpToPx(16), PersianUtils.dpToPx(8), PersianUtils.dpToPx(16), PersianUtils.dpToPx(8));

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTitle.setMargins(AppConfig.loEnabled ? 0 : PersianUtils.dpToPx(16), 0, AppConfig.loEnabled ? PersianUtils.dpToPx(16) : 0, 0);
        // The title is placed to the left of the accent bar when loEnabled is true and to its
        // right otherwise, and refers to the bar by its id.
        paramsTitle.addRule(AppConfig.loEnabled ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, view.getId());
        sectionTitle.setTypeface(Application.persianTypeface, Typeface.BOLD);
        sectionTitle.setLayoutParams(paramsTitle);
        sectionHeader.addView(sectionTitle);


        container.addView(sectionHeader);


        /**
         * SectionItems
         */
        RecyclerView list = new RecyclerView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        list.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        list.setLayoutParams(params);
        // reverseLayout is the negation of loEnabled, so the edge where the first card sits
        // depends on that flag together with the fixed RTL direction set above.
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, !AppConfig.loEnabled));
        // The adapter reads the block's item list on every call rather than copying it.
        list.setAdapter(new SmallBannerAdapter(context, block));
        container.addView(list);


        parentLayout.addView(container);


    }


    /**
     * A static nested class, so it holds no reference to the enclosing SmallBannerSection; it
     * works only from the context and block it is given.
     */
    public static class SmallBannerAdapter extends RecyclerView.Adapter<SmallBannerAdapter.SmallBannerViewHolder> {


        private Context context;
        private BlockModel block;

        SmallBannerAdapter(Context context, BlockModel block) {
            this.context = context;
            this.block = block;
        }

        @Override
        public int getItemCount() {

            // This is the size of the block's live item list; zero items give an empty row under
            // the header.
            return block.getItems().size();
        }

        @Override
        public void onBindViewHolder(@NonNull SmallBannerViewHolder holder, final int position) {
            ItemModel item = block.getItems().get(position);

            // The last card gets 8 dp on both sides and every other card only 8 dp on the right,
            // so cards are 8 dp apart and the end has an extra gap. With 3 items, positions 0 and
            // 1 get (0,0,8,0) and position 2 gets (8,0,8,0). Margins are set on every bind because
            // a recycled holder keeps the params from its previous position. The cast needs the
            // card's params to be FrameLayout params, which depends on its parent in
            // item_small_banner.
            if (position == getItemCount() - 1) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.parent.getLayoutParams();
                params.setMargins(AppConfig.dpToPx(8, context), 0, AppConfig.dpToPx(8, context), 0);
                holder.parent.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.parent.getLayoutParams();
                params.setMargins(0, 0, AppConfig.dpToPx(8, context), 0);
                holder.parent.setLayoutParams(params);
            }

            // The image URL is passed through AppConfig.fixHttps before Glide loads it into the
            // card.
            GlideHelper.with(context)
                    .load(AppConfig.fixHttps(item.getImage()))
                    .into(holder.image);


            // position is the index bound here, and it is looked up in block.getItems() at click
            // time. An item of type item opens a page only in a movie_small_banner block. A movie
            // opens the video screen, and other types do nothing. The context must be an
            // ActivityMain.
            holder.parent.setOnClickListener(v ->
            {
                if (AppConfig.loEnabled) {
                    if (block.getItems().get(position).getTypeId() == AppConstants.ContentType.item) {
                        if (block.getBlockType() == BlockModel.blockTypes.movie_small_banner)
                            ((ActivityMain) context).navigateToContent(block.getItems().get(position).getTitle(), PageFragment.PageType.Page, block.getItems().get(position).getPageId());
                    } else if (block.getItems().get(position).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, block.getItems().get(position).getTitle(), block.getItems().get(position).getId());
                    }
                } else {
                    if (block.getItems().get(position).getTypeId() == AppConstants.ContentType.item) {
                        if (block.getBlockType() == BlockModel.blockTypes.movie_small_banner)
                            ((ActivityMain) context).navigateToContent(block.getItems().get(position).getTitleEn(), PageFragment.PageType.Page, block.getItems().get(position).getPageId());
                    } else if (block.getItems().get(position).getTypeId() == AppConstants.ContentType.movie) {
                        ((ActivityMain) context).navigateTo(R.id.video, block.getItems().get(position).getTitleEn(), block.getItems().get(position).getId());
                    }
                }
            });

        }

        @NonNull
        @Override
        public SmallBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated with the parent's context and attachToRoot false, because
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_banner, parent, false);
            return new SmallBannerViewHolder(view);

        }


        /**
         * Caches the card's image view and the CardView with id parent, which carries both the
         * margins and the click listener set in onBindViewHolder.
         */
        public static class SmallBannerViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public CardView parent;

            SmallBannerViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                parent = view.findViewById(R.id.parent);
            }
        }
    }

}
