/*
 * Shows the user's point entries in a paged list fetched from ApiEndpoints.pointUrl. setupLayout
 * binds the views, initViews wires pull-to-refresh and load-more, and initData requests page 1.
 * Page 1 replaces the list and toggles the empty view, later pages append, and a short page ends
 * paging. Refresh goes back to page 1 after a two-second delay, while load-more advances the page
 * before asking.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;

import com.brirorex.R;
import com.brirorex.biz.UserPointList;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.adapter.EarningDetailsAdapter;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.widget.AutoLoadRecylerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EarningDetailsActivity extends BaseActivity implements AutoLoadRecylerView.OnLoadMoreListener{

    @Bind(R.id.details_recycler)
    AutoLoadRecylerView detailsRecycler;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.nodataView)
    LinearLayout nodataView;


    private LinearLayoutManager layoutManager;
    /**
     * onSuccess clears and extends this list, then calls notifyDataSetChanged on the adapter built
     * from it.
     */
    private List dataList = new ArrayList();
    private EarningDetailsAdapter adapter = new EarningDetailsAdapter(this,dataList);
    /**
     * One-based page number, sent as the "page" parameter. Refresh resets it to 1, load-more
     * increments it and a failed load steps it back.
     */
    private long page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.activity_earning_details);
        // set before leaving, as a result set once finish has run never reaches the caller
        setResult(501);
    }

    @Override
    protected void initViews() {
        setupTopBar("",true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 2000 ms on a Handler created on the main thread. resetLoadMore
                // turns paging back on after a short page turned it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        page = 1;
                        //刷新之后，状态恢复
                        detailsRecycler.resetLoadMore();
                        loadData();
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        detailsRecycler.setLayoutManager(layoutManager);
        detailsRecycler.setAdapter(adapter);
        detailsRecycler.setLoadMoreListener(this);

        // Replaces the empty title that setupTopBar set.
        topTitle.setText("Eearning Details");
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void loadData () {
        // Captured so each reply is judged by the page it asked for. If page moves to 2 before the
        // page-1 reply comes, that reply still clears the list.
        final long requestedPage = page;
        ApiClient.get().url(ApiEndpoints.pointUrl)
                .addParam("page",""+page)
                .build().execute(new JsonCallback<UserPointList>(this){
            @Override
            public TypeToken<UserPointList> getTypeToken() {
                return new TypeToken<UserPointList>() { };
            }

            @Override
            public void onSuccess(UserPointList result) {
                detailsRecycler.setLoading(false);
                if (requestedPage == 1) {
                    dataList.clear();
                    // The empty view is decided only on page 1; an empty later page leaves it as
                    // it was.
                    if (result.getList().size() == 0) {
                        nodataView.setVisibility(View.VISIBLE);
                    } else {
                        nodataView.setVisibility(View.GONE);
                    }
                }

                dataList.addAll(result.getList());
                adapter.notifyDataSetChanged();

                // A page with fewer than 10 entries, say 7, stops further load-more. Exactly 10
                // leaves load-more on, even if the next page turns out empty.
                if (result.getList().size() < 10) {
                    detailsRecycler.notifyNoMoreData();
                }
            }

            @Override
            public void onError(Call call, Exception error) {
                detailsRecycler.setLoading(false);
                // the failed page is asked for again by the next load-more
                if (page > 1) {
                    page--;
                }
                showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Loading stays set until the reply; page advances before the request and goes back
        // when it fails.
        detailsRecycler.setLoading(true);
        page++;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailsRecycler.notifyNoMoreData();
    }


}
