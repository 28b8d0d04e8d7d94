/*
 * Fades an ImageView in when an image finishes loading, but only the first time a given URI
 * completes. A process-wide list of URIs already shown lets later loads of the same URI appear
 * without animation.
 */
package com.cydaren.makerstar.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入，之后（已在内存中）直接显示
 */
public class ImageListener extends SimpleImageLoadingListener {

    private static final int FADE_IN_MILLIS = 500;

    /**
     * Static and synchronized, so every listener instance shares one record. Entries are only
     * added in this class, one per distinct URI.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view instanceof ImageView) {
            // The URI is recorded after the first fade, so a second completion for it skips the
            // animation.
            if (!displayedImages.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(view, FADE_IN_MILLIS);
                displayedImages.add(imageUri);
            }
        }
    }
}
