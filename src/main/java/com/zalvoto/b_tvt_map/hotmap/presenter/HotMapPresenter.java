/*
 * Loads hot-area data from the current app configuration, converts it to CameraInfo items and
 * caches the latest list for the hot map view, which is told to refresh after each conversion.
 * Attention state, alarm lookups and camera lookups are delegated to AttentionModelImpl, and
 * camera lookups run over the cached list. startLoading must run and emit before getCameras or
 * findCameraByGuid see any cameras; until then the list is null.
 */
package com.zalvoto.b_tvt_map.hotmap.presenter;

import com.zalvoto.b_tvt_map.attention.contract.AttentionListPresenter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionListView;
import com.zalvoto.b_tvt_map.attention.contract.AttentionModel;
import com.zalvoto.b_tvt_map.attention.model.AttentionModelImpl;
import com.zalvoto.b_tvt_map.camera.HotspotCameraMapper;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HotMapPresenter extends AttentionListPresenter<AttentionListView> {
    private final AttentionModel hotMapRepository = new AttentionModelImpl();
    /**
     * Set only in the onNext of startLoading, and null until the first conversion arrives.
     */
    private List<CameraInfo> cameras;

    @Override
    public List<CameraInfo> getCameras() {
        // This runs on every call, so the cached list goes through the repository's marking each
        // time the view asks for it.
        hotMapRepository.markAttentionCameras(cameras);
        return cameras;
    }

    @Override
    public boolean hasAttentionItems() {
        return hotMapRepository.hasAttentionItems();
    }

    @Override
    public void startLoading() {
        // Without a current configuration nothing loads and no dialog is shown. Otherwise the view
        // and its activity must be attached, because they are used here without a check.
        if (AppState.currentConfig==null){
            return;
        }
        getView().getActivity2().showLoadingDialog(30L);
        // concatMap converts each emitted hot-area set in order, one at a time, so a later
        // emission cannot overtake an earlier one. Each result replaces the cache and refreshes
        // the view.
        AppState.currentConfig.getmEMapHotInfo()
                .concatMap(hotSpots -> Observable.create(new ObservableOnSubscribe<List<CameraInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CameraInfo>> emitter) throws Exception {
                        emitter.onNext(HotspotCameraMapper.convertHotAreas(hotSpots));
                        emitter.onComplete();
                    }
                }))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CameraInfo>>() {
                    @Override
                    public void onComplete() {
                        // The dialog is dismissed on completion or on error; after an error the
                        // cache keeps its previous list.
                        if (getView() != null && getView().getActivity2() != null)
                            getView().getActivity2().dismissLoadingDialog();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        if (getView() != null && getView().getActivity2() != null) {

                            getView().getActivity2().dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull List<CameraInfo> value) {
                        cameras = value;
                        if (getView() != null) {
                            getView().refresh();
                        }
                    }
                });
    }

    @Override
    public void stopLoading() {
        if (hotMapRepository != null)
            hotMapRepository.reloadDefaultGroup();
    }

    @Override
    public AlarmBean findAlarmById(long eventId) {
        return hotMapRepository.findAlarmById(eventId);
    }

    @Override
    public boolean isAttentionChannel(String channelCode) {
        return hotMapRepository.isAttentionChannel(channelCode);
    }

    @Override
    public CameraInfo findCameraByGuid(String cameraGuid) {
        return hotMapRepository.findCameraByGuid(cameras, cameraGuid);
    }

    @Override
    public boolean isSameCamera(CameraInfo first, CameraInfo second) {
        // Two cameras are the same only when both have non-empty x and y positions and both pairs
        // are equal strings. For example, (12, 34) and (12, 34) match, but two cameras with empty
        // positions do not.
        return first != null && first.getxPos() != null && !first.getxPos().isEmpty()
                && first.getyPos() != null && !first.getyPos().isEmpty()
                && second != null && second.getxPos() != null
                && !second.getxPos().isEmpty()
                && second.getyPos() != null && !second.getyPos().isEmpty()
                && first.getxPos().equals(second.getxPos()) && first.getyPos().equals(second.getyPos());
    }
}
