/*
 * Shows a person's credits as a vertical list of round images with names. The fragment keeps the
 * person id in its arguments and reads it back when it creates its view. It then requests the list
 * with the shared auth token and sets an ActorsAdapter once a successful response with a body
 * arrives while the fragment still has a context. Each row loads its image into the small round
 * view and, when the image is ready, copies the same drawable into the large view. Tapping a row
 * asks ActivityMain to open an Actor page for that item's id.
 */
package com.telveto.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.api.models.MovieItem;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.CastResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.GlideHelper;
import com.telveto.utils.ViewUtils;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.List;

import retrofit2.Response;

public class ActorsFragment extends Fragment {

    /**
     * Id sent with the cast request. It is set by the one-argument constructor and restored from
     * the arguments in onCreateView, so it stays 0 when neither of them supplied a value.
     */
    private int personId;

    public ActorsFragment() {
        // Used when the system rebuilds the fragment; the id comes from the arguments.
    }

    /**
     * Puts the id in the arguments bundle as well as in the field, because only the bundle
     * survives when the system recreates the fragment through the empty constructor.
     */
    public ActorsFragment(int personId) {
       this.personId = personId;
       Bundle arguments = new Bundle();
       arguments.putInt("personId", personId);
       setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Overwrites the field from the bundle; with no arguments the field keeps whatever value
        // it already has.
        if (getArguments() != null) personId = getArguments().getInt("personId");
        return inflater.inflate(R.layout.fragment_actor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The response can arrive long after this call. The adapter is built only if getContext()
        // is non-null at response time, not at request time.
        ApiClient.getMovieService().getActors(AppConfig.authToken, personId).enqueue(new ApiCallback<CastResponse>() {
            @Override
            public void onSuccess(Response<CastResponse> response) {
                // Both a 2xx status and a non-null body are required; otherwise no adapter is set
                // and the list stays empty.
                if (response.isSuccessful() && response.body() != null) {
                    List<MovieItem> items = response.body().getActors();
                    if (ActorsFragment.this.getContext() != null) {
                        // The adapter gets the fragment's context, which the row click later casts
                        // to ActivityMain, so this fragment must be hosted by that activity.
                        recyclerView.setAdapter(new ActorsAdapter(ActorsFragment.this.getContext(), items));
                    }

                }
            }

            @Override
            public void onServerError(int statusCode, String message) {
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public static class ActorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MovieItem> items;
        private Context context;

        ActorsAdapter(Context context, List<MovieItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Always true here, because onCreateViewHolder only ever creates ActorViewHolder; the
            // check keeps the cast below from failing if other view types are added.
            if (holder instanceof ActorViewHolder) {

                ActorViewHolder actorHolder = (ActorViewHolder) holder;
                final MovieItem item = items.get(position);

                // The URL passed to Glide comes from ViewUtils.resizeImageUrl with 128, and Glide
                // writes the result into circleImage.
                GlideHelper.with(context)
                        .load(ViewUtils.resizeImageUrl(item.getImage(), 128))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Returning false lets Glide carry on with its normal failure
                                // handling for circleImage; bigImage is left as it was.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(@NonNull Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Copies the decoded drawable into the large image too, so one
                                // download fills both views.
                                actorHolder.bigImage.setImageDrawable(resource);
                                // Returning false means Glide still sets the drawable on
                                // circleImage itself.
                                return false;
                            }
                        })
                        .into(actorHolder.circleImage);


                actorHolder.nameText.setText(item.getNameEn());

                // The page title is a fixed prefix followed by the English name, and the item's id
                // selects which Actor content page opens.
                actorHolder.parentLayout.setOnClickListener(view ->
                        ((ActivityMain) context).navigateToContent("فیلم های " + item.getNameEn(), PageFragment.PageType.Actor, item.getId())
                );

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_round, parent, false);
            return new ActorViewHolder(view);

        }

        /**
         * Looks up the four row views once per holder, so binding a recycled row does not search
         * the layout again.
         */
        static class ActorViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView circleImage;
            private PorterShapeImageView bigImage;
            private AppCompatTextView nameText;
            private RelativeLayout parentLayout;

            ActorViewHolder(View itemView) {
                super(itemView);
                circleImage = itemView.findViewById(R.id.credit_image);
                bigImage = itemView.findViewById(R.id.credit_image_big);
                nameText = itemView.findViewById(R.id.credit_name);
                parentLayout = itemView.findViewById(R.id.parent);

            }

        }
    }
}
