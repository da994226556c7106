/*
 * Sizes and places a container's video windows inside its ConstraintLayout for a chosen grid mode,
 * and sends control messages to those windows. onMessage takes a Point with the available area, a
 * PlayerMode, an argument for later mode messages, a request to re-lay and select the first
 * window, or a release. While a container is held, each message is then passed on to it.
 * applyPlayerMode picks scales, layoutVideoViews stops unused windows and messages used ones, and
 * a per-mode method constrains each window by index. The stored area, current mode and change flag
 * link these steps.
 */
package com.cg.media.handler.view;

import android.graphics.Point;
import android.os.Message;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cg.media.base.contract.ChannelMessageBuilder;
import com.cg.media.base.contract.PlayerModeHandler;
import com.cg.media.base.contract.VideoViewsContract;
import com.cg.media.handler.message.ControlMessageFactory;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.f_tvt_log.Logger;

public class VideoLayoutManager extends PlayerModeHandler {
    /**
     * Null until the first mode is applied; while null, a size message updates the stored area but
     * triggers no relayout, and refreshFirstView skips its layout step.
     */
    private PlayerMode currentMode = null;
    /**
     * Area in pixels from the last Point; every window size is this times a per-mode scale,
     * truncated to int. Both start at 0, so a mode applied before the first Point yields 0 by 0
     * windows.
     */
    private int mainWidth = 0;
    private int mainHeight = 0;
    private VideoViewsContract videoContainer;
    private ChannelMessageBuilder layoutHelper;
    /**
     * Set when a Point differs from the stored area and cleared at the start of each relayout; it
     * lets applyPlayerMode redo a mode whose type has not changed.
     */
    private boolean sizeChanged = false;
    /**
     * Taken from arg2 of one message kind and sent with each active window's mode message in
     * layoutVideoViews; it is 0 until such a message arrives, and a new value reaches the windows
     * only on the next layout.
     */
    private int pendingArg;

    public VideoLayoutManager(VideoViewsContract host) {
        // The helper builds every message sent to windows here and also resolves the index used by
        // refreshFirstView.
        layoutHelper = new ControlMessageFactory();
        videoContainer = host;
        sizeChanged = false;
    }

    @Override
    public void setPlayerMode(PlayerMode mode) {
        // Takes the same path as a mode message, so repeating the current mode without a size
        // change does nothing.
        applyPlayerMode(mode);
    }

    @Override
    public void onMessage(Message msg) {
        // Once release has cleared the container, every later message stops here, including the
        // forwarding at the end.
        if (msg == null || videoContainer == null) {
            return;
        }
        // arg1 selects the handling; unknown codes go straight to forwarding.
        switch (msg.arg1) {
            case 1048577:
                updateSizeFromPoint(msg);
                // applyPlayerMode returns at once unless the area really changed: stored 1280x720
                // and a Point of 1280x720 leaves sizeChanged false, so nothing is redone.
                if (currentMode != null) {
                    applyPlayerMode(currentMode);
                }
                break;
            case 1049092:
                refreshFirstView(msg);
                break;
            case 1048578:
                handlePlayerModeMessage(msg);
                break;
            case 1049353:
                storePendingArg(msg);
                break;
            case 1049091:
                // release forwards the message before clearing the container, so the forward below
                // finds no container and the message reaches the container once.
                release(msg);
                break;
            default:
                break;
        }
        // Every other message, handled or not, reaches the container after local handling.
        forwardMessage(msg);
    }

    @Override
    public void layoutVideoViews(int size) {
        // Windows from index size up to the container's count get zero-size params with no
        // constraints and a stop message; with 16 windows and size 4, windows 4 to 15 are stopped.
        for (int i = size; i < videoContainer.getVideoViewsSize(); i++) {
            videoContainer.getVideoView(i).setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            videoContainer.dispatchToView(videoContainer.getVideoView(i), layoutHelper.buildPlayerStopMessage(videoContainer.getVideoView(i).getViewId()));
        }
        // Only the messages are sent here; the caller then sizes and constrains these first size
        // windows.
        for (int i = 0; i < size; i++) {
            videoContainer.dispatchToView(videoContainer.getVideoView(i), layoutHelper.buildModeMessage(videoContainer.getVideoView(i).getViewId(), pendingArg));
        }

    }

    /**
     * Fresh LayoutParams replace the old ones and carry no constraints, so the following per-mode
     * call starts from a blank view, and its ConstraintSet.clone reads the new width and height.
     */
    private void setViewSize(CGVideoView videoView, int width, int height) {
        videoView.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
    }

    /**
     * Window 0 takes the main scale and the rest the sub scale: area 1920x1080 with 2/3 and 1/3
     * gives a 1280x720 main window and 640x360 others.
     */
    private void updateVideoViewsWithSub(float mainViewSize, float subViewSize, int size) {
        Logger.log("updateVideoViewWithSubVideo scaleMainVideo = " + mainViewSize + " ,scaleSubVideo = " + subViewSize + " , size = " + size);
        if (videoContainer != null) {
            // Unused windows are stopped and emptied before the active ones are sized.
            layoutVideoViews(size);
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    videoContainer.dispatchToView(videoContainer.getVideoView(i), layoutHelper.buildCloseChannelMessage(videoContainer.getVideoView(i).getViewId()));
                    setViewSize(videoContainer.getVideoView(i), (int) (mainWidth * mainViewSize), (int) (mainHeight * mainViewSize));
                } else {
                    setViewSize(videoContainer.getVideoView(i), (int) (mainWidth * subViewSize), (int) (mainHeight * subViewSize));
                    // In the two-window case the second window overlaps the full-size first one,
                    // so it is raised in drawing order and sent an open message; larger modes with
                    // sub windows get neither.
                    if (i == 1 && size == 2) {
                        videoContainer.getVideoView(i).bringToFront();
                        videoContainer.dispatchToView(videoContainer.getVideoView(i), layoutHelper.buildOpenMessage(videoContainer.getVideoView(i).getViewId()));
                    }
                }
                // Sizing must precede this call, because the constraint step clones the current
                // params. Earlier indices may point at later windows by id before those are sized;
                // the later setViewSize clears only that window's own constraints.
                applyLayoutForMode(i);
            }
        }
    }

    /**
     * Relays out only when the type differs from the current one or the area changed since the
     * last layout. Each scale is the fraction of the area a window takes on both axes, and the
     * mode's type value is passed as the number of windows laid out.
     */
    private void applyPlayerMode(PlayerMode mode) {
        if (currentMode != null && mode.getType() == currentMode.getType() && !sizeChanged) {
            return;
        }
        // Cleared before laying out, so only a later real size change can force a relayout of the
        // same type.
        sizeChanged = false;
        // switching to fewer windows: move the selected view into the first slot
        if (currentMode != null && mode.getType() < currentMode.getType()) {
            swapMainVideo();
        }
        // Stored before the layout calls because applyLayoutForMode switches on currentMode.
        currentMode = mode;
        switch (mode) {
            case ONE:
                // One window at full scale, e.g. 1920x1080.
                scaleMainVideoOnly(1.0f, PlayerMode.ONE.getType());
                break;
            case TWO:
                // Full-size main window with the second at 0.4 of the area: 1920x1080 gives
                // 768x432.
                updateVideoViewsWithSub(1.0f, 0.4f, PlayerMode.TWO.getType());
                break;
            case FOR:
                // Half-scale windows in a 2x2 grid, 960x540 each on 1920x1080.
                scaleMainVideoOnly(0.5f, PlayerMode.FOR.getType());
                break;
            case SIX:
                // Thirds: on a 3x3 cell grid the main window spans a 2x2 block.
                updateVideoViewsWithSub(2f / 3, 1f / 3f, PlayerMode.SIX.getType());
                break;
            case EIGHT:
                // Quarters: on a 4x4 cell grid the main window spans a 3x3 block.
                updateVideoViewsWithSub(3f / 4f, 1f / 4f, PlayerMode.EIGHT.getType());
                break;
            case NINE:
                // With a width of 1000 each window is (int)(1000 * 1/3f) = 333 wide, so a row of
                // three can end a pixel short of the area.
                scaleMainVideoOnly(1f / 3f, PlayerMode.NINE.getType());
                break;
            case THIRTEEN:
                // Half-scale main window with quarter-scale cells around it.
                updateVideoViewsWithSub(0.5f, 0.25f, PlayerMode.THIRTEEN.getType());
                break;
            case SIXTEEN:
                // Quarter-scale windows, 480x270 each on 1920x1080.
                scaleMainVideoOnly(0.25f, PlayerMode.SIXTEEN.getType());
                break;
            default:
                break;
        }
    }

    /**
     * Swaps slot 0 with the first later window whose border is active, and only that one. If none
     * is active, or only window 0 is, the order stays. Layouts address windows by index, so the
     * swapped window then takes the main position.
     */
    private void swapMainVideo() {
        for (int i = 0; i < videoContainer.getVideoViewsSize(); i++) {
            if (i != 0 && videoContainer.getVideoView(i).isBorderActive()) {
                CGVideoView temp = videoContainer.getVideoViews()[0];
                videoContainer.getVideoViews()[0] = videoContainer.getVideoViews()[i];
                videoContainer.getVideoViews()[i] = temp;
                break;
            }
        }
    }

    private void refreshFirstView(Message msg) {
        // Lays out the resolved index for the current mode (set when the layout was built).
        if (currentMode != null) {
            // Only constraints are reapplied here; sizes and the messages sent by layoutVideoViews
            // stay as they were.
            applyLayoutForMode(layoutHelper.resolveIndex(videoContainer.getVideoView(0).getViewId()));
        }
        // Selects the first window, so a channel sent at start plays there without a tap first.
        videoContainer.dispatchMessage(layoutHelper.buildReleaseMessage(videoContainer.getVideoView(0).getViewId()));
    }

    private void storePendingArg(Message msg) {
        // Only stored; it takes effect on the next layoutVideoViews.
        pendingArg = msg.arg2;
    }

    private void handlePlayerModeMessage(Message msg) {
        // A message whose obj is not a PlayerMode changes nothing here and is still forwarded.
        if (msg.obj instanceof PlayerMode) {
            applyPlayerMode((PlayerMode) msg.obj);
        }
    }

    private void release(Message msg) {
        forwardMessage(msg);
        // After this, onMessage ignores every message, and nothing in this class sets these
        // references again.
        videoContainer = null;
        layoutHelper = null;
    }

    private void updateSizeFromPoint(Message msg) {
        // A message without a Point leaves the area and flag untouched.
        if (msg.obj instanceof Point) {
            Point point = (Point) msg.obj;
            // Set only on a real change: stored 0x0 then a Point of 1920x1080 sets it, so a mode
            // chosen earlier is laid out again at the real size.
            if (mainWidth != point.x || mainHeight != point.y) {
                sizeChanged = true;
            }
            mainWidth = point.x;
            mainHeight = point.y;
        }
    }

    private void forwardMessage(Message msg) {
        if (videoContainer != null) {
            videoContainer.onStateMessage(msg);
        }
    }

    /**
     * Every active window gets the same scale and is then constrained by index.
     */
    private void scaleMainVideoOnly(float mainViewSize, int size) {
        Logger.log("updateVideoViewOnlyMainVideo scaleMainVideo = " + mainViewSize + " , size = " + size);
        if (videoContainer != null) {
            layoutVideoViews(size);
            for (int i = 0; i < size; i++) {
                setViewSize(videoContainer.getVideoView(i), (int) (mainWidth * mainViewSize), (int) (mainHeight * mainViewSize));
                applyLayoutForMode(i);
            }
        }
    }

    /**
     * Each per-mode method constrains one window by index and may point at windows with higher or
     * lower indices, matched by getId(). The side numbers are ConstraintSet constants: 3 TOP, 4
     * BOTTOM, 6 START, 7 END.
     */
    private void applyLayoutForMode(int i) {
        // currentMode is set on every path here: both layout methods run only after
        // applyPlayerMode stores it, and refreshFirstView checks it first.
        switch (currentMode) {
            case ONE:
                applyOneLayout(i);
                break;
            case TWO:
                applyTwoLayout(i);
                break;
            case FOR:
                applyFourLayout(i);
                break;
            case SIX:
                applySixLayout(i);
                break;
            case EIGHT:
                applyEightLayout(i);
                break;
            case NINE:
                applyNineLayout(i);
                break;
            case THIRTEEN:
                applyThirteenLayout(i);
                break;
            case SIXTEEN:
                applySixteenLayout(i);
                break;
            default:
                break;
        }
    }

    /**
     * All four sides go to the parent, which centres the window; at full scale it fills the area.
     */
    private void applyOneLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
        set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
        set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
        set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * Window 0 is pinned on all sides to fill the layout, while window 1 is pinned only to top and
     * end, so it sits in the top-end corner over window 0.
     */
    private void applyTwoLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (index == 0) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
        } else if (index == 1) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * Even indices form the start column, window 0 above window 2, and each odd index sits beside
     * its even neighbour, sharing its top and bottom and ending at the parent's end. Window 0
     * links to windows 1 and 2 before they are constrained.
     */
    private void applyFourLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (index % 2 == 0) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            if (index == 0) {
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 2).getId(), 3);
            } else if (index == 2) {
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 2).getId(), 4);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 2).getId(), 7);
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
            }
        } else {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        }
        set.applyTo(videoContainer.getContentConstraintLayout());

    }

    /**
     * On a 3x3 cell grid window 0 sits top start spanning two cells each way. Windows 1 and 2
     * stack in the end column, 2's bottom aligned with 0's. Windows 3, 4, 5 form the bottom row,
     * chained from 0's start edge to the parent's end.
     */
    private void applySixLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (index == 0) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
        } else if (index == 1) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 1).getId(), 3);
        } else if (index == 2) {
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 2).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 6);
        } else if (index == 3) {
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 3).getId(), 6);
        } else {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            if (index == 4) {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            } else if (index == 5) {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            }
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * On a 4x4 cell grid window 0 sits top start. Windows 1 to 3 stack in the end column, 3's
     * bottom aligned with 0's. Window 4 sits under 0 on the parent's bottom, and 5 to 7 follow it
     * in a row chained to the parent's end.
     */
    private void applyEightLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (index == 0) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
        } else if (index == 1) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 1).getId(), 3);
        } else if (index == 2 || index == 3) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 6);
            if (index == 2) {
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 1).getId(), 3);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 3).getId(), 4);
            }
        } else if (index == 4) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 4).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 4).getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
        } else {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            if (index == 5 || index == 6) {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            }
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * offset is the column in a 3x3 grid. Column 0 chains 0, 3, 6 down from the parent's top to
     * its bottom. Middle windows link their end to the next start, and column 2 ends at the
     * parent's end. Each row shares the top and bottom of its column 0 window.
     */
    private void applyNineLayout(int index) {
        int offset = index % 3;
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (offset == 0) {
            if (index == 0) {
                set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 3).getId(), 3);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 3).getId(), 4);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 3).getId(), 7);
                if (index == 3) {
                    set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
                    set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 3).getId(), 3);
                } else if (index == 6) {
                    set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
                    set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
                }
            }
        } else if (offset == 1) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        } else if (offset == 2) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * Window 0 is pinned on all four sides and centred at half scale. Windows 1 to 4 form the top
     * row, 9 to 12 the bottom row. Windows 5 and 7 stack on the start side between 1 and 9, and 6
     * and 8 sit level with them, starting at window 0's end. On 1920x1080 that is a 960x540 centre
     * with 480x270 cells.
     */
    private void applyThirteenLayout(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (index == 0) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
        } else if (index == 1 || index == 9) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            if (index == 1) {
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
            }
        } else if (index == 5) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 4).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 4).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 2).getId(), 3);
        } else if (index == 7) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 2).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 2).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 2).getId(), 3);
        } else if (index == 6 || index == 8) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(0).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        } else if (index == 2 || index == 3 || index == 4 || index == 10 || index == 11 || index == 12) {
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            if (index == 4 || index == 12) {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            }
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }

    /**
     * offset is the column in a 4x4 grid. Column 0 chains 0, 4, 8, 12 down, with 12 on the
     * parent's bottom. Offsets 1 and 2 link their end to the next start, offset 3 ends at the
     * parent's end, and every row shares its column 0 window's top and bottom.
     */
    private void applySixteenLayout(int index) {
        int offset = index % 4;
        ConstraintSet set = new ConstraintSet();
        set.clone(videoContainer.getContentConstraintLayout());
        if (offset == 0) {
            if (index == 0) {
                set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getContentConstraintLayout().getId(), 3);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 4).getId(), 3);
            } else {
                set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getContentConstraintLayout().getId(), 6);
                set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 4).getId(), 4);
                set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index - 4).getId(), 7);
                if (index == 12) {
                    set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getContentConstraintLayout().getId(), 4);
                } else {
                    set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index + 4).getId(), 3);
                }
            }
        } else if (offset == 1 || offset == 2) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getVideoView(index + 1).getId(), 6);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        } else if (offset == 3) {
            set.connect(videoContainer.getVideoView(index).getId(), 6, videoContainer.getVideoView(index - 1).getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 3, videoContainer.getVideoView(index - 1).getId(), 3);
            set.connect(videoContainer.getVideoView(index).getId(), 7, videoContainer.getContentConstraintLayout().getId(), 7);
            set.connect(videoContainer.getVideoView(index).getId(), 4, videoContainer.getVideoView(index - 1).getId(), 4);
        }
        set.applyTo(videoContainer.getContentConstraintLayout());
    }
}
