package com.telveto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telveto.utils.GlideImageLoader;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageShowActivity — displays a list of images in a full-screen scrollable gallery view.
 */
public class ImageShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);

        // Retrieve the list of image URLs passed via intent extras
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("images");
        // A missing "images" extra leaves the layout empty.
        if (imageList != null) {
            // Build the gallery items from the URL list
            List<MediaInfo> galleryRequestData =
                    new ArrayList<>(imageList.size());

            // One gallery item per URL, in list order.
            for (String imageUrl : imageList) {
                galleryRequestData.add(
                        MediaInfo.mediaLoader(new GlideImageLoader(imageUrl)));
            }

            ScrollGalleryView scrollGalleryView = findViewById(R.id.scroll_gallery_view);

            // Configure the gallery view
            scrollGalleryView.setThumbnailSize(100);
            scrollGalleryView.setZoom(true);
            scrollGalleryView.setFragmentManager(getSupportFragmentManager());
            scrollGalleryView.addMedia(galleryRequestData);
        }
    }
}
