package com.zalvoto.f_tvt_base.widget.gather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.zalvoto.f_tvt_base.R;

/**
 * The face capture area: the camera preview with a bar of three buttons (gallery, capture,
 * retry) whose taps go to the OnFaceGatherViewClickListener.
 */
public class FaceGatherTextureView extends FrameLayout {

    private final TextureView preview;
    private OnFaceGatherViewClickListener listener;

    public FaceGatherTextureView(Context context) {
        this(context, null);
    }

    public FaceGatherTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.face_view_gather, this, true);
        preview = findViewById(R.id.face_gather_preview);
        findViewById(R.id.face_gather_gallery).setOnClickListener(v -> {
            if (listener != null) {
                listener.openGallery2();
            }
        });
        findViewById(R.id.face_gather_capture).setOnClickListener(v -> {
            if (listener != null) {
                listener.startPreview();
            }
        });
        findViewById(R.id.face_gather_retry).setOnClickListener(v -> {
            if (listener != null) {
                listener.retryGather();
            }
        });
    }

    /**
     * The TextureView the camera preview is shown on.
     */
    public TextureView getPreview() {
        return preview;
    }

    public void setOnFaceGatherViewClick(OnFaceGatherViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnFaceGatherViewClickListener {
        /**
         * The retry button: start the camera again.
         */
        void retryGather();

        /**
         * The gallery button: pick the face from an existing image.
         */
        void openGallery2();

        /**
         * The capture button: take the face from the preview.
         */
        void startPreview();
    }
}
