/*
 * Abstract presenter for the trash screen: it holds the select-all flag and starts the loading,
 * deleting and restoring of trash, with the view type left generic.
 */
package com.zalvoto.b_tvt_file.trash.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class TrashPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void setAllSelected(boolean allSelected);

    public abstract boolean isAllSelected();

    public abstract void deleteTrash(List<String> list);

    public abstract void recoverTrash(List<String> list);

    public abstract void loadTrashList();
}
