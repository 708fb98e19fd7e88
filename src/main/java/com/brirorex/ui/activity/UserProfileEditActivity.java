/*
 * Shows the profile of the user whose id is stored under brirorex_user_id and posts the edited
 * values back. initData fetches the hobby catalogue first and only then the profile, because
 * parseHobbies resolves the profile's comma-separated hobby ids against that catalogue.
 * bindProfile then fills the views. Each editor writes into the shared profile object and sets
 * hasChanges: the nickname, phone and hobby screens through onActivityResult, and the gender
 * sheet, birthday picker and photo picker through their callbacks. submitProfile and confirmExit
 * read hasChanges. With no changes they just finish; otherwise all profile fields, plus any new
 * avatar file, go out in one POST.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.DisplayOptions;
import com.brirorex.app.Logger;
import com.brirorex.app.PhotoPicker;
import com.brirorex.app.StringUtils;
import com.brirorex.biz.UserHobbyContainerItem;
import com.brirorex.biz.UserHobbyItem;
import com.brirorex.biz.UserProfileContainerItem;
import com.brirorex.biz.UserProfileItem;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.builder.RequestBuilder;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.view.ActionSheet;
import com.brirorex.view.BirthdayPicker;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.popup.animation.enter.DialogEnterAnimation;
import com.popup.animation.exit.DialogExitAnimation;
import com.popup.dialog.listener.OnCancelListener;
import com.popup.dialog.listener.OnConfirmListener;
import com.popup.dialog.widget.ConfirmDialog;

import okhttp3.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements the three picker callbacks itself. onImageReady, onItemClick, onCancel
 * and onDateSelected therefore all run on this object and share its fields.
 */
public class UserProfileEditActivity extends BaseActivity implements PhotoPicker.PickCallback, ActionSheet.ActionSheetListener, BirthdayPicker.OnDateSelectedListener {
    private static final String TAG = UserProfileEditActivity.class.getSimpleName();

    @Bind(R.id.btn_save_profile)
    TextView btnSaveProfile;

    @Bind(R.id.ll_user_profile_avartar_container)
    LinearLayout llUserProfileAvartarContainer;

    @Bind(R.id.img_user_profile_avartar)
    ImageView imgUserProfileAvartar;

    @Bind(R.id.ll_user_profile_name_container)
    LinearLayout llUserProfileNameContainer;

    @Bind(R.id.txt_user_profile_name)
    TextView txtUserProfileName;

    @Bind(R.id.ll_user_profile_phone_num_container)
    LinearLayout llUserProfilePhoneContainer;

    @Bind(R.id.txt_user_profile_phone_num)
    TextView txtUserProfilePhoneNum;


    @Bind(R.id.ll_user_profile_gender_container)
    LinearLayout llUserProfileGenderContainer;

    @Bind(R.id.txt_user_profile_gender)
    TextView txtUserProfileGender;

    @Bind(R.id.ll_user_profile_age_container)
    LinearLayout llUserProfileAgeContainer;

    @Bind(R.id.txt_user_profile_age)
    TextView txtUserProfileAge;

    @Bind(R.id.ll_user_profile_hobby_container)
    LinearLayout llUserProfileHobbyContainer;

    @Bind(R.id.txt_hobby_one)
    TextView txtHobbyOne;
    @Bind(R.id.txt_hobby_two)
    TextView txtHobbyTwo;
    @Bind(R.id.txt_hobby_three)
    TextView txtHobbyThree;

    @Bind(R.id.ll_hobby_row_two_container)
    LinearLayout llUserHobbyRowTwoContainer;

    @Bind(R.id.txt_hobby_four)
    TextView txtHobbyFour;
    @Bind(R.id.txt_hobby_five)
    TextView txtHobbyFive;
    @Bind(R.id.txt_hobby_six)
    TextView txtHobbySix;

    /**
     * Created on the first avatar load in bindProfile and reused afterwards.
     */
    private DisplayImageOptions avatarOptions;


    /**
     * Created on the first click on the avatar row and kept, so the same instance receives the
     * later onActivityResult calls.
     */
    private PhotoPicker photoPicker = null;

    /**
     * Null until the profile request succeeds. Every edit callback checks it and drops input while
     * it is null, and fillSubmitParams reads all submitted values from it.
     */
    private UserProfileItem profile = null;


    /**
     * The full hobby catalogue. findHobby searches it, so it must be set before parseHobbies runs.
     */
    private ArrayList<UserHobbyItem> allHobbies = null;

    /**
     * The hobbies currently shown. bindProfile and the hobby picker's result replace it, and it is
     * handed to that picker together with allHobbies.
     */
    private ArrayList<UserHobbyItem> selectedHobbies = null;

    /**
     * Set to true by each accepted edit and never cleared here. It decides whether leaving asks
     * for confirmation and whether a save sends a request.
     */
    private boolean hasChanges = false;

    /**
     * The picked photo file. It is non-null only after onImageReady received a bitmap, and it is
     * then uploaded as head_portrait.
     */
    private File avatarFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_user_profile_edit);
    }

    @Override
    protected void initViews() {

        // The back arrow goes through confirmExit and the Save text goes straight to
        // submitProfile. These are the same paths as the back key and the in-page save button.
        setupTopBarWithRightText("Edit Profile", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, "Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "点击了保存按钮");
                submitProfile();

            }
        });

    }

    /**
     * With no edits, the activity leaves at once. Otherwise the dialog's positive listener
     * finishes and discards the edits, while its negative listener submits them. submitProfile
     * then finishes only after the request succeeds.
     */
    private void confirmExit() {
        if (hasChanges) {
            final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
            dialog.showTitle(false)
                    .setMessage(getResources().getString(R.string.user_profile_info_changed_hint))
                    .setButtonTexts(getResources().getString(R.string.btn_no_title), getResources().getString(R.string.btn_yes_title))
                    .setEnterAnimation(new DialogEnterAnimation())
                    .setExitAnimation(new DialogExitAnimation())
                    .show();
            dialog.setPositiveListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    UserProfileEditActivity.this.finish();
                }
            });

            dialog.setNegativeListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    UserProfileEditActivity.this.submitProfile();

                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {

        // we should load all the hobbies first.then load all the info and compare hobby info
        ApiClient.get().url(ApiEndpoints.hobbyUrl).build().execute(new JsonCallback<UserHobbyContainerItem>(this) {
            @Override
            public void onSuccess(UserHobbyContainerItem response) {
                handleHobbies(response);
            }

            // A failed hobby request is ignored and loadUserProfile is never called. profile then
            // stays null, and every edit callback does nothing.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public TypeToken<UserHobbyContainerItem> getTypeToken() {
                // The anonymous subclass keeps the generic type at runtime, so Gson can parse the
                // body into UserHobbyContainerItem.
                return new TypeToken<UserHobbyContainerItem>() {
                };
            }


            // A null body is skipped, which also leaves the profile unloaded.
            public void handleHobbies(UserHobbyContainerItem response) {
                if (response != null) {
                    Logger.debug(TAG, "HOBBY DATA=" + response.getHobby());
                    allHobbies = response.getUserHobbyItems();
                    loadUserProfile();
                }
            }
        });
    }

    /**
     * This is called only from handleHobbies, so allHobbies is already set when bindProfile parses
     * the hobby ids.
     */
    private void loadUserProfile() {
        String localUserId = PrefsStore.getString("brirorex_user_id");
        ApiClient.get().url(ApiEndpoints.myProfileUrl).addParam("user_id", localUserId).build().execute(new JsonCallback<UserProfileContainerItem>(this) {
            @Override
            public void onSuccess(UserProfileContainerItem response) {
                handleProfile(response);
            }

            // Errors are only logged. The views keep their layout defaults and profile stays null.
            @Override
            public void onError(Call call, Exception e) {
                Logger.debug(TAG, "EXCEPTION=" + e.getMessage());
            }

            @Override
            public TypeToken<UserProfileContainerItem> getTypeToken() {
                return new TypeToken<UserProfileContainerItem>() {
                };
            }

            public void handleProfile(UserProfileContainerItem response) {
                // A response without a user is treated the same as no response.
                if (response != null && response.getUser() != null) {
                    profile = response.getUser();
                    bindProfile();
                }
            }
        });
    }


    /**
     * Blank phone and age are set to empty text rather than skipped, so no earlier value remains
     * on screen. The avatar is loaded only when a URL is present; otherwise the image view keeps
     * its current image.
     */
    private void bindProfile() {
        if (profile != null) {

            if (StringUtils.isNotEmpty(profile.getHead_portrait())) {
                if (avatarOptions == null) {
                    avatarOptions = DisplayOptions.defaultDisplayOptions();
                }
                ImageLoader.getInstance().displayImage(profile.getHead_portrait(), imgUserProfileAvartar, avatarOptions);
            }

            txtUserProfileName.setText(profile.getUser_nickname());

            if (StringUtils.isNotEmpty(profile.getPhone_number())) {
                txtUserProfilePhoneNum.setText(profile.getPhone_number());
            } else {
                txtUserProfilePhoneNum.setText("");
            }

            txtUserProfileGender.setText(profile.getDisplayGender());

            if (StringUtils.isNotEmpty(profile.getAge())) {
                txtUserProfileAge.setText(profile.getAge());
            } else {
                txtUserProfileAge.setText("");
            }
            // selectedHobbies is rebuilt from the profile's id string each time this runs.
            selectedHobbies = parseHobbies(profile.getHobby());
            showHobbies(selectedHobbies);
        }
    }

    /**
     * Splits the id string on commas and maps each id to its catalogue item, keeping the order and
     * dropping ids with no match. For "4,9,2" with 9 unknown, the result holds the items for 4 and
     * then 2. Repeated ids give repeated items. When the string is empty the list is empty, and
     * the result is never null.
     */
    private ArrayList<UserHobbyItem> parseHobbies(String hobbyIds) {
        ArrayList<UserHobbyItem> parsedhobbies = new ArrayList<>();
        if (StringUtils.isNotEmpty(hobbyIds)) {
            String hobbySelectedIds[] = hobbyIds.split(",");
            if (hobbySelectedIds != null && hobbySelectedIds.length > 0) {
                for (String id : hobbySelectedIds) {
                    UserHobbyItem findOne = findHobby(id);
                    if (findOne != null) {
                        parsedhobbies.add(findOne);
                    }
                }
            }
        }
        return parsedhobbies;
    }

    /**
     * Sends every profile field as a form value. A field that TextUtils.isEmpty finds null or
     * zero-length goes out as empty text, so the request always carries each key.
     */
    private void fillSubmitParams(RequestBuilder builder) {
        // A newly picked avatar is attached as the head_portrait file part. Its name is "image"
        // plus the current millisecond count plus ".png", so each upload gets a fresh name.
        if (avatarFile != null) {
            builder.addFile("head_portrait", "image" + System.currentTimeMillis() + ".png", avatarFile);
        } else {
            builder.addParam("user_nickname", "");
        }
        builder.addParam("user_nickname", TextUtils.isEmpty(profile.getUser_nickname()) ? "" : profile.getUser_nickname());
        builder.addParam("phone_country", TextUtils.isEmpty(profile.getPhone_country()) ? "" : profile.getPhone_country());

        // The country code is trimmed, stripped of inner spaces and given a leading plus. " 86 "
        // becomes "+86", and "+ 1" becomes "+1". A null code is sent as empty text.
        String phoneCountryCode = "";
        if (profile.getCountry_code() != null && StringUtils.isNotEmpty(profile.getCountry_code().trim())) {
            phoneCountryCode = profile.getCountry_code().trim().replace(" ", "");
            if (!phoneCountryCode.startsWith("+")) {
                phoneCountryCode = "+" + phoneCountryCode;
            }
        }
        builder.addParam("country_code", phoneCountryCode);
        builder.addParam("phone_number", TextUtils.isEmpty(profile.getPhone_number()) ? "" : profile.getPhone_number());
        builder.addParam("phone_code", TextUtils.isEmpty(profile.getPhone_code()) ? "" : profile.getPhone_code());
        builder.addParam("age", TextUtils.isEmpty(profile.getAge()) ? "" : profile.getAge());
        builder.addParam("gender", TextUtils.isEmpty(profile.getGender()) ? "" : profile.getGender());
        // The hobby value comes from profile's own hobby string. The picker result reaches it only
        // through profile.updateHobbyInfo.
        builder.addParam("hobby", TextUtils.isEmpty(profile.getHobby()) ? "" : profile.getHobby());
    }

    /**
     * Posts only when something changed and the profile has loaded; otherwise it just finishes. On
     * success it shows a toast and finishes. On error it shows the message and stays, so the user
     * can save again.
     */
    private void submitProfile() {
        if (hasChanges && profile != null) {
            RequestBuilder builder = ApiClient.post().url(ApiEndpoints.updateProfileUrl);
            fillSubmitParams(builder);
            builder.build().execute(new StringCallback(this) {
                @Override
                public void onError(Call call, Exception e) {
                    Logger.debug(TAG, "submit error,err msg=" + e.getMessage());
                    showToast(e.getMessage());
                }

                @Override
                public void onSuccess(String response) {
                    Logger.debug(TAG, "submit success");
                    showToast("Update Profile Success");
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * A case-insensitive linear search that returns the first catalogue item with the given id. It
     * returns null when nothing matches or when the catalogue is empty or not loaded. hobbyId must
     * not be null, which holds for the pieces of a split. Ids are compared as split, without
     * trimming.
     */
    private UserHobbyItem findHobby(String hobbyId) {
        if (allHobbies != null && allHobbies.size() > 0) {
            for (UserHobbyItem hobbyItem : allHobbies) {
                if (hobbyId.equalsIgnoreCase(hobbyItem.getHobbyId())) {
                    return hobbyItem;
                }
            }
        }
        return null;
    }

    /**
     * Lays out at most six hobbies in two rows of three; hobbies must not be null. With up to
     * three, row two is gone and the slots fill from slot three backwards: one hobby sits in slot
     * three, two hobbies in slots two and three. Unused slots become INVISIBLE, so they keep their
     * space. With four or more, slots one to three get the first three and row two takes the rest
     * from slot four; five hobbies fill slots one to five and hide slot six.
     */
    private void showHobbies(List<UserHobbyItem> hobbies) {
        int size = hobbies.size();
        if (hobbies.size() <= 3) {
            llUserHobbyRowTwoContainer.setVisibility(View.GONE);


            switch (size) {
                case 1:
                    txtHobbyThree.setVisibility(View.VISIBLE);

                    txtHobbyThree.setText(hobbies.get(0).getHobbyName());
                    txtHobbyThree.setBackgroundResource(hobbies.get(0).getBgDrawable());

                    txtHobbyTwo.setVisibility(View.INVISIBLE);
                    txtHobbyOne.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    txtHobbyTwo.setVisibility(View.VISIBLE);

                    txtHobbyTwo.setText(hobbies.get(0).getHobbyName());
                    txtHobbyTwo.setBackgroundResource(hobbies.get(0).getBgDrawable());

                    txtHobbyThree.setVisibility(View.VISIBLE);
                    txtHobbyThree.setText(hobbies.get(1).getHobbyName());
                    txtHobbyThree.setBackgroundResource(hobbies.get(1).getBgDrawable());

                    txtHobbyOne.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    txtHobbyOne.setVisibility(View.VISIBLE);
                    txtHobbyOne.setText(hobbies.get(0).getHobbyName());
                    txtHobbyOne.setBackgroundResource(hobbies.get(0).getBgDrawable());

                    txtHobbyTwo.setVisibility(View.VISIBLE);
                    txtHobbyTwo.setText(hobbies.get(1).getHobbyName());
                    txtHobbyTwo.setBackgroundResource(hobbies.get(1).getBgDrawable());

                    txtHobbyThree.setVisibility(View.VISIBLE);
                    txtHobbyThree.setText(hobbies.get(2).getHobbyName());
                    txtHobbyThree.setBackgroundResource(hobbies.get(2).getBgDrawable());
                    break;
                // Only an empty list reaches this case, and it hides all three slots of row one.
                default:
                    txtHobbyTwo.setVisibility(View.INVISIBLE);
                    txtHobbyOne.setVisibility(View.INVISIBLE);
                    txtHobbyThree.setVisibility(View.INVISIBLE);
                    break;
            }

        } else {
            // Row two is shown only here, and slots one to three always take the first three
            // items.
            llUserHobbyRowTwoContainer.setVisibility(View.VISIBLE);

            txtHobbyOne.setVisibility(View.VISIBLE);
            txtHobbyOne.setText(hobbies.get(0).getHobbyName());
            txtHobbyOne.setBackgroundResource(hobbies.get(0).getBgDrawable());

            txtHobbyTwo.setVisibility(View.VISIBLE);
            txtHobbyTwo.setText(hobbies.get(1).getHobbyName());
            txtHobbyTwo.setBackgroundResource(hobbies.get(1).getBgDrawable());

            txtHobbyThree.setVisibility(View.VISIBLE);
            txtHobbyThree.setText(hobbies.get(2).getHobbyName());
            txtHobbyThree.setBackgroundResource(hobbies.get(2).getBgDrawable());

            switch (size) {
                case 4:
                    txtHobbyFour.setVisibility(View.VISIBLE);
                    txtHobbyFour.setText(hobbies.get(3).getHobbyName());
                    txtHobbyFour.setBackgroundResource(hobbies.get(3).getBgDrawable());

                    txtHobbyFive.setVisibility(View.INVISIBLE);
                    txtHobbySix.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    txtHobbyFour.setVisibility(View.VISIBLE);
                    txtHobbyFour.setText(hobbies.get(3).getHobbyName());
                    txtHobbyFour.setBackgroundResource(hobbies.get(3).getBgDrawable());

                    txtHobbyFive.setVisibility(View.VISIBLE);
                    txtHobbyFive.setText(hobbies.get(4).getHobbyName());
                    txtHobbyFive.setBackgroundResource(hobbies.get(4).getBgDrawable());

                    txtHobbySix.setVisibility(View.INVISIBLE);
                    break;
                case 6:

                    txtHobbyFour.setVisibility(View.VISIBLE);
                    txtHobbyFour.setText(hobbies.get(3).getHobbyName());
                    txtHobbyFour.setBackgroundResource(hobbies.get(3).getBgDrawable());

                    txtHobbyFive.setVisibility(View.VISIBLE);
                    txtHobbyFive.setText(hobbies.get(4).getHobbyName());
                    txtHobbyFive.setBackgroundResource(hobbies.get(4).getBgDrawable());

                    txtHobbySix.setVisibility(View.VISIBLE);
                    txtHobbySix.setText(hobbies.get(5).getHobbyName());
                    txtHobbySix.setBackgroundResource(hobbies.get(5).getBgDrawable());

                    break;
                // With more than six hobbies, only the first six are shown, the same as case 6.
                default:
                    txtHobbyFour.setVisibility(View.VISIBLE);
                    txtHobbyFour.setText(hobbies.get(3).getHobbyName());
                    txtHobbyFour.setBackgroundResource(hobbies.get(3).getBgDrawable());

                    txtHobbyFive.setVisibility(View.VISIBLE);
                    txtHobbyFive.setText(hobbies.get(4).getHobbyName());
                    txtHobbyFive.setBackgroundResource(hobbies.get(4).getBgDrawable());

                    txtHobbySix.setVisibility(View.VISIBLE);
                    txtHobbySix.setText(hobbies.get(5).getHobbyName());
                    txtHobbySix.setBackgroundResource(hobbies.get(5).getBgDrawable());
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }


    /**
     * One handler for the seven views bound by the view binder, dispatched on view id. The phone,
     * name and hobby rows open other screens whose results return through onActivityResult. The
     * avatar, gender and age rows open in-page pickers whose callbacks live on this class.
     */
    @OnClick({R.id.btn_save_profile, R.id.ll_user_profile_avartar_container,
            R.id.ll_user_profile_name_container,
            R.id.ll_user_profile_gender_container,
            R.id.ll_user_profile_age_container,
            R.id.ll_user_profile_hobby_container,
            R.id.ll_user_profile_phone_num_container})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_profile_phone_num_container:
                Logger.debug(TAG, "修改用户手机号码");
                AdverNoticeHandler.openPhoneBinding(this, null, true);
                break;
            case R.id.btn_save_profile:
                Logger.debug(TAG, "保存用户的信息");
                this.submitProfile();
                break;
            case R.id.ll_user_profile_avartar_container:
                Logger.debug(TAG, "切换用户头像");
                // The config is rebuilt on every click and handed to the existing picker. The
                // picker that shows the dialog is therefore the same one that later receives
                // onActivityResult.
                PhotoPicker.PickConfig config = new PhotoPicker.PickConfig(100, 100, "user_avartar.jpg", "user_avartar_cropped.png",
                        0, 0);
                if (photoPicker == null) {
                    photoPicker = new PhotoPicker(this, config);
                } else {
                    photoPicker.setConfig(config);
                }
                // The theme is switched just before the picker is built, so its sheet is created
                // under ActionSheetStyleIOS7; the gender row does the same.
                setTheme(R.style.ActionSheetStyleIOS7);
                photoPicker.showPickDialog();
                break;
            case R.id.ll_user_profile_name_container:
                Logger.debug(TAG, "修改用户名称");
                // Passes the current nickname, or null if the profile has not loaded yet.
                AdverNoticeHandler.openNicknameEdit(this, profile != null ? profile.getUser_nickname() : null);
                break;
            case R.id.ll_user_profile_gender_container:
                setTheme(R.style.ActionSheetStyleIOS7);
                showGenderPicker();
                Logger.debug(TAG, "修改用户的性别");
                break;
            case R.id.ll_user_profile_age_container:
                Logger.debug(TAG, "修改用户的年龄");
                // Anchored to the bottom of the page_content view. The picker reports the chosen
                // date back through onDateSelected.
                BirthdayPicker dialog = BirthdayPicker.create(this, this, null);
                dialog.showAtLocation((View) findViewById(R.id.page_content), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_user_profile_hobby_container:
                Logger.debug(TAG, "修改用户的兴趣爱好");
                // Passes both the current selection and the full catalogue; either may still be
                // null if loading has not finished.
                AdverNoticeHandler.openHobbyPicker(this, selectedHobbies, allHobbies);
                break;
            default:
                break;
        }
    }

    /**
     * The sheet reports its result through this activity's onItemClick and onCancel.
     */
    public void showGenderPicker() {
        ActionSheet dialog = new ActionSheet(this);
        dialog.setCancelText("Cancel");
        dialog.setItems("Male", "Female");
        dialog.setOnItemClickListener(this);
        dialog.setCancelable(true);
        dialog.showSheet();
    }

    /**
     * Dismissing the gender sheet leaves the gender unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onImageReady(int requestCode, Bitmap bitmap, File photoFile) {
        if (bitmap != null) {
            imgUserProfileAvartar.setImageBitmap(bitmap);
            this.avatarFile = photoFile;
            hasChanges = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are told apart by value: 501 carries the new nickname, 503 the chosen
        // hobbies and 505 the bound phone. All three write into profile, so they are dropped
        // while it has not loaded. Any other code is passed on to the photo picker.
        if (501 == resultCode) {
            if (data != null && data.hasExtra("extra_new_user_name") && profile != null) {
                hasChanges = true;
                profile.setUser_nickname(data.getStringExtra("extra_new_user_name"));
                txtUserProfileName.setText(profile.getUser_nickname());
            }
        } else if (503 == resultCode) {
            if (data != null && data.hasExtra("extra_user_selected_hobby_items") && profile != null) {
                // An unchecked cast: the hobby screen must put an ArrayList of UserHobbyItem under
                // this key.
                selectedHobbies = (ArrayList<UserHobbyItem>) data.getSerializableExtra("extra_user_selected_hobby_items");
                showHobbies(selectedHobbies);
                // The list is also written into profile, because the submitted hobby value is read
                // from profile and not from selectedHobbies.
                profile.updateHobbyInfo(selectedHobbies);
                hasChanges = true;
            }
        } else if (505 == resultCode) {
            if (data != null && data.hasExtra("extra_user_bind_mobile_phone") && profile != null) {
                hasChanges = true;
                final String bindPhone = data.getStringExtra("extra_user_bind_mobile_phone");
                txtUserProfilePhoneNum.setText(bindPhone);
                profile.setPhone_number(bindPhone);
                // The country name, country code and verification code are copied only when
                // present. A result without them keeps profile's earlier values.
                if (data.hasExtra("extra_selected_country_name")) {
                    profile.setPhone_country(data.getStringExtra("extra_selected_country_name"));
                }
                if (data.hasExtra("extra_selected_country_code")) {
                    profile.setCountry_code(data.getStringExtra("extra_selected_country_code"));
                }
                if (data.hasExtra("extra_phone_Verified_code")) {
                    profile.setPhone_code(data.getStringExtra("extra_phone_Verified_code"));
                }
            }
        } else {
            // Other results go to the photo picker only once it exists, which is after the first
            // click on the avatar row.
            if (photoPicker != null) {
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The base class is told of every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int index) {
        // Indexes follow the setItems order in showGenderPicker: 0 is Male and 1 is Female. Any
        // other index, such as a cancel, changes nothing, and so does any before the profile loads.
        if (profile == null) {
            return;
        }
        switch (index) {
            case 0:
                // Male
                hasChanges = true;
                profile.setGender("M");
                txtUserProfileGender.setText("Male");
                break;
            case 1:
                // Female
                hasChanges = true;
                profile.setGender("F");
                txtUserProfileGender.setText("Female");
                break;
            default:
                break;
        }
    }


    @Override
    public void onDateSelected(String shortDate, String displayAge) {
        if (profile == null) {
            // the profile has not loaded, so there is nothing to edit yet
            return;
        }
        hasChanges = true;
        // The label shows the short date followed by " , " and the age. Only the age is stored,
        // and it is later sent as the age field.
        txtUserProfileAge.setText(shortDate + " , " + displayAge);
        profile.setAge(displayAge);
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same confirmation path as the top bar's back arrow.
        confirmExit();
    }
}
