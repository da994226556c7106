package com.cg.media.talk.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 对讲控制: the talk dialog's lifecycle and the microphone level
 */
public abstract class TalkBasePresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * the dialog opened: request talk
     */
    public abstract void onOpen();

    /**
     * the talk button is held: start capturing
     */
    public abstract void onResume();

    /**
     * the talk button is released: stop capturing
     */
    public abstract void onPause();

    /**
     * end the talk session
     */
    public abstract void onClose();

    /**
     * level of the captured sound
     * @param db level in dB
     * @param complete capture ended
     */
    public abstract void onAudioLevel(double db, boolean complete);

    public void onDestroy() {
    }
}
