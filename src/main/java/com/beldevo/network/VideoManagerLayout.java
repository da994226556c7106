/*
 * Arranges a fixed set of VideoView tiles inside absolute layouts in screen splits of 1, 2
 * (picture-in-picture), 4, 6, 8, 9, 13 or 16 tiles. It turns the taps, drags and flings each tile
 * reports through VideoViewInterface into layout changes or into calls on the VideoManaCallback.
 * SetupLayout must run first, because it creates the base, title and video layouts and the tile
 * array; ShowVideoArea and UpdateLayout then size and place the tiles for the current display
 * mode. Dragging swaps tiles in the array, and the array slot order is kept equal to the grid cell
 * order. A tile is bound to a channel while its player index is 0 or more, and -1 marks a free
 * tile, which the Clean methods restore. Incoming video and audio data are routed to the matching
 * tile, and the playback helpers work out time bounds and sync checks across the visible tiles.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.SkinDimens;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the VideoViewInterface of every tile it creates, so each tile's gestures, selection
 * changes and playback times come back here before reaching the manager callback.
 */
@SuppressLint("NewApi")
public class VideoManagerLayout extends BaseAbsoluteLayout implements VideoViewInterface {
    private static final String TAG = "VideoManagerLayout";
    /**
     * Scaled from SkinDimens.spaceB in SetupLayout and used only to centre the share popup
     * vertically outside playback.
     */
    private int iOperationBackHeight;// 操作栏高
    /**
     * Set in SetupLayout to 32 units of a 1136-high reference screen; used to centre the share
     * popup in playback full screen.
     */
    private int m_iLandTimeHeight;// 横屏时间栏高
    private VideoManaCallback m_iManaCallback = null;//回调类
    /**
     * Parent of the video layout; created in SetupLayout before SetupVideoUI, which adds the video
     * layout to it.
     */
    private BaseAbsoluteLayout m_iBaseLayout = null;// 视频管理基本布局
    /**
     * Strip across the top that slides in during a drag and serves as the delete drop target; its
     * tag holds a Boolean that is true while a drop would close the dragged tile.
     */
    private BaseAbsoluteLayout m_iTitleLayout = null;// 视频标题布局
    private BaseAbsoluteLayout m_iVideoLayout = null;// 放视频的布局
    /**
     * Delete icon centred in the title strip; its background switches between the normal and the
     * armed drawable while dragging.
     */
    private TextView m_tvDelete = null;//删除
    private int m_iViewWidth = 0;// 管理器宽
    private int m_iViewHeight = 0;// 管理器高
    private int m_iTitleHeight = 0;// 视频标题高
    private int m_iButtonHeight = 0;// 按键长宽
    /**
     * Number of tiles currently laid out (1, 2, 4, 6, 8, 9, 13 or 16); also bounds the loops that
     * only consider visible tiles.
     */
    private int m_iDisplayMode = 0;// 显示方式
    /**
     * Slot i is drawn at grid cell i of the current mode, so swapping two slots swaps their screen
     * positions; the array length is the tile count passed to SetupLayout.
     */
    private VideoView[] m_iVideoWindow = null;/// 视频播放控件
    /**
     * Channel cache that FreeDoublePlayer clears and RemoveExistPlayerChannel searches by server
     * address and channel.
     */
    private ArrayList<DeviceItem> m_iDoubleChnList = new ArrayList<DeviceItem>();//缓存的通道列表
    /**
     * While true, one tile fills the video area, and several queries (play count, start time,
     * playback bounds) look only at the selected tile.
     */
    private boolean m_bHasDoubleClicked = false;// 是否双击了
    /**
     * Share popup that UpdateLayout dismisses and shows again at a position fitted to the new
     * size.
     */
    private PopupWindow m_ShareWindow = null;
    private int m_iShareHeight = 0;
    private int m_iShareWidth = 0;
    /**
     * Chooses which vertical offset UpdateLayout uses for the share popup in full screen.
     */
    private boolean m_bUseInPlayback = false;//是否在视频回放中使用

    /**
     * Stores the callback and the playback flag only; no child view exists until SetupLayout(int)
     * is called, so no other method may run before it.
     */
    public VideoManagerLayout(Context context, final BaseAbsoluteLayout aLayOutApartView, VideoManaCallback iCallHandleMana, boolean bUseInPlayback) {
        super(context);
        m_iManaCallback = iCallHandleMana;
        m_bUseInPlayback = bUseInPlayback;
    }

    /**
     * Player for the delete sound; created on first use and then reused on each later close.
     */
    MediaPlayer mediaPlayerCapture = null;

    /**
     * The first call creates the player from the raw resource and starts it; later calls restart
     * the same player, and if start throws IllegalStateException the player is released, created
     * again and started.
     */
    void PlayDeleteVideoviewAudio() {
        if (mediaPlayerCapture == null) {
            mediaPlayerCapture = MediaPlayer.create(getContext(), R.raw.deletevideoview);
            mediaPlayerCapture.start();
        } else {
            try {
                mediaPlayerCapture.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayerCapture.release();
                mediaPlayerCapture = null;
                mediaPlayerCapture = MediaPlayer.create(getContext(), R.raw.deletevideoview);
                mediaPlayerCapture.start();
            }
        }
    }

    /**
     * When false, drops, flings and drags take their reduced paths: drops and drags in single-view
     * mode become up/down flings, and the two fling callbacks return at once.
     */
    private boolean m_bGestureListener = false;// 是否支持手势


    /**
     * Passes only the success flag on; the file path and device name are not forwarded.
     */
    @Override
    public void VideoViewInterface_Capture(Boolean captureSucc,
                                           String filePath, String deviceName) {
        Logger.log("jdoe", "截图成功");
        m_iManaCallback.VideoMana_Capture(captureSucc);
    }

    /***
     * 长按事件
     *
     * @param playerIndex 长按事件触发对应的PlayerIndex
     */
    @Override
    public void VideoViewInterface_LongPress(int playerIndex) {
        Logger.log("长按事件：m_iPlayerIndex = " + playerIndex);
    }


    @Override
    public void VideoView_HWDecode(boolean iscol) {

    }

    /***
     * 设定View位置，单点滑动切换视频
     *
     * @param layout_params 需要改变的控件
     * @param flag          滑动标志
     * @param event         触摸事件
     */
    @Override
    @SuppressLint("NewApi")
    public void VideoViewInterface_setLayoutParams(
            final VideoView layout_params, final int flag, MotionEvent event) {

        // Without gesture support, a drop in single-view mode becomes an up/down fling reported
        // for the half of the screen where the finger lifted (left half gives true as the first
        // argument), and no tile moves.
        if (!m_bGestureListener) {
            if (m_iDisplayMode == 1) {
                if (event.getRawX() <= GlobalUnit.m_iScreenWidth / 2) {
                    if (null != m_iManaCallback)
                        m_iManaCallback.VideoMana_UpDownFling(true, false, 0, true);
                } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2) {
                    if (null != m_iManaCallback)
                        m_iManaCallback.VideoMana_UpDownFling(false, false, 0, true);
                }
            }
            return;
        }

        // Everything below needs the dragged tile, so a null tile ends the drop here.
        if (layout_params == null)
            return;

        // Reset on every drop; it ends up true only when the title strip was armed, which blocks
        // the swap further down.
        bCloseVideoView = false;

        // A visible title strip is hidden on every drop; if VideoViewInterface_setTranslation
        // armed it (tag true), the dragged tile is closed and the tag cleared so the next drag
        // starts unarmed.
        if (m_iTitleLayout != null) {
            if (m_iTitleLayout.getVisibility() == View.VISIBLE) {
                if ((Boolean) m_iTitleLayout.getTag())
                    bCloseVideoView = true;

                // 不管在什么情况下都关闭标题
                m_iTitleLayout.setVisibility(View.INVISIBLE);

                if ((Boolean) m_iTitleLayout.getTag()) {
                    Logger.logOperation("operation--->gesture delete videoview");
                    CloseVideoView(layout_params);
                    m_iTitleLayout.setTag(false);
                    bCloseVideoView = true;// 标识下是否关闭了视频，如果是关闭则不需要切换位置
                }
            }
        }

        // A flag of 0 asks for no repositioning, so only the delete handling above applies.
        if (flag == 0)
            return;

        // Only in portrait is the title height taken off the usable height, matching the video
        // layout height set in UpdateLayout when not full screen.
        boolean bLandscape = false;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            bLandscape = true;

        int my_w = m_iViewWidth, my_h = m_iViewHeight;

        if (bLandscape)
            my_h = m_iViewHeight;
        else
            my_h = m_iViewHeight - m_iTitleHeight;

        // With gestures on, single-view mode still reports the left/right-half fling before the
        // swap logic runs.
        if (m_iDisplayMode == 1) {
            if (event.getRawX() <= GlobalUnit.m_iScreenWidth / 2) {
                if (null != m_iManaCallback)
                    m_iManaCallback.VideoMana_UpDownFling(true, false, 0, true);
            } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2) {
                if (null != m_iManaCallback)
                    m_iManaCallback.VideoMana_UpDownFling(false, false, 0, true);
            }
        }

        // Reduce the area to one grid cell, because setVideoViewLayoutParams multiplies the cell
        // size by row and column; e.g. a 1080x1920 portrait view with a 100-high title gives
        // 1080x1820, and mode 9 turns that into 360x606. Mode 2 keeps the full size, since the
        // small window is halved later.
        if (m_iDisplayMode == 4) {// 区域4路时缩小显示
            my_w /= 2;
            my_h /= 2;
        } else if (m_iDisplayMode == 6 || m_iDisplayMode == 9) {// 区域6、9路时缩小显示
            my_w /= 3;
            my_h /= 3;
        } else if (m_iDisplayMode == 8 || m_iDisplayMode == 13 || m_iDisplayMode == 16) {// 区域8、13、16路时缩小显示
            my_w /= 4;
            my_h /= 4;
        }


        // 计算当前是哪一个View在滑动
        int playerIndex = 0;
        for (int i = 0; i < m_iDisplayMode; i++) {
            if (m_iVideoWindow[i] == layout_params) {
                playerIndex = i;
                break;
            }
        }

        int current_line = 0, current_col = 0;
        int destination_line = 0, destination_col = 0;
        int iDestinationIndex = 0;

        // Returns the slot whose cell the drop landed on, or -1 when no swap applies.
        iDestinationIndex = CheckVideoViewLocationExchange(playerIndex,
                event, flag);
        // A swap happens only when a target was found and the drop did not close the tile.
        if (iDestinationIndex != -1 && !bCloseVideoView) {// 关闭按钮未触发并且不是同一位置切换
            // 画中画模式
            if (m_iDisplayMode == 2) {
                if (null != m_iManaCallback) {
                    m_iManaCallback.VideoMana_ExchangeVideoViewChannel();
                }

                for (int m = 0; m < 2; m++) {
                    VideoView videoView = m_iVideoWindow[m];
                    if (layout_params.isEqualTo(videoView) == false)//选中另一个视频
                    {
                        VideoViewInterface_selectVideoView(videoView);
                        break;
                    }
                }

                int[] targetRowCol = getLineAndColumnNum(playerIndex);
                int targetLine = targetRowCol[0];
                int targetCol = targetRowCol[1];
                destination_line = targetLine;
                destination_col = targetCol;
                // view回到自己的位置
                layout_params.setTranslationX(0);
                layout_params.setTranslationY(0);

                setVideoViewLayoutParams(playerIndex, destination_line, destination_col, my_w, my_h);
            } else {
                int[] currentRowCol = getLineAndColumnNum(playerIndex);
                int[] destinationRowCol = getLineAndColumnNum(iDestinationIndex);
                destination_line = destinationRowCol[0];
                destination_col = destinationRowCol[1];
                current_line = currentRowCol[0];
                current_col = currentRowCol[1];
                // view回到自己的位置
                layout_params.setTranslationX(0);
                layout_params.setTranslationY(0);

                setVideoViewLayoutParams(playerIndex, destination_line, destination_col, my_w, my_h);
                setVideoViewLayoutParams(iDestinationIndex, current_line, current_col, my_w, my_h);
                exchangeVideoViewPosition(playerIndex, iDestinationIndex);
            }
        } else {
            // No target: clear the drag translation and lay the tile out again in its own cell.
            int[] currentRowCol = getLineAndColumnNum(playerIndex);
            current_line = currentRowCol[0];
            current_col = currentRowCol[1];
            // view回到自己的位置
            layout_params.setTranslationX(0);
            layout_params.setTranslationY(0);

            setVideoViewLayoutParams(playerIndex, current_line, current_col, my_w, my_h);
        }
    }

    /**
     * Written by VideoViewInterface_setLayoutParams during a drop to record that the dragged tile
     * was closed, so no swap follows.
     */
    private boolean bCloseVideoView = false;

    /***
     * 获取当前滑动时候，获取当前滑动到的视频playerId
     *
     * @param playerIndex
     * @param event
     * @param flag
     * @return 最终滑动到的window ID号
     */
    public int CheckVideoViewLocationExchange(int playerIndex, MotionEvent event, int flag) {
        if (m_iDisplayMode == 1) {
            return -1;
        }
        Logger.logOperation("operation--->gesture videoView exchange");
        VideoView videoView = m_iVideoWindow[playerIndex];

        int orig_w = videoView.getWidth(), orig_h = videoView.getHeight();

        if ((orig_w >= GlobalUnit.m_iVideoViewOrigWidth || orig_h >= GlobalUnit.m_iVideoViewOrigHeight) && flag < 10)
            return -1;

        int[] xy = new int[2];
        int[] xy2 = new int[2];

        // Picture-in-picture: dragging the small tile (slot 1) needs flag 10 or more and returns 0
        // unless the finger is still inside the top-right quarter of tile 0; dragging tile 0
        // returns 1 only when the finger ends inside tile 1's on-screen rectangle.
        if (m_iDisplayMode == 2) {
            if (1 == playerIndex) {
                if (flag < 10)
                    return -1;
                m_iVideoWindow[0].getLocationOnScreen(xy2);
                int orig_w1 = m_iVideoWindow[0].getLayoutParams().width, orig_h1 = m_iVideoWindow[0].getLayoutParams().height;
                int rawx = (int) event.getRawX();
                int rawy = (int) event.getRawY();
                if (rawx > orig_w1 / 2 && rawx < orig_w1 && rawy > xy2[1] && rawy < xy2[1] + orig_h1 / 2)
                    return -1;
                return 0;
            } else if (playerIndex == 0) {
                m_iVideoWindow[1].getLocationOnScreen(xy2);
                int orig_w1 = m_iVideoWindow[1].getLayoutParams().width, orig_h1 = m_iVideoWindow[1].getLayoutParams().height;
                int rawx = (int) event.getRawX();
                int rawy = (int) event.getRawY();
                if (rawx > xy2[0] && rawx < xy2[0] + orig_w1 && rawy > xy2[1] && rawy < xy2[1] + orig_h1)
                    return 1;
            }
            return -1;
        } else {
            // The dragged tile's screen position already includes its drag translation, so its
            // centre is its position plus half its measured size.
            videoView.getLocationOnScreen(xy);
            for (int i = 0; i < m_iDisplayMode; i++) {
                if (i != playerIndex) {
                    VideoView videoView2 = m_iVideoWindow[i];
                    videoView2.getLocationOnScreen(xy2);
                    int orig_w2 = videoView2.getLayoutParams().width, orig_h2 = videoView2
                            .getLayoutParams().height;
                    // In the 2x2 grid the search gives up (-1) as soon as another tile differs
                    // from the dragged one in both width and height.
                    if (m_iDisplayMode == 4) {
                        if (orig_w != orig_w2 && orig_h != orig_h2)
                            return -1;
                    }
                    // 判断View中心是否落在目标View区域内
                    if (xy[0] + orig_w / 2 > xy2[0]
                            && xy[0] + orig_w / 2 < xy2[0] + orig_w2) {
                        if (xy[1] + orig_h / 2 > xy2[1]
                                && xy[1] + orig_h / 2 < xy2[1] + orig_h2) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Swaps array slots only, with no layout change, so callers place both views before calling
     * it. Indexes at or above the tile count are ignored. The index of the on-top tile follows
     * whichever tile moves, and both tiles receive their new window index.
     */
    public void exchangeVideoViewPosition(int iSrcIndex, int iDesIndex) {
        if (iSrcIndex >= m_iVideoCount || iDesIndex >= m_iVideoCount)
            return;
        if (m_iVideoViewOnTopIndex == iSrcIndex) {
            m_iVideoViewOnTopIndex = iDesIndex;
        } else if (m_iVideoViewOnTopIndex == iDesIndex) {
            m_iVideoViewOnTopIndex = iSrcIndex;
        }

        VideoView tempVideoView = m_iVideoWindow[iSrcIndex];
        m_iVideoWindow[iSrcIndex] = m_iVideoWindow[iDesIndex];
        m_iVideoWindow[iDesIndex] = tempVideoView;

        m_iVideoWindow[iSrcIndex].setVideoWindowIndex(iSrcIndex);
        m_iVideoWindow[iDesIndex].setVideoWindowIndex(iDesIndex);
    }


    /***
     * 设置video view移动之后的位置
     *
     * @param playerIndex
     * @param current_line
     * @param current_col
     * @param orig_w
     * @param orig_h
     * @return
     */
    public boolean setVideoViewLayoutParams(int playerIndex, int current_line, int current_col, int orig_w, int orig_h) {
        // 根据行列设置playerIndex对应View的位置
        if (playerIndex < 0 || playerIndex >= m_iVideoCount) {
            return false;
        }

        if (m_iDisplayMode == 1) {
            SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, orig_w * current_col, orig_h * current_line);
            m_iVideoWindow[playerIndex].SetupLayout();
        } else if (m_iDisplayMode == 2) {
            // Cell (0,1) is the small picture-in-picture window: half size, 3 pixels in from the
            // top and right edges.
            if (current_line == 0 && current_col == 0) {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, 0, 0);
                m_iVideoWindow[playerIndex].SetupLayout();
            } else if (current_line == 0 && current_col == 1) {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w / 2, orig_h / 2, orig_w / 2 - 3, 3);
                m_iVideoWindow[playerIndex].SetupLayout();
            }
        } else if (m_iDisplayMode == 4) {
            SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, orig_w * current_col, orig_h * current_line);
            m_iVideoWindow[playerIndex].SetupLayout();
        } else if (m_iDisplayMode == 6) {
            // In the 6-tile mode the top-left tile spans 2x2 cells; the three cells it covers
            // cannot receive a tile.
            if (current_line == 0 && current_col == 0) {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w * 2, orig_h * 2, 0, 0);
                m_iVideoWindow[playerIndex].SetupLayout();
            } else if ((current_line == 1 && current_col == 0) || (current_line == 0 && current_col == 1) || (current_line == 1 && current_col == 1)) {
                return false;
            } else {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, orig_w * current_col, orig_h * current_line);
                m_iVideoWindow[playerIndex].SetupLayout();
            }
        } else if (m_iDisplayMode == 8) {
            // In the 8-tile mode the top-left tile spans 3x3 cells and covers eight cells.
            if (current_line == 0 && current_col == 0) {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w * 3, orig_h * 3, 0, 0);
                m_iVideoWindow[playerIndex].SetupLayout();
            } else if ((current_line == 1 && current_col == 0) || (current_line == 2 && current_col == 0) || (current_line == 0 && current_col == 1)
                    || (current_line == 1 && current_col == 1) || (current_line == 2 && current_col == 1) || (current_line == 0 && current_col == 2)
                    || (current_line == 1 && current_col == 2) || (current_line == 2 && current_col == 2)) {
                return false;
            } else {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, orig_w * current_col, orig_h * current_line);
                m_iVideoWindow[playerIndex].SetupLayout();
            }
        } else if (m_iDisplayMode == 9) {
            SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h,
                    orig_w * current_col, orig_h * current_line);
            m_iVideoWindow[playerIndex].SetupLayout();
        } else if (m_iDisplayMode == 13) {
            // In the 13-tile mode the tile at cell (1,1) spans 2x2; e.g. with 270x455 cells it
            // becomes 540x910 at (270,455).
            if (current_line == 1 && current_col == 1) {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w * 2, orig_h * 2, orig_w * current_col, orig_h * current_line);
                m_iVideoWindow[playerIndex].SetupLayout();
            } else if ((current_line == 2 && current_col == 1) || (current_line == 1 && current_col == 2) || (current_line == 2 && current_col == 2)) {
                return false;
            } else {
                SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h, orig_w * current_col, orig_h * current_line);
                m_iVideoWindow[playerIndex].SetupLayout();
            }
        } else if (m_iDisplayMode == 16) {
            SetViewAbsLayoutParams(m_iVideoWindow[playerIndex], orig_w, orig_h,
                    orig_w * current_col, orig_h * current_line);
            m_iVideoWindow[playerIndex].SetupLayout();
        }
        return true;
    }

    /***
     * 判断是在哪个区域之内，同时判断是否为关闭按钮是不是在点击
     *
     * @param layout_params
     * @param event
     * @return
     */
    public boolean CheckVideoViewSureToDelete(VideoView layout_params, MotionEvent event) {
        // Deleting is only possible while the title strip shows.
        if (m_iTitleLayout.getVisibility() == View.INVISIBLE)
            return false;
        boolean bLandscape = false;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            bLandscape = true;
        int iAdditional = 0;
        // In portrait the status bar height is added because raw Y counts from the physical top of
        // the screen; e.g. a 60-high status bar and a 100-high title arm deletion for raw Y
        // between 0 and 160.
        if (!bLandscape)// 横屏时不需要加上状态栏高度
            iAdditional = GlobalUnit.m_iStatusBarHeight;
        if (event.getRawY() > 0 && event.getRawY() < iAdditional + m_iTitleHeight)
            return true;
        return false;
    }


    /**
     * Largest gap allowed between another tile's play time and a channel's stamp before
     * VideoViewInterface_GetChlCanPlayState holds that channel back.
     */
    final int PLAYBACK_SYN_TIME = 200000;

    /**
     * Moves a tile into slot 0 by swapping slots only; positions on screen change at the next
     * ShowVideoArea.
     */
    public void ChangeFirstVideo(int playerIndex) {
        if (playerIndex != 0 && playerIndex < m_iVideoWindow.length) {
            exchangeVideoViewPosition(playerIndex, 0);
        }
    }

    /**
     * flag is the number of tiles to show. self is true for a re-layout of the current mode (from
     * UpdateLayout), which keeps the fisheye state, the global display mode and the indicators of
     * hidden tiles as they are. The method always returns false, and it needs at least flag tiles
     * to exist.
     */
    public boolean ShowVideoArea(int flag, boolean self) {
        if (flag == 0)
            return false;

        if (!self)
            ResetFishState();

        // All cell sizes derive from the video layout size that UpdateLayout or SetupVideoUI set.
        int w = m_iVideoLayout.getLayoutParams().width, h = m_iVideoLayout.getLayoutParams().height;

        // 在临时的区域内可见的进行显示，其他的不可见
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (videoView != null) {
                if (i < flag) {
                    videoView.setVisibility(View.VISIBLE);
                    // A free tile that becomes visible has its progress/add indicator reset.
                    if (videoView.getPlayerIndex() <= -1) {
                        videoView.showProgressBarOrAddBtn(false);
                    }
                } else {
                    videoView.setVisibility(View.INVISIBLE);
                    videoView.HideOpenGLView();
                    if (!self) {
                        videoView.showProgressBarOrAddBtn(false);
                    }
                }
            }
        }
        m_iDisplayMode = flag;
        if (!self)
            GlobalUnit.m_iDisPlayMode = m_iDisplayMode;
        // Leaving single view ends the double-tap state.
        if (m_iDisplayMode != 1)
            m_bHasDoubleClicked = false;
        if (flag == 1) {
            VideoView videoView = m_iVideoWindow[0];
            SetViewAbsLayoutParams(videoView, w, h, 0, 0);
            videoView.SetupLayout();

            // Undoes any pinch zoom of the selected tile before or after placing tiles, so no tile
            // keeps a zoomed size under the new layout.
            RestoreSelectVideoSize();
        } else if (flag == 2) {// pip model
            RestoreSelectVideoSize();
            VideoView videoView1 = m_iVideoWindow[0];
            VideoView videoView2 = m_iVideoWindow[1];
            SetViewAbsLayoutParams(videoView1, w, h, 0, 0);
            videoView1.SetupLayout();

            // The second tile becomes the small window at the top right and is raised so that it
            // draws over the first.
            SetViewAbsLayoutParams(videoView2, w / 2, h / 2, w / 2 - 3, 3);
            videoView2.SetupLayout();
            videoView2.bringToFront();
        } else if (flag == 4) {// 2*2
            RestoreSelectVideoSize();
            int lineNum = 2, colNum = 2;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    VideoView videoView = m_iVideoWindow[index];
                    SetViewAbsLayoutParams(videoView, w / 2, h / 2, w / 2 * j, h / 2 * i);
                    videoView.SetupLayout();
                    index++;
                }
            }
        } else if (flag == 6) {// 6 view mode
            RestoreSelectVideoSize();
            int lineNum = 3, colNum = 3;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    if (i == 0 && j == 0) {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 3 * 2, h / 3 * 2, 0, 0);
                        videoView.SetupLayout();
                    } else if ((i == 1 && j == 0) || (i == 0 && j == 1) || (i == 1 && j == 1))
                        continue;
                    else {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 3, h / 3, w / 3 * j, h / 3 * i);
                        videoView.SetupLayout();
                    }
                    index++;
                }
            }
        } else if (flag == 8) {// 8 view mode
            RestoreSelectVideoSize();
            int lineNum = 4, colNum = 4;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    if (i == 0 && j == 0) {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 4 * 3, h / 4 * 3, 0, 0);
                        videoView.SetupLayout();
                    } else if ((i == 1 && j == 0) || (i == 2 && j == 0) || (i == 0 && j == 1)
                            || (i == 1 && j == 1) || (i == 2 && j == 1) || (i == 0 && j == 2)
                            || (i == 1 && j == 2) || (i == 2 && j == 2))
                        continue;
                    else {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 4, h / 4, w / 4 * j, h / 4 * i);
                        videoView.SetupLayout();
                    }
                    index++;
                }
            }
        } else if (flag == 9) {// 9 view mode
            RestoreSelectVideoSize();
            int lineNum = 3, colNum = 3;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    VideoView videoView = m_iVideoWindow[index];
                    SetViewAbsLayoutParams(videoView, w / 3, h / 3, w / 3 * j, h / 3 * i);
                    videoView.SetupLayout();
                    index++;
                }
            }
        } else if (flag == 13) {// 13 view mode
            RestoreSelectVideoSize();
            int lineNum = 4, colNum = 4;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    if (i == 1 && j == 1) {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 4 * 2, h / 4 * 2, w / 4 * j, h / 4 * i);
                        videoView.SetupLayout();
                    } else if ((i == 2 && j == 1) || (i == 1 && j == 2) || (i == 2 && j == 2))
                        continue;
                    else {
                        VideoView videoView = m_iVideoWindow[index];
                        SetViewAbsLayoutParams(videoView, w / 4, h / 4, w / 4 * j, h / 4 * i);
                        videoView.SetupLayout();
                    }
                    index++;
                }
            }
        } else if (flag == 16) {// 16 view mode
            RestoreSelectVideoSize();
            int lineNum = 4, colNum = 4;
            int index = 0;
            for (int i = 0; i < lineNum; i++) {
                for (int j = 0; j < colNum; j++) {
                    VideoView videoView = m_iVideoWindow[index];
                    SetViewAbsLayoutParams(videoView, w / 4, h / 4, w / 4 * j, h / 4 * i);
                    videoView.SetupLayout();
                    index++;
                }
            }
        }
        // Keeps the selection on a visible tile after the tile count changes.
        SetSelectedVideo();

        return false;
    }//end of ShowVideoArea

    //若显示区域内没有选中的视频，则选中第一个
    private void SetSelectedVideo() {
        boolean bHSelected = false;
        for (int i = 0; i < m_iVideoWindow.length; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (i >= m_iDisplayMode) {
                videoView.setSelected(false);
            } else {
                if (videoView.getSelectState()) {
                    bHSelected = true;
                    break;
                }
            }
        }
        if (!bHSelected) {
            m_iVideoWindow[0].setSelected(true);
        }
    }

    /**
     * Set by SetupLayout to the number of tiles created; bounds most full-array loops and index
     * checks.
     */
    private int m_iVideoCount = 0; // 小窗口数量
    /**
     * Horizontal inset of the share popup from the right edge, from half of SkinDimens.spaceT
     * scaled to a 640-wide reference.
     */
    private int m_iHDistance = 0;


    public void FreeDoublePlayer() {
        if (m_iDoubleChnList != null) {
            m_iDoubleChnList.clear();
        }
    }

    public int GetDisplayMode() {
        return m_iDisplayMode;
    }

    /***
     * 配置双击占满屏幕的窗口
     */
    public void ConfigureInDoubleTap() {

        boolean bLandscape = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            bLandscape = true;

        int my_w = m_iViewWidth, my_h = m_iViewHeight;

        if (bLandscape)
            my_h = m_iViewHeight;
        else
            my_h = m_iViewHeight - m_iTitleHeight;

        VideoView layout_params = GetSelectPlayer();
        SetViewAbsLayoutParams(layout_params, my_w, my_h, 0, 0);
        layout_params.SetupLayout();
    }

    public boolean GetDoublTapState() {
        return m_bHasDoubleClicked;
    }

    /**
     * On leaving double-tap the selected tile is swapped back into slot 0; the slots change, and
     * the positions follow at the next layout.
     */
    public void SetDoubleTapState(boolean bHasDoubleClicked) {
        m_bHasDoubleClicked = bHasDoubleClicked;
        if (!bHasDoubleClicked && GetSelectPlayer().getVideoWindowIndex() != 0) {
            exchangeVideoViewPosition(GetSelectPlayer().getVideoWindowIndex(), 0);
        }
    }

    /**
     * 恢复上次选中视频视图的大小
     *
     * @return true:恢复了缩放， false:没有做任何操作
     */
    public boolean RestoreSelectVideoSize() {
        VideoView videoView = GetSelectPlayer();
        if (videoView != null && videoView.getIfScaleWithTwoFingers()) {
            SetViewAbsLayoutParams(videoView, GlobalUnit.m_iVideoViewOrigWidth, GlobalUnit.m_iVideoViewOrigHeight, 0, 0);
            videoView.SetupLayout();
            videoView.setTranslationX(0);
            videoView.setTranslationY(0);
            videoView.setIdentityMatrix();
            videoView.CancelScaleWithTwoFinger();
            return true;
        }
        return false;
    }

    /**
     * Puts the selected tile back to render model 0 with auto cruise on; no tile selected means
     * nothing to do.
     */
    public void ResetFishState() {
        VideoView videoView = GetSelectPlayer();
        if (videoView == null) {
            return;
        }
        videoView.setRenderModel(0);
        Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
        videoView.setAutoCruise(true);
    }

    /**
     * Audio is flagged on for every tile showing channel id from this server's address, and
     * flagged off and closed on all others; OnAudioData then feeds the first tile whose audio flag
     * is on.
     */
    public void setAudioState(ServerBase serverBase, int id) {
        if (null == serverBase)
            return;
        for (int i = 0; i < m_iVideoWindow.length; i++) {
            VideoView v = m_iVideoWindow[i];
            boolean isSpaker = v.getPlayerIndex() == id && v.getServerAddress().equals(serverBase.GetServerAddress());
            if (isSpaker) {
                v.setAudioState(true);

            } else {
                v.setAudioState(false);
                v.CloseAudio();
            }
        }
    }

    /**
     * Same matching as setAudioState, but it only sets each tile's talk flag.
     */
    public void setIPCTalkState(ServerBase serverBase, int id) {
        if (null == serverBase)
            return;
        for (int i = 0; i < m_iVideoWindow.length; i++) {
            VideoView v = m_iVideoWindow[i];
            boolean isTalk = v.getPlayerIndex() == id && v.getServerAddress().equals(serverBase.GetServerAddress());
            if (isTalk) {
                v.setIPCTalkState(true);
            } else {
                v.setIPCTalkState(false);
            }
        }
    }

    /***
     * 设置是否选中当前videoView
     *
     * @param videoView
     */
    @Override
    public void VideoViewInterface_selectVideoView(VideoView videoView) {
        // Moves the selection to the given tile if another tile held it; the callback is told in
        // every case, even when the tile was already selected.
        if (videoView == null) return;
        VideoView tempVideoView = GetSelectPlayer();
        if (tempVideoView != null) {
            if (!tempVideoView.isEqualTo(videoView)) {
                tempVideoView.setSelected(false);
                videoView.setSelected(true);
            }
        }
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_bringtToFront(videoView);
    }

    @Override
    public void VideoViewInterface_SurfaceChanged(VideoView videoView) {
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_SurfaceChanged(videoView);
    }

    @Override
    public void VideoViewInterface_sendToBack() {
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_sentToBack();
    }

    /***
     * 将videoView置于最上层
     *
     * @param videoView
     */
    @Override
    public void VideoViewInterface_bringtToFront(VideoView videoView) {
        // The progress bar and the flash image are raised after the tile, so they stay visible
        // above it.
        if (videoView == null) return;
        VideoView tempVideoView = GetSelectPlayer();
        if (tempVideoView != null) {
            if (!tempVideoView.isEqualTo(videoView)) {
                tempVideoView.setSelected(false);
                videoView.setSelected(true);
            }
        }
        videoView.bringToFront();
        videoView.getProgressBar().bringToFront();
        videoView.getM_iFlashImageView().bringToFront();
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_bringtToFront(videoView);
    }//end of VideoViewInterface_bringtToFront

    @Override
    public int VideoViewInterface_getCurDisplayMode() {
        return m_iDisplayMode;
    }

    /***
     * 执行振动指令
     */
    @Override
    public void VideoViewInterface_StartViberator() {
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_StartViberator();
    }

    @Override
    public void VideoViewInterface_SingleTap(VideoView videoView) {
        // Null taps are dropped; other taps are passed to the callback unchanged.
        if (videoView == null)
            return;
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_SingleTap(videoView);
    }

    public void SetVideoState(VideoView videoView, boolean bState) {
        if (videoView != null) {
            videoView.SetVideoState(bState);
        }
    }

    /**
     * Binds a tile to channel id of the given device; negative ids and null tiles are ignored, and
     * deviceClient must not be null. Fisheye channels get render model 1, others 0, and the
     * main-stream preference is applied only when CheckNeedShowCodeStreamSwitch allows it,
     * otherwise false.
     */
    public void SetVideoViewInfo(String videoViewName, ServerBase deviceClient, int id,
                                 VideoView videoView, String PreserverAddr) {
        if (videoView == null)
            return;
        if (id < 0)
            return;
        videoView.setPlayerIndex(id);
        if (deviceClient.GetChannelSupportFish(id)) {
            videoView.setRenderModel(1);
            videoView.setAutoCruise(true);
        } else {
            videoView.setRenderModel(0);
            videoView.setAutoCruise(true);
        }
        videoView.setServerClient(deviceClient);
        videoView.setServerName(videoViewName);
        videoView.setServerAddress(PreserverAddr);
        videoView.setPreCodeStream(CheckNeedShowCodeStreamSwitch() ? GlobalUnit.m_bMainCodeStream : false);
    }


////////////////////////////////////////VideoView Callback start///////////////////////////////////////////////


    /***
     * 单点切换通道
     *
     * @param iDirection  滑动方向
     * @param playerIndex
     * @param event
     */
    @Override
    public void VideoViewInterface_Fling(int iDirection, int playerIndex, MotionEvent event) {
        if (!m_bGestureListener) {
            return;
        }
        VideoView videoView = GetSelectPlayer();
        if (videoView == null) return;
        if (m_iDisplayMode == 1 && videoView.getLayoutParams().width > m_iViewWidth)
            return;
        Logger.logOperation("operation--->Single finger slide switching channel");
        if (m_iDisplayMode == 1) {
            if (iDirection == 1) {
                if (null != m_iManaCallback)
                    m_iManaCallback.VideoMana_Fling(videoView, 1, true);
            } else if (iDirection == 2) {
                if (null != m_iManaCallback)
                    m_iManaCallback.VideoMana_Fling(videoView, 1, false);
            }
        }
    }


    /***
     * 双点切换通道
     *
     * @param forward
     */
    @Override
    public void VideoViewInterface_FlingWithTwoFinger(boolean forward) {
        // Logs before the gesture check, so the log line also appears when the fling is ignored.
        Logger.logOperation("operation--->Two finger slide switching channel");
        if (!m_bGestureListener)
            return;

        if (null != m_iManaCallback)
            m_iManaCallback.VideoMana_FlingWithTwoFinger(forward);
    }

    /***
     * 拖动View，单画面时上下滑动
     *
     * @param videoView
     * @param dx        X方向位移
     * @param dy        Y方向位移
     * @param distanceX X方向滑动距离
     * @param distanceY Y方向滑动距离
     * @param event
     * @param bMoveView 是否拖动View
     * @return
     */
    @Override
    @SuppressLint("NewApi")
    public boolean VideoViewInterface_setTranslation(VideoView videoView, int dx, int dy, int distanceX, int distanceY,
                                                     MotionEvent event, boolean bMoveView) {
        // Without gesture support only single view reacts: a move counts as vertical when
        // |distanceX| divided by the diagonal is at most 0.5 (at least 60 degrees from
        // horizontal), e.g. distanceX 3 and distanceY 8 give 0.35. A zero move gives 0/0, which is
        // NaN and fails the test, so false is returned.
        boolean bUpDownFling = true;
        if (!m_bGestureListener) {
            if (m_iDisplayMode == 1 && (float) Math.abs(distanceX)
                    / (float) Math.sqrt(Math.abs(distanceX) * Math.abs(distanceX) + Math.abs(distanceY) * Math.abs(distanceY)) <= 0.5) {
                float moveY = distanceY;
                // Past 20 pixels of downward offset, with the sideways offset under an eighth of
                // the screen, a downward fling is reported (second argument false) for the half of
                // the screen the finger is on; past -20 the same is reported with true.
                if (videoView.getTranslationY() + moveY > 20.0F
                        && Math.abs(videoView.getTranslationX() + distanceX) < GlobalUnit.m_iScreenWidth / 8) {
                    if (event.getRawX() > 0 && event.getRawX() < GlobalUnit.m_iScreenWidth / 2) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(true, false, Math.abs(distanceY), false);
                    } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2
                            && event.getRawX() < GlobalUnit.m_iScreenWidth) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(false, false, Math.abs(distanceY), false);
                    }
                } else if (videoView.getTranslationY() + moveY < -20.0F
                        && Math.abs(videoView.getTranslationX() + distanceX) < GlobalUnit.m_iScreenWidth / 8) {
                    if (event.getRawX() > 0 && event.getRawX() < GlobalUnit.m_iScreenWidth / 2) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(true, true, Math.abs(distanceY), false);
                    } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2
                            && event.getRawX() < GlobalUnit.m_iScreenWidth) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(false, true, Math.abs(distanceY), false);
                    }
                }
            } else {
                bUpDownFling = false;
            }
            return bUpDownFling;
        }

        if (videoView == null)
            return false;
        // A single-view tile taller than its original height is zoomed, and dragging it here is
        // refused.
        if (m_iDisplayMode == 1 && videoView.getLayoutParams().height > GlobalUnit.m_iVideoViewOrigHeight)
            return false;

        boolean bResult;
        if (m_iDisplayMode == 1) {
            if (videoView.getIfScaleWithTwoFingers())
                return false;
            // When the view itself moves in single view, only an upward move is applied (the new
            // offset must be below -10), and a move of more than 10 pixels on a bound tile slides
            // the title strip in above everything.
            if (bMoveView) {
                float moveY = dy;
                if (videoView.getTranslationY() + moveY < -10.0F) {
                    videoView.setTranslationY(videoView.getTranslationY() + moveY);
                }
                if (m_iTitleLayout != null && m_iTitleLayout.getVisibility() == View.INVISIBLE
                        && videoView.getPlayerIndex() != -1 && Math.abs(dy) > 10) {
                    bringToFront();
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_in);
                    m_iTitleLayout.startAnimation(animation);
                    m_iTitleLayout.setVisibility(View.VISIBLE);
                    m_iTitleLayout.bringToFront();
                }
                bResult = false;
            } else if ((float) Math.abs(distanceX)
                    / (float) Math.sqrt(Math.abs(distanceX) * Math.abs(distanceX) + Math.abs(distanceY) * Math.abs(distanceY)) <= 0.5) {
                float moveY = distanceY;
                if (videoView.getTranslationY() + moveY > 20.0F
                        && Math.abs(videoView.getTranslationX() + distanceX) < GlobalUnit.m_iScreenWidth / 8) {
                    if (event.getRawX() > 0 && event.getRawX() < GlobalUnit.m_iScreenWidth / 2) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(true, false, Math.abs(distanceY), false);
                    } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2
                            && event.getRawX() < GlobalUnit.m_iScreenWidth) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(false, false, Math.abs(distanceY), false);
                    }
                } else if (videoView.getTranslationY() + moveY < -20.0F
                        && Math.abs(videoView.getTranslationX() + distanceX) < GlobalUnit.m_iScreenWidth / 8) {
                    if (event.getRawX() > 0 && event.getRawX() < GlobalUnit.m_iScreenWidth / 2) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(true, true, Math.abs(distanceY), false);
                    } else if (event.getRawX() > GlobalUnit.m_iScreenWidth / 2
                            && event.getRawX() < GlobalUnit.m_iScreenWidth) {
                        if (null != m_iManaCallback)
                            m_iManaCallback.VideoMana_UpDownFling(false, true, Math.abs(distanceY), false);
                    }
                }
                bResult = true;
            } else {
                bResult = false;
            }
        } else {
            // In multi-tile modes the tile follows the finger freely, and a move over 10 pixels in
            // either direction on a bound tile shows the title strip so it can take the drop.
            videoView.setTranslationX(videoView.getTranslationX() + dx);
            videoView.setTranslationY(videoView.getTranslationY() + dy);
            if (m_iTitleLayout != null && m_iTitleLayout.getVisibility() == View.INVISIBLE
                    && videoView.getPlayerIndex() != -1 && (Math.abs(dx) > 10 || Math.abs(dy) > 10)) {
                bringToFront();
                m_iTitleLayout.bringToFront();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_in);
                m_iTitleLayout.startAnimation(animation);
                m_iTitleLayout.setVisibility(View.VISIBLE);
            }
            bResult = false;
        }

        // Runs after every accepted move, whatever the mode.
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_bringtLayoutEnterFSToFront();

        // 拖到标题区域时提示删除
        if (Math.abs(distanceY) >= 15 && CheckVideoViewSureToDelete(videoView, event)) {
            if (m_iTitleLayout != null) {
                m_iTitleLayout.setBackgroundColor(getResources().getColor(R.color.live_delete_video_sure));
                m_tvDelete.setBackgroundResource(R.drawable.deletebtn50_white_open);
                m_iTitleLayout.setTag(true);
            }
        } else {
            if (m_iTitleLayout != null) {
                m_iTitleLayout.setBackgroundColor(getResources().getColor(R.color.live_delete_video));
                m_tvDelete.setBackgroundResource(R.drawable.deletebtn50_white);
                m_iTitleLayout.setTag(false);
            }
        }
        return bResult;
    }

    /**************************** video view interface end **********************************/

    public void FreeAllPlayer() {
        // Zoom is undone first. Bound tiles have their live request stopped through the callback
        // while their channel and client are still set, and then every tile, free ones included,
        // is cleaned and covered.
        RestoreSelectVideoSize();
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (videoView == null) continue;
            if (videoView.getPlayerIndex() != -1) {
                if (m_iManaCallback != null)// 停止该通道的预览请求
                {
                    m_iManaCallback.VideoMana_StopRequestLive(videoView, videoView.getServerClient(), videoView.getPlayerIndex());
                }
            }
            CleanVideoView(videoView);
        }
    }

    /**
     * Sizes come from a 1136-high and 640-wide reference screen; e.g. with spaceA at 88 and a
     * 2272-high screen, the title is 176 high. The title height must be known before SetupVideoUI
     * offsets the video layout by it. The title strip is added to this view after the base layout,
     * so it draws above the videos.
     */
    public void SetupLayout(int iVideoCount) {
        m_iViewWidth = getLayoutParams().width;
        m_iViewHeight = getLayoutParams().height;
        m_iTitleHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;
        iOperationBackHeight = SkinDimens.spaceB * GlobalUnit.m_iScreenHeight / 1136;
        m_iLandTimeHeight = GlobalUnit.m_iScreenHeight * 32 / 1136;
        m_iBaseLayout = AddOneABSLayout(getContext(), this, m_iViewWidth, m_iViewHeight, 0, 0);
        m_iHDistance = SkinDimens.spaceT / 2 * GlobalUnit.m_iScreenWidth / 640;
        m_iVideoCount = iVideoCount;
        SetupVideoUI(iVideoCount);
        SetupTitleUI();
        SetupScreenhotUI();
    }

    /**
     * Call after this view's own layout params change. It records the new original tile size
     * globally (used by the zoom checks), moves the share popup, hides the title strip and resizes
     * the children. In double-tap only the selected tile is fitted, and otherwise the current mode
     * is laid out again with self set to true.
     */
    public void UpdateLayout(boolean bFullScreen) {
        m_iViewWidth = getLayoutParams().width;
        m_iViewHeight = getLayoutParams().height;
        int iTitleHeight;
        if (!bFullScreen) {
            iTitleHeight = m_iTitleHeight;
        } else {
            iTitleHeight = 0;
        }
        GlobalUnit.m_iVideoViewOrigWidth = m_iViewWidth;
        GlobalUnit.m_iVideoViewOrigHeight = m_iViewHeight - iTitleHeight;
        if (m_ShareWindow != null && m_ShareWindow.isShowing()) {
            m_ShareWindow.dismiss();
            // E.g. in playback full screen, a height of 1080 with title 100, time bar 30 and popup
            // 400 gives y = (1080 - 200 - 30 - 400) / 2 = 225, and the popup shows at 325.
            if (bFullScreen) {
                int y;
                if (m_bUseInPlayback) {
                    y = (m_iViewHeight - m_iTitleHeight * 2 - m_iLandTimeHeight - m_iShareHeight) / 2;
                } else {
                    y = (m_iViewHeight - m_iTitleHeight - iOperationBackHeight - m_iShareHeight) / 2;
                }
                m_ShareWindow.showAtLocation(m_iBaseLayout, Gravity.NO_GRAVITY, m_iViewWidth - m_iShareWidth - m_iHDistance,
                        y + m_iTitleHeight);
            } else {
                m_ShareWindow.showAsDropDown(m_iTitleLayout, m_iViewWidth - m_iShareWidth - m_iHDistance,
                        (m_iViewHeight - m_iTitleHeight - m_iShareHeight) / 2);
            }
        }
        if (m_iTitleLayout != null && m_iTitleLayout.getVisibility() == View.VISIBLE) {
            m_iTitleLayout.setVisibility(View.INVISIBLE);
        }
        SetViewAbsLayoutParams(m_iBaseLayout, m_iViewWidth, m_iViewHeight, 0, 0);
        SetViewAbsLayoutParams(m_iTitleLayout, m_iViewWidth, m_iTitleHeight, 0, 0);
        SetViewAbsLayoutParams(m_tvDelete, m_iButtonHeight, m_iButtonHeight, (m_iViewWidth - m_iButtonHeight) / 2,
                (m_iTitleHeight - m_iButtonHeight) / 2);
        SetViewAbsLayoutParams(m_iVideoLayout, m_iViewWidth, m_iViewHeight - iTitleHeight, 0, iTitleHeight);
        if (m_bHasDoubleClicked) {
            int w = m_iVideoLayout.getLayoutParams().width;
            int h = m_iVideoLayout.getLayoutParams().height;
            VideoView videoView = GetSelectPlayer();
            if (videoView != null) {
                SetViewAbsLayoutParams(videoView, w, h, 0, 0);
                videoView.SetupLayout();
                videoView.setTranslationX(0);
                videoView.setTranslationY(0);
                videoView.CancelScaleWithTwoFinger();
            }
            return;
        }
        ShowVideoArea(m_iDisplayMode, true);
    }

    /**
     * The strip starts hidden with a Boolean false tag, because the drop handler casts the tag to
     * Boolean; the delete icon is centred in it.
     */
    private void SetupTitleUI() {
        m_iButtonHeight = SkinDimens.spaceH * GlobalUnit.m_iScreenHeight / 1136;
        m_iTitleLayout = AddOneABSLayout(getContext(), this, m_iViewWidth, m_iTitleHeight, 0, 0);
        m_iTitleLayout.setVisibility(View.INVISIBLE);
        m_iTitleLayout.setTag(false);

        m_tvDelete = AddTextViewToLayOut(getContext(), m_iTitleLayout, "", m_iButtonHeight, m_iButtonHeight, (m_iViewWidth - m_iButtonHeight) / 2, (m_iTitleHeight - m_iButtonHeight) / 2, 1);
        m_tvDelete.setBackgroundResource(R.drawable.deletebtn50_white);
    }// end of SetupTitleUI

    /**
     * Creates iMode tiles with black backgrounds. Each tile records its starting slot as both
     * original position and window index, and the GL view of each tile starts hidden.
     */
    private void SetupVideoUI(int iMode) {
        m_iVideoWindow = new VideoView[iMode];
        m_iVideoLayout = AddOneABSLayout(getContext(), m_iBaseLayout, m_iViewWidth, m_iViewHeight - m_iTitleHeight, 0, m_iTitleHeight);
        m_iVideoLayout.setBackgroundColor(0xFF000000);

        for (int i = 0; i < iMode; i++) {
            m_iVideoWindow[i] = new VideoView(getContext(), this);
            m_iVideoWindow[i].setOrigPosition(i);
            m_iVideoWindow[i].setBackgroundColor(0xFF000000);
            m_iVideoWindow[i].setPlayVideoState(false);
            m_iVideoWindow[i].setVideoWindowIndex(i);
            m_iVideoWindow[i].SetupLayout();

            // 第二个窗口的surface置于其他视频surface之上
            if (i == 1) {
                m_iVideoWindow[i].setZOrderMediaOverlay(true);
            }
            m_iVideoLayout.addView(m_iVideoWindow[i]);

            m_iVideoWindow[i].HideOpenGLView();
        }
    }

    /**
     * Returns null for any index outside 0 to tile count - 1.
     */
    public VideoView GetVideoViewByIndex(int iIndex) {
        if (iIndex < 0 || iIndex >= m_iVideoCount)
            return null;
        return m_iVideoWindow[iIndex];
    }

    //得到当前显示的最大通道号
    int GetMaxChannelIndex() {
        // In single view this is the selected tile's channel, which is -1 when the tile is free
        // and needs a selected tile. Otherwise it is the highest channel among visible bound
        // tiles, or 0 when none is bound.
        int max = 0;

        if (m_iDisplayMode == 1) {
            VideoView current_select = GetSelectPlayer();
            max = current_select.getPlayerIndex();
        } else {
            for (int i = 0; i < m_iDisplayMode; i++) {
                VideoView p = m_iVideoWindow[i];
                if (p != null && p.getPlayerIndex() != -1) {
                    if (p.getPlayerIndex() > max) {
                        max = p.getPlayerIndex();
                    }
                }
            }
        }

        return max;
    }

    int GetMinChannelIndex() {
        // In single view this is the selected tile's channel. Otherwise it is the lowest bound
        // channel over the first GlobalUnit.m_iDisPlayMode slots, which stays Integer.MAX_VALUE
        // when none is bound.
        int min = 0;

        if (m_iDisplayMode == 1) {
            VideoView current_select = GetSelectPlayer();
            min = current_select.getPlayerIndex();
        } else {
            min = Integer.MAX_VALUE;

            for (int i = 0; i < GlobalUnit.m_iDisPlayMode; i++) {
                VideoView p = m_iVideoWindow[i];

                if (p != null && p.getPlayerIndex() != -1) {
                    if (p.getPlayerIndex() < min) {
                        min = p.getPlayerIndex();
                    }
                }
            }
        }

        return min;
    }

    /**
     * Only bound tiles are cleared. The previous channel and address are saved first, because
     * clearing wipes them and getPlayerDevice compares the saved values with the current ones. No
     * cover is shown.
     */
    public void CleanSelectVideoView(VideoView videoView) {
        if (videoView == null || videoView.getPlayerIndex() <= -1) {
            return;
        }
        videoView.StopReceiveLiveDataTimer();
        videoView.setPrePlayIndex(videoView.getPlayerIndex());
        videoView.setPlayerIndex(-1);
        videoView.setPreServerAddr(videoView.getServerAddress());
        videoView.ReleaseAllResource();
        videoView.HideOpenGLView();
        videoView.showProgressBarOrAddBtn(false);
        videoView.setServerAddress("");
        videoView.setServerName("");
        videoView.setCanPtzShow(false);
        videoView.setCanColorShow(false);
        videoView.SetupLayout();
    }

    /**
     * Unlike CleanSelectVideoView, this also runs on free tiles and shows the cover layout.
     */
    public void CleanVideoView(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        videoView.StopReceiveLiveDataTimer();
        videoView.setPrePlayIndex(videoView.getPlayerIndex());
        videoView.setPlayerIndex(-1);
        videoView.setPreServerAddr(videoView.getServerAddress());
        videoView.ReleaseAllResource();
        videoView.showCorverLayout();
        videoView.HideOpenGLView();
        videoView.showProgressBarOrAddBtn(false);
        videoView.setServerAddress("");
        videoView.setServerName("");
        videoView.setCanPtzShow(false);
        videoView.setCanColorShow(false);
        videoView.SetupLayout();
    }

    /**
     * Same reset as CleanVideoView(VideoView), with the cover shown only when showCover is true.
     */
    public void CleanVideoView(VideoView videoView, boolean showCover) {
        if (videoView == null) {
            return;
        }
        videoView.StopReceiveLiveDataTimer();
        videoView.setPrePlayIndex(videoView.getPlayerIndex());
        videoView.setPlayerIndex(-1);
        videoView.setPreServerAddr(videoView.getServerAddress());
        videoView.ReleaseAllResource();
        if (showCover)
            videoView.showCorverLayout();
        videoView.HideOpenGLView();
        videoView.showProgressBarOrAddBtn(false);
        videoView.setServerAddress("");
        videoView.setServerName("");
        videoView.setCanPtzShow(false);
        videoView.setCanColorShow(false);
        videoView.SetupLayout();
    }

    /**
     * The live request is stopped before cleaning, because cleaning sets the channel to -1 and
     * clears the address. Without a callback the tile is left bound, but the fisheye reset and the
     * delete sound still run.
     */
    public void CloseVideoView(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (m_iManaCallback != null) {
            m_iManaCallback.VideoMana_StopRequestLive(videoView, videoView.getServerClient(), videoView.getPlayerIndex());
            CleanVideoView(videoView);
            m_iManaCallback.VideoMana_CheckTalkNeedStop();
            m_iManaCallback.VideoMana_UpdateChsView();
        }
        ResetFishState();
        PlayDeleteVideoviewAudio();
    }

    public void CloseAllPopWin() {
        if (m_ShareWindow != null && m_ShareWindow.isShowing()) {
            m_ShareWindow.dismiss();
        }
    }

    /**
     * Resets only bound tiles, with no cover; free tiles are left untouched.
     */
    public void CleanAllVideoView() {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (videoView != null && videoView.getPlayerIndex() > -1) {
                Logger.log("CGClose log CleanAllVideoView start");
                videoView.StopReceiveLiveDataTimer();
                videoView.setPrePlayIndex(videoView.getPlayerIndex());
                videoView.setPlayerIndex(-1);
                videoView.setPreServerAddr(videoView.getServerAddress());

                Logger.log("CGClose log CleanAllVideoView start ReleaseAllResource");
                videoView.ReleaseAllResource();

                Logger.log("CGClose log CleanAllVideoView start HideOpenGLView");
                videoView.HideOpenGLView();

                Logger.log("CGClose log CleanAllVideoView start showProgressBarOrAddBtn");
                videoView.showProgressBarOrAddBtn(false);

                videoView.setServerAddress("");
                videoView.setServerName("");
                videoView.setCanPtzShow(false);
                videoView.setCanColorShow(false);
                Logger.log("CGClose log CleanAllVideoView start SetupLayout");
                videoView.SetupLayout();
                Logger.log("CGClose log CleanAllVideoView end SetupLayout");
            }
        }
    }

    /**
     * Puts the tile that was last on top back into slot 1, the small picture-in-picture slot; the
     * index starts at 1 and follows every swap.
     */
    public void ExchangeVideoViewPositionForTwoMode() {
        if (m_iVideoViewOnTopIndex != 1)
            exchangeVideoViewPosition(m_iVideoViewOnTopIndex, 1);
    }

    /**
     * -1 when no tile is selected or the selected tile is free.
     */
    public int GetSelectPlayerChannel() {
        VideoView p = GetSelectPlayer();

        if (p != null) {
            return p.getPlayerIndex();
        }
        return -1;
    }

    public VideoView GetSelectPlayer() {
        VideoView videoView = null;
        // Returns the first selected tile in slot order; each pass that does not break sets the
        // variable back to null, so a full scan with no match returns null.
        for (int i = 0; i < m_iVideoCount; i++) {
            videoView = m_iVideoWindow[i];
            if (videoView != null) {
                if (videoView.getSelectState()) {
                    break;
                }
            }
            videoView = null;
        }
        return videoView;
    }

    /**
     * Slot 0 regardless of its state; null only before SetupLayout.
     */
    public VideoView GetFirstPlayer() {
        if (m_iVideoWindow == null) {
            return null;
        }
        return m_iVideoWindow[0];
    }

    /**
     * First tile in slot order with no channel, or null when every tile is bound.
     */
    public VideoView GetFreePlayer() {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (videoView != null) {
                if (videoView.getPlayerIndex() == -1)
                    return videoView;
            }
        }
        return null;
    }

    //录像时间最值：IsMaxValue 是否最大值：true：最大值，false:小值；addMinute：是否增加一分钟
    public long GetPlaybackMaxTime(boolean IsMaxValue, boolean addMinute) {
        // IsMaxValue picks the largest time. Otherwise the first counted time is taken and then
        // replaced by any smaller one; e.g. times 250,000,000 and 100,000,000 give 100,000,000 as
        // the minimum.
        long maxValue = 0;
        for (int i = 0; i < m_iDisplayMode; i++) {
            VideoView tempVideoWindow;
            if (GetDoublTapState()) {
                tempVideoWindow = GetSelectPlayer();
            } else {
                tempVideoWindow = m_iVideoWindow[i];
            }
            // Only windows with a channel of 0 or above are counted. In double-tap state the
            // selected view is read on every pass.
            if (tempVideoWindow != null && tempVideoWindow.getPlayerIndex() >= 0) {
                long playBackMaxTime = tempVideoWindow.GetPlaybackMaxTime();
                if (IsMaxValue ? maxValue < playBackMaxTime : maxValue == 0 ? true : maxValue > playBackMaxTime)
                    maxValue = playBackMaxTime;
            }
        }

        // A result of 0 means no time was found and is returned without the minute step.
        if (maxValue == 0) {
            return maxValue;
        }
        // The step is 60 * 1000 * 1000 = 60,000,000; e.g. a maximum of 250,000,000 becomes
        // 310,000,000.
        if (addMinute) {
            if (IsMaxValue)
                maxValue += 60 * 1000 * 1000;
            else
                maxValue -= 60 * 1000 * 1000;
        }


        return maxValue;
    }

    /**
     * Slot of the tile drawn on top in picture-in-picture; kept in step by
     * exchangeVideoViewPosition.
     */
    private int m_iVideoViewOnTopIndex = 1;

    /**
     * In double-tap only the selected tile counts; otherwise any bound tile in the whole array
     * makes this true.
     */
    public boolean getIfPlayChs() {
        boolean bHasPlayRecord = false;
        if (m_bHasDoubleClicked) {
            if (GetSelectPlayerChannel() != -1)
                return true;
        } else {
            for (int i = 0; i < m_iVideoWindow.length; i++) {
                if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getPlayerIndex() >= 0) {
                    bHasPlayRecord = true;
                    break;
                }
            }
        }
        return bHasPlayRecord;
    }

    /**
     * When an entry's address matches any later entry, the earlier one is removed and i is stepped
     * back so the entry shifted into its place is checked too; so the last entry for each address
     * survives. E.g. [A1, B, A2] becomes [B, A2]. The given list is changed and returned.
     */
    public ArrayList<DeviceItem> RemoveDuplicatePlayerDevice(ArrayList<DeviceItem> data) {
        for (int i = 0; i < data.size(); i++) {
            for (int j = i + 1; j < data.size(); j++) {
                if (data.get(i).m_strServerAddress.equals(data.get(j).m_strServerAddress)) {
                    data.remove(i);
                    i--;
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Drops the first cached entry with the tile's address and channel.
     */
    private void RemoveExistPlayerChannel(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        for (int i = 0; i < m_iDoubleChnList.size(); i++) {
            DeviceItem item = m_iDoubleChnList.get(i);
            if (videoView.getServerAddress().equals(item.m_strServerAddress) && videoView.getPlayerIndex() == item.m_iChannel) {
                m_iDoubleChnList.remove(i);
                break;
            }
        }
    }

    public void RequestAllLive() {
        // Sends one start request per device, carrying all its bound channels, as grouped by
        // getPlayerDevice.
        ArrayList<DeviceItem> arr = getPlayerDevice();
        for (int i = 0; i < arr.size(); i++) {
            DeviceItem item = arr.get(i);
            if (item != null)
                if (m_iManaCallback != null) {
                    m_iManaCallback.VideoMana_StartRequestLive(item.m_ServerClient, item.m_iPlayCHList, item.m_strServerAddress);
                }
        }
    }

    /**
     * Groups bound tiles that have a client by server address, in the order each address is first
     * seen, across every tile, hidden ones included.
     */
    public ArrayList<DeviceItem> getPlayerDevice() {
        ArrayList<DeviceItem> list = new ArrayList<DeviceItem>();

        Logger.log("VideoManagerLayout", "videoCount :" + m_iVideoCount);
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView temp_videoView = m_iVideoWindow[i];
            Logger.log("VideoManagerLayout", "TempVideoindex:" + temp_videoView.getPlayerIndex());
            if (temp_videoView.getPlayerIndex() != -1 && temp_videoView.getServerClient() != null) {
                // When the saved previous address and channel equal the current ones, the saved
                // channel is reset to -1.
                if (temp_videoView.getPreServerAddr().equals(temp_videoView.getServerAddress()) && temp_videoView.getPrePlayerIndex() == temp_videoView.getPlayerIndex()) {
                    Logger.log("VideoManagerLayout", "第一个video view");
                    temp_videoView.setPrePlayIndex(-1);
                }
                boolean bFind = false;
                Logger.log("VideoManagerLayout", "item size:" + list.size());
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).m_strServerAddress.equals(temp_videoView.getServerAddress())) {
                        bFind = true;
                        list.get(j).m_iPlayCHList.add(temp_videoView.getPlayerIndex());
                        break;
                    }
                }
                if (!bFind) {
                    DeviceItem item = new DeviceItem();
                    item.m_strServerAddress = temp_videoView.getServerAddress();
                    item.m_ServerClient = temp_videoView.getServerClient();
                    item.m_iPlayCHList.add(temp_videoView.getPlayerIndex());
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Only visible slots are searched, so a channel bound to a hidden tile is not listed.
     */
    public ArrayList<Integer> getPlayerChannelByDevice(DeviceItem item) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < m_iDisplayMode; i++) {
            if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getServerAddress().equals(item.m_strServerAddress)
                    && m_iVideoWindow[i].getPlayerIndex() != -1) {
                list.add(m_iVideoWindow[i].getPlayerIndex());
            }
        }
        return list;
    }

    /**
     * Scans the whole array and returns the first tile with this address and channel; every slot
     * must hold a tile.
     */
    public VideoView GetVideoField(String serverAddr, int iPlayerIndex) {
        for (int i = 0; i < m_iVideoWindow.length; i++) {
            VideoView temp_videoView = m_iVideoWindow[i];
            if (temp_videoView.getServerAddress().equals(serverAddr) && temp_videoView.getPlayerIndex() == iPlayerIndex)
                return temp_videoView;
        }
        return null;
    }

    @Override
    public void VideoViewInterface_PlayTime(VideoView videoview, int playercahnnel, long second) {
        if (m_iManaCallback != null)
            m_iManaCallback.VideoMana_PlayTime(videoview, playercahnnel, second);
    }

    public int getVideoCount() {
        return m_iVideoCount;
    }

    public VideoView[] getVideoViewList() {
        return m_iVideoWindow;
    }

    /**
     * In double-tap it is the selected tile's current time, which needs a selected tile; otherwise
     * it is the largest current time among visible bound tiles, with 0 as the floor.
     */
    public int getMaxStartTime() {
        int maxTime = 0;
        if (m_bHasDoubleClicked) {
            return GetSelectPlayer().GetCurrentTime();
        } else {
            for (int i = 0; i < m_iDisplayMode; i++) {
                if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getPlayerIndex() != -1) {
                    int cTime = m_iVideoWindow[i].GetCurrentTime();
                    if (cTime > maxTime) {
                        maxTime = cTime;
                    }
                }
            }
        }

        return maxTime;
    }

    /**
     * In double-tap the count is 0 or 1 from the selected tile; otherwise bound tiles are counted
     * across the whole array.
     */
    public int getPlayChsCount() {
        if (m_bHasDoubleClicked) {
            int iPlayerIndex = GetSelectPlayerChannel();
            return iPlayerIndex == -1 ? 0 : 1;
        } else {
            int count = 0;
            for (int i = 0; i < m_iVideoWindow.length; i++) {
                if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getPlayerIndex() >= 0) {
                    ++count;
                }
            }
            return count;
        }
    }

    /**
     * Single view and double-tap always pass. Otherwise the first non-empty device name becomes
     * the reference, and any later visible bound tile with a different name fails; e.g. "", "X",
     * "X" passes and "X", "" fails.
     */
    public boolean checkPlaySameDevice() {
        if (m_iDisplayMode != 1 && !m_bHasDoubleClicked) {
            String firstName = "";
            for (int i = 0; i < m_iDisplayMode; i++) {
                VideoView videoView = m_iVideoWindow[i];
                if (videoView != null && videoView.getPlayerIndex() != -1) {
                    String deviceName = videoView.getServerClient().getDeviceName(videoView.getPlayerIndex());
                    Logger.log("PlaybackViewLayout", "check name ,name is:" + deviceName + ",i:" + i);
                    if (firstName.equals("") && !deviceName.equals("")) {
                        firstName = deviceName;
                    } else if (!deviceName.equals(firstName)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /***
     * 根据显示模式得到窗口所在的行列
     *
     * @param playerIndex
     * @return [0]:行, [1]:列
     */
    public int[] getLineAndColumnNum(int playerIndex) {
        int[] rowCol = new int[2];
        int[][] positions = null;
        if (m_iDisplayMode == 2) {
            positions = new int[][]{{0, 0}, {0, 1}};
        } else if (m_iDisplayMode == 4) {
            rowCol[0] = playerIndex / 2;
            rowCol[1] = playerIndex % 2;
        } else if (m_iDisplayMode == 6) {
            positions = new int[][]{{0, 0}, {0, 2}, {1, 2}, {2, 0}, {2, 1}, {2, 2}};
        } else if (m_iDisplayMode == 8) {
            positions = new int[][]{{0, 0}, {0, 3}, {1, 3}, {2, 3}, {3, 0}, {3, 1}, {3, 2}, {3, 3}};
        } else if (m_iDisplayMode == 9) {
            if (playerIndex >= 0 && playerIndex < 9) {
                rowCol[0] = playerIndex / 3;
                rowCol[1] = playerIndex % 3;
            }
        } else if (m_iDisplayMode == 13) {
            positions = new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {1, 0}, {1, 1}, {1, 3},
                    {2, 0}, {2, 3}, {3, 0}, {3, 1}, {3, 2}, {3, 3}};
        } else if (m_iDisplayMode == 16) {
            if (playerIndex >= 0 && playerIndex < 16) {
                rowCol[0] = playerIndex / 4;
                rowCol[1] = playerIndex % 4;
            }
        }
        if (positions != null && playerIndex >= 0 && playerIndex < positions.length) {
            rowCol[0] = positions[playerIndex][0];
            rowCol[1] = positions[playerIndex][1];
        }
        return rowCol;
    }

    /**
     * A frame goes to the first tile with the same channel, the same server address (a null client
     * matches an empty address) and a stream id equal to FRAME_TAG; at most one tile receives it.
     */
    public void OnVideoData(int playerIndex, Frame data, int cbData, long timestamp, boolean bKeyFrame,
                            int Width, int Height, long pre, ServerBase client, int nTag, int FRAME_TAG,
                            int ISPERFRAMEBGOPSTART, int CreateI, boolean OnlyI) {

        for (int i = 0; i < m_iVideoCount; i++) {
            if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getPlayerIndex() == playerIndex &&
                    m_iVideoWindow[i].getServerAddress().equals(client == null ? "" : client.GetServerAddress())
                    && m_iVideoWindow[i].GetStreamID() == FRAME_TAG) {
                m_iVideoWindow[i].onVideoData(playerIndex, data, cbData, timestamp,
                        bKeyFrame, Width, Height, pre, nTag, FRAME_TAG, ISPERFRAMEBGOPSTART,
                        CreateI, OnlyI);
                break;
            }
        }
    }

    /**
     * Same routing as OnVideoData but without the stream id check, so the first tile on that
     * channel and address gets the header.
     */
    public void OnVideoDataFormatHead(int playerIndex, int width, int height,
                                      ServerBase client, int nTag, int FRAME_TAG, int STREAM_CODEC_ID) {
        for (int i = 0; i < m_iVideoCount; i++) {
            if (m_iVideoWindow[i] != null && m_iVideoWindow[i].getPlayerIndex() == playerIndex &&
                    m_iVideoWindow[i].getServerAddress().equals(client == null ? "" : client.GetServerAddress())) {
                m_iVideoWindow[i].onVideoDataFormatHead(playerIndex, width,
                        height, nTag, FRAME_TAG, STREAM_CODEC_ID);
                break;
            }
        }
    }


    /**
     * Audio goes to the first tile whose audio flag is on, whatever playerIndex says;
     * setAudioState decides which tile that is.
     */
    public void OnAudioData(int playerIndex, byte[] lpbuffer, int cbData,
                            long presentationTimeUs, long pre) {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView v = m_iVideoWindow[i];
            if (v.getAudioState()) {
                v.onAudioData(playerIndex, lpbuffer, cbData, presentationTimeUs, pre);
                break;
            }
        }
    }

    public void OnAudioDataHeader(int nSamplesPerSec, int wBitsPerSample) {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView v = m_iVideoWindow[i];
            if (v.getAudioState()) {
                v.onAudioDataHeader(nSamplesPerSec, wBitsPerSample);
                break;
            }
        }
    }

    /**
     * Matches the device by object identity, not by address.
     */
    public VideoView GetPlayer(int iPlayerIndex, ServerBase deviceItem) {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if ((videoView != null) && (videoView.getPlayerIndex() == iPlayerIndex) && (videoView.getServerClient() == deviceItem)) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * byAddress chooses whether serverName is compared with the tile's address or with its name.
     */
    public VideoView GetPlayer(int iPlayerIndex, String serverName, boolean byAddress) {
        for (int i = 0; i < m_iVideoCount; i++) {
            VideoView videoView = m_iVideoWindow[i];
            if (null != videoView) {
                String tmp = byAddress ? videoView.getServerAddress() : videoView.getServerName();
                if ((videoView.getPlayerIndex() == iPlayerIndex) && tmp.equals(serverName)) {
                    return videoView;
                }
            }
        }
        return null;
    }

    private void SetupScreenhotUI() {

    }


    /**
     * Paths of .bmp captures found by getAllFile, sorted oldest first, so ClearCapture can delete
     * from the head.
     */
    private List<String> mCaptureFiles = new ArrayList<String>();

    public void stopAllRecorder() {

    }

    // 存储空间不足时按时间顺序删除最早的截图
    private boolean ClearCapture() {
        // Deletes the oldest capture until the storage check passes. It returns false when there
        // are no captures or only one is left (the last one is never deleted), and true once at
        // least one was removed and the space check passed. A media-scan broadcast is sent for
        // each file before it is deleted.
        getAllFile();
        if (mCaptureFiles.size() == 0) {
            return false;
        }
        boolean bDeleted = false;
        while (!GlobalUnit.m_diskoperation.CheckRecordStorageDisk(GlobalUnit.m_iReserveredSize)) {
            if (mCaptureFiles.size() == 1) {
                return false;
            }
            File file = new File(mCaptureFiles.get(0));
            mCaptureFiles.remove(0);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(uri);
                getContext().sendBroadcast(intent);
                file.delete();
            }
            bDeleted = true;
        }
        return bDeleted;
    }

    /**
     * The list is rebuilt from the app folder on each SD card that reports a path, and then
     * sorted.
     */
    private void getAllFile() {
        mCaptureFiles.clear();
        if (GlobalUnit.m_diskoperation.getSDCard1FileName() != null) {
            String sdcardpath = GlobalUnit.m_diskoperation.getSDCard1FileName() + File.separator + GlobalUnit.SOFTWARENAME + File.separator;
            File fSdcard = new File(sdcardpath);
            getFileList(fSdcard);
        }
        if (GlobalUnit.m_diskoperation.getSDCard2FileName() != null) {
            String sdcard2path = GlobalUnit.m_diskoperation.getSDCard2FileName() + File.separator + GlobalUnit.SOFTWARENAME + File.separatorChar;
            File fSdcard2 = new File(sdcard2path);
            getFileList(fSdcard2);
        }
        sort(mCaptureFiles);
    }

    /**
     * Walks folders recursively and keeps files ending in .bmp whose names do not start with a
     * dot; a missing path or an unreadable folder adds nothing.
     */
    private void getFileList(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isFile()) {//如果是文件
            if (f.getName().endsWith(".bmp") && !f.getName().startsWith(".")) {//是bmp文件并且不是隐藏文件
                mCaptureFiles.add(f.getAbsolutePath());
            }
            return;
        }

        File[] files = f.listFiles();
        if (files == null) {//如果是空的直接返回
            return;
        }
        for (File file : files) {
            if (file != null) {
                if (file.isFile() && file.getName().endsWith(".bmp") && !file.getName().startsWith(".")) {//是bmp文件并且不是隐藏文件
                    mCaptureFiles.add(file.getAbsolutePath());
                    continue;
                }
                getFileList(file);
            }
        }
    }



    /**
     * Works on the last path segment, leading separator included: segments shorter than 19 or
     * longer than 22 characters give 0. Otherwise the first ten characters and characters 11 to 18
     * (dashes turned to colons) are joined and parsed as yyyy-MM-dd HH:mm:ss, and a parse failure
     * gives 0.
     */
    private long getTimeFromPath(String path) {
        try {
            int index = path.lastIndexOf(File.separator);
            if (index != -1) {
                path = path.substring(index);
                if (path.length() < 19 || path.length() > 22) {
                    return 0;
                }

                String date = path.substring(0, 10);
                String tm = path.substring(11, 19).replace("-", ":");
                return GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + tm).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将文件按照时间大小进行排序
     */
    private void sort(List<String> list) {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            long time = getTimeFromPath(list.get(i));
            for (int j = i + 1; j < length; j++) {
                long temp = getTimeFromPath(list.get(j));
                if (time > temp) {
                    String path = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, path);
                    time = temp;
                }
            }
        }
    }

    @Override
    public void VideoViewInterface_CaptureSucc(String succ, String filePath) {

    }

    @Override
    public void VideoViewInterface_RecordStopNotify(String filePath) {

    }

    @Override
    public boolean VideoViewInterface_isShowBackupMode() {
        return false;
    }


    /**
     * Only a login type of 1 in single view shows the main/sub stream switch; SetVideoViewInfo
     * uses this to decide the stream preference.
     */
    public boolean CheckNeedShowCodeStreamSwitch() {
        boolean bShowSwitch = false;
        if (GlobalUnit.m_iLoginType == 1) {
            if (m_iDisplayMode == 1) {
                bShowSwitch = true;
            }
        }
        return bShowSwitch;
    }

    @Override
    public boolean VideoViewInterface_GetChlCanPlayState(String serverAddr, int iPlayerIndex, long stamp) {
        // Single view, double-tap and non-synchronised playback never hold a channel back.
        long currentPlayTime = 0;
        if (m_iDisplayMode == 1) {
            return true;
        }
        if (m_bHasDoubleClicked) {
            return true;
        } else {
            if (!GlobalUnit.m_bSynPlayback) {
                return true;
            }
        }
        for (int i = 0; i < m_iDisplayMode; i++) {
            VideoView videoView = m_iVideoWindow[i];
            // Compares with every other visible tile that is showing frames and still receiving
            // data, skipping the same channel on the same server, and only when that tile's play
            // time is positive.
            if (videoView != null && videoView.GetPlayFrameState() && !videoView.getReceiveNoDataState()
                    && (iPlayerIndex != videoView.getPlayerIndex() || !serverAddr.equals(videoView.getServerAddress()))) {//过滤掉相同通道
                currentPlayTime = videoView.GetPlayTime();
                if (currentPlayTime > 0) {
                    int state = videoView.GetPlaybackState();
                    // Tiles in state 4615 and tiles with an empty playback-time list are left out
                    // of the comparison.
                    if (state == 4615) {
                        continue;
                    }
                    if (videoView.GetPlaybackTime().size() == 0) {
                        continue;
                    }
                    // In state 4611 the channel waits when the other tile is ahead of stamp by
                    // more than PLAYBACK_SYN_TIME; e.g. 1,000,500,000 against 1,000,000,000 is
                    // 500,000 ahead, so false is returned.
                    if (state == 4611) {
                        if (currentPlayTime - stamp > PLAYBACK_SYN_TIME) {
                            return false;
                        }
                    } else {
                        // In other states the channel waits when stamp is ahead by more than
                        // PLAYBACK_SYN_TIME, and only if both values have the same number of
                        // digits.
                        String stampStr = String.valueOf(stamp);
                        String currentStr = String.valueOf(currentPlayTime);
                        if (stampStr.length() == currentStr.length() && (stamp - currentPlayTime) > PLAYBACK_SYN_TIME) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void VideoViewInterface_DoubleTap(VideoView videoView) {
        if (videoView == null)
            return;
        // A double tap in single view is ignored unless the double-tap state is set.
        if (m_iDisplayMode == 1 && !m_bHasDoubleClicked)
            return;

        // 设定界面信息
        if (m_iManaCallback != null) {
            // Toggles between single view and the 2x2 grid and asks the callback to apply the
            // mode; without a callback the mode stays as it is. m_bHasDoubleClicked is not changed
            // here.
            m_iDisplayMode = m_iDisplayMode == 1 ? 4 : 1;
            m_iManaCallback.OnChangeMode(m_iDisplayMode);
        }
    }

}
