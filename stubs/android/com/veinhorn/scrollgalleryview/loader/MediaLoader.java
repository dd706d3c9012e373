// Stand-in for com.veinhorn.scrollgalleryview.loader.MediaLoader (ScrollGalleryView 1.2.x), which no
// registry serves. Same members; isImage() has a default here (every loader in this project loads
// images), where the real interface leaves it abstract.
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {

    default boolean isImage() {
        return true;
    }

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
