/*
 * Shows the details of one alarm record in a full-screen dialog. The caller creates it with
 * applyWindowParams, then uses the chained setShowActions and setAlarmBean before the dialog is
 * shown, because initView reads showActions and initWidgets reads alarmBean. initView binds the
 * widgets and initWidgets fills them from the bean. When the images or attribute JSON are missing,
 * initWidgets passes the bean to the presenter's updateAlarm. showAlarm is the AlarmView callback
 * that loads the two images. showAlarmById and showAlarmAt lower the network state, start the
 * network services and route to the live or playback screen for a channel.
 */
package com.zalvoto.portal.main.view.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.widget.progress.MyProgressView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter.AttrAdapter;
import com.zalvoto.portal.base.AlarmView;
import com.zalvoto.portal.base.AlarmViewPresenter;
import com.zalvoto.portal.alarm2.AlarmDetailPresenter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The dialog acts as its own MVP view: createView returns this and createPresenter supplies an
 * AlarmDetailPresenter, so every presenter cast below relies on that type.
 */
public class AlarmDetailFragment extends BaseDialog implements AlarmView, View.OnClickListener {

    private View backButton;
    private View plateNumLayout;
    private View picLayout;
    private View snapshotTimeLayout;

    private AppCompatImageView comparisonImage;
    private AppCompatImageView snapshotImage;
    private MyProgressView similarityProgress;
    private View attrsLayout;
    private AppCompatTextView plateNumText;
    private AppCompatTextView deviceText;
    private AppCompatTextView alarmTimeText;
    private AppCompatTextView alarmTypeText;
    private AppCompatTextView snapshotTimeText;
    private AppCompatTextView receiveTimeText;
    private RecyclerView attrRecycler;
    private View feverText;
    private View noMaskText;
    private View liveButton;
    private View playbackButton;
    /**
     * Read only in initView, so changing it after the views are bound does not change the buttons'
     * visibility.
     */
    private boolean showActions;

    /**
     * If this is null, initWidgets returns before filling any view. Button clicks also hand it to
     * the presenter as it is.
     */
    private AlarmBean alarmBean;

    /**
     * Returns a fresh instance and sets no window parameters itself. Those come from the
     * overridden getters below.
     */
    public static AlarmDetailFragment applyWindowParams() {
        return new AlarmDetailFragment();
    }

    @Override
    protected void initData() {
        // All three fields are bound in initView, so initView must have run first or these calls
        // throw NullPointerException.
        backButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        playbackButton.setOnClickListener(this);
    }

    @Override
    protected BaseView createView() {
        // The return value is discarded; the call only yields this, which is also what is
        // returned.
        asAlarmDetailView();
        return this;
    }

    @Override
    public void showAlarm(AlarmBean alarm) {
        // Logs the whole bean through its toString.
        Logger.log("CGTEST", "loadImageNow alarmBean = " + alarm.toString());

        // Loading is skipped when the dialog is detached, because dp2px needs a context. The
        // source path goes to the snapshot image and the target path to the comparison image. Both
        // use icon_face as placeholder and error image, and both have 5dp rounded corners
        // converted to pixels.
        if (getActivity() != null) {
            if (picLayout != null) {
                picLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(snapshotImage, alarm.getBitmapSoucePath(), R.mipmap.icon_face, R.mipmap.icon_face, DensityUtils.dp2px(getActivity(), 5.0F));
                ImageLoader.loadRoundedImage(comparisonImage, alarm.getBitmapTargetPath(), R.mipmap.icon_face, R.mipmap.icon_face, DensityUtils.dp2px(getActivity(), 5.0F));
            }
        }
    }

    @Override
    protected void initView(View root) {
        backButton = root.findViewById(R.id.iv_back);
        comparisonImage = root.findViewById(R.id.iv_comparison);
        snapshotImage = root.findViewById(R.id.iv_snapshot);
        similarityProgress = root.findViewById(R.id.pv_similarity);
        attrsLayout = root.findViewById(R.id.cl_attrs);
        plateNumLayout = root.findViewById(R.id.cl_platNum);
        picLayout = root.findViewById(R.id.cl_pic);
        snapshotTimeLayout = root.findViewById(R.id.cl_snapshotTime);
        plateNumText = root.findViewById(R.id.tv_platNum_value);
        deviceText = root.findViewById(R.id.tv_device_value);
        alarmTimeText = root.findViewById(R.id.tv_alarmTime_value);
        alarmTypeText = root.findViewById(R.id.tv_alarmType_value);
        snapshotTimeText = root.findViewById(R.id.tv_snapshotTime_value);
        receiveTimeText = root.findViewById(R.id.tv_receiveTime_value);
        attrRecycler = root.findViewById(R.id.rv_attr);
        feverText = root.findViewById(R.id.tv_fever);
        noMaskText = root.findViewById(R.id.tv_noMask);
        liveButton = root.findViewById(R.id.live_button);
        playbackButton = root.findViewById(R.id.playback_button);
        // Only switches the buttons on. When showActions is false, the layout's own visibility for
        // them stays in force.
        if (showActions) {
            liveButton.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.VISIBLE);
        }
    }

    public AlarmDetailFragment setShowActions(boolean showActions) {
        this.showActions = showActions;
        return this;
    }

    @Override
    public BaseActivity getActivity2() {
        // Assumes the host activity is a BaseActivity, or a ClassCastException follows. Returns
        // null while the dialog is detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        // Back closes the dialog. The other two buttons forward alarmBean to the presenter only if
        // one exists.
        if (view.getId() == R.id.iv_back) {
            dismiss();
        } else if (view.getId() == R.id.live_button) {
            if (presenter !=null) {
                ((AlarmViewPresenter) presenter).addAlarm(alarmBean);
            }
        } else if (view.getId() == R.id.playback_button) {
            if (presenter !=null) {
                ((AlarmViewPresenter) presenter).removeAlarm(alarmBean);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Tells the host the dialog is going away and releases the progress view's handler before
        // the superclass tears the views down.
        if (getActivity2() != null) {
            getActivity2().onDialogDismiss();
        }
        if (similarityProgress != null) {
            similarityProgress.releaseHandler();
        }
        super.onDestroyView();
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initWidgets() {
        if (alarmBean == null) {
            return;
        }
        // The plate row is shown only for a non-null, non-empty plate number.
        if (alarmBean.getPlateNum() != null && !"".equals(alarmBean.getPlateNum())) {
            plateNumLayout.setVisibility(View.VISIBLE);
            plateNumText.setText(alarmBean.getPlateNum());
        } else {
            plateNumLayout.setVisibility(View.GONE);
        }
        // getChnlTime is in seconds and is scaled to milliseconds, so 90 becomes 90000. A value of
        // zero or less hides the row.
        if (alarmBean.getChnlTime() > 0) {
            snapshotTimeLayout.setVisibility(View.VISIBLE);
            snapshotTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarmBean.getChnlTime() * 1000L)));
        } else {
            snapshotTimeLayout.setVisibility(View.GONE);
        }

        // A LinkedHashMap keeps the keys in JSON order, so attribute rows appear in the order the
        // JSON lists them. Malformed JSON throws inside the try, and the section is then hidden.
        if (alarmBean.getAttrJson() != null && !"".equals(alarmBean.getAttrJson())) {
            Logger.log("CGTEST", "loadImageNow getAttrJson = " + alarmBean.getAttrJson());
            attrsLayout.setVisibility(View.VISIBLE);
            try {
                Type type = new TypeToken<LinkedHashMap<String, String>>() {
                }.getType();
                LinkedHashMap<String, String> map = new Gson().fromJson(alarmBean.getAttrJson(), type);
                Logger.log("CGTEST", "loadImageNow map = " + map.toString());
                AttrAdapter attrAdapter = new AttrAdapter(getActivity(), map);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                attrRecycler.setLayoutManager(layoutManager);
                attrRecycler.setAdapter(attrAdapter);
                // Turning off nested scrolling makes the list scroll with its outer container
                // instead of on its own.
                attrRecycler.setNestedScrollingEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                attrsLayout.setVisibility(View.GONE);
            }
        } else {
            attrsLayout.setVisibility(View.GONE);
        }

        // The picture block starts hidden. It reappears only through showAlarm or the updateAlarm
        // branches below.
        picLayout.setVisibility(View.GONE);

        // Without a channel GUID, no images are loaded and the attributes section is hidden, even
        // if it was filled above.
        if (alarmBean.getChnlguid() != null) {
            int similarity = 0;
            try {
                // Takes the text before the first '%' and truncates it, so "87.5%" gives 87. A
                // null or unparseable value throws, the exception is caught, and similarity stays
                // 0.
                similarity = (int) Double.parseDouble(alarmBean.getSimilarity().split("%")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (similarity != 0) {
                // A nonzero similarity needs both image paths and the attribute JSON present
                // before showAlarm runs directly. Otherwise the picture block is shown and the
                // bean goes to the presenter's updateAlarm.
                if (alarmBean.getBitmapSoucePath() != null && !"".equals(alarmBean.getBitmapSoucePath()) && alarmBean.getBitmapTargetPath() != null && !"".equals(alarmBean.getBitmapTargetPath())
                        && alarmBean.getAttrJson() != null && !"".equals(alarmBean.getAttrJson())) {
                    showAlarm(alarmBean);
                } else {
                    picLayout.setVisibility(View.VISIBLE);
                    ((AlarmViewPresenter) presenter).updateAlarm(alarmBean);
                }
            } else {
                // 相似度为0
                if (alarmBean.getAlarmType() == 10 || alarmBean.getAlarmType() == 20) {
                    if (alarmBean.getBitmapSoucePath() != null && !"".equals(alarmBean.getBitmapSoucePath())) {
                        showAlarm(alarmBean);

                    } else {
                        picLayout.setVisibility(View.VISIBLE);
                        ((AlarmViewPresenter) presenter).updateAlarm(alarmBean);
                    }
                }
            }
        } else {
            attrsLayout.setVisibility(View.GONE);
        }

        // Fever code 1 and code 2 each get their own background. Any other value hides the label
        // but keeps its space, because it uses INVISIBLE.
        if (alarmBean.isFever() == 1) {
            feverText.setVisibility(View.VISIBLE);
            feverText.setBackgroundResource(R.mipmap.common_bg_fever);
        } else if (alarmBean.isFever() == 2) {
            feverText.setVisibility(View.VISIBLE);
            feverText.setBackgroundResource(R.mipmap.common_bg_fever_low);
        } else {
            feverText.setVisibility(View.INVISIBLE);
        }
        if (alarmBean.isNoMask()) {
            noMaskText.setVisibility(View.VISIBLE);
        } else {
            noMaskText.setVisibility(View.INVISIBLE);
        }

        deviceText.setText(alarmBean.getDeiceName());
        // The selected state lets a marquee-ellipsized TextView scroll long device names.
        deviceText.setSelected(true);
        alarmTimeText.setText(alarmBean.getDate());
        alarmTypeText.setText(alarmBean.getStrAlarmType());
        // Unlike the snapshot time, getLongDate is used directly as milliseconds.
        receiveTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarmBean.getLongDate())));

        try {
            if (alarmBean.getSimilarity() != null) {
                // A similarity of zero hides the comparison image and the progress view. A parse
                // failure hides them too, through the catch. A null similarity leaves both
                // visible. The nonzero case parses the string a second time for the progress
                // value.
                int similarity = (int) Double.parseDouble(alarmBean.getSimilarity().split("%")[0]);
                if (similarity == 0) {
                    comparisonImage.setVisibility(View.GONE);
                    similarityProgress.setVisibility(View.GONE);
                } else {
                    similarityProgress.setmShowProgress((int) Double.parseDouble(alarmBean.getSimilarity().split("%")[0]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            comparisonImage.setVisibility(View.GONE);
            similarityProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1 fully darkens whatever lies behind the dialog.
        return 1f;
    }

    protected AlarmView asAlarmDetailView() {
        return this;
    }

    @Override
    protected int getHeight() {
        // Together with MATCH_PARENT width, centre gravity and the right-side animation, the
        // dialog covers the whole screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_alarm_detail;
    }

    @Override
    protected AlarmViewPresenter<AlarmView> createPresenter() {
        return new AlarmDetailPresenter();
    }

    @Override
    public void showAlarmById(GUID camera) {
        // Nothing happens when the dialog is detached or the camera is null. SINGLE_TOP with
        // CLEAR_TOP reuses an existing live screen and clears any activities above it.
        if (getActivity2() != null && camera != null) {
            getActivity2().setNetworkState(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/live/liveActivity").withString("ARouter_key_channel", camera.GetGuidString()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
    }

    @Override
    public void showAlarmAt(GUID camera, long longTime) {
        // Same routing as showAlarmById, but to the playback screen. It also passes longTime as
        // the playback start.
        if (getActivity2() != null && camera != null) {
            getActivity2().setNetworkState(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/playback/PlayBackActivity").withString("ARouter_key_channel", camera.GetGuidString()).withLong("ARouter_key_playback_time", longTime).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
    }

    /**
     * Must be called before initWidgets runs, or the dialog shows no alarm data. Returns this for
     * chaining.
     */
    public AlarmDetailFragment setAlarmBean(AlarmBean alarmBean) {
        this.alarmBean = alarmBean;
        return this;
    }
}
