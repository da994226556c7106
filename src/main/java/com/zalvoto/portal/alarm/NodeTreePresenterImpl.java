/*
 * Provides a navigable node tree drawn from the current configuration. It offers a single
 * synthetic root, children loaded off the main thread, and a path list that grows or shrinks as
 * nodes are picked. Child lookups and renames both go through the attention-channel list kept by
 * AttentionManager.
 */
package com.zalvoto.portal.alarm;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.base.NodeTreePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NodeTreePresenterImpl extends NodeTreePresenter {
    @Override
    public void loadChildNodes(TreeNode parent, BaseObserver<List<TreeNode>> observer) {
        // 获得节点数据
        Observable.create((ObservableEmitter<List<TreeNode>> emitter) -> {
            // The child lookup runs on an IO thread, and the one resulting list plus completion
            // are delivered on the main thread.
            emitter.onNext(getChildNodes(parent));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private List<TreeNode> getChildNodes(TreeNode node) {
        List<TreeNode> childList = new ArrayList<>();
        // 获取子节点列表
        if (AppState.currentConfig != null) {
            String[] netVmsGuids = AttentionManager.getAttentionChannelGuids();
            childList = AppState.currentConfig.getChildsByNode(node, netVmsGuids);
        }
        return childList;
    }

    @Override
    public void renameNode(TreeNode treeNode, String alias, BaseObserver<Boolean> observer) {
        // A rename is stored by adding the node as an attention channel with the alias as its
        // name.
        AttentionManager.addAttentionChannel(treeNode, alias,observer);
    }

    @Override
    public List<TreeNode> getRootNodes() {
        List<TreeNode> nodeList = new ArrayList<>();
        TreeNode treeNode = new TreeNode();
        // The root is synthetic: null GUID id, name "root", node type 0.
        treeNode.setId(GUID.GetNullGUID());
        treeNode.setNodeName("root");
        treeNode.setNodeType(0);
        nodeList.add(treeNode);
        return nodeList;
    }

    @Override
    public List<TreeNode> updateNodeList(List<TreeNode> list, TreeNode node) {
        // A null list is replaced by a fresh root list, and the picked node is not added to it.
        if (list == null) {
            return getRootNodes();
        }

        int parentNodePostion = -1;
        // The loop does not stop at a match, so the last matching index wins; entries with a null
        // id are skipped.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == null) {
                continue;
            }
            if (list.get(i).getId().equals(node.getId())) {
                parentNodePostion = i;
            }
        }
        // For example, with path [root, A, B], picking A gives [root, A] and picking C gives
        // [root, A, B, C]. The truncated result is a subList view backed by the original list.
        if (parentNodePostion == -1) {
            list.add(node);
        } else {
            list = list.subList(0,parentNodePostion + 1);
        }
        return list;
    }
}
