/*
 * Callbacks the presenter uses to push trash results to the screen: the loaded list, the deleted
 * and restored counts, error texts and the select-all state.
 */
package com.zalvoto.b_tvt_file.trash.contract;

import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface TrashView extends BaseView {


    /**
     * 设置全选状态的变更
     */
    void setSelectAllState(boolean isAllSelected);

    void showTrashList(List<TrashBean> trashBeans);

    void showLoadError(String message);

    void showDeleteResult(Integer integer);

    void showDeleteError(String message);

    void showRecoverResult(Integer integer);

    void showMessage(String message);
}
