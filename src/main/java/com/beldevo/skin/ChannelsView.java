/*
 * Shows a device's channels as numbered circles in a grid, split into pages the user swipes
 * between, with a row of dots below marking the current page. Callers must set layout params, then
 * call SetupLayout to size the grid and build the scroll container, and only then call
 * setChannels, which rebuilds every page, cell view and dot from the given list. One touch
 * listener on the content layout drives all gestures. A tap reports a channel click. A hold of 180
 * ms followed by a move drags a floating number badge in the overlay layout and reports where it
 * is dropped. A horizontal swipe slides the pages and, past a sixth of the width, changes page.
 * The touch state fields are shared by that listener, the delayed long-press task and the paging
 * helpers, and all of them are reset when a gesture ends or is cancelled.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.GlobalUnit;
import com.beldevo.other.DeviceItem;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ChannelsView extends BaseAbsoluteLayout {
    /**
     * Static, so every instance shares it. computeChannelsPerPage sets it to 6, 12 or 16 from the
     * height left for the grid, and the paging and hit-test math all use it.
     */
    private static int channelsPerPage = 16;
    /**
     * The view's own list, refilled with the caller's items by setChannels, so later edits to the
     * caller's list don't change what is shown.
     */
    private ArrayList<DeviceItem> channels = null;
    /**
     * Set to 4 in landscape and 6 in portrait by SetupLayout.
     */
    private int columns = 6;
    private int rows = 0;// 行数
    /**
     * Child of the scroll view that holds the page layouts and receives every touch through
     * touchListener.
     */
    private AbsoluteLayout contentLayout = null;
    private AbsoluteLayout innerLayout = null;
    /**
     * viewWidth and viewHeight are read from this view's layout params in SetupLayout.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * One text view per channel in list order across all pages, so index i matches
     * channels.get(i); getChannelIndexAt relies on that match.
     */
    private ArrayList<TextView> numberViews = null;
    /**
     * Vertical space above the first row and between rows.
     */
    private int gap = 0;
    private int horizontalSpacing = 0;
    private int itemSize = 0;
    /**
     * Layout supplied by the caller that hosts the floating badge, placed at the raw touch point
     * minus the touch offsets.
     */
    private AbsoluteLayout overlayLayout = null;
    private CHTextViewInterface listener = null;
    private ScrollView scrollView = null;

    /**
     * Set by LongPressTask once the finger has stayed 180 ms without moving more than 10 px; it
     * gates the drag path.
     */
    private boolean longPressed = false;
    /**
     * True once a long-pressed touch has moved over a valid channel; on release it selects drop
     * reporting instead of paging.
     */
    private boolean dragging = false;
    private boolean moved = false;
    /**
     * Screen position of the press; zero marks no active press, which the move handler checks
     * before measuring.
     */
    private float downRawX = 0f;
    private float downRawY = 0f;
    private float moveRawX = 0f;
    private float moveRawY = 0f;
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    /**
     * Built on the first press and reused for every later one.
     */
    private TextView floatingView = null;
    private int touchedIndex = -1;
    /**
     * Local x of the press; it is not updated during a move, so swipe offsets are measured from
     * the press.
     */
    private float downX = 0;
    private float moveX = 0;
    private float downY = 0;
    private float moveY = 0;
    /**
     * Buffer for the badge's screen position when a drag is dropped.
     */
    private int[] location = new int[2];

    private LongPressTask longPressTask = new LongPressTask();
    private BaseAbsoluteLayout[] pages = null;
    private BaseAbsoluteLayout indicatorLayout = null;
    private int pageCount = 0;
    /**
     * Index of the visible page; setChannels, CHTextViewInterface_Fling and scrollPages read or
     * change it.
     */
    private int currentPage = 0;
    /**
     * Switches cell text colours to the playback scheme in setChannels.
     */
    private boolean playback = false;

    /**
     * Size of a page dot; the grid area leaves a strip twice this tall at the bottom for the dots.
     */
    private int margin;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Masking drops the pointer index bits, so secondary-pointer actions match none of the
            // four branches; returning true for every event keeps this layout the target of the
            // rest of the gesture.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {// 0 / 手指初次接触屏幕
                // The long press fires only if no move past 10 px, release or cancel removes this
                // callback within 180 ms.
                postDelayed(longPressTask, 180);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = event.getX(0);
                downY = event.getY(0);

                // The badge is twice the cell size and starts hidden until a long press shows it.
                if (floatingView == null) {
                    floatingView = new TextView(getContext());
                    floatingView.setBackgroundResource(R.drawable.background_circle_for_ch);
                    floatingView.setTextColor(getResources().getColor(R.color.live_channel_selected));
                    floatingView.setTextSize(GlobalUnit.m_BiggestTextSize);
                    floatingView.setGravity(Gravity.CENTER);
                    floatingView.setVisibility(View.INVISIBLE);

                    AbsoluteLayout.LayoutParams fParams = new AbsoluteLayout.LayoutParams(itemSize * 2, itemSize * 2, (int) downRawX - touchOffsetX, (int) downRawY - touchOffsetY);
                    floatingView.setLayoutParams(fParams);
                } else {
                    SetViewAbsLayoutParams(floatingView, itemSize * 2, itemSize * 2, (int) downRawX - touchOffsetX, (int) downRawY - touchOffsetY);
                }

                // Hit test at the press point; the badge shows the 1-based channel number, e.g.
                // index 4 shows 05.
                touchedIndex = getChannelIndexAt((int) downRawX, (int) downRawY);

                if (touchedIndex > -1 && touchedIndex < channels.size()) {
                    floatingView.setText(GlobalUnit.getStringFormat("%02d", Integer.valueOf(touchedIndex + 1)));
                    // Removing first lets the badge be re-added on every press without the add
                    // failing because it already has a parent, and puts it above the overlay's
                    // other children.
                    overlayLayout.removeView(floatingView);

                    overlayLayout.addView(floatingView);
                }

            } else if (action == MotionEvent.ACTION_MOVE) {// 2 / 手指在屏幕上移动
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                moveX = event.getX(0);
                moveY = event.getY(0);

                // Skipped when no press is recorded, since release and cancel zero these fields.
                if (downRawX != 0 || downRawY != 0) {
                    int offsetX = (int) (moveRawX - downRawX);
                    int offsetY = (int) (moveRawY - downRawY);

                    // downRawX/Y stay at the press point until a move is detected, so the 10 px
                    // test measures distance from the press point.
                    if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
                        moved = true;
                        removeCallbacks(longPressTask);
                    }
                }

                // After the first move past the threshold the reference follows the finger, so
                // later 10 px tests compare against the previous event.
                if (moved) {
                    downRawX = moveRawX;
                    downRawY = moveRawY;
                }

                // Drag mode: the badge follows the finger and the page swipe below is skipped;
                // stopping the scroll view from intercepting keeps it from turning the drag into a
                // vertical scroll.
                if (moved && longPressed) {
                    if (floatingView != null) {
                        if (touchedIndex > -1 && touchedIndex < channels.size()) {
                            scrollView.requestDisallowInterceptTouchEvent(true);

                            floatingView.setVisibility(View.VISIBLE);
                            SetViewAbsLayoutParams(floatingView, -1, -1, (int) moveRawX - touchOffsetX, (int) moveRawY - touchOffsetY);
                            dragging = true;
                        }
                    }
                    return true;
                }

                // Total horizontal travel since the press, used directly as the page shift; e.g. a
                // 150 px move right claims the gesture from the scroll view and shifts the page
                // 150 px right.
                float offset = moveX - downX;
                if (Math.abs(moveX - downX) > 100)
                    scrollView.requestDisallowInterceptTouchEvent(true);

                scrollPages(offset);

                return true;
            } else if (action == MotionEvent.ACTION_UP) {// 1 / 手指离开屏幕
                // Removing the callback keeps a long press from starting after the finger is up.
                removeCallbacks(longPressTask);

                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                moveX = event.getX(0);
                moveY = event.getY(0);

                // A tap is a release with no long press and no 10 px move; it is hit-tested at the
                // release point, not the press point.
                if (!longPressed) {
                    if (!moved) {
                        touchedIndex = getChannelIndexAt(rawX, rawY);
                        if (touchedIndex > -1 && touchedIndex < channels.size()) {
                            if (listener != null) {
                                listener.CHTextViewInterface_ClickCH(channels.get(touchedIndex).m_strServerAddress, touchedIndex + 1);
                            }
                        }
                    }
                }

                if (floatingView != null) {
                    // A finished drag reports the badge's screen position with the channel's
                    // server address and 1-based number.
                    if (dragging && touchedIndex > -1 && touchedIndex < channels.size()) {
                        if (listener != null) {
                            floatingView.getLocationOnScreen(location);
                            listener.CHTextViewInterface_DragCH(location[0], location[1], channels.get(touchedIndex).m_strServerAddress, touchedIndex + 1);
                        }
                    } else {
                        // Otherwise it is a swipe: on a 720 px view a move of more than 120 px
                        // right goes back a page and more than 120 px left goes forward, but only
                        // when a listener is set. updatePageLayout then snaps all pages back to x
                        // = 0 whether or not the page changed.
                        if (moveX - downX > viewWidth / 6) {
                            if (listener != null) {
                                CHTextViewInterface_Fling(false);
                            }
                        } else if (downX - moveX > viewWidth / 6) {
                            if (listener != null) {
                                CHTextViewInterface_Fling(true);
                            }
                        }
                        updatePageLayout();
                    }

                    floatingView.setVisibility(View.INVISIBLE);
                }

                // Zeroing the press coordinates tells the next move check that no gesture is
                // active.
                downRawX = 0f;
                downRawY = 0f;
                moveRawX = 0f;
                moveRawY = 0f;
                longPressed = false;
                dragging = false;
                moved = false;
                touchedIndex = -1;

                downX = 0;
                moveX = 0;
                downY = 0;
                moveY = 0;
            } else if (action == MotionEvent.ACTION_CANCEL) {// 3 / 当前事件序列被取消
                // A cancelled gesture reports only the cancel, snaps pages back and clears the
                // same state as a release.
                removeCallbacks(longPressTask);

                if (floatingView != null) {
                    floatingView.setVisibility(View.INVISIBLE);
                }
                if (listener != null) {
                    listener.CHTextViewInterface_Touch_Cancel();
                }
                updatePageLayout();
                downRawX = 0f;
                downRawY = 0f;
                moveRawX = 0f;
                moveRawY = 0f;
                longPressed = false;
                dragging = false;
                moved = false;
                touchedIndex = -1;

                downX = 0;
                moveX = 0;
                downY = 0;
                moveY = 0;
            }

            return true;
        }
    };

    /**
     * Only stores the collaborators; sizes and child views come later from SetupLayout.
     */
    public ChannelsView(Context context, AbsoluteLayout overlayLayout, CHTextViewInterface listener) {
        super(context);

        this.channels = new ArrayList<DeviceItem>();
        this.numberViews = new ArrayList<TextView>();
        new ArrayList<DeviceItem>();
        this.overlayLayout = overlayLayout;
        this.listener = listener;

    }

    /**
     * Steps one page; toLeft true means the content moved left, so the next page shows. With one
     * page, or at the first or last page in that direction, nothing changes. Only visibility and
     * dot highlight change here; positions are reset by updatePageLayout, which the release
     * handler calls next.
     */
    private void CHTextViewInterface_Fling(boolean toLeft) {
        if (pageCount <= 1)
            return;
        if (toLeft) {
            if (currentPage == pageCount - 1)
                return;
            currentPage++;
        } else {
            if (currentPage == 0)
                return;
            currentPage--;
        }

        for (int i = 0; i < pageCount; i++) {
            if (pages[i] != null)
                pages[i].setVisibility(i == currentPage ? View.VISIBLE : View.INVISIBLE);
            // Assumes indicator child i is the dot for page i, as setChannels adds one per page in
            // order.
            if (indicatorLayout != null) {
                ((PageIndicator) indicatorLayout.getChildAt(i)).setHighlighted(i == currentPage);
            }
        }

    }

    /**
     * Must run after layout params are set, since width and height come from them, and before
     * setChannels, which fills contentLayout.
     */
    public void SetupLayout() {
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        this.viewWidth = this.getLayoutParams().width;
        this.viewHeight = this.getLayoutParams().height;

        Logger.log("serverlist","channlesview:height:"+viewHeight);
        // Sizes scale with the screen: the gap against a 640 px reference width, and cell size and
        // margin against 1136 px, using screen width in landscape and height in portrait.
        this.gap = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 640;
        int indicatorWidth = (int) (1.5* GlobalUnit.m_iScreenWidth)/640;
        if (isLandscape) {
            columns = 4;
            itemSize = SkinDimens.spaceS * GlobalUnit.m_iScreenWidth / 1136;
            // Leftover width is split into columns + 1 equal gaps; e.g. 720 px width, 80 px cells
            // and 6 columns give (720 - 480) / 7 = 34 px.
            horizontalSpacing = (viewWidth - itemSize * columns) / (columns + 1);

            // Relative to the raw touch point, the two-cell badge ends half a cell left of the
            // finger in landscape, and in portrait it is centred horizontally and ends a cell
            // above the finger.
            touchOffsetX = (int) (itemSize * 2.5);
            touchOffsetY = (int) (itemSize * 1.3);
            margin = SkinDimens.spaceY*2 * GlobalUnit.m_iScreenWidth / 1136;
        } else {
            columns = 6;
            itemSize = SkinDimens.spaceS * GlobalUnit.m_iScreenHeight / 1136;
            horizontalSpacing = (viewWidth - itemSize * columns) / (columns + 1);

            touchOffsetX = itemSize * 1;
            touchOffsetY = itemSize * 3;

            margin = SkinDimens.spaceY *2* GlobalUnit.m_iScreenHeight / 1136;
        }
        // Needs viewHeight, margin, gap and itemSize, all set above.
        computeChannelsPerPage();


        this.setBackgroundColor(getResources().getColor(R.color.live_channel_bg));

        scrollView = new ScrollView(getContext());
        // The scroll area leaves a strip of 2 × margin at the bottom, where setChannels puts the
        // page dots.
        LayoutParams mLayoutParams = new LayoutParams(viewWidth, viewHeight-margin*2, 0, 0);
        scrollView.setLayoutParams(mLayoutParams);
        this.addView(scrollView);

        contentLayout = new AbsoluteLayout(getContext());
        mLayoutParams = new LayoutParams(viewWidth, viewHeight-margin*2, 0, 0);
        contentLayout.setLayoutParams(mLayoutParams);
        scrollView.addView(contentLayout);
        contentLayout.setOnTouchListener(this.touchListener);

        innerLayout = new AbsoluteLayout(getContext());
        mLayoutParams = new LayoutParams(viewWidth, viewHeight-margin*2, 0, 0);
        innerLayout.setLayoutParams(mLayoutParams);
        contentLayout.addView(innerLayout);
    }

    /**
     * Only affects the colours chosen by the next setChannels call.
     */
    public void setPlayback(boolean bPlayback) {
        this.playback = bPlayback;
    }

    /**
     * Posted on this view 180 ms after each press, so it runs on the UI thread like the touch
     * listener. It marks the long press even when the press missed every channel; then no badge is
     * shown and no start is reported, but the release is not treated as a tap.
     */
    public class LongPressTask implements Runnable {

        @Override
        public void run() {
            if (scrollView != null) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            longPressed = true;
            if (floatingView != null) {
                if (touchedIndex > -1 && touchedIndex < channels.size()) {

                    floatingView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.CHTextViewInterface_LongClickStart();
                    }
                }
            }
        }
    }

    /**
     * Undoes scrollPages: every page returns to x = 0 at its normal height, only the current one
     * stays visible, and the scroll view returns to the top. With one page nothing changes.
     */
    private void updatePageLayout() {

        if (pageCount <= 1)
            return;

        int gap;
        for (int i = 0; i < pageCount; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == currentPage ? View.VISIBLE : View.INVISIBLE);
                gap = this.gap;
                pages[i].setLayoutParams(new AbsoluteLayout.LayoutParams(this.viewWidth, gap + rows * (itemSize + gap), 0, 0));
            }
        }

        scrollView.scrollTo( 0, 0);

    }

    /**
     * Grid height for n rows is gap + n × (itemSize + gap); with gap 10 and 80 px cells, two rows
     * need 190 px and three need 280. Usable height 250 gives 12, 150 gives 6 and 300 gives 16;
     * exactly 190 or 280 passes neither strict test and also gives 16.
     */
    private void computeChannelsPerPage() {

        if (viewHeight-margin*2 < (this.gap + itemSize) * 3 + this.gap && viewHeight-margin*2 > this.gap + (itemSize + this.gap) * 2) {
            channelsPerPage = 12;
        } else if (viewHeight-margin*2 < this.gap + (itemSize + this.gap) * 2) {
            channelsPerPage = 6;
        } else {
            channelsPerPage = 16;
        }
    }

    /**
     * Takes the 1-based number of the first playing channel (0 if none) and returns its page. Page
     * i accepts numbers from i × channelsPerPage to (i + 1) × channelsPerPage inclusive and the
     * lowest page wins, so with 16 per page number 16 is on page 0 and 17 on page 1. Needs
     * pageCount already set; with no pages it returns 0.
     */
    private int findCurrentPage(ArrayList<DeviceItem> mylist) {
        int currentIndex = 0;

        for (int i = 0; i < mylist.size(); i++) {
            DeviceItem item = mylist.get(i);

            if (item.m_bPlayStatus) {
                currentIndex = i + 1;
                break;
            }
        }

        for (int i = 0; i < pageCount; i++) {
            if (currentIndex >= i * channelsPerPage && currentIndex <= (i + 1) * channelsPerPage) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Rebuilds everything on each call. A null list leaves the view untouched; an empty one leaves
     * no pages and an empty dot strip.
     */
    public void setChannels(ArrayList<DeviceItem> channels, boolean resetpage) {
        computeChannelsPerPage();

        if (channels == null) {
            return;
        }

        if (resetpage)
            currentPage = 0;

        this.channels.clear();
        this.channels.addAll(channels);
        contentLayout.removeAllViews();

        // rows is sized for a full page so every page has the same height; e.g. 20 channels, 16
        // per page and 6 columns give 16 shown, rows = 2 + 1 = 3 and pageCount = 1 + 1 = 2.
        int numCells = this.channels.size();
        int displayedCells = numCells > channelsPerPage ? channelsPerPage : numCells;
        rows = displayedCells / columns + (displayedCells % columns > 0 ? 1 : 0);
        pageCount = numCells / channelsPerPage + (numCells % channelsPerPage > 0 ? 1 : 0);

        // A reset, or a current page past the end after the list shrank, moves to the page of the
        // playing channel.
        if (resetpage || currentPage >= pageCount)
            currentPage = findCurrentPage(this.channels);

        pages = new BaseAbsoluteLayout[pageCount];

        // The dot strip is rebuilt on each call: margin × pageCount wide, centred horizontally in
        // the bottom strip.
        if (indicatorLayout != null) {

            indicatorLayout.removeAllViews();
            this.removeView(indicatorLayout);
            indicatorLayout = null;
        }

        indicatorLayout = AddOneABSLayout(getContext(), ChannelsView.this,
                margin*pageCount, margin*2, (viewWidth - margin*pageCount)/2, viewHeight - margin*2);

        numberViews.clear();

        // A single channel gets one centred cell and one lit dot instead of the grid.
        if (numCells == 1) {

            DeviceItem item = this.channels.get(0);
            if (item == null)
                return;

            pages[0] = AddOneABSLayout(getContext(), contentLayout, viewWidth, viewHeight-margin*2,0, 0);

            TextView textView = AddTextViewToLayOut(this.getContext(), pages[0], GlobalUnit.getStringFormat("%02d", 1), itemSize, itemSize, (viewWidth-itemSize)/2, (viewHeight-itemSize-margin*2)/2, 1);
            if (item.m_bRecState) {
                textView.setTextColor(Color.rgb(187, 11, 18));
            } else {
                textView.setTextColor(getResources().getColor(R.color.live_channel_unSelected));
            }
            textView.setTextSize(GlobalUnit.m_BigTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(item.m_strServerAddress);

            // The background marks the playing channel; otherwise it shows whether a recording
            // exists. In playback mode the text colour reflects recorded data, otherwise only the
            // playing state.
            if (!item.m_bPlayStatus) {

                textView.setBackgroundResource(item.m_bRecState ? R.drawable.background_circle_for_ch_playback : R.drawable.background_circle_for_ch_normals);
                if (playback) {
                    textView.setTextColor(item.m_bRecState ? getResources().getColor(R.color.playback_has_data) : getResources().getColor(R.color.playback_play_no_data));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.live_channel_unSelected));
                }
            } else {
                textView.setBackgroundResource(R.drawable.background_circle_for_ch);
                if (playback) {
                    textView.setTextColor(item.m_bRecState ? getResources().getColor(R.color.playback_play_data) : getResources().getColor(R.color.playback_play_no_data));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.live_channel_selected));
                }
            }
            numberViews.add(textView);

            PageIndicator indicator = new PageIndicator(getContext());
            indicator.setLayoutParams(new LayoutParams(margin, margin,  0, margin/2));
            indicator.setHighlighted(true);
            indicator.updateSize();
            indicatorLayout.addView(indicator);

            return;
        }

        // tmpIndex runs on across pages, so labels, ids and numberViews follow list order; e.g.
        // with 16 per page the first cell of page 1 is 17.
        int tmpIndex = 0;
        for (int p = 0; p < pageCount; p++) {

            pages[p] = AddOneABSLayout(getContext(), contentLayout, viewWidth, gap + rows * (itemSize + gap), 0, 0);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {

                    // These breaks only end the column loop, and later rows hit the same test at
                    // once, so a page stops at its quota or at the end of the list; e.g. with 16
                    // per page and 6 columns, row 2 stops after 4 cells.
                    if (row * columns + col >= channelsPerPage)
                        break;

                    if (channelsPerPage * p + row * columns + col >= numCells) {
                        break;
                    }

                    // The index is consumed before the null check, so after a null item the next
                    // row starts with the following channel, and numberViews ends up shorter than
                    // channels, which makes getChannelIndexAt report no hit.
                    DeviceItem item = this.channels.get(tmpIndex++);
                    // a missing item ends the current row
                    if (item == null)
                        break;

                    String numberText = tmpIndex < 10 ? "0" + tmpIndex : tmpIndex + "";

                    // Column c starts at horizontalSpacing + c × (itemSize + horizontalSpacing);
                    // with 34 px spacing and 80 px cells, column 2 starts at 262.
                    TextView textView = AddTextViewToLayOut(this.getContext(), pages[p], GlobalUnit.getStringFormat("%02d", tmpIndex), itemSize, itemSize,
                            horizontalSpacing + (itemSize + horizontalSpacing) * col, gap + (itemSize + gap) * row, 1);
                    if (item.m_bRecState) {
                        textView.setTextColor(Color.rgb(187, 11, 18));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.live_channel_unSelected));
                    }

                    textView.setId(tmpIndex);
                    textView.setTextSize(GlobalUnit.m_BigTextSize);

                    textView.setGravity(Gravity.CENTER);
                    textView.setTag(item.m_strServerAddress);

                    if (!item.m_bPlayStatus) {

                        textView.setBackgroundResource(item.m_bRecState ?
                                R.drawable.background_circle_for_ch_playback : R.drawable.background_circle_for_ch_normals);
                        if (playback) {
                            textView.setTextColor(item.m_bRecState ? getResources().getColor(R.color.playback_has_data) : getResources().getColor(R.color.playback_play_no_data));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.live_channel_unSelected));
                        }
                    } else {
                        textView.setBackgroundResource(R.drawable.background_circle_for_ch);
                        if (playback) {
                            textView.setTextColor(item.m_bRecState ? getResources().getColor(R.color.playback_play_data) : getResources().getColor(R.color.playback_play_no_data));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.live_channel_selected));

                        }
                    }

                    numberViews.add(textView);
                }
            }
            // All pages share the origin of contentLayout, so only the current one may be visible.
            if (p != currentPage) {
                pages[p].setVisibility(View.INVISIBLE);
            }


             // One dot per page, placed margin × p from the strip's left edge.
             PageIndicator indicator = new PageIndicator(getContext());
             indicator.setLayoutParams(new AbsoluteLayout.LayoutParams(margin, margin,
             margin*p, margin / 2));
             if (p == currentPage) {
                indicator.setHighlighted(true);
             }
             indicator.updateSize();
             indicatorLayout.addView(indicator);
        }

    }

    /**
     * A dot drawn inside its own box. updateSize must follow setLayoutParams because it reads the
     * box size from them; before that, width and height are 0.
     */
    class PageIndicator extends View {

        private float radius = 6.5f;
        private int width = 0;
        private int height = 0;
        private Paint paint = null;

        public PageIndicator(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.live_page_unselected));
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
            paint.setStrokeWidth(2);
        }

        public void updateSize() {
            this.width = this.getLayoutParams().width;
            this.height = this.getLayoutParams().height;
            // Integer division, then widened to float; a centre at three quarters minus the radius
            // lands in the middle of a square box, e.g. width 20 gives radius 5 and centre (10,
            // 10).
            radius = width / 4;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawCircle(width*3/4 - radius, height*3/4 - radius, radius, paint);

        }

        public void setHighlighted(boolean h) {
            paint.setColor(h ? getResources().getColor(R.color.live_page_selected) : getResources().getColor(R.color.live_page_unselected));
            invalidate();
        }

    }

    /**
     * Slides the current page by the swipe offset and butts the neighbour against it; on a 720 px
     * view, +200 puts the current page at 200 and the previous one at -520, and -200 puts the
     * current page at -200 and the next one at 520. Swipes toward a missing neighbour at either
     * end are ignored. An offset of 0 takes the second branch and places the next page just off
     * the right edge.
     */
    private void scrollPages(float pageContentOffset) {
        if (pages == null) {
            return;
        }

        if (pageCount <= 1)
            return;

        if (currentPage == 0 && pageContentOffset > 0)
            return;

        if (currentPage == pageCount-1 && pageContentOffset < 0)
            return;

        if (pageContentOffset>0){
            int lastPageIndex = currentPage - 1;
            pages[lastPageIndex].setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(pages[currentPage], viewWidth, gap + rows * (itemSize + gap), (int) pageContentOffset, 0);
            SetViewAbsLayoutParams(pages[lastPageIndex], viewWidth, gap + rows * (itemSize + gap), (int) Math.abs(pageContentOffset)-viewWidth, 0);
        }else{

            int nextPageIndex = currentPage + 1;
            if ( nextPageIndex >= pageCount) {
                return;
            }
            pages[nextPageIndex].setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(pages[currentPage], viewWidth, gap + rows * (itemSize + gap), (int) pageContentOffset, 0);
            SetViewAbsLayoutParams(pages[nextPageIndex], viewWidth, gap + rows * (itemSize + gap), viewWidth-(int) Math.abs(pageContentOffset), 0);
        }

    }

    /**
     * Returns -1 unless there is a view for every channel. Pages share an origin and hidden pages
     * keep their layout, so a point over slot i of the current page first matches slot i of page
     * 0; adding channelsPerPage × currentPage turns that slot into the channel index. An empty
     * slot on a partial last page yields a value past the end, which callers reject with range
     * checks.
     */
    public int getChannelIndexAt(int rawX, int rawY) {

        if (numberViews.size() < channels.size()) {
            return -1;
        }
        int[] location = new int[2];

        for (int i = 0; i < channels.size(); i++) {
            TextView numberView = numberViews.get(i);
            numberView.getLocationOnScreen(location);

            int left = location[0];
            int right = left + numberView.getWidth();
            int top = location[1];
            int bottom = top + numberView.getHeight();

            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return i + channelsPerPage * currentPage;
            }
        }
        return -1;
    }

    /**
     * Cell side in pixels as set by SetupLayout; 0 before it runs.
     */
    public int getItemSize() {
        return itemSize;
    }

}
