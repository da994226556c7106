package com.zalvoto.b_tvt_face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalvoto.b_tvt_face.album.view.FaceGatherActivity;
import com.zalvoto.nvms2.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

/**
 * The face gather screen as the face forms start it: a picture chosen in the gallery goes to its preview, which
 * offers to confirm it when the face detector finds a face, and the screen hands the picture back to its caller.
 */
public final class FaceGather {

    private FaceGather() {
    }

    /** Runs the gather screen that the caller just started for a result with this picture and hands its result back. */
    public static void answer(Activity caller, File picture) {
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(FaceGatherActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<FaceGatherActivity> screen = Robolectric.buildActivity(FaceGatherActivity.class, start).setup().visible();
        FaceGatherActivity gather = screen.get();
        Host.idleFor(600);
        View confirm = pickFromGallery(gather, picture).getView().findViewById(R.id.iv_sure);
        assertEquals("a face is found and can be confirmed", View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        ShadowActivity result = shadowOf(gather);
        shadowOf(caller).receiveResult(start, result.getResultCode(), result.getResultIntent());
        screen.pause().stop().destroy();
        Host.idleFor(100);
    }

    /** Taps the gallery button and answers the picker (another app's screen) with one picture; returns the preview. */
    public static DialogFragment pickFromGallery(FaceGatherActivity gather, File picture) {
        gather.findViewById(R.id.face_gather_gallery).performClick();
        Intent gallery = shadowOf(gather).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals("com.luck.picture.lib.PictureSelectorWeChatStyleActivity", gallery.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Host.idleFor(1500);
        DialogFragment preview = (DialogFragment) gather.getSupportFragmentManager().findFragmentByTag("ImageDialogFragment");
        assertNotNull(preview);
        return preview;
    }
}
