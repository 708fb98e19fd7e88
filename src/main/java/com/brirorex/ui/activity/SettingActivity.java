/*
 * Settings screen: shows and clears the cache size, stores an image-display preference, shows the
 * app version and checks for upgrades, opens the password, profile, address and policy screens,
 * and signs the user out. initViews fills the views once from CacheManager, PrefsStore,
 * SystemUtils and an intent extra. onClick handles all eight bound rows and buttons by id.
 * Clearing the cache and signing out each go through a two-button confirm dialog, and its positive
 * listener does the work. Upgrade checks report back through onUpgradeResult, which shows a
 * message and, for most results, records when the check ran.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.OnClick;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.app.ToastUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.app.UpgradeChecker;
import com.brirorex.config.CacheManager;
import com.brirorex.config.PrefsStore;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.StringCallback;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.fragment.SocialShareManager;
import com.popup.animation.enter.DialogEnterAnimation;
import com.popup.animation.exit.DialogExitAnimation;
import com.popup.dialog.listener.OnCancelListener;
import com.popup.dialog.listener.OnConfirmListener;
import com.popup.dialog.widget.ConfirmDialog;

/**
 * Implements UpgradeCallback so the check started from the version row can report its status to
 * onUpgradeResult.
 */
public class SettingActivity extends BaseActivity implements UpgradeChecker.UpgradeCallback
{
    @Bind(R.id.okBtn)
    Button okBtn;
    @Bind(R.id.changPwdLayout)
    RelativeLayout changPwdLayout;
    @Bind(R.id.clearCacheLayout)
    RelativeLayout clearCacheLayout;
    @Bind(R.id.detectNewVersion)
    RelativeLayout detectNewVersionLayout;
    @Bind(R.id.txt_current_Version)
    TextView currentVersionDesc;
    @Bind(R.id.privatePolicyLayout)
    RelativeLayout privatePolicyLayout;
    @Bind(R.id.cacheTxt)
    TextView cacheTxt;
    @Bind(R.id.showImageLayout)
    RelativeLayout showImageLayout;
    @Bind(R.id.showImageArrow)
    CheckBox showImageArrow;
    @Bind(R.id.rl_edit_profile)
    RelativeLayout rlEditUserProfile;
    @Bind(R.id.add_shopping_address)
    RelativeLayout rlAddShoppingAddress;
    @Bind(R.id.txt_edit_profile_rewards)
    TextView txtProfileRewardsTag;
    
    /**
     * Stays "" if reading the size throws, and the cache label is then empty.
     */
    private String cacheSize = "";
    private  boolean showProfileRewardTag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_setting);
    }
    
    @Override
    protected void initViews()
    {
        setupTopBar("Setting", true);
        // The tag is shown when the extra is true (the profile still earns a reward). INVISIBLE
        // keeps its space in the layout when it is false or absent.
        showProfileRewardTag = getIntent().getBooleanExtra("extra_display_update_profile_reward_tag", false);
        try
        {
            // An exception from reading the cache size is printed and ignored, so the screen still
            // opens.
            cacheSize = CacheManager.getCacheSize(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cacheTxt.setText(cacheSize);
        // PrefsStore is initialised with this activity before the first getBoolean. The listener
        // below writes through the same store.
        PrefsStore.init(currentActivity);
        // The box starts checked when nothing is stored under "brirorex_is_show_image". setChecked
        // runs before the listener is attached, so this starting value is not written back.
        showImageArrow.setChecked(PrefsStore.getBoolean("brirorex_is_show_image", true));
        showImageArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Writes the new state on every change, whether it comes from a tap on the box or
                // from the showImageLayout row.
                if (isChecked)
                {
                    PrefsStore.putBoolean("brirorex_is_show_image", true);
                }
                else
                {
                    PrefsStore.putBoolean("brirorex_is_show_image", false);
                }
            }
        });
        // The label is "Current Version:" followed directly by the version name, with no space.
        // onUpgradeResult can replace it.
        currentVersionDesc.setText("Current Version:"+ SystemUtils.getVersionName(this));
        
        if (showProfileRewardTag)
        {
            txtProfileRewardsTag.setVisibility(View.VISIBLE);
        } else {
            txtProfileRewardsTag.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * Nothing is loaded here; all screen setup happens in initViews.
     */
    @Override
    protected void initData()
    {
        
    }
    
    @Override
    protected String getPageName()
    {
        return null;
    }
    

    @OnClick({R.id.okBtn, R.id.detectNewVersion, R.id.privatePolicyLayout,
            R.id.changPwdLayout, R.id.clearCacheLayout, R.id.showImageLayout,R.id.rl_edit_profile, R.id.add_shopping_address})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.changPwdLayout:
                // Opens NewPasswordActivity in its logged-in mode. With "new_pwd" it posts to the
                // update endpoint and signs out after success.
                openActivityWithExtra(NewPasswordActivity.class, "reset_pwd_type", "new_pwd",false);
                break;
            case R.id.rl_edit_profile:
                // The profile and address screens receive the same reset_pwd_type extra as the
                // password screen.
                openActivityWithExtra(UserProfileEditActivity.class, "reset_pwd_type", "new_pwd",false);
                break;
            case R.id.add_shopping_address:
                openActivityWithExtra(ShoppingAddressAddActivity.class, "reset_pwd_type", "new_pwd",false);
                break;
            case R.id.clearCacheLayout:

            {
                // Nothing is cleared until the positive ("yes") listener runs. The negative button
                // only dismisses.
                final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
                dialog.showTitle(false)
                      .setMessage(getResources().getString(R.string.clear_buffer_content))
                      .setButtonTexts(getResources().getString(R.string.btn_no_title), getResources()
                              .getString(R.string.btn_yes_title))
                      .setEnterAnimation(new DialogEnterAnimation())
                      .setExitAnimation(new DialogExitAnimation())
                      .show();
                dialog.setNegativeListener(new OnCancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new OnConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        dialog.dismiss();
                        String currCache = "";
                        try
                        {
                            // The size is read again after clearing, so the label shows what
                            // remains. If either call throws, currCache stays "", the label goes
                            // blank and the failure toast is shown.
                            CacheManager.clearCache(currentActivity);
                            currCache = CacheManager.getCacheSize(currentActivity);
                            showToast("Clear buffer Success");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showToast("Clear buffer failed");
                        }
                        cacheTxt.setText(currCache);
                    }
                });
            }

            break;
            case R.id.detectNewVersion:
                // A new UpgradeChecker is made on each tap. This activity is passed to both the
                // constructor and checkUpgrade, and the status comes back through onUpgradeResult.
                UpgradeChecker upgradeChecker = new UpgradeChecker(this);
                upgradeChecker.checkUpgrade(this, true, false);
                break;
            
            case R.id.privatePolicyLayout:
                openActivityWithExtra(WebActivity.class, "web_url", ApiEndpoints.policyUrl, false);
                break;
            case R.id.showImageLayout:
                // Flipping the checkbox fires its change listener, so a row tap is stored the same
                // way as a direct tap on the box.
                showImageArrow.setChecked(showImageArrow.isChecked() ? false : true);
                break;
            case R.id.okBtn:

            {
                // Signing out needs confirmation first. The negative button only closes the
                // dialog.
                final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
                dialog.showTitle(false)
                      .setMessage(getResources().getString(R.string.exit_user_content))
                      .setButtonTexts(getResources().getString(R.string.btn_no_title), getResources()
                              .getString(R.string.btn_yes_title))
                      .setEnterAnimation(new DialogEnterAnimation())
                      .setExitAnimation(new DialogExitAnimation())
                      .show();
                dialog.setNegativeListener(new OnCancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new OnConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        dialog.dismiss();
                        // Sign-out happens only in the success callback. On failure nothing
                        // changes and the user stays on this screen, shown why.
                        ApiClient.get().url(ApiEndpoints.logoutUrl).build().execute(new StringCallback()
                        {
                            @Override
                            public void onError(Call call, Exception error)
                            {
                                // Only the exception message is shown; the user stays signed in.
                                showToast(error.getMessage());
                            }
            
                            @Override
                            public void onSuccess(String s)
                            {
                                // When peekInstance returns null, the social sign-out is skipped.
                                // The app-level logout below runs in either case.
                                SocialShareManager socialShareManager = SocialShareManager.peekInstance();
                                if (socialShareManager != null)
                                {
                                    socialShareManager.logoutAllNetworks();
                                }
                                BrirorexApplication.getInstance().logout();
                            }
                        });
                    }
                });
            }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onUpgradeResult(int status)
    {
        // Statuses 0, 1 and 5 show the same no-network prompt: 0 and 1 pass its string, 5 passes
        // its resource id. Only status 2 changes the label. Any other value shows nothing.
        switch (status)
        {
            case 0:
            case 1:
                ToastUtils.show(this, getResources().getString(R.string.app_no_network_prompt_info_no_reload));
                break;
            case 2:
                ToastUtils.show(this, "Already Latest Version");
                // For status 2 the version label is replaced by "Already Latest Version" in red,
                // so the version name is gone until initViews runs again.
                currentVersionDesc.setText("Already Latest Version");
                currentVersionDesc.setTextColor(getResources().getColor(R.color.money_red_color));
                break;
            case 5:
                ToastUtils.show(this, R.string.app_no_network_prompt_info_no_reload);
                break;
            default:
                break;
        }
        // Store the check time in seconds, except for result 5.
        if (status != 5)
        {
            // For example, a clock reading of 90,500 ms stores 90, because integer division drops
            // the remainder.
            PrefsStore.setLastUpgradeCheckTime(System.currentTimeMillis() / 1000);
        }
    }
}
