/*
 * Collects a person's details for a face entry and hands them to FaceSubmitPresenter on submit.
 * Text fields are typed in directly. Sex, ID type and birthday are picked from option or date
 * pickers that write into text views. The organization comes from a dialog and is kept as the tag
 * of libraryText. The presenter reads the fields back through the public getters and reports
 * through the save callbacks, which stop the countdown and, on success, close the screen.
 */
package com.beldevo.activity.face.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvoto.nvms2.R;
import com.beldevo.data.response.Organization;
import com.beldevo.data.response.OrganizationList;

import java.util.ArrayList;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.AppLog;
import unnamed.DateUtil;
import unnamed.FaceSubmitPresenter;
import unnamed.OnOptionsSelectListener;
import unnamed.OnTimeSelectListener;
import unnamed.OptionsPickerBuilder;
import unnamed.OptionsPickerView;
import unnamed.OrganizationDialog;
import unnamed.SubmitView;
import unnamed.TimePickerBuilder;
import unnamed.ToastUtil;

public class FaceSubmitActivity extends BaseActivity implements SubmitView, View.OnClickListener {

    /**
     * Created in onCreate and detached in onDestroy; the null check there covers an activity torn
     * down before onCreate assigned it.
     */
    private FaceSubmitPresenter presenter;
    private View backView;
    private AppCompatTextView libraryText, sexText, birthdayText, idTypeText;
    private AppCompatImageView libraryIcon, sexIcon, birthdayIcon, idTypeIcon;
    private EditText nameEdit, idEdit, countryEdit, provinceEdit, cityEdit,
            docEdit, staffIdEdit, departmentEdit, jobEdit;
    private AppCompatButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_submit);
        presenter = new FaceSubmitPresenter(this);
        // Views are bound first because both the listener setup and the presenter attach
        // dereference the fields assigned here.
        initViews();
        initClickListeners();
        initPresenter();
    }

    private void initPresenter() {
        presenter.attachView(this);
    }

    //获取本地的图片路径
    public String getFacePicPath() {
        // Path passed in by the launching screen; null when the intent carries no "face_pic_path"
        // extra.
        return getIntent().getStringExtra("face_pic_path");
    }

    private void initClickListeners() {
        backView.setOnClickListener(this);

        libraryText.setOnClickListener(this);
        libraryIcon.setOnClickListener(this);

        sexText.setOnClickListener(this);
        sexIcon.setOnClickListener(this);

        birthdayText.setOnClickListener(this);
        birthdayIcon.setOnClickListener(this);

        idTypeText.setOnClickListener(this);
        idTypeIcon.setOnClickListener(this);

        submitButton.setOnClickListener(this);
    }

    private void initViews() {
        backView = findViewById(R.id.back);

        libraryText = (AppCompatTextView) findViewById(R.id.tv_library_value);
        libraryIcon = (AppCompatImageView) findViewById(R.id.iv_library);

        nameEdit = (EditText) findViewById(R.id.et_name);

        sexText = (AppCompatTextView) findViewById(R.id.tv_sex_value);
        sexIcon = (AppCompatImageView) findViewById(R.id.iv_sex);

        birthdayText = (AppCompatTextView) findViewById(R.id.tv_birthday_value);
        birthdayIcon = (AppCompatImageView) findViewById(R.id.iv_birthday);

        idTypeText = (AppCompatTextView) findViewById(R.id.tv_idtype_value);
        idTypeIcon = (AppCompatImageView) findViewById(R.id.iv_idtype);

        idEdit = (EditText) findViewById(R.id.et_id);

        countryEdit = (EditText) findViewById(R.id.et_country);
        provinceEdit = (EditText) findViewById(R.id.et_province);
        cityEdit = (EditText) findViewById(R.id.et_city);

        docEdit = (EditText) findViewById(R.id.et_doc);
        staffIdEdit = (EditText) findViewById(R.id.et_staff_id);
        departmentEdit = (EditText) findViewById(R.id.et_department);
        jobEdit = (EditText) findViewById(R.id.et_job);

        submitButton = (AppCompatButton) findViewById(R.id.btn_submit);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_library_value://组织架构对应的id
            case R.id.iv_library:
                //查询组织架构列表
                if (presenter.getOrganizationList() == null) {
                    presenter.attachView(this);
                } else {
                    showOrganizationDialog();
                }
                break;

            case R.id.tv_birthday_value://生日
            case R.id.iv_birthday:
                // Closes any keyboard left open by an EditText so it does not cover the picker.
                hideSoftKeyboard(birthdayText);
                showBirthdayPicker();
                break;

            case R.id.tv_sex_value://性别
            case R.id.iv_sex:
                hideSoftKeyboard(sexText);
                // Order matters: the picker callback maps index 0 to "male" and any other index to
                // "female".
                ArrayList<String> sexList = new ArrayList<>();
                sexList.add(getResources().getString(R.string.male));
                sexList.add(getResources().getString(R.string.Female));
                showOptionPicker(sexList, sexText);
                break;

            case R.id.tv_idtype_value://证件类型
            case R.id.iv_idtype:
                hideSoftKeyboard(idTypeText);
                // Only one choice exists, and picking it sets the text without telling the
                // presenter.
                ArrayList<String> idTypeList = new ArrayList<>();
                idTypeList.add(getResources().getString(R.string.FaceFeature_ID_Card));
                showOptionPicker(idTypeList, idTypeText);
                break;

            case R.id.btn_submit:
                // The presenter pulls the form values back through the getters of this activity.
                presenter.submit(this);

                break;

            case R.id.back:
                finish();
                break;

        }
    }

    private void showOrganizationDialog() {
        // Passing this as listener routes the chosen entry back to onOrganizationSelected.
        OrganizationDialog dialog = OrganizationDialog.getInstance().setListener(this);
        dialog.show(getFragmentManager(), "OrganizationDialogFragment");
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftKeyboard(View view) {
        try {
            InputMethodManager binder = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            binder.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch( Exception e ) {
            // A failure is only logged, so the keyboard may stay open but the picker still shows.
            AppLog.error("->HideSoftKeyBoard() Exception: " + e.getMessage());
        }
    }

    private void showBirthdayPicker() {
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Four-digit year, two-digit month and two-digit day joined by dashes, which
                // getBirthday later returns as typed.
                String time = DateUtil.format(date, "yyyy-MM-dd");
                if (birthdayText != null) {
                    birthdayText.setText(time);
                }
            }
        }).build().show();
    }

    private void showOptionPicker(final ArrayList<String> list,
                                  final AppCompatTextView textView) {
        final OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is the index into the list passed in; the second and third wheel
                // indices are ignored since a single list is set.
                String text = list.get(options1);
                if (textView != null) {
                    textView.setText(text);
                }

                // Reference comparison picks out the sex picker, the only one that also updates
                // the presenter.
                if (textView == sexText) {//性别
                    if (options1 == 0) {
                        presenter.selectGender("male");
                    } else {
                        presenter.selectGender("female");
                    }
                }

            }
        }).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    public String getBirthday() {
        // Empty until a date is picked; all these getters trim surrounding whitespace.
        return birthdayText.getText().toString().trim();
    }

    public String getCity() {
        return cityEdit.getText().toString().trim();
    }

    public String getCountry() {
        return countryEdit.getText().toString().trim();
    }

    public String getId() {
        return idEdit.getText().toString().trim();
    }

    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    public String getProvince() {
        return provinceEdit.getText().toString().trim();
    }

    public void showToast(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_LONG);
    }

    public void showCountdown() {
        // Both save callbacks stop this countdown, so every submit path that starts it ends it.
        startCountdown(60L);
    }

    public void onOrganizationList(OrganizationList organizationList) {
        Log.d("result:", "查询组织架构列表成功");
        // Only stores the list; the dialog is not shown here but on the next click of the library
        // field.
        presenter.setOrganizationList(organizationList);
    }

    @Override
    public void onOrganizationSelected(Organization organization) {
        if (organization != null && libraryText != null) {
            libraryText.setText(organization.getOrgName());
            // The whole Organization is kept as the tag so getOrgGuid can read its GUID later
            // without a separate field.
            libraryText.setTag(organization);
        }
    }

    /**
     * Returns null when no organization has been chosen or the tag holds another type.
     */
    public String getOrgGuid() {
        if (libraryText != null && libraryText.getTag() != null
                && libraryText.getTag() instanceof Organization) {
            Organization organization = (Organization) libraryText.getTag();
            return organization.getOrgGUID();
        }
        return null;
    }

    public void onSaveSucceed() {
        // Posted to the UI thread so the presenter may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(FaceSubmitActivity.this, getResources()
                        .getString(R.string.Configure_Save_Succeed), Toast.LENGTH_LONG);
                stopCountdown();
                finish();
            }
        });
    }

    public void onSaveFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(FaceSubmitActivity.this, message, Toast.LENGTH_LONG);
                // Unlike success, the screen stays open so the user can correct the form and
                // submit again.
                stopCountdown();
            }
        });
    }

}
