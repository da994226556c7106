/*
 * Shows a platform tree of areas, devices and channels as a drill-down list, with a footer that
 * shows the path and steps back up one level. setAreaData or setCurrentArea loads a tree. Tapping
 * a row either sends a channel to the listener or replaces the list with the tapped node's
 * children. On each step down, the node being left is pushed onto parentPlatforms, and the
 * footer's tag holds the node now shown. Every list change goes through ItemAdapter.replaceItems,
 * which posts to mainHandler and then retries any channel asked for by playChannel, so a play
 * request made before rows exist waits for a later refresh. SetupLayout must run first, since the
 * other calls use the footer and adapter it creates.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.network.GlobalUnit;
import com.beldevo.other.CallbackHandler;
import com.beldevo.other.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class PlatformAreaView extends BaseAbsoluteLayout {
  private ListView areaListView;
  private ItemAdapter adapter;
  /**
   * Clone of the tree last passed to setAreaData or setCurrentArea; its name goes to the listener
   * along with a tapped channel.
   */
  private ConfigPack.Platform_Area currentArea;
  private ConstraintLayout footerView;
  private CHTextViewInterface listener;
  /**
   * Channel number waiting for playPendingChannel; only read while pendingPlay is true.
   */
  private int channelToPlay = -1;
  private boolean pendingPlay = false;
  /**
   * Stack of ancestors of the shown node: index 0 is the root area once the user has drilled in,
   * and the last entry is the parent of the node held in the footer's tag. When it is empty, the
   * root's children are listed.
   */
  private List<ConfigPack.PlatformType> parentPlatforms = new ArrayList<>();
  /**
   * Play states copied in by setAreaData; rows whose channel is playing get the highlight colour.
   */
  private List<DeviceItem> channelStates = new ArrayList<>();
  /**
   * Compared with 4096 to decide whether offline devices and channels are refused with a message.
   */
  private int playLayoutState = 0;

  /**
   * Used only for post; the callback ignores messages.
   */
  private Handler mainHandler = new CallbackHandler(new CallbackHandler.MessageCallback() {
    @Override
    public void handleMessage(Message msg) {
    }
  });

  public PlatformAreaView(Context context, MainViewActivity activity, CHTextViewInterface listener) {
    super(context, activity);
    this.listener = listener;
  }

  public void SetupLayout() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.platform_area_layout, null);
    areaListView = (ListView) view.findViewById(R.id.platform_area_list_view);
    areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigPack.PlatformType item = (ConfigPack.PlatformType) adapter.getItem(position);
        // Type 3 rows are channels and type 2 rows are devices; every other type is drilled into
        // as an area.
        switch (item.type) {
          case 3:
            ConfigPack.Platform_Channel channel = (ConfigPack.Platform_Channel) item;
            // In layout state 4096 an offline channel shows a message and is not opened.
            if (playLayoutState == 4096) {
              if (!channel.connectState) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Chnn_Offline));
                return;
              }
            }
            // Nothing is sent before a tree has been loaded, because the area name comes from
            // currentArea.
            if (listener != null && currentArea != null) {
              listener.CHTextViewInterface_ClickCH(
                  new String(currentArea.areaInfo.name).trim(), channel.iChannel);
            }
            break;
          case 2:
            ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) item;
            if (playLayoutState == 4096) {
              if (!device.connectState) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Chnn_Offline));
                return;
              }
            }
          // A device that passed the online check falls through to here, so devices and areas both
          // drill down.
          default:
            //少于零切换到下一层级
            if (parentPlatforms.size() == 0) {
              if (currentArea != null) {
                parentPlatforms.add(currentArea);
              }
            } else {
              ConfigPack.PlatformType currentShow = (ConfigPack.PlatformType) footerView.getTag();
              parentPlatforms.add(currentShow);
            }
            List<ConfigPack.PlatformType> items = getChildren(item);
            // The new rows appear only when the posted replacement runs.
            adapter.replaceItems(items);
            //切换当前footer到上一层级节点
            updateFooterTitle(item);
            //scroll to top
            areaListView.setSelection(0);
            break;
        }
      }
    });
    // The adapter starts empty; rows come only from replaceItems.
    adapter = new ItemAdapter(new ArrayList<ConfigPack.PlatformType>());
    areaListView.setAdapter(adapter);
    areaListView.setCacheColorHint(0);
    areaListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    //h=（spaceC/1136）*屏高
    int footerViewH = SkinDimens.spaceC * GlobalUnit.m_iScreenHeight / 1136;
    footerView = (ConstraintLayout) view.findViewById(R.id.platform_area_footer_view);
    // Height scales spaceC from a 1136-pixel reference height using integer division: for example,
    // spaceC 88 on a 1920-pixel screen gives 168960 / 1136 = 148.
    footerView
        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerViewH));
    // The footer starts hidden because the root level has nothing to go back to.
    footerView.setVisibility(View.GONE);
    footerView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (parentPlatforms.size() <= 0) {
          Logger.error("mParentPlatforms size is error!!!!");
          return;
        }
        //弹出上层节点
        ConfigPack.PlatformType popNode = null;
        try {
          // The popped entry, the parent of the shown node, becomes the node shown.
          popNode = (ConfigPack.Platform_Area) parentPlatforms.remove(parentPlatforms.size() - 1);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
        // The popped node's type is rewritten to 0 when the stack is now empty, so it counts as
        // the root, and to 1 otherwise. getChildren and updateFooterTitle treat both as areas.
        popNode.type = 1;
        int level = parentPlatforms.size();
        if (level == 0) {
          popNode.type = 0;
        }
        List<ConfigPack.PlatformType> items = getChildren(popNode);
        adapter.replaceItems(items);
        //切换footer到上层节点
        if (level == 0) {
          updateFooterTitle(null);
        } else {
          updateFooterTitle(popNode);
        }
      }
    });

    TextView title = (TextView) footerView.findViewById(R.id.platform_item_previous_title);
    title.setTextSize(GlobalUnit.m_NomalTextSize);
    title.setEllipsize(TextUtils.TruncateAt.END);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    addView(view, params);
  }

  /**
   * Records the request and tries it at once; if the adapter has no rows yet, the request stays
   * pending until a later replaceItems runs.
   */
  public void playChannel(int channel) {
    channelToPlay = channel;
    pendingPlay = true;
    playPendingChannel();
  }

  public void setPlayLayoutState(int playLayoutState) {
    this.playLayoutState = playLayoutState;
  }

  /**
   * Sets the footer tag to item and, for a non-null item, shows a path made of the ancestor names
   * after the root, followed by item's name. For example, stack [root, A, B] with item D gives
   * "A>B>D", and stack [root] with item A gives just "A", since the separator is added only after
   * a non-empty prefix. Entries of type 3 add no name.
   */
  private void updateFooterTitle(ConfigPack.PlatformType item) {
    if (footerView == null) {
      return;
    }
    // The tag is set before the null check, so a null item also clears the shown node.
    footerView.setTag(item);
    TextView textView = (TextView) footerView.findViewById(R.id.platform_item_previous_title);
    if (item == null) {
      footerView.setVisibility(View.GONE);
      return;
    }
    footerView.setVisibility(View.VISIBLE);
    StringBuilder builder = new StringBuilder();
    // Starts at 1 so that the root's name is left out.
    for (int i = 1; i < parentPlatforms.size(); i++) {
      if (i > 1) {
        builder.append(">");
      }
      ConfigPack.PlatformType platformType = parentPlatforms.get(i);
      switch (platformType.type) {
        case 0:
        case 1:
          ConfigPack.Platform_Area node = (ConfigPack.Platform_Area) platformType;
          builder.append(new String(node.areaInfo.name).trim());
          break;
        case 2:
          ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) platformType;
          builder.append(new String(device.deviceInfo.name).trim());
          break;
      }
    }
    if (!TextUtils.isEmpty(builder.toString())) {
      builder.append(">");
    }
    switch (item.type) {
      case 0:
      case 1:
        ConfigPack.Platform_Area area = (ConfigPack.Platform_Area) item;
        builder.append(new String(area.areaInfo.name).trim());
        break;
      case 2:
        ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) item;
        builder.append(new String(device.deviceInfo.name).trim());
        break;
    }
    Logger.debug("PlatformAreaView", "new text name :" + builder.toString().trim());
    textView.setText(builder.toString());
  }

  /**
   * Swaps in a new tree while keeping the user at the same place, matching the old path by nodeID.
   * For stack [oldRoot, A] with X shown: the root entry resolves to the new root, because type 0
   * matches the parent as it stands. A is then looked up among the new root's sub-areas, and X
   * inside the new A. Does nothing before SetupLayout or for a null tree.
   */
  public synchronized void setCurrentArea(ConfigPack.Platform_Area items) {
    if (footerView == null || items == null) {
      return;
    }
    try {
      // If cloning fails, currentArea keeps the previous tree.
      currentArea = (ConfigPack.Platform_Area) items.clone();
    } catch (CloneNotSupportedException e) {
      Logger.error("clone platform_area failure!");
    }
    //一直向下，找到上次的路径
    ConfigPack.PlatformType prevParent = currentArea;
    int size = parentPlatforms.size();
    for (int i = 0; i < size; i++) {
      ConfigPack.PlatformType node = parentPlatforms.get(i);
      ConfigPack.PlatformType platformType = findInParent(prevParent, node);
      if (platformType != null) {
        prevParent = platformType;
        // Stack entries are replaced by the matching nodes of the new tree, so later lookups and
        // the footer path use the new data.
        parentPlatforms.set(i, prevParent);
      } else {
        //删除路径
        for (int j = size - 1; j >= i; j--) {
          Logger.error("delete mParentPlatforms, position = " + j);
          parentPlatforms.remove(j);
        }
        break;
      }
    }
    //最后查找的路径
    ConfigPack.PlatformType nowParent = prevParent;
    //更新footer
    ConfigPack.PlatformType currentShow = (ConfigPack.PlatformType) footerView.getTag();
    // If the shown node no longer exists under the last resolved parent, the top stack entry is
    // dropped and the list shows that parent's children instead.
    if (currentShow != null) {
      ConfigPack.PlatformType platformType = findInParent(nowParent, currentShow);
      if (platformType == null) {
        //删除路径
        if (parentPlatforms.size() > 0) {
          Logger.error("delete mParentPlatforms");
          parentPlatforms.remove(parentPlatforms.size() - 1);
        }
      } else {
        nowParent = platformType;
      }
      // With an empty stack the view is back at the root, so the tag is cleared and the footer
      // hidden.
      final ConfigPack.PlatformType finalNowParent = parentPlatforms.size() > 0 ? nowParent : null;
      footerView.setTag(finalNowParent);
      // The title update is posted to mainHandler and so runs in order with the posted list
      // replacements.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          updateFooterTitle(finalNowParent);
        }
      });
    }
    //更新列表显示
    List<ConfigPack.PlatformType> targetItems = getChildren(nowParent);
    // Lists the children of the deepest node resolved. If nothing was shown in the footer, that
    // node is the last resolved stack entry, or the new root when the stack is empty.
    if (adapter != null) {
      adapter.replaceItems(targetItems);
    }
  }

  /**
   * 设置子设备
   *
   * @param items 新的数据
   * @param s 通道播放状态
   * @param changed 是否改变了域,true改变
   */
  public void setAreaData(ConfigPack.Platform_Area items, List<DeviceItem> s, boolean changed) {
    // When changed is true, navigation is reset to the root. Otherwise the rows are rebuilt for
    // the node in the footer's tag, or for the root if there is none.
    Logger.debug("PlatformAreaView", "setDatas: switch:" + changed);
    if (items == null) {
      return;
    }
    channelStates.clear();
    // s must not be null, since addAll rejects a null collection.
    channelStates.addAll(s);
    try {
      currentArea = (ConfigPack.Platform_Area) items.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    if (changed) {
      parentPlatforms.clear();
      List<ConfigPack.PlatformType> children = getChildren(items);
      if (adapter != null) {
        adapter.replaceItems(children);
      }
      updateFooterTitle(null);
    } else {
      //更新通道状态
      ConfigPack.PlatformType currentShow = (ConfigPack.PlatformType) footerView.getTag();
      // A null footer tag means the root level is shown.
      if (currentShow == null) {
        currentShow = items;
        updateFooterTitle(null);
      }
      // Rows are rebuilt so that the new play states in channelStates show as highlights.
      List<ConfigPack.PlatformType> children = getChildren(currentShow);
      if (adapter != null) {
        adapter.replaceItems(children);
      }
    }
  }

  /**
   * Finds node's counterpart among parent's direct children by nodeID. A type 0 node is the root
   * and matches parent itself; types without a case return null.
   */
  private ConfigPack.PlatformType findInParent(ConfigPack.PlatformType parent,
      ConfigPack.PlatformType node) {
    switch (node.type) {
      case 0:
        return parent;
      case 1:
        return findSubArea((ConfigPack.Platform_Area) parent, (ConfigPack.Platform_Area) node);
      case 2:
        return findDevice((ConfigPack.Platform_Area) parent, (ConfigPack.Platform_Device) node);
    }
    return null;
  }

  private ConfigPack.Platform_Area findSubArea(ConfigPack.Platform_Area parent,
      ConfigPack.Platform_Area node) {
    // Matches on nodeID alone; the first sub-area with an equal nodeID is returned, or null if
    // none or parent has no sub-area list.
    if (parent != null && parent.areas != null) {
      for (int i = 0; i < parent.areas.size(); i++) {
        if (node.areaInfo.nodeID.equals(parent.areas.get(i).areaInfo.nodeID)) {
          return parent.areas.get(i);
        }
      }
    }
    return null;
  }

  private List<ConfigPack.PlatformType> getChildren(ConfigPack.PlatformType parent) {
    Logger.debug("PlatformAreaView", "type:" + parent.type);
    List<ConfigPack.PlatformType> items = new ArrayList<>();
    if (parent == null) {
      return items;
    }
    // Areas (types 0 and 1) list sub-areas before devices, and devices list their channels. Any
    // other type gives an empty list.
    switch (parent.type) {
      case 0:
        ConfigPack.Platform_Area platform_area = (ConfigPack.Platform_Area) parent;
        items.addAll(platform_area.areas);
        items.addAll(platform_area.devices);
        break;
      case 1:
        items.addAll(((ConfigPack.Platform_Area) parent).areas);
        items.addAll(((ConfigPack.Platform_Area) parent).devices);
        break;
      case 2:
        items.addAll(((ConfigPack.Platform_Device) parent).channels);
        break;
    }
    return items;
  }

  /**
   * 通道是否正在播放
   */
  private boolean isChannelPlaying(int position) {
    // The first DeviceItem with this channel number decides; no match counts as not playing.
    for (DeviceItem item : channelStates) {
      if (item.m_iChannel == position) {
        return item.m_bPlayStatus;
      }
    }
    return false;
  }

  private ConfigPack.Platform_Device findDevice(ConfigPack.Platform_Area parent,
      ConfigPack.Platform_Device node) {
    if (parent != null && parent.devices != null) {
      for (int i = 0; i < parent.devices.size(); i++) {
        if (parent.devices.get(i).deviceInfo.nodeID.equals(node.deviceInfo.nodeID)) {
          return parent.devices.get(i);
        }
      }
    }
    return null;
  }

  /**
   * 返回在线数与总数
   */
  public ConfigPack.Platform_Area updateCounts(ConfigPack.Platform_Area item) {
    // Recursively totals the channels under item. count is the channels of every device in this
    // area and its sub-areas, and countOnline is those with connectState true. Totals are written
    // into item and each sub-area, and item itself is returned. Example: a sub-area holding a
    // device with 3 channels, 2 online, plus a direct device with 1 offline channel gives count 4
    // and countOnline 2. A null item returns a new Platform_Area.
    if (item == null) {
      return new ConfigPack.Platform_Area();
    }
    int count = 0;
    int countOnline = 0;
    //unit
    int size = item.areas.size();
    Logger.debug("PlatformAreaView", "getConnetChannelbyArea: size:" + size);
    for (int i = 0; i < size; i++) {
      ConfigPack.Platform_Area platform_area = item.areas.get(i);
      // Each sub-area is replaced by what the recursion returns, which is that same sub-area with
      // its totals filled in.
      item.areas.set(i, updateCounts(platform_area));
      count += updateCounts(platform_area).count;
      countOnline += updateCounts(platform_area).countOnline;
    }
    //device
    int devicesSize = item.devices.size();
    for (int i = 0; i < devicesSize; i++) {
      int channelCount = item.devices.get(i).channels.size();
      count += channelCount;
      for (int k = 0; k < channelCount; k++) {
        boolean state = item.devices.get(i).channels.get(k).connectState;
        if (state) {
          countOnline++;
        }
      }
    }

    item.countOnline = countOnline;
    item.count = count;
    Logger.debug("PlatformAreaView", "platform_area.countOnline :"
        + item.countOnline
        + ",platform_area.count:"
        + item.count);
    return item;
  }

  /**
   * Builds the path to channel number position under the listed rows as a deepest-first list:
   * channel, device, sub-areas, then the listed row. Example: row A holding device D with channel
   * 5 gives [channel 5, D, A].
   */
  private List<ConfigPack.PlatformType> collectPathToChannel(int position) {
    List<ConfigPack.PlatformType> channelPath = new ArrayList<>();
    if (adapter == null) {
      return channelPath;
    }
    List<ConfigPack.PlatformType> items = adapter.getItems();
    if (items == null) {
      return channelPath;
    }
    for (int i = 0; i < items.size(); i++) {
      //查看路径
      List<ConfigPack.PlatformType> pathToChannel = findPathToChannel(items.get(i), position);
      if (pathToChannel.size() > 0) {
        channelPath.addAll(pathToChannel);
        channelPath.add(items.get(i));
      }
    }
    return channelPath;
  }

  private synchronized void playPendingChannel() {
    // Nothing happens while the adapter has no rows, and the request keeps waiting. pendingPlay is
    // cleared first, so the playPendingChannel call made by each posted replaceItems does not
    // start the path again.
    if (pendingPlay && adapter.getItems() != null && adapter.getItems().size() > 0) {
      pendingPlay = false;
      //查看路径
      List<ConfigPack.PlatformType> channelPath = collectPathToChannel(channelToPlay);
      // Walks the path from its end so each step drills one level down before the next, ending
      // with the channel being sent to the listener.
      for (int i = channelPath.size() - 1; i >= 0; i--) {
        onItemSelected(channelPath.get(i));
      }
    }
  }

  /**
   * Same handling as a row tap, applied to nodes chosen by playPendingChannel.
   */
  private void onItemSelected(ConfigPack.PlatformType item) {
    switch (item.type) {
      case 3:
        ConfigPack.Platform_Channel channel = (ConfigPack.Platform_Channel) item;
        if (playLayoutState == 4096) {
          if (!channel.connectState) {
            ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Chnn_Offline));
            return;
          }
        }
        if (listener != null && currentArea != null) {
          listener.CHTextViewInterface_ClickCH(
              new String(currentArea.areaInfo.name).trim(), channel.iChannel);
        }
        break;
      case 2:
        ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) item;
        if (playLayoutState == 4096) {
          if (!device.connectState) {
            ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Chnn_Offline));
            return;
          }
        }
      default:
        //少于零切换到下一层级
        if (parentPlatforms.size() == 0) {
          if (currentArea != null) {
            parentPlatforms.add(currentArea);
          }
        } else {
          ConfigPack.PlatformType currentShow = (ConfigPack.PlatformType) footerView.getTag();
          parentPlatforms.add(currentShow);
        }
        List<ConfigPack.PlatformType> items = getChildren(item);
        adapter.replaceItems(items);
        //切换当前footer到上一层级节点
        updateFooterTitle(item);
        //scroll to top
        areaListView.setSelection(0);
        break;
    }
  }

  private List<ConfigPack.PlatformType> findPathToChannel(ConfigPack.PlatformType items,
      int position) {
    // Depth-first search: each child holding a matching channel adds its own path followed by the
    // child itself. A device adds every channel that has channelInfo and whose iChannel equals
    // position; other types add nothing.
    List<ConfigPack.PlatformType> channelPath = new ArrayList<>();
    switch (items.type) {
      case 0:
      case 1:
        ConfigPack.Platform_Area area = (ConfigPack.Platform_Area) items;
        if (area.areas != null) {
          //递进查找
          for (int i = 0; i < area.areas.size(); i++) {
            List<ConfigPack.PlatformType> pathToChannel =
                findPathToChannel(area.areas.get(i), position);
            if (pathToChannel.size() > 0) {
              channelPath.addAll(pathToChannel);
              channelPath.add(area.areas.get(i));
            }
          }
        }
        if (area.devices != null) {
          for (int i = 0; i < area.devices.size(); i++) {
            List<ConfigPack.PlatformType> pathToChannel =
                findPathToChannel(area.devices.get(i), position);
            if (pathToChannel.size() > 0) {
              channelPath.addAll(pathToChannel);
              channelPath.add(area.devices.get(i));
            }
          }
        }

        break;
      case 2:
        ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) items;
        if (device.channels != null) {
          //查找
          for (int i = 0; i < device.channels.size(); i++) {
            if (device.channels.get(i).channelInfo != null
                && device.channels.get(i).iChannel == position) {
              channelPath.add(device.channels.get(i));
            }
          }
        }
        break;
    }
    return channelPath;
  }

  /**
   * Rows come from a private list, and all rows have the same height, computed with the footer
   * formula.
   */
  private class ItemAdapter extends BaseAdapter {
    private List<ConfigPack.PlatformType> items;
    //Item高度
    private int itemHeight;

    ItemAdapter(List<ConfigPack.PlatformType> items) {
      // The passed list is copied, so later changes to it do not alter the rows.
      this.items = new ArrayList<ConfigPack.PlatformType>();
      this.items.clear();
      this.items.addAll(items);
      //h=（spaceC/1136）*屏高
      this.itemHeight = SkinDimens.spaceC * GlobalUnit.m_iScreenHeight / 1136;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      // A position past the end returns the last row instead of throwing.
      if (getCount() <= position) {
        return items.get(getCount() - 1);
      }
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    private class ItemHolder {
      View itemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Views are inflated only when no recycled view is given; the holder keeps the row so that
      // recycled views can be refilled.
      if (convertView == null) {
        ItemHolder itemHolder = new ItemHolder();
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.platform_item_area, null);
        itemHolder.itemView = convertView;
        convertView.setLayoutParams(new ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        TextView title = (TextView) itemHolder.itemView.findViewById(R.id.platform_item_area_title);
        title.setTextSize(GlobalUnit.m_NomalTextSize);
        convertView.setTag(itemHolder);
      }

      ItemHolder tag = (ItemHolder) convertView.getTag();
      TextView areaTitle = (TextView) tag.itemView.findViewById(R.id.platform_item_area_title);
      ImageView image = (ImageView) tag.itemView.findViewById(R.id.platform_item_area_image);
      ImageView img_next = (ImageView) tag.itemView.findViewById(R.id.platform_item_area_next);
      areaTitle.setTextColor(Color.BLACK);
      // Positions past the end keep whatever a recycled view last showed.
      if (getCount() <= position) {
        return convertView;
      }
      String name = "";
      int bg = 0;
      int nextVisibility = View.VISIBLE;

      ConfigPack.PlatformType it = null;
      try {
        it = items.get(position);
        if (it == null) {
          return convertView;
        }
      } catch (IndexOutOfBoundsException e) {
        return convertView;
      }

      // Channel rows get the highlight colour when playing, an online or offline icon, and no
      // arrow. Devices get an online or offline icon. Sub-areas show their name with
      // "(online/total)", such as "Name(2/4)". Other types keep an empty name and no icon.
      switch (it.type) {
        case 3:
          ConfigPack.Platform_Channel channel = (ConfigPack.Platform_Channel) it;
          name = new String(channel.channelInfo.name).trim();
          Logger.debug("PlatformAreaView", "修改通道名字" + name);
          if (isChannelPlaying(channel.iChannel)) {
            areaTitle.setTextColor(getResources().getColor(R.color.live_page_selected));
          }
          if (channel.connectState) {
            bg = R.drawable.platform_channel_online;
          } else {
            bg = R.drawable.platform_channel_offline;
          }
          nextVisibility = View.GONE;
          break;
        case 2:
          Logger.debug("PlatformAreaView", "修改设备名字");
          ConfigPack.Platform_Device device = (ConfigPack.Platform_Device) it;
          name = new String(device.deviceInfo.name).trim();
          if (device.connectState) {
            bg = R.drawable.platform_device_online;
          } else {
            bg = R.drawable.platform_device_offline;
          }
          break;
        case 1:
          ConfigPack.Platform_Area area = (ConfigPack.Platform_Area) it;
          name = new String(area.areaInfo.name).trim();
          bg = R.drawable.platform_area;
          // The totals are recomputed each time the row is drawn, walking the whole subtree.
          ConfigPack.Platform_Area temp = updateCounts(area);
          String countOnline = "(" + temp.countOnline + "/" + temp.count + ")";
          name = name + countOnline;
          break;
      }
      areaTitle.setText(name);
      image.setBackgroundResource(bg);
      img_next.setVisibility(nextVisibility);
      convertView.setId(position);

      return convertView;
    }

    /**
     * The swap is posted, so the rows change only when mainHandler runs it, after earlier posted
     * work; the passed list is read at that time, not now. After the swap, any pending play
     * request is retried.
     */
    public void replaceItems(final List<ConfigPack.PlatformType> items) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          ItemAdapter.this.items.clear();
          ItemAdapter.this.items.addAll(items);
          ItemAdapter.this.notifyDataSetChanged();
          playPendingChannel();
        }
      });
    }

    public List<ConfigPack.PlatformType> getItems() {
      // Returns the adapter's own list rather than a copy.
      return items;
    }
  }
}
