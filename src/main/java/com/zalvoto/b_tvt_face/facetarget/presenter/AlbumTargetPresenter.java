/*
 * Collects a face image and person details from the bound PersonInfoView, checks them, writes them
 * to XML and submits them through the AddPersonPresenter model. The outcome is reported back to
 * the view. loadPage stores the selected gender index, which both validateInput and refresh read,
 * so a selection must be made before a submit can pass. getOrganizations turns the album entries
 * in AppState.currentConfig into Organization objects and has the same model build them into a
 * tree. Every validation message and every server or network error is shown through the view's
 * setName.
 */
package com.zalvoto.b_tvt_face.facetarget.presenter;

import com.zalvoto.b_tvt_face.DelegateApplication;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.album.bean.response.OrganizationList;
import com.zalvoto.b_tvt_face.presenter.AddPersonPresenter;
import com.zalvoto.b_tvt_face.presenter.OrganizationPresenter;
import com.zalvoto.b_tvt_face.presenter.PersonInfoView;
import com.zalvoto.b_tvt_face.camera.AddPersonPresenterImpl;
import com.zalvoto.f_tvt_base.bean.XMLParam;
import com.zalvoto.f_tvt_base.bean.alarm.request.AlbumTargetParamInfo;
import com.zalvoto.f_tvt_base.bean.alarm.request.ImageInfo;
import com.zalvoto.f_tvt_base.bean.alarm.request.ImageList;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.IdCardUtils;
import com.zalvoto.f_tvt_base.utils.ImageUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.XmlUtils;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.protocol.ErrorCode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlbumTargetPresenter extends OrganizationPresenter<PersonInfoView> {

    /**
     * One model instance serves both the addPerson request in refresh and buildOrganizationTree in
     * getOrganizations.
     */
    private final AddPersonPresenter model = new AddPersonPresenterImpl();
    /**
     * -1 means no gender has been chosen. validateInput rejects it, and loadPage replaces it with
     * the chosen position.
     */
    private int gender = -1;

    public AlbumTargetPresenter() {
        loadLoginInfo();
    }

    @Override
    public void refresh() {
        // On failure validateInput has already put a message on the view, so no request is built
        // or sent.
        if (!validateInput()) {
            return;
        }
        XMLParam xmlParam = new XMLParam();
        AlbumTargetParamInfo albumTargetParamInfo = new AlbumTargetParamInfo();

        // validateInput has already confirmed that getEmail() is non-null; its value is sent as
        // the album guid.
        albumTargetParamInfo.guid = getView().getEmail();
        albumTargetParamInfo.imageDataSet = new AlbumTargetParamInfo.ImageDataSet();
        ImageList imageList = new ImageList();
        ImageInfo imageInfo = new ImageInfo();
        // A single ImageList entry carries the encoded image taken from getRemark().
        imageInfo.data = ImageUtils.encodeImage(getView().getRemark());
        imageList.imageInfo = imageInfo;
        albumTargetParamInfo.imageDataSet.list.add(imageList);

        albumTargetParamInfo.targetPropertyInfo = new AlbumTargetParamInfo.TargetPropertyInfo();
        if (getView().getPhone() != null) {
            // validateInput guarantees three dash-separated parts. For example, "1990-05-17" gives
            // birthYear "1990", birthMonth "05" and birthDay "17".
            String[] birthday = getView().getPhone().split("-");
            albumTargetParamInfo.targetPropertyInfo.birthYear = birthday[0];
            albumTargetParamInfo.targetPropertyInfo.birthMonth = birthday[1];
            albumTargetParamInfo.targetPropertyInfo.birthDay = birthday[2];
        }
        // The view getters map to these fields as the code wires them: city from getGender(),
        // country from getIdCard(), id from getBirthday() and province from getAddress().
        albumTargetParamInfo.targetPropertyInfo.city = getView().getGender();
        albumTargetParamInfo.targetPropertyInfo.country = getView().getIdCard();
        albumTargetParamInfo.targetPropertyInfo.gender = gender;
        albumTargetParamInfo.targetPropertyInfo.id = getView().getBirthday();
        albumTargetParamInfo.targetPropertyInfo.name = getView().getName();
        albumTargetParamInfo.targetPropertyInfo.province = getView().getAddress();
        // The staff number, department and job are always sent as empty strings.
        albumTargetParamInfo.targetPropertyInfo.satffno = "";
        albumTargetParamInfo.targetPropertyInfo.department = "";
        albumTargetParamInfo.targetPropertyInfo.job = "";

        String result = XmlUtils.toXml(FileUtils.getRootPathByType(getView().getActivity2(), 2) + "request.xml",
                albumTargetParamInfo);
        // If toXml returns null, xmlParam keeps its default fields. len counts bytes in the
        // platform default charset, so in UTF-8 a character such as "é" adds 2.
        if (result != null) {
            xmlParam.len = result.getBytes().length;
            xmlParam.xml = result;
        }
        Logger.log("result = " + result);
        // The loading indicator shown here is hidden again by each callback path that still has a
        // view.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        model.addPerson(xmlParam, new BaseObserver<AlbumTargetParamInfo>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AlbumTargetParamInfo albumTargetParamInfo) {
                // Each callback checks getView() for null before touching the view.
                if (getView() != null) {
                    // An errorCode of 0 counts as success and triggers submit(). Any other code is
                    // mapped to a message by ErrorCode.getAIErrorMsgByCode.
                    if (albumTargetParamInfo != null && albumTargetParamInfo.errorCode == 0L) {
                        getView().submit();
                    } else {
                        getView().setName(ErrorCode.getAIErrorMsgByCode(albumTargetParamInfo.errorCode));
                    }
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onComplete() {
                // When onNext has run, hideLoading is called a second time here.
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // The throwable's message is shown in the same place as the validation
                    // messages.
                    getView().setName(e.getMessage());
                    getView().getActivity2().hideLoading();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message is shown. The
     * method returns true only when every check passes.
     */
    private boolean validateInput() {
        if (getView().getRemark() == null || "".equals(getView().getRemark())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_lost_face_image));
            return false;
        }

        if (getView().getEmail() == null) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_album_exception));
            return false;
        }

        if (getView().getName() == null || "".equals(getView().getName())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_name_null));
            return false;
        }

        if (gender == -1) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_gender_null));
            return false;
        }

        if (getView().getPhone() == null || "".equals(getView().getPhone())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_birthday_null));
            return false;
        } else {
            // The date is parsed as midnight of the given day, so a birthday of today passes and
            // any later day is rejected.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final long currentTime = System.currentTimeMillis();
            try {
                String startDate = getView().getPhone() + " 00:00:00";
                long transTime = sdf.parse(startDate).getTime();
                if (transTime > currentTime) {
                    getView().setName(getView().getActivity2().getString(R.string.str_err_birthday));
                    return false;
                }
            } catch (ParseException e) {
                // A parse failure only prints the stack trace, and the remaining checks still run.
                e.printStackTrace();
            }
        }

        if (getView().getBirthday() == null || "".equals(getView().getBirthday())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_idcard_null));
            return false;
        } else if (getView().getBirthday().length() == 15 || getView().getBirthday().length() == 18) {
            if (!IdCardUtils.isValidIdNumber(getView().getBirthday())) {
                getView().setName(getView().getActivity2().getString(R.string.str_warr_idcard_invalid));
                return false;
            }
        } else {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_idcard_lenth));
            return false;
        }

        if (getView().getIdCard() == null || "".equals(getView().getIdCard())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_country_null));
            return false;
        }

        if (getView().getAddress() == null || "".equals(getView().getAddress())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_province_null));
            return false;
        }

        if (getView().getGender() == null || "".equals(getView().getGender())) {
            getView().setName(getView().getActivity2().getString(R.string.str_warr_city_null));
            return false;
        }

        // refresh reads indexes 0 to 2 of this split. With any other count, false is returned and
        // no message is set.
        if (getView().getPhone().split("-").length != 3) {
            return false;
        }

        // the birth date (yyyyMMdd) must appear inside the id number
        try {
            String[] birthday = getView().getPhone().split("-");
            // For example, "1990-05-17" becomes "19900517", and this string must occur somewhere
            // in the getBirthday() value.
            String dateStr = birthday[0] + birthday[1] + birthday[2];
            if (!getView().getBirthday().contains(dateStr)) {
                getView().setName(getView().getActivity2().getString(R.string.str_warr_birthday_idcard_no_match));
                return false;
            }
        } catch (Exception e) {
            // Any exception during the match check counts as invalid input.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Fetches the LoginInfo row with the highest Id by sorting descending and limiting to one row.
     * An empty LoginInfo is returned when none exists, so the result is never null.
     */
    private LoginInfo loadLoginInfo() {
        QueryBuilder<LoginInfo> queryBuild = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        queryBuild.orderDesc(new Property[]{LoginInfoDao.Properties.Id});
        queryBuild.limit(1);
        List<LoginInfo> loginInfos = queryBuild.list();
        if (loginInfos != null && loginInfos.size() > 0) {
            return loginInfos.get(0);
        }
        return new LoginInfo();
    }

    @Override
    public void loadPage(int position) {
        // The position is stored unchanged and is later sent as targetPropertyInfo.gender.
        gender = position;
    }

    @Override
    public List<Organization> getOrganizations() {
        List<ConfigPack_Struct_Def.RES_ALBUM_INFO> resAlbumInfos = AppState.currentConfig.getAlbumInfoList();
        List<Organization> organizations = new ArrayList<>();
        // Each album entry becomes one flat Organization. Its nodeID becomes the org GUID and its
        // FatherID becomes the upper GUID.
        for (int i = 0; i < resAlbumInfos.size(); i++) {
            Organization organization = new Organization();
            // trim strips leading and trailing characters up to the space character, and these
            // include NUL characters.
            organization.setOrgName(new String(resAlbumInfos.get(i).name).trim());
            organization.setOrgGUID(resAlbumInfos.get(i).nodeID.GetGuidString());
            organization.setUpperOrgGUID(resAlbumInfos.get(i).FatherID.GetGuidString());
            organizations.add(organization);
        }

        OrganizationList organizationList = new OrganizationList();
        organizationList.list = organizations;
        // The flat list is replaced by the tree that the model builds from the parent GUID links.
        organizations = model.buildOrganizationTree(organizationList);
        return organizations;
    }
}
