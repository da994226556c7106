/*
 * Fragment base that reports its own lifecycle as Message objects when the subclass implements
 * MessageListener. Each of the four callbacks builds a fresh Message with a distinct arg1 code and
 * passes it to the fragment's own onStopMessage. Subclasses that are not listeners behave like a
 * plain BaseFragment.
 */
package com.cg.media.base.event;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.cg.media.handler.listener.MessageListener;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Base fragment that sends its lifecycle as messages
 * @see BaseFragment
 */
public abstract class BaseMessageFragment<V extends BaseView, P extends BasePresenter<V>>
        extends BaseFragment<V, P> {

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is this fragment itself, so the message reaches the subclass's
        // onStopMessage.
        if (this instanceof MessageListener) {
            Message m = new Message();
            // activity created
            m.arg1 = 1049092;
            ((MessageListener) this).onStopMessage(m);
        }
    }

    @Override
    public void onDestroy() {
        // Notifies before super.onDestroy runs, so the listener acts ahead of the base teardown.
        if (this instanceof MessageListener) {
            Message m = new Message();
            // destroyed
            m.arg1 = 1049091;
            ((MessageListener) this).onStopMessage(m);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this instanceof MessageListener) {
            Message m = new Message();
            // paused
            m.arg1 = 1049089;
            ((MessageListener) this).onStopMessage(m);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this instanceof MessageListener) {
            Message m = new Message();
            // resumed
            m.arg1 = 1049090;
            ((MessageListener) this).onStopMessage(m);
        }
    }

}
