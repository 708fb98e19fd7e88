/*
 * Wires the views of UserProfileEditActivity's edit screen to its fields and its click handler.
 * bind looks up each id in source through the finder, casts the found view and stores it on the
 * target. For the save button and the six row containers it also attaches a debouncing listener
 * that forwards to target.onClick, so one method handles all seven clickable views. unbind sets
 * every field that bind assigned back to null. bind must run after the layout exists, because
 * every lookup is required.
 */
package com.brirorex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

/**
 * Generic over T, so the same binder serves the activity and any subclass. Fields are assigned
 * directly, so they must stay non-private in the activity.
 */
public class UserProfileEditActivity$$ViewBinder<T extends UserProfileEditActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final because each anonymous listener below captures it. source is passed
     * unchanged to every finder call.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that quotes this description when the id is missing
        // from the layout. If an id or field is renamed, it has to be changed here as well.
        view = finder.findRequiredView(source, R.id.btn_save_profile, "field 'btnSaveProfile' and method 'onClick'");
        target.btnSaveProfile = finder.castView(view, R.id.btn_save_profile, "field 'btnSaveProfile'");
        // The debouncing base class drops clicks on any debounced view until the main thread
        // re-enables them after the current click. A quick double tap on Save therefore calls
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each row gets an identical forwarder, because onClick tells the views apart by
        // v.getId().
        view = finder.findRequiredView(source, R.id.ll_user_profile_avartar_container, "field 'llUserProfileAvartarContainer' and method 'onClick'");
        target.llUserProfileAvartarContainer = finder.castView(view, R.id.ll_user_profile_avartar_container, "field 'llUserProfileAvartarContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only display data get no listener. The lookup and the cast share one
        // expression because the view is not reused.
        target.imgUserProfileAvartar = finder.castView(finder.findRequiredView(source, R.id.img_user_profile_avartar, "field 'imgUserProfileAvartar'"), R.id.img_user_profile_avartar, "field 'imgUserProfileAvartar'");
        view = finder.findRequiredView(source, R.id.ll_user_profile_name_container, "field 'llUserProfileNameContainer' and method 'onClick'");
        target.llUserProfileNameContainer = finder.castView(view, R.id.ll_user_profile_name_container, "field 'llUserProfileNameContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txtUserProfileName = finder.castView(finder.findRequiredView(source, R.id.txt_user_profile_name, "field 'txtUserProfileName'"), R.id.txt_user_profile_name, "field 'txtUserProfileName'");
        view = finder.findRequiredView(source, R.id.ll_user_profile_phone_num_container, "field 'llUserProfilePhoneContainer' and method 'onClick'");
        target.llUserProfilePhoneContainer = finder.castView(view, R.id.ll_user_profile_phone_num_container, "field 'llUserProfilePhoneContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txtUserProfilePhoneNum = finder.castView(finder.findRequiredView(source, R.id.txt_user_profile_phone_num, "field 'txtUserProfilePhoneNum'"), R.id.txt_user_profile_phone_num, "field 'txtUserProfilePhoneNum'");
        view = finder.findRequiredView(source, R.id.ll_user_profile_gender_container, "field 'llUserProfileGenderContainer' and method 'onClick'");
        target.llUserProfileGenderContainer = finder.castView(view, R.id.ll_user_profile_gender_container, "field 'llUserProfileGenderContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txtUserProfileGender = finder.castView(finder.findRequiredView(source, R.id.txt_user_profile_gender, "field 'txtUserProfileGender'"), R.id.txt_user_profile_gender, "field 'txtUserProfileGender'");
        view = finder.findRequiredView(source, R.id.ll_user_profile_age_container, "field 'llUserProfileAgeContainer' and method 'onClick'");
        target.llUserProfileAgeContainer = finder.castView(view, R.id.ll_user_profile_age_container, "field 'llUserProfileAgeContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txtUserProfileAge = finder.castView(finder.findRequiredView(source, R.id.txt_user_profile_age, "field 'txtUserProfileAge'"), R.id.txt_user_profile_age, "field 'txtUserProfileAge'");
        view = finder.findRequiredView(source, R.id.ll_user_profile_hobby_container, "field 'llUserProfileHobbyContainer' and method 'onClick'");
        target.llUserProfileHobbyContainer = finder.castView(view, R.id.ll_user_profile_hobby_container, "field 'llUserProfileHobbyContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The six hobby labels and the second-row container are bound whether or not they end up
        // visible. showHobbies decides visibility later, so all of them must exist in the layout
        // even when the user has few hobbies.
        target.txtHobbyOne = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_one, "field 'txtHobbyOne'"), R.id.txt_hobby_one, "field 'txtHobbyOne'");
        target.txtHobbyTwo = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_two, "field 'txtHobbyTwo'"), R.id.txt_hobby_two, "field 'txtHobbyTwo'");
        target.txtHobbyThree = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_three, "field 'txtHobbyThree'"), R.id.txt_hobby_three, "field 'txtHobbyThree'");
        target.llUserHobbyRowTwoContainer = finder.castView(finder.findRequiredView(source, R.id.ll_hobby_row_two_container, "field 'llUserHobbyRowTwoContainer'"), R.id.ll_hobby_row_two_container, "field 'llUserHobbyRowTwoContainer'");
        target.txtHobbyFour = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_four, "field 'txtHobbyFour'"), R.id.txt_hobby_four, "field 'txtHobbyFour'");
        target.txtHobbyFive = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_five, "field 'txtHobbyFive'"), R.id.txt_hobby_five, "field 'txtHobbyFive'");
        target.txtHobbySix = finder.castView(finder.findRequiredView(source, R.id.txt_hobby_six, "field 'txtHobbySix'"), R.id.txt_hobby_six, "field 'txtHobbySix'");
    }

    /**
     * Clears all nineteen fields that bind set, so the target stops holding the views. The click
     * listeners stay attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.btnSaveProfile = null;
        target.llUserProfileAvartarContainer = null;
        target.imgUserProfileAvartar = null;
        target.llUserProfileNameContainer = null;
        target.txtUserProfileName = null;
        target.llUserProfilePhoneContainer = null;
        target.txtUserProfilePhoneNum = null;
        target.llUserProfileGenderContainer = null;
        target.txtUserProfileGender = null;
        target.llUserProfileAgeContainer = null;
        target.txtUserProfileAge = null;
        target.llUserProfileHobbyContainer = null;
        target.txtHobbyOne = null;
        target.txtHobbyTwo = null;
        target.txtHobbyThree = null;
        target.llUserHobbyRowTwoContainer = null;
        target.txtHobbyFour = null;
        target.txtHobbyFive = null;
        target.txtHobbySix = null;
    }
}
