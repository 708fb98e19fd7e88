/*
 * Shows a paged list of withdrawal records that grows as the user scrolls and reloads on a
 * pull-down. The page counter is shared state: initData loads page 1, onLoadMore raises the
 * counter before each request, the refresh handler resets it to 1, and a failed request steps it
 * back. Each response is appended to the same list the adapter was built on, so
 * notifyDataSetChanged is enough to show new rows.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brirorex.R;
import com.brirorex.biz.Records;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.adapter.RecordsAdapter;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.widget.AutoLoadRecylerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecordsActivity extends BaseActivity implements AutoLoadRecylerView.OnLoadMoreListener
{
    @Bind(R.id.nodataView)
    LinearLayout nodataView;
    @Bind(R.id.details_recycler)
    AutoLoadRecylerView detailsRecycler;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    
    private LinearLayoutManager layoutManager;
    /**
     * The adapter holds this same list instance, so clearing or adding here changes what it shows.
     * Replacing the field with a new list would cut that link.
     */
    private List records = new ArrayList<>();
    private RecordsAdapter adapter = new RecordsAdapter(this, records);
    /**
     * 1-based page number, sent as the "page" query value.
     */
    private long page = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_records);
        // Binding after setupLayout lets the lookups find views in the content that was just set.
        ButterKnife.bind(this);
    }
    
    @Override
    protected void initViews()
    {
        setupTopBar("", true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The reload starts 2000 ms after the pull. loadRecords only starts the request,
                // so setRefreshing(false) clears the spinner as soon as the request is sent, not
                // when the response arrives.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshLayout.setRefreshing(true);
                        page = 1;
                        // resetLoadMore undoes an earlier notifyNoMoreData, so paging works again
                        // after a refresh.
                        detailsRecycler.resetLoadMore();
                        loadRecords();
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        detailsRecycler.setLayoutManager(layoutManager);
        detailsRecycler.setAdapter(adapter);
        detailsRecycler.setLoadMoreListener(this);
    }
    
    @Override
    protected void initData()
    {
        loadRecords();
    }
    
    @Override
    protected String getPageName()
    {
        return null;
    }
    
    // Page 1 replaces the list; fewer than 10 items means there is nothing more to load.
    private void loadRecords()
    {
        // The page is copied at request time because onLoadMore or a refresh can change the field
        // before the response arrives. For example, a page-1 request is in flight, the user
        // scrolls and the field becomes 2; the page-1 response still clears and refills the list.
        final long requestedPage = page;
        ApiClient.get().url(ApiEndpoints.getWithdrawalPageUrl())
                 .addParam("page", page + "").build().execute(new JsonCallback<Records>(this)
        {
            
            public void showRecords(Records records)
            {
                if (requestedPage == 1)
                {
                    RecordsActivity.this.records.clear();
                    // Only a first-page response sets the empty view. An empty later page leaves
                    // the view as it was.
                    if (records.getList().size() == 0)
                    {
                        nodataView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        nodataView.setVisibility(View.GONE);
                    }
                }
                RecordsActivity.this.records.addAll(records.getList());
                adapter.notifyDataSetChanged();
                // For example, if page 2 returns 4 items, they are appended and no further pages
                // are requested.
                if (records.getList().size() < 10)
                {
                    detailsRecycler.notifyNoMoreData();
                }
            }
            
            @Override
            public void onError(Call call, Exception e)
            {
                // The loading flag is cleared on both error and success, so a later scroll can ask
                // for another page.
                detailsRecycler.setLoading(false);
                // the failed page is asked for again by the next load-more
                if (page > 1)
                {
                    page--;
                }
                showToast(e.getMessage());
            }
            
            // Gives JsonCallback the concrete Records type to parse the response into.
            @Override
            public TypeToken<Records> getTypeToken()
            {
                return new TypeToken<Records>()
                {
                };
            }
            
            @Override
            public void onSuccess(Records records)
            {
                detailsRecycler.setLoading(false);
                showRecords(records);
            }
        });
    }
    
    @Override
    public void onLoadMore()
    {
        // The flag is set before the request starts and is cleared in both the onError and
        // onSuccess callbacks.
        detailsRecycler.setLoading(true);
        page++;
        loadRecords();
    }
    
}
