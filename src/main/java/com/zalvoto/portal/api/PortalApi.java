/*
 * Retrofit service interface with three POST calls, each sending a request bean as the body and
 * returning an RxJava Observable of the matching response bean; FaceSettingPresenterImpl builds
 * one with RetrofitHelper.createService.
 */
package com.zalvoto.portal.api;

import com.zalvoto.portal.bean.DoLoginRequest;
import com.zalvoto.portal.bean.DoLoginResponse;
import com.zalvoto.portal.bean.ReqLoginRequest;
import com.zalvoto.portal.bean.ReqLoginResponse;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordRequest;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PortalApi {

    @POST("/reqLogin")
    Observable<ReqLoginResponse> reqLogin(@Body ReqLoginRequest body);

    @POST("/doLogin")
    Observable<DoLoginResponse> doLogin(@Body DoLoginRequest body);

    @POST("/editUserPassword")
    Observable<EditUserPasswordResponse> editUserPassword(@Body EditUserPasswordRequest body);
}
