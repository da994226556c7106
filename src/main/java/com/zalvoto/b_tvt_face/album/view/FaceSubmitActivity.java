/*
 * Shows the add-person form: a face photo, an album chosen from an organization dialog, and text
 * fields and pickers for personal details. Tapping the photo opens FaceGatherActivity with request
 * 2000. A result code of 1 brings back a picture path, which is displayed and later returned as
 * the remark. The presenter reads the form through the PersonInfoView getters, and each returns
 * the trimmed text of one widget, or null. Sex and ID type come from bottom option pickers, a
 * year-month-day date picker fills the birthday text, and submit shows a success toast and closes
 * the screen.
 */
package com.zalvoto.b_tvt_face.album.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.album.view.dialog.OrganizationDialog;
import com.zalvoto.b_tvt_face.presenter.PersonInfoView;
import com.zalvoto.b_tvt_face.presenter.OrganizationPresenter;
import com.zalvoto.b_tvt_face.listener.OrganizationSelectListener;
import com.zalvoto.b_tvt_face.facetarget.presenter.AlbumTargetPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.ui.picker.utils.DateUtils;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@Route(path = "/face/FaceSubmitActivity")
public class FaceSubmitActivity extends BaseActivity<PersonInfoView, OrganizationPresenter<PersonInfoView>>
    implements PersonInfoView, View.OnClickListener, OrganizationSelectListener{

  private View contentView;
  private AppCompatImageView backButton;
  private AppCompatTextView titleView;
  private AppCompatImageView faceImage;
  private AppCompatTextView libraryValue;
  private AppCompatImageView libraryIcon;
  private AppCompatEditText nameEdit;
  private AppCompatTextView sexValue;
  private AppCompatImageView sexIcon;
  private AppCompatTextView birthdayValue;
  private AppCompatImageView birthdayIcon;
  private AppCompatTextView idTypeValue;
  private AppCompatImageView idTypeIcon;
  private AppCompatEditText idEdit;
  private AppCompatEditText countryEdit;
  private AppCompatEditText provinceEdit;
  private AppCompatEditText cityEdit;
  private AppCompatButton submitButton;
  /**
   * Set only from a successful gather result, and null until then.
   */
  private String picturePath;

  @Override
  protected PersonInfoView createView() {
    return getSubmitView();
  }

  @Override
  public void setName(String name) {
    // Shows the given name as a toast; nothing is stored.
    showToastMessage(name);
  }

  @Override
  protected void initData() {
    backButton.setImageResource(R.mipmap.icon_back);
    titleView.setText(R.string.face_Add_Person);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.face_album_submit;
  }

  @Override
  protected void initListener() {

    backButton.setOnClickListener(this);
    libraryValue.setOnClickListener(this);
    libraryIcon.setOnClickListener(this);
    sexValue.setOnClickListener(this);
    sexIcon.setOnClickListener(this);
    birthdayValue.setOnClickListener(this);
    birthdayIcon.setOnClickListener(this);
    idTypeValue.setOnClickListener(this);
    idTypeIcon.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    faceImage.setOnClickListener(this);
  }

  @Override
  public String getEmail() {
    // Returns the GUID of the Organization that onOrganizationSelected stored as the tag. It
    // returns null when nothing has been picked yet or the tag holds another type.
    if (libraryValue == null) {
      return null;
    }

    if (libraryValue.getTag() == null || !(libraryValue.getTag() instanceof Organization )) {
      return null;
    }
    return ((Organization) libraryValue.getTag()).getOrgGUID();
  }

  @Override
  public String getPhone() {
    // Reads the birthday text view, which the date picker fills in yyyy-MM-dd form.
    return birthdayValue.getText() != null ? birthdayValue.getText().toString().trim() : null;
  }

  @Override
  public String getIdCard() {
    // Value comes from the country field.
    return countryEdit.getText() != null ? countryEdit.getText().toString().trim() : null;
  }

  @Override
  public void submit() {
    getActivity2();
    getActivity2();
    // Shows the save-success string and closes; no form value is read here.
    showToastMessage(getResources().getString(R.string.Configure_Save_Succeed));
    finish();
  }

  @Override
  public String getAddress() {
    // Value comes from the province field.
    return provinceEdit.getText() != null ? provinceEdit.getText().toString().trim() : null;
  }

  @Override
  protected void initView(View view) {
    faceImage = view.findViewById(R.id.iv_face);
    backButton = view.findViewById(R.id.iv_head_left);
    titleView = view.findViewById(R.id.tv_head_center);
    contentView = view.findViewById(R.id.cl_content);
    libraryValue = view.findViewById(R.id.tv_library_value);
    libraryIcon = view.findViewById(R.id.iv_library);
    nameEdit = view.findViewById(R.id.et_name);
    sexValue = view.findViewById(R.id.tv_sex_value);
    sexIcon = view.findViewById(R.id.iv_sex);
    birthdayValue = view.findViewById(R.id.tv_birthday_value);
    birthdayIcon = view.findViewById(R.id.iv_birthday);
    idTypeValue = view.findViewById(R.id.tv_idtype_value);
    idTypeIcon = view.findViewById(R.id.iv_idtype);
    idEdit = view.findViewById(R.id.et_id);
    countryEdit = view.findViewById(R.id.et_country);
    provinceEdit= view.findViewById(R.id.et_province);
    cityEdit = view.findViewById(R.id.et_city);
    AppCompatEditText docEdit = view.findViewById(R.id.et_doc);
    AppCompatEditText staffidEdit = view.findViewById(R.id.et_staff_id);
    AppCompatEditText departmentEdit = view.findViewById(R.id.et_department);
    AppCompatEditText jobEdit = view.findViewById(R.id.et_job);
    submitButton = view.findViewById(R.id.btn_submit);
  }

  @Override
  public String getGender() {

    // Value comes from the city field.
    return cityEdit.getText() != null ? cityEdit.getText().toString().trim() : null;
  }

  @Override
  public String getBirthday() {
    // Value comes from the ID field.
    return idEdit.getText() != null ? idEdit.getText().toString().trim() : null;
  }

  @Override
  public String getName() {
    return nameEdit.getText() != null ? nameEdit.getText().toString().trim() : null;
  }

  @Override
  public String getRemark() {
    // The gathered picture path, or null until a gather succeeds.
    return picturePath;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 2000 from openFaceGather is handled, and only with data and result code 1. A
    // cancel or any other code keeps the current picture.
    if (requestCode == 2000) {
      if (data != null && resultCode == 1) {
        picturePath = data.getStringExtra("face_gather_picture_path");
        loadFaceImage(picturePath, faceImage);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    ArrayList<String> list;
    if (id == R.id.tv_library_value || id == R.id.iv_library) {
      // The dialog opens only when the presenter can supply an organization list; a null list
      // shows a no-data toast instead.
      if (presenter.getOrganizations() == null) {
        ToastHelper.showToast(getString(R.string.common_str_organization_no_data));
        return;
      }
      showOrganizationDialog();
    } else if (id == R.id.tv_birthday_value || id == R.id.iv_birthday) {
      // Each picker hides the soft keyboard before its bottom popup appears.
      hideSoftKeyboard(birthdayValue);
      showDatePicker(birthdayValue);
    } else if (id == R.id.tv_sex_value || id == R.id.iv_sex) {
      hideSoftKeyboard(sexValue);
      list = new ArrayList<>();
      list.add(getResources().getString(R.string.male));
      list.add(getResources().getString(R.string.Female));
      showPickerOptions(list, sexValue);
    } else if (id == R.id.tv_idtype_value || id == R.id.iv_idtype) {
      hideSoftKeyboard(idTypeValue);
      list = new ArrayList<>();
      // ID type offers a single option, so a pick always writes the same text.
      list.add(getResources().getString(R.string.FaceFeature_ID_Card));
      showPickerOptions(list, idTypeValue);
    } else if (id == R.id.btn_submit) {
      // Submit only calls presenter.refresh; the presenter can read the form back through the
      // getters.
      presenter.refresh();
    } else if (id == R.id.iv_head_left) {
      finish();
    } else if (id == R.id.iv_face) {
      // Rapid repeated taps are dropped so that one tap opens one capture screen.
      if (Throttle.isRapidRepeat()) {
        return;
      }
      openFaceGather(1);
    }
  }

  @Override
  protected OrganizationPresenter<PersonInfoView> createPresenter() {
    return new AlbumTargetPresenter();
  }

  private void showOrganizationDialog() {
    OrganizationDialog fragment = OrganizationDialog.applyWindowParams();
    fragment.setCallback(this);
    fragment.show(getSupportFragmentManager(),"OrganizationDialogFragment");
  }

  private void openFaceGather(int from) {
    Intent i = new Intent(this, FaceGatherActivity.class);
    // The value 1 becomes FaceGatherActivity's gatherFrom, which it passes to its dialog as the
    // result code.
    i.putExtra("face_gather_from", from);
    // SINGLE_TOP together with CLEAR_TOP reuses a FaceGatherActivity already on the back stack
    // instead of stacking a second one.
    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(i, 2000);
  }

  private void showPickerOptions(ArrayList<String> options, AppCompatTextView select) {
    // The options form one flat list, so only options1, the index picked, is used.
    OptionPopupHelper.createOptionsPicker(this,
        options, (options1, options2, options3, v) -> {
          String value = options.get(options1);
          if (select != null) {
            select.setText(value);
          }
          // Only the sex picker loads a page: index 0, the first entry, loads page 0, and any
          // other index loads page 1.
          if (select == sexValue) {
            if (options1 == 0) {//男
              presenter.loadPage(0);
            } else {//女
              presenter.loadPage(1);
            }
          }
        }).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
  }

  private void showDatePicker(AppCompatTextView select) {
    // Starts the picker at the date already shown when that text parses; empty or unparsable text
    // leaves calendar null for the picker's own default.
    Calendar calendar = null;
    if (select != null
        && select.getText() != null) {
      Date time = DateUtils.parseDate(select.getText().toString().trim());
      if (time != null) {
        calendar = Calendar.getInstance();
        calendar.setTime(time);
      }
    }
    // The first three flags are on and the last three off, which matches the date-only yyyy-MM-dd
    // text written back.
    OptionPopupHelper.createTimePicker(this,
        calendar, new boolean[]{true, true, true, false, false, false},
        (date, v) -> {
          String time = DateUtils.formatDate(date,"yyyy-MM-dd");
          if (select != null) {
            select.setText(time);
          }
        }).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
  }

  private void showToastMessage(final String message) {

    // Goes through runOnUiThread so it can be called from any thread.
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            ToastHelper.showToast(message);
          }
        });
  }

  @Override
  public void onOrganizationSelected(Organization organization) {
    // The Organization itself is kept as the tag for getEmail; a null organization leaves the
    // field unchanged.
    if (organization != null
        && libraryValue != null) {
      libraryValue.setText(organization.getOrgName());
      libraryValue.setTag(organization);
    }
  }

  private void loadFaceImage(String picture, AppCompatImageView iv) {
    // A null or empty path, or a missing view, leaves the current image in place.
    if (picture == null
        || picture.isEmpty()
        || iv == null) {
      return;
    }
    int icon = R.mipmap.icon_face;
    // The face icon is passed for both drawable arguments, and the 5 dp corner radius is converted
    // to pixels for this screen's density.
    ImageLoader.loadRoundedImage(iv, picture, icon,
        icon, DensityUtils.dp2px(this, 5));
  }

  private void hideSoftKeyboard(View v) {
    // Any exception, such as one from a null view, is logged so the form keeps running.
    try {
      InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    } catch (Exception e) {
      Logger.error("->HideSoftKeyBoard() Exception: " + e.getMessage());
    }
  }

  /**
   * Returned by createView; a subclass can override it.
   */
  protected PersonInfoView getSubmitView() {
    return this;
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

}
