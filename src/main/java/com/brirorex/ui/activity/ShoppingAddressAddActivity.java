/*
 * Lets the user review and save one shipping address. On start it fetches the saved addresses and
 * fills the form from the first one. On save, from either the top bar or the save button, it
 * validates each field in order into a parameter map and posts that map, closing the screen on
 * success. The phone number is not typed here: tapping its row opens the phone binding screen, and
 * the result that onActivityResult receives overrides the phone stored with the fetched address.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.app.ToastUtils;
import com.brirorex.biz.UserShoppingAddressContainer;
import com.brirorex.biz.UserShoppingAddressItem;
import com.brirorex.config.EmailValidator;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ShoppingAddressAddActivity extends BaseActivity {

    private static final String TAG = ShoppingAddressAddActivity.class.getSimpleName();

    @Bind(R.id.edt_full_name)
    EditText edtFullName;
    @Bind(R.id.edt_address_line1)
    EditText edtAddressLine1;
    @Bind(R.id.edt_address_line2)
    EditText edtAddressLine2;
    @Bind(R.id.edt_city)
    EditText edtCity;
    @Bind(R.id.edt_state_or_province_or_region)
    EditText editStateOrProvince;
    @Bind(R.id.edt_zip)
    EditText edtZip;
    @Bind(R.id.edt_email)
    EditText edtEmail;
    @Bind(R.id.btn_save_profile)
    TextView btnSaveProfile;
    @Bind(R.id.ll_user_profile_phone_num_container)
    LinearLayout llUserProfilePhoneContainer;
    @Bind(R.id.txt_user_profile_phone_num)
    TextView txtUserProfilePhoneNum;

    //用户是否绑定过手机号码
    private boolean phoneBound = false;
    /**
     * Set together with phoneBound only from a binding result; until then validatePhone falls back
     * to the fetched address's phone fields.
     */
    private String boundPhoneNumber = null;
    private String phoneCountryCode = null;
    private String phoneCountry = null;
    private String phoneVerifiedCode = null;

    //用户地址信息
    private UserShoppingAddressItem address = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_shopping_address_add);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    //初始化一些视图元素，
    @Override
    protected void initViews() {
        // The top bar's back action only closes the screen without saving. Its Save action runs
        // the same validate-then-submit path as the save button in onClick, each time with a fresh
        // map.
        setupTopBarWithRightText("Shipping Address", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "点击了保存按钮");
                Map<String, String> formMap = new HashMap<String, String>();
                if (validateForm(formMap)) {
                    submitAddress(formMap);
                }
            }
        });
    }

    /**
     * 提交用户的地址信息
     */
    private void submitAddress(Map<String, String> formMap) {
        // Posts the validated fields as form parameters. An error shows the exception message and
        // keeps the screen open so the user can retry; success closes it.
        ApiClient.post()
                .url(ApiEndpoints.updateShippingAddressUrl)
                .params(formMap)
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception exception) {
                        showToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        showToast("Add shipping address success!");
                        finish();

                    }
                });
    }

    //初始数据
    @Override
    protected void initData() {
        // Fetches the user's saved addresses once at start; the callback parses the response into
        // the type its token gives.
        ApiClient.get()
                .url(ApiEndpoints.getShippingAddressUrl)
                .build()
                .execute(new JsonCallback<UserShoppingAddressContainer>(this) {
                    @Override
                    public void onSuccess(UserShoppingAddressContainer container) {
                        handleContainer(container);
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        showToast(exception.getMessage());
                    }

                    @Override
                    public TypeToken<UserShoppingAddressContainer> getTypeToken() {
                        return new TypeToken<UserShoppingAddressContainer>() {
                        };
                    }

                    public void handleContainer(UserShoppingAddressContainer container) {
                        // Only the first address is used. A null container, a null list or an
                        // empty list is just logged and leaves the form blank, so the user must
                        // fill every field and bind a phone before saving.
                        if (container != null && container.getAddress() != null && container.getAddress().size() > 0) {
                            address = container.getAddress().get(0);
                            fillFormFromAddress();
                        } else {
                            Logger.log(TAG, "没有得到任何的地址信息");
                        }
                    }
                });
    }

    //填充表单从一个地址对象
    private void fillFormFromAddress() {
        // Guarded because address stays null until a fetch returns at least one entry. The phone
        // goes into a text view, not an edit field, since the number is changed only through the
        // binding screen.
        if (address != null) {
            edtFullName.setText(address.getFull_name());
            edtAddressLine1.setText(address.getAddress_line1());
            edtAddressLine2.setText(address.getAddress_line2());
            edtCity.setText(address.getCity());
            editStateOrProvince.setText(address.getState());
            edtZip.setText(address.getZip());
            txtUserProfilePhoneNum.setText(address.getPhone_number());
            edtEmail.setText(address.getUser_email());
        }
    }

    //验证表单
    private boolean validateForm(Map<String, String> formMap) {
        // Fields are checked in form order. The first failure shows a toast, moves focus to that
        // field and returns false; the map is then partly filled, but each caller builds a new map
        // per click and drops it.
        if (formMap == null) {
            return false;
        }
        //验证联系人全称
        String strFullName = edtFullName.getText().toString().trim();
        if (TextUtils.isEmpty(strFullName)) {
            ToastUtils.show(this, "Please Input Full name");
            edtFullName.requestFocus();
            return false;
        }
        formMap.put("full_name", strFullName);

        //验证地址行1
        String strAddresLineOne = edtAddressLine1.getText().toString().trim();
        if (TextUtils.isEmpty(strAddresLineOne)) {
            ToastUtils.show(this, "Please input Address Line1");
            edtAddressLine1.requestFocus();
            return false;
        }
        formMap.put("address_line1", strAddresLineOne);

        //验证地址行2
        String strAddressLineTwo = edtAddressLine2.getText().toString().trim();
        if (StringUtils.isNotEmpty(strAddressLineTwo)) {
            formMap.put("address_line2", strAddressLineTwo);
        } else {
            formMap.put("address_line2", "");
        }

        //验证City
        String strCity = edtCity.getText().toString().trim();
        if (TextUtils.isEmpty(strCity)) {
            ToastUtils.show(this, "Please input city");
            edtCity.requestFocus();
            return false;
        }
        formMap.put("city", strCity);

        //验证State/Province/Region
        String strState = editStateOrProvince.getText().toString().trim();
        if (TextUtils.isEmpty(strState)) {
            ToastUtils.show(this, "Please input state/province/region");
            editStateOrProvince.requestFocus();
            return false;
        }
        formMap.put("state", strState);

        //验证Zip
        String strZip = edtZip.getText().toString().trim();
        if (TextUtils.isEmpty(strZip)) {
            ToastUtils.show(this, "Please input zip code");
            edtZip.requestFocus();
            return false;
        }
        formMap.put("zip",strZip);

        //验证手机号
        if(!validatePhone(formMap)){
            return false;
        }

        //邮箱
        String strEmail = edtEmail.getText().toString().trim();
        if(TextUtils.isEmpty(strEmail)){
            ToastUtils.show(this, "Please input email");
            edtEmail.requestFocus();
            return false;
        }
        // An empty email gets its own message first; only a non-empty value reaches the format
        // check.
        if(!EmailValidator.isValid(strEmail)){
            ToastUtils.show(this, "E-mail format is incorrect");
            edtEmail.requestFocus();
            return false;
        }
        formMap.put("user_email",strEmail);

        // Reaching here means all keys are in the map: full_name, address_line1, address_line2,
        // city, state, zip, the three phone keys and user_email.
        return true;
    }

    //验证手机号
    private boolean validatePhone(Map<String, String> formMap) {
        //必须绑定手机号码
        if (phoneBound) {
            formMap.put("phone_number", boundPhoneNumber);
            // a binding may come back without its country: those fields are then sent empty
            formMap.put("phone_country", phoneCountry == null ? "" : phoneCountry);

            // The code gets a plus in front and its spaces removed, e.g. "1 264" becomes "+1264".
            formMap.put("phone_country_code", phoneCountryCode == null ? "" : "+" + (phoneCountryCode.replace(" ", "")));
        } else if (address != null) {
            if (StringUtils.isNotEmpty(address.getPhone_number())) {
                formMap.put("phone_number", address.getPhone_number());
                formMap.put("phone_country", address.getPhone_country());
                formMap.put("phone_country_code", address.getPhone_country_code());
            } else {
                ToastUtils.show(this, "Please bind phone number!");
                return false;
            }
        } else {
            ToastUtils.show(this, "Please bind phone number!");
            return false;
        }

        return true;
    }


    @OnClick({R.id.btn_save_profile, R.id.ll_user_profile_phone_num_container})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_profile:
                Logger.log(TAG, "保存用户的信息");
                Map<String, String> formMap = new HashMap<String, String>();
                //验证表单填写是否符合条件，不符合条件的话，在validateForm内部直接取消了提交表单的点击事件
                if (validateForm(formMap)) {
                    submitAddress(formMap);
                }
                break;
            case R.id.ll_user_profile_phone_num_container:
                Logger.log(TAG, "修改用户手机号码");

                // 显示手机号码绑定
                AdverNoticeHandler.openPhoneBinding(this, null, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 505 with the phone extra updates the phone state; other results, and a
        // 505 without that extra, leave it unchanged. A new binding replaces the number of any
        // earlier one.
        if (505 == resultCode) {//绑定手机的时候
            if (data != null && data.hasExtra("extra_user_bind_mobile_phone")) {
                phoneBound = true;
                boundPhoneNumber = data.getStringExtra("extra_user_bind_mobile_phone");
                txtUserProfilePhoneNum.setText(boundPhoneNumber);
                // Country name and code are read only when present, so a later binding without
                // them keeps the values from an earlier binding.
                if (data.hasExtra("extra_selected_country_name")) {
                    phoneCountry = data.getStringExtra("extra_selected_country_name");
                }
                if (data.hasExtra("extra_selected_country_code")) {
                    phoneCountryCode = data.getStringExtra("extra_selected_country_code");
                }

                if (data.hasExtra("extra_phone_Verified_code")) {
                    phoneVerifiedCode = data.getStringExtra("extra_phone_Verified_code");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
