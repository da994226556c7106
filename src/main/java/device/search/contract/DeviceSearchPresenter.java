/*
 * Declares the operations a device-search presenter offers its view: history, loading and choosing
 * search types, device search, attention toggling and playback. Only getSearchTypes returns data;
 * the other methods are void.
 */
package device.search.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

public abstract class DeviceSearchPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void clearSearchHistory();

    public abstract List<String> getSearchTypes();

    public abstract void loadSearchHistory();

    public abstract void loadSearchTypes();

    public abstract void setSearchType(int currentSearchType);

    public abstract void searchDevices(String key);

    public abstract void toggleAttention(TreeNode node);

    /**
     * 播放视频
     *
     * @param node 当前节点
     */
    public abstract void startPlayback(TreeNode node, int playByStyle);
}
