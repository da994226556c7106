/*
 * Connects the attention view to a fixed AttentionRepository. selectNode, loadNodes and playNode
 * on non-type-3 nodes read the view's current node list, pass it through the model's
 * updateNodeList and push the result back with setNodes. Type-3 nodes instead produce a Message
 * that the view dispatches. attentionNode and cancelAttention run asynchronous model work between
 * showLoading and hideLoading on the view's activity, and their callbacks re-check getView()
 * before touching the screen.
 */
package com.cg.media.attention.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cg.media.R;
import com.cg.media.attention.contract.AttentionModel;
import com.cg.media.attention.contract.AttentionView;
import com.cg.media.attention.contract.BaseAttentionPresenter;
import com.cg.media.attention.repository.AttentionRepository;
import com.cg.media.widget.videoview.bean.PlayStyle;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttentionPresenter extends BaseAttentionPresenter<AttentionView> {
    /**
     * Created with the presenter and never reassigned, so every call reaches the same repository
     * instance.
     */
    private final AttentionModel model = new AttentionRepository();



    @Override
    public void selectNode(TreeNode treeNode) {
        if (getView() != null) {
            // updateNodeList may append to the list the view returned or hand back a subList view
            // of it, so the list pushed back can share storage with the view's own list.
            pushNodes(model.updateNodeList(getView().getSelectedNodes(), treeNode));
        }
    }

    @Override
    public void loadNodes() {
        if (getView() != null) {
            // A null list means nothing has been shown yet, so navigation starts from the single
            // synthetic root; otherwise the current path is pushed again unchanged.
            pushNodes(getView().getSelectedNodes() == null ? model.getRootNodes() : getView().getSelectedNodes());
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void playNode(TreeNode node, int playStyle) {
        if (node == null) {
            return;
        }
        if (getView() != null) {
            // 类型3的节点直接播放，其余节点进入下一级
            if (node.getNodeType() != 3) {
                // Same path update as selectNode: a node not yet in the path is appended, and a
                // node already present trims the path back to it.
                pushNodes(model.updateNodeList(getView().getSelectedNodes(), node));
            } else {
                if(playStyle == PlayStyle.PLAYBACK){
                    getView().dispatchMessage(model.getAttentionMessage(node));
                }else{
                    getView().dispatchMessage(model.getChannelMessage(node));
                }
            }
        }
    }



    /**
     * This is the one place that null-checks the view before replacing its node list.
     */
    private void pushNodes(List<TreeNode> nodes) {
        if (getView() != null) {
            getView().setNodes(nodes);
        }
    }



    @Override
    public void attentionNode(TreeNode node) {
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        // The group name is fixed, so every toggle from this page goes into one group, which the
        // repository creates on first use.
        model.addToAttentionGroup(node, "DEFAULT", new BaseObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean addSuccess) {
                // The Boolean is true when the node was added and false when it was removed; both
                // outcomes send the same local broadcast action, then refresh the view.
                if (getView() != null) {
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("on_attention_state_change"));
                    getView().getActivity2().hideLoading();
                    getView().refreshView();
                }
            }

            @Override
            public void onComplete() {
                // hideLoading also runs here after onNext already hid it; after an error no
                // onComplete follows, so onError hides the loading itself.
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().showToast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void cancelAttention(TreeNode node) {
        if (getView() != null)
            getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        // Loads the children of node, passing the stored attention channel GUIDs to the config
        // lookup, and shows them; no attention entry is changed here.
        model.loadChildNodes(node, new Observer<List<TreeNode>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull List<TreeNode> list) {
                // An empty result goes through this observer's own onError, so it gets the same
                // hideLoading and showError path with the localized no-data text; the upstream
                // onComplete still arrives afterwards and hides loading again.
                if (list.size() == 0) {
                    String message = BaseApplication.getInstance().getString(R.string.str_common_noData);
                    onError(new IllegalArgumentException(message));
                    return;
                }
                if (getView() != null) {
                    getView().showNodes(list);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }
        });
    }
}
