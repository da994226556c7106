/*
 * Presents a tree of nodes in a view and changes a node's attention state through
 * NodeTreePresenterImpl. showNode asks the model to rename the node to DEFAULT while a loading
 * indicator is shown. On success it sends the local broadcast on_attention_state_change to
 * receivers of that action. The other methods build a node list and hand it back to the view. That
 * list comes from the view's current list, from the model's root nodes when the view has none,
 * from the model's children of a node, or from updateNodeList.
 */
package com.zalvoto.portal.alarm2;

import android.content.Intent;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.base.NodeTreePresenter;
import com.zalvoto.portal.base.NodeTreeView;
import com.zalvoto.portal.base.NodeTreeViewPresenter;
import com.zalvoto.portal.alarm.NodeTreePresenterImpl;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AttentionPresenter extends NodeTreeViewPresenter<NodeTreeView> {

    /**
     * Created in the constructor. Every tree query and update goes through it.
     */
    private NodeTreePresenter attentionModel;

    public AttentionPresenter() {
        super();
        attentionModel = new NodeTreePresenterImpl();
    }

    @Override
    public void showNode(TreeNode node) {
        // getView() is not checked here, so showNode needs an attached view. Loading is dismissed
        // in onNext, onError or onComplete, each of which checks the view first.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        attentionModel.renameNode(node, "DEFAULT", new BaseObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                if (getView() != null) {
                    // The broadcast is sent for any onNext result, true or false, as long as the
                    // view is still attached.
                    getView().getActivity2().dismissLoading();
                    // 发出广播更新关注
                    Intent intent = new Intent("on_attention_state_change");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().dismissLoading();
                    getView().showTitle(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().dismissLoading();
                }
            }
        });
    }

    /**
     * 节点为空时刷新当前节点列表，否则加载该节点的子节点
     *
     * @param node 点击的节点
     */
    @Override
    public void hideNode(TreeNode node) {
        if (node == null) {
            if (getView() != null) {
                // The view's own list takes precedence. Only when it is null do the model's root
                // nodes fill in.
                List<TreeNode> nodeList = getView().getNodeList() == null ? attentionModel.getRootNodes() : getView().getNodeList();
                getView().showChildNodes(nodeList);
            }
        } else {
            // No loading indicator is shown on this path, although each callback still calls
            // dismissLoading.
            attentionModel.loadChildNodes(node, new BaseObserver<List<TreeNode>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<TreeNode> treeNodes) {
                    if (getView() != null) {
                        // Children go to showSelectedNodes, whereas the other paths use
                        // showChildNodes.
                        getView().showSelectedNodes(treeNodes);
                        getView().getActivity2().dismissLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().getActivity2().dismissLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if (getView() != null) {
                        getView().getActivity2().dismissLoading();
                    }
                }
            });
        }
    }

    @Override
    public void selectNode(TreeNode node) {
        // Nodes of type 3 are ignored. For any other type, the model builds a list from the view's
        // list and the node, and that list is shown.
        if (node.getNodeType() != 3) {
            if (getView() != null) {
                List<TreeNode> nodeList = attentionModel.updateNodeList(getView().getNodeList(), node);
                getView().showChildNodes(nodeList);
            }
        }
    }

    @Override
    public void clearNodes() {
        if (getView() != null) {
            // Same fallback as the null-node case of hideNode: the view's list, or the model's
            // roots when that list is null.
            List<TreeNode> nodeList = getView().getNodeList() == null ? attentionModel.getRootNodes() : getView().getNodeList();
            getView().showChildNodes(nodeList);
        }
    }

    @Override
    public void removeNode(TreeNode node) {
        if (getView() != null) {
            // Unlike selectNode, this applies updateNodeList to a node of any type.
            List<TreeNode> nodeList = attentionModel.updateNodeList(getView().getNodeList(), node);
            getView().showChildNodes(nodeList);
        }
    }
}
