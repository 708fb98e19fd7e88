/*
 * Lets the user pick a country from a filterable grouped list and returns the choice to the
 * caller. onCreate does not call setupLayout; it waits for CountryDataLoader to finish, then sets
 * the layout and calls initViews itself on the main thread. ButterKnife binding, registration with
 * the application and initData therefore do not happen on this screen. Typed text filters the
 * list, and tapping a country returns result code 507 with the name and code extras.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brirorex.R;
import com.brirorex.view.country.CountryDataLoader;
import com.brirorex.view.country.CountryListView;
import com.brirorex.view.country.GroupListView;

public class CountrySelectActivity extends BaseActivity implements TextWatcher, GroupListView.OnItemClickListener {

    private static final String TAG = CountrySelectActivity.class.getSimpleName();

    private CountryListView countryList;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CountryDataLoader.load(this, new Runnable() {
            @Override
            public void run() {
                // runOnUiThread moves the view setup onto the main thread, whatever thread the
                // loader calls back on.
                CountrySelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setContentView(R.layout.activity_country_select);
                        initViews();
                    }
                });
            }
        });
    }

    @Override
    protected void initViews() {
        setupTopBar("Country Select",true);
        countryList = (CountryListView) findViewById(R.id.clCountry);
        searchInput = (EditText) findViewById(R.id.et_put_identify);
        countryList.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter gets the text in lower case, so "FR" and "fr" are passed identically.
        countryList.filter(s.toString().toLowerCase());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(GroupListView listView, View itemView, int groupPosition, int childPosition) {
        // A negative child position is ignored, so only clicks on a child row return a result.
        if (childPosition >= 0) {
            // Element 0 is sent as the country name and element 1 as the code.
            String[] country = countryList.getCountry(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra("extra_selected_country_name", country[0]);
            intent.putExtra("extra_selected_country_code", country[1]);
            setResult(507, intent);
            finish();
        }
    }


}
