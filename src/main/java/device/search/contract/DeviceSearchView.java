package device.search.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

/**
 * 设备搜索
 */
public interface DeviceSearchView extends BaseView {

    /**
     * 历史搜索结果
     * @param historys 历史搜索列表
     */
    void showSearchHistory(List<String> historys);

    /**
     * 加载搜索类型成功
     *
     * @param types 搜索类型列表
     */
    void showSearchTypes(List<String> types);

    /**
     * 搜索设备与列表
     *
     * @param nodes 节点列表
     */
    void showDevices(List<TreeNode> nodes);

    /**
     * 获取设备失败
     *
     * @param msg 失败信息
     */
    void showSearchError(String msg);

    /**
     * 加载历史数据失败
     *
     * @param msg 失败信息
     */
    void showHistoryError(String msg);

    /**
     * 清楚历史数据成功
     *
     * @param nowHistory 当前历史列表
     */
    void onHistoryCleared(List<String> nowHistory);

    /**
     * 清除历史数据失败
     * @param message 失败信息
     */
    void showClearHistoryError(String message);

    /**
     * 加载类型失败
     * @param message 失败信息
     */
    void showSearchTypesError(String message);

    /**
     * 取消/设置 关注成功
     *
     * @param atteionNode 节点
     * @param value 当前状态
     */
    void onAttentionChanged(TreeNode atteionNode, Boolean value);

    /**
     * 设置关注失败
     *
     * @param message 失败信息
     */
    void showAttentionError(String message);

    /**
     * 消息分发
     *
     * @param message 消息
     */
    void dispatchMessage(Message message);
}
