/*
 * Presenter that edits a playback filter bean and tells the view which parts changed. selectFilter
 * and setFilterName update the bean and then call setFilterIndex with 1, 2 or 3, so the view
 * refreshes only that part; index 0 refreshes all three. startFiltering hands the view the bean
 * wrapped as a Message, and stopFiltering hands it the seek message from PlayerStateMessages. Item
 * lists come from FilterItemProvider.
 */
package com.zalvoto.b_tvt_playback.presenter2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.b_tvt_playback.contract.FilterPresenterBase;
import com.zalvoto.b_tvt_playback.contract.FilterView;
import com.zalvoto.b_tvt_playback.contract.TimelinePresenterBase;
import com.zalvoto.b_tvt_playback.model.FilterItemProvider;
import com.zalvoto.b_tvt_playback.model.PlayerStateMessages;

import java.util.List;

public class FilterPresenter extends com.zalvoto.b_tvt_playback.contract.FilterPresenter<FilterView> {
    /**
     * Set only in the constructor; the methods still return early when it is null.
     */
    private PlayBackFilterBean filterBean;
    private final FilterPresenterBase filterProvider = new FilterItemProvider();
    private final TimelinePresenterBase messageSource = new PlayerStateMessages();
    public FilterPresenter(@NonNull PlayBackFilterBean filterBean) {
        this.filterBean = filterBean;
    }

    @Override
    public void setFilterIndex(int index) {
        if (filterBean == null) return;
        if (getView() == null) return;
        // Example: index 2 makes only the onFilterChanged call; index 0 makes all three, in the
        // order source, type, date. Any other index makes none of them.
        if (index == 0 || index == 1)
            getView().onFilterSelected(filterBean.getPlaySource());
        if (index == 0 || index == 2)
            getView().onFilterChanged(filterBean.getPlayType());
        if (index == 0 || index == 3)
            getView().showFilterName(filterBean.getDate());
    }

    @Override
    public List<PlayBackFilterItem> getFilterList(Context context) {
        // This returns the seven type-2 items, while loadFilterItems returns the two type-1 items.
        return filterProvider.getDefaultFilterItems(context);
    }

    @Override
    public void startFiltering() {
        if (filterBean == null) return;
        if (getView() != null) {
            getView().handleFilterMessage(filterProvider.buildFilterMessage(filterBean));
        }
    }

    @Override
    public void stopFiltering() {
        // Unlike startFiltering, this does not need a bean.
        if(getView() != null)
            getView().handleFilterMessage(messageSource.createSeekMessage());
    }

    @Override
    public void setFilterName(String selectTime){
        if (filterBean == null) return;
        filterBean.setDate(selectTime);
        // Only the date part is pushed to the view.
        setFilterIndex(3);
    }

    @Override
    public void selectFilter(PlayBackFilterItem item) {
        if (filterBean == null) return;
        if (item != null) {
            // A null item, or an item whose type is neither 1 nor 2, leaves the bean unchanged and
            // notifies nobody.
            if (item.getType() == 1) {
                filterBean.setPlaySource(item);
                setFilterIndex(1);
            } else if (item.getType() == 2) {
                filterBean.setPlayType(item);
                setFilterIndex(2);
            }
        }
    }

    @Override
    public List<PlayBackFilterItem> loadFilterItems(Context context) {
        return filterProvider.getFilterItems(context);
    }

}
