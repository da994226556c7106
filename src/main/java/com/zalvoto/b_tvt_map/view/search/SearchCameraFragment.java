/*
 * Full-screen dialog that lets the user search cameras by name and pick one. Pressing the
 * keyboard's search action with a non-blank keyword, or tapping a history tag, sends the keyword
 * and the list from setCameras to SearchCameraPresenter. Results come back in showCameras, which
 * fills a RecyclerView. History comes back in showSuggestions as tags in a FlowLayout; it is
 * requested at startup and whenever the input is emptied. The history area and result list swap
 * visibility depending on which one is showing. Picking a result reports it to the registered
 * AttentionCameraCallback and dismisses the dialog.
 */
package com.zalvoto.b_tvt_map.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.attention.callback.AttentionCameraCallback;
import com.zalvoto.b_tvt_map.camera.adapter.CameraSearchAdapter;
import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchBasePresenter;
import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchView;
import com.zalvoto.b_tvt_map.presenter.search.SearchCameraPresenter;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.flow.FlowLayout;
import com.zalvoto.f_tvt_log.Logger;

import java.util.List;

public class SearchCameraFragment extends BaseDialog implements CameraSearchView,
        View.OnClickListener, View.OnTouchListener, FlowLayout.OnItemViewClickListener, CameraSearchAdapter.OnItemClickListener {

    private AppCompatEditText searchInput;
    private AppCompatTextView closeButton;
    private RecyclerView resultList;
    private AppCompatImageView clearHistoryButton;
    private View historyLayout;
    private FlowLayout historyFlow;
    /**
     * Camera list handed to every search; it stays null until setCameras is called.
     */
    private List<CameraInfo> cameras;

    private CameraSearchAdapter adapter;
    /**
     * Told which camera was picked just before the dialog closes; it may be null.
     */
    private AttentionCameraCallback cameraSelectListener;

    /**
     * Only hides the soft keyboard for the search input; failures, such as a null activity while
     * detached, are logged instead of thrown.
     */
    private void applyWindowParams() {
        //隐藏软键盘
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("->HideSoftKeyBoard()" + " Exception: " + e.getMessage());
        }
    }


    /**
     * Creates the dialog with no arguments; callers chain setCameras and setCameraSelectListener
     * on the result.
     */
    public static SearchCameraFragment newInstance5() {
        SearchCameraFragment searchCameraFragment = new SearchCameraFragment();
        return searchCameraFragment;
    }

    /**
     * Focus is requested first because the input method shows the keyboard for the focused view.
     */
    private void showSoftKeyboard() {
        if (searchInput == null) {
            return;
        }
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchInput, 0);
        }
    }

    /**
     * Asks for confirmation; only the right button runs the presenter's onEmptyResult, which
     * clears the stored history. Nothing is shown while the dialog is detached.
     */
    private void showClearHistoryDialog() {
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.common_warr_device_search_history_delete), new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    if (presenter != null) {
                        ((CameraSearchBasePresenter) presenter).onEmptyResult();
                    }
                }
            });
        }
    }

    /**
     * Wires the listeners once the views are bound; the touch listener on the input handles taps
     * on its right-hand drawable.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        searchInput.setOnTouchListener(this);
        searchInput.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        // Only the search action is handled, and it is always consumed by returning true; a blank
        // or whitespace-only keyword gives a toast instead of a search. Other actions return false
        // so default handling runs.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索的时候隐藏软键盘
                if (searchInput.getText() != null && searchInput.getText().toString().trim().length() > 0) {
                    ((CameraSearchBasePresenter) presenter).searchCameras(searchInput.getText().toString().trim(), cameras);
                    // The history is hidden right away; showCameras brings it back if the result
                    // is empty.
                    historyLayout.setVisibility(View.GONE);
                    applyWindowParams();
                } else {
                    showToast2(getString(R.string.common_str_search_invalid_input));
                }
                return true;
            }
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Once the input is empty or whitespace-only, the history is reloaded and shown as
            // tags again; this also runs when the clear icon empties the field.
            @Override
            public void afterTextChanged(Editable s) {
                //删除所有的字符
                if (searchInput.getText() == null || searchInput.getText().toString().trim().length() == 0) {
                    ((CameraSearchBasePresenter) presenter).clearSearchHistory();
                }
            }
        });

        // Tag taps are handled in onItemViewClick.
        historyFlow.setOnItemViewClickListener(this);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected float getDimAmount() {
        return 1f;
    }

    @Override
    protected BaseView createView() {
        // The presenter's view is this dialog itself, returned through asSearchView.
        return asSearchView();
    }

    protected CameraSearchView asSearchView() {
        return this;
    }

    /**
     * Loads the history as soon as the widgets are ready, so tags appear before any typing.
     */
    @Override
    protected void initWidgets() {
        ((CameraSearchBasePresenter) presenter).clearSearchHistory();
    }

    /**
     * showToast, showError and showKeyword all go through showToast2, so every message from the
     * presenter appears as a toast.
     */
    @Override
    public void showToast(String message) {
        showToast2(message);
    }

    @Override
    public void showError(String message) {
        showToast2(message);
    }

    @Override
    public void showKeyword(String message) {
        showToast2(message);
    }

    @Override
    public BaseActivity getActivity2() {
        // The cast requires the host to be a BaseActivity; it returns null while the dialog is
        // detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void showSuggestions(List<String> result) {
        // Skips the update when the views are not bound or the dialog is detached.
        if (historyFlow == null || getActivity() == null) {
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the results but keeps their layout space.
        resultList.setVisibility(View.INVISIBLE);
        historyFlow.removeAllViews();
        // One params object with top and right margins is shared by every tag.
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // gap is 10dp in pixels; each tag gets twice the gap as side padding and half of it as top
        // and bottom padding, so a gap of 20 gives 40 and 10.
        int gap = DensityUtils.dp2px(getActivity(), 10.0F);
        marginParams.setMargins(0, gap, gap, 0);
        for (int i = 0; i < result.size(); i++) {
            // Inflated with no parent, so the margin params passed to addView decide its layout.
            View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.common_item_tag, null);
            AppCompatTextView contentTextView = tagView.findViewById(R.id.tv_name);
            contentTextView.setText(result.get(i));
            tagView.setPadding(2 * gap, gap / 2, 2 * gap, gap / 2);
            historyFlow.addView(tagView, marginParams);
        }
    }

    @Override
    public void showCameras(List<CameraInfo> result) {
        if (getActivity() == null) {
            return;
        }
        // An empty list shows a no-data toast and falls back to the history area; a null list
        // takes the else branch and shows the result list.
        if (result != null && result.size() == 0) {
            ToastHelper.showToast(getString(R.string.str_common_noData));
            historyLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }

        if (resultList == null) {
            return;
        }
        // The first result creates the adapter, spacing and layout manager; later results only
        // swap the data, so the item decoration is added once.
        if (adapter == null) {
            adapter = new CameraSearchAdapter(getActivity(), result);
            adapter.setOnItemClickListener(this);
            resultList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            resultList.setLayoutManager(manager);
            resultList.setAdapter(adapter);
        } else {
            adapter.setData(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistory(List<String> result) {
        // Only empties the tag container; the history area keeps its visibility.
        if (historyFlow != null) {
            historyFlow.removeAllViews();
        }
    }


    /**
     * Posts to the UI thread so the toast is shown there whichever thread calls; nothing is shown
     * once the dialog is detached.
     */
    private void showToast2(String message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
    }


    @Override
    public void onClick(View v) {
        // Closing hides the keyboard first, while the input still has its window token.
        if (v.getId() == R.id.tv_close) {
            applyWindowParams();
            dismiss();
        } else if (v.getId() == R.id.iv_history_delete) {
            showClearHistoryDialog();
        } else if (v.getId() == R.id.et_search) {
            showSoftKeyboard();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_fragment_search_camera;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate, before the dialog window is created.
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);
    }

    @Override
    protected void initView(View contentView) {
        searchInput = contentView.findViewById(R.id.et_search);
        closeButton = contentView.findViewById(R.id.tv_close);
        resultList = contentView.findViewById(R.id.rv_content);
        contentView.findViewById(R.id.cl_content);
        clearHistoryButton = contentView.findViewById(R.id.iv_history_delete);
        historyLayout = contentView.findViewById(R.id.cl_history);
        historyFlow = contentView.findViewById(R.id.fl_history);
    }

    /**
     * Height and width both match the parent, so the dialog fills the screen.
     */
    @Override
    protected int getHeight() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected CameraSearchBasePresenter<CameraSearchView> createPresenter() {
        return new SearchCameraPresenter();
    }

    /**
     * Treats a finger lifted over the input's right compound drawable as a tap on a clear button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_search) {
            // Index 2 of getCompoundDrawables is the right drawable, in the order left, top,
            // right, bottom.
            Drawable drawableRight = searchInput.getCompoundDrawables()[2];
            if (drawableRight == null) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The touch is on the icon when x lies within the drawable's width left of the
                    // right padding; a 600px field with 20px padding and a 40px icon clears for x
                    // above 540.
                    if (event.getX() > searchInput.getWidth() - searchInput.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                        searchInput.setText("");
                        // Returning false still lets the input handle the touch itself.
                        return false;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Keeps this list for later searches and returns this for chaining.
     */
    public SearchCameraFragment setCameras(List<CameraInfo> cameras) {
        this.cameras = cameras;
        return this;
    }

    @Override
    public void onItemViewClick(View view) {
        // When Throttle.isCalledWithin(1000L) reports true, the tap is dropped with a fast-click
        // toast.
        if (Throttle.isCalledWithin(1000L)) {
            showToast2(getString(R.string.common_warr_fast_click));
            return;
        }
        // The keyword comes from the tapped tag's text, is written into the input and then
        // searched; unlike the keyboard path, this does not hide the history area or the keyboard.
        AppCompatTextView historyTextView = view.findViewById(R.id.tv_name);
        if (historyTextView != null && historyTextView.getText() != null) {
            String searchKeyword = historyTextView.getText().toString().trim();
            if (searchInput != null) {
                searchInput.setText(searchKeyword);
            }
            ((CameraSearchBasePresenter) presenter).searchCameras(searchKeyword, cameras);
        }
    }

    @Override
    public void onItemClick(CameraInfo cameraInfo) {
        if (cameraSelectListener != null) {
            cameraSelectListener.onCameraAttentionChanged(cameraInfo);
        }
        dismiss();
    }

    /**
     * Returns this so it can be chained after newInstance5.
     */
    public SearchCameraFragment setCameraSelectListener(AttentionCameraCallback cameraSelectListener) {
        this.cameraSelectListener = cameraSelectListener;
        return this;
    }
}
