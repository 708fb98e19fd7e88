/*
 * Lets the user edit a user name and returns it with result code 501 when Save in the top bar is
 * tapped. The current name arrives in the extra_user_name extra and is shown only as the hint, so
 * the field starts empty.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.brirorex.R;
import com.brirorex.app.Logger;

public class UserNameEditActivity extends BaseActivity {
    private static final String TAG = UserNameEditActivity.class.getSimpleName();
    @Bind(R.id.edt_username)
    EditText edtUsername;
    private String originalName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_user_name_edit);
    }

    @Override
    protected void initViews() {
        setupTopBarRightTextOnly("Edit Name", true, "Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "点击了保存按钮");
                // The text is not trimmed, so only a truly empty field falls back, and whitespace
                // is returned as entered.
                String newValue = edtUsername.getText().toString();
                if (TextUtils.isEmpty(newValue)) {
                    // An empty field returns the original name, which is null when the caller
                    // passed no extra.
                    newValue = originalName;
                }
                Intent intent = new Intent();
                intent.putExtra("extra_new_user_name", newValue);
                setResult(501, intent);
                UserNameEditActivity.this.finish();
            }
        });
        // This runs after the Save listener is set, which is fine because the listener reads
        // originalName only when clicked.
        originalName = getIntent().getStringExtra("extra_user_name");
        edtUsername.setHint(originalName);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
