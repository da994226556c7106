/*
 * Adapts Glide to PictureSelector's image engine interface: each load method starts a Glide
 * request tied to the given context that loads the url into the given ImageView. Instances come
 * only from create, because the constructor is private. Folder and grid thumbnails differ from the
 * plain loads only by center-cropping.
 */
package com.zalvoto.f_tvt_base.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide-backed image loading for PictureSelector.
 */
public class ImageEngine implements com.luck.picture.lib.engine.ImageEngine {

    private ImageEngine() {
    }

    /**
     * Returns a new instance on each call; instances hold no state, so sharing one or making many
     * is equivalent.
     */
    public static ImageEngine create() {
        return new ImageEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (callback != null) {
            // The loading callbacks bracket only the start of the request: both are called before
            // this method returns.
            callback.onShowLoading();
        }
        Glide.with(context).load(url).into(imageView);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop scales the picture to cover the whole view and trims what overflows, so each
        // folder cover fills its cell.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
