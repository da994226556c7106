package device.search.contract;

import android.content.Context;
import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

/**
 * Abstract model behind device search. The list operations deliver results asynchronously through
 * the given observer. The two Message getters return their result directly, and the caller
 * dispatches it.
 */
public abstract class DeviceSearchModel extends NamedBase {

    /**
     * 清除搜索记录
     *
     * @param context 上下文
     * @param next 回调
     */
    public abstract void clearSearchHistory(Context context, BaseObserver<List<String>> next);

    /**
     * 获取搜索类型
     *
     * @param context 上下文
     * @param next 回调
     */
    public abstract void loadSearchTypes(Context context, BaseObserver<List<String>> next);

    /**
     * 获取历史搜索记录
     *
     * @param context 上下文
     * @param next 回调
     */
    public abstract void loadSearchHistory(Context context, BaseObserver<List<String>> next);

    /**
     * 搜索设备
     *
     * @param context 上下文
     * @param key 关键字
     * @param type 0 搜索设备，其他搜索通道
     * @param next 回调
     */
    public abstract void searchDevices(Context context, String key, int type, BaseObserver<List<TreeNode>> next);

    /**
     * 获取实时播放Message
     *
     * @param node 搜索到的节点
     */
    public abstract Message getLiveMessage(TreeNode node);

    /**
     * 取消/设置关注的设备
     *
     * @param groupId 组别id
     * @param next 回调
     */
    public abstract void setAttention(TreeNode node, String groupId, BaseObserver<Boolean> next);

    /**
     * 获取回放
     *
     * @param node 节点
     */
    public abstract Message getPlaybackMessage(TreeNode node);
}
