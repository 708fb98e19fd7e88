/*
 * Lets the user pick up to six hobbies from a full list and returns the choice to the caller. The
 * caller passes the current selection and the full list as intent extras. The lower grid shows all
 * hobbies, and a tap appends that hobby to the upper grid unless it is already there or six are
 * chosen. Save sends the selection back with result code 503 and closes the screen.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.brirorex.R;
import com.brirorex.adapter.UserHobbyAdapter;
import com.brirorex.app.Logger;
import com.brirorex.app.ToastUtils;
import com.brirorex.biz.UserHobbyItem;
import com.brirorex.view.CustomizedGridView;

import java.util.ArrayList;

public class UserHobbySelectActivity extends BaseActivity {

    private static final String TAG = UserHobbySelectActivity.class.getSimpleName();

    @Bind(R.id.gridview_selected)
    CustomizedGridView selectedGridView;
    @Bind(R.id.gridview_all)
    CustomizedGridView allGridView;

    private UserHobbyAdapter selectedAdapter = null;
    private UserHobbyAdapter allAdapter = null;

    /**
     * Both lists come from the intent and may be null. selectedHobbies is created empty on the
     * first tap or on save; allHobbies is only read.
     */
    private ArrayList<UserHobbyItem> selectedHobbies = null;
    private ArrayList<UserHobbyItem> allHobbies = null;

    private String[] hobbyIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_user_hobby_select);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initViews() {
        setupTopBarRightTextOnly("Interest", true, "Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log(TAG, "点击了保存按钮");
                // None was passed in and none chosen: an empty selection goes back
                if (selectedHobbies == null) {
                    selectedHobbies = new ArrayList<UserHobbyItem>();
                }
                Logger.log(TAG, "current selected item size=" + selectedHobbies.size());
                Intent data = new Intent();
                data.putExtra("extra_user_selected_hobby_items", selectedHobbies);
                setResult(503, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Both extras are unchecked casts of serializable values, and a missing extra leaves its
        // list null.
        selectedHobbies = (ArrayList<UserHobbyItem>)getIntent().getSerializableExtra("extra_user_selected_hobby_items");
        allHobbies = (ArrayList<UserHobbyItem>)getIntent().getSerializableExtra("extra_user_all_hobby_items");

        setupGridViews();
    }

    //开始设置GridView
    private void setupGridViews() {
        // The selected grid's adapter is given the list that addHobby later appends to. Only the
        // lower grid reacts to taps.
        selectedAdapter = new UserHobbyAdapter(this,selectedHobbies,true);
        selectedGridView.setAdapter(selectedAdapter);
        allAdapter = new UserHobbyAdapter(this,allHobbies,false);
        allGridView.setAdapter(allAdapter);
        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allHobbies directly because the lower grid's adapter was built
                // from that list.
                UserHobbyItem clickedItem = allHobbies.get(position);
                addHobby(clickedItem);
            }

        });
    }



    private void addHobby(UserHobbyItem item) {
        if (item == null) {
            return;
        }

        // The check runs first partly because it creates selectedHobbies when it is null, so the
        // add below always has a list.
        if(!isHobbyAlreadySelected(item)){
            selectedHobbies.add(item);
            selectedAdapter.setItems(selectedHobbies);
            selectedAdapter.notifyDataSetChanged();
        }
    }


    //判断爱好是否已经在选中的里面了
    private boolean isHobbyAlreadySelected(UserHobbyItem item){

        if(selectedHobbies == null){
            selectedHobbies =new ArrayList<UserHobbyItem>();
        }

        // Once six are selected, every further tap is refused with a toast, whether or not the
        // hobby is new.
        if(selectedHobbies.size()>=6){
            ToastUtils.show(this,"Already Reach Maximum!");
            return true;
        }

        // Ids are compared ignoring case, so "A1" and "a1" count as the same hobby. The loop runs
        // to the end even after a match.
        boolean flag = false;
        for(UserHobbyItem hobby : selectedHobbies){
            if(item.getHobbyId().equalsIgnoreCase(hobby.getHobbyId())){
                Logger.log(TAG,"Already add item ,name="+hobby.getHobbyName());
                flag = true;
            }
        }

        return flag;
    }

}
