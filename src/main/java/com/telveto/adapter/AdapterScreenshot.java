/*
 * Shows screenshot URLs as rounded images loaded through GlideHelper. Tapping any image starts
 * ImageShowActivity with the whole list under the "images" extra, not only the tapped image.
 */
package com.telveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ImageShowActivity;
import com.telveto.R;
import com.telveto.utils.GlideHelper;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterScreenshot extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<String> screenshots;

    /**
     * The list reference is stored as given, so changes the caller makes to it later show up after
     * the next notify.
     */
    public AdapterScreenshot(Context context, List<String> screenshots) {
        this.ctx = context;
        this.screenshots = screenshots;
    }

    @Override
    public int getItemCount() {
        return screenshots.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so all rows share one holder pool.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OriginalViewHolder view = (OriginalViewHolder) holder;
        String url = screenshots.get(position);
        GlideHelper.with(ctx)
                .load(url)
                .into(view.image);
        view.image.setOnClickListener(v -> {
            Intent intent = new Intent(ctx, ImageShowActivity.class);
            // The list is copied into an ArrayList because putStringArrayListExtra takes that
            // type; the tapped position is not passed along.
            intent.putStringArrayListExtra("images", (new ArrayList<>(screenshots)));
            ctx.startActivity(intent);
        });
    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;

        OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }
}
