/*
 * Callbacks a device-search screen implements so a presenter can push search types, a hint,
 * history, suggestions, found TreeNodes and a node check result, and report messages at three
 * levels.
 */
package com.zalvoto.portal.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

public interface DeviceSearchView extends BaseView {
    void showSearchTypes(List<String> types);

    void showHint(String hint);

    void showHistory(List<String> history);

    void showSuggestions(List<String> suggestions);

    void showDevices(List<TreeNode>devices);

    void showToast(String toast);


    void showCheckResult(TreeNode node, Boolean isValidate);

    void showInfoMessage(String msg);

    void showErrorMessage(String msg);

    void showWarningMessage(String msg);
}
