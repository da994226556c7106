/*
 * View contract for a person form: the presenter sets the name, reads each field back as a String
 * and can trigger submit.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface PersonInfoView extends BaseView {
    void setName(String text);

    String getEmail();

    String getName();

    void submit();

    String getBirthday();

    String getAddress();

    String getGender();

    String getPhone();

    String getIdCard();

    String getRemark();
}
