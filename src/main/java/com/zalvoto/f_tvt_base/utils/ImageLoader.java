/*
 * Loads images into views through Glide, either a URL or a drawable resource, optionally
 * center-cropped with rounded corners. Placeholder and error images go through thumbnail or error
 * requests given the same crop and rounding. loadBitmap instead fetches a Bitmap for a Uri on a
 * background thread and hands it to an RxJava Observer. The view-based loaders call Glide.with on
 * the view's context, so their requests follow that context's lifecycle.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalvoto.f_tvt_base.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片加载处理类,使用图片加载框架Glide
 */
public class ImageLoader {

    /**
     * 加载网络圆角图片（带缩略图处理）
     *
     * @param view
     * @param url
     * @param roundRadius
     */
    public static void loadRoundedImage(AppCompatImageView view, String url, @DrawableRes int holderRes, @DrawableRes int errorRes, int roundRadius) {
        // Glide does not apply transformations to placeholder or error drawables, so holderRes is
        // also loaded as a thumbnail and errorRes as an error request, both cropped and rounded,
        // to keep them the same shape as the loaded image.
        Glide.with(view.getContext())
                .load(url)
                // 设置占位图
                .apply(new RequestOptions()
                        .placeholder(holderRes)
                        .error(errorRes)
                        .centerCrop()
                        .transform(new RoundedCorners(roundRadius))
                )
                // 添加缩略图加载，占位图添加缩略图，错误时加载同样处理的错误图
                .thumbnail(buildThumbnailRequest(view.getContext(), holderRes, roundRadius))
                .error(buildThumbnailRequest(view.getContext(), errorRes, roundRadius))
                .into(view);
    }

    /**
     * 加载图片
     * @param view
     * @param url
     */
    public static void loadImage(AppCompatImageView view, String url) {
        // No options: the image is shown as Glide loads it, with no placeholder.
        Glide.with(view.getContext())
                .load(url)
                .into(view);
    }
    //直接加载res资源图片
    public static void loadResImage(AppCompatImageView imageView, int drawableResId) {
        Glide.with(imageView.getContext())
                .load(drawableResId)
                .into(imageView);
    }

    /**
     * 加载占位图
     *
     * @param view
     * @param res
     * @param roundRadius
     */
    public static void loadPlaceholderImage(AppCompatImageView view, int res, int roundRadius) {
        // Shows res alone: it is the placeholder, the error image and the thumbnail, and the
        // thumbnail draws it cropped and rounded.
        Glide.with(view.getContext())
                .load("")
                // 设置占位图
                .apply(new RequestOptions()
                        .placeholder(res)
                        .error(res)
                        .centerCrop()
                        .transform(new RoundedCorners(roundRadius))
                )
                // 添加缩略图加载，占位图和错误图也添加缩略图
                .thumbnail(buildThumbnailRequest(view.getContext(), res, roundRadius))
                .thumbnail(buildThumbnailRequest(view.getContext(), res, roundRadius))
                .into(view);
    }

    /**
     * 构建缩略图请求
     *
     * @param context
     * @param res
     * @param roundRadius
     * @return
     */
    private static RequestBuilder<Drawable> buildThumbnailRequest(Context context, @DrawableRes int res, int roundRadius) {
        // RoundedCorners takes its radius in pixels.
        return Glide.with(context)
                .load(res)
                .apply(new RequestOptions()
                        .centerCrop()
                        .transform(new RoundedCorners(roundRadius))
                );
    }

    // 在后台线程同步加载Uri对应的Bitmap，size为null时按原始尺寸加载
    public static void loadBitmap(Uri uri, Size size, Observer<Bitmap> observer) {
        // Glide's submit().get() blocks, so the load runs inside an Observable subscribed on a new
        // thread and uses the application context rather than a view. A null size loads the image
        // at its own size; otherwise it is fitted to width by height. The Observer is also called
        // on a new thread, so code that touches views must switch to the main thread. After
        // onError, RxJava's emitter ignores the onComplete that follows.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap;
            try {
                if (size != null) {
                    bitmap = Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(uri)
                            .submit(size.getWidth(), size.getHeight())
                            .get();
                } else {
                    bitmap = Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(uri)
                            .submit()
                            .get();
                }
                emitter.onNext(bitmap);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(observer);
    }
}
