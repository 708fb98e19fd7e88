/*
 * Shows a paged ranking list fetched from ApiEndpoints.topWithdrawalUrl in an auto-loading
 * RecyclerView, and a pull-to-refresh reloads it from page 1. pageNumber is shared state:
 * onLoadMore increments it before loadRankingList runs, refresh resets it to 1, and a failed
 * request rolls it back. Each response is appended to rankingList, which the adapter displays. A
 * page-1 response first clears the list and shows or hides the empty view.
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
import butterknife.ButterKnife;

import com.brirorex.R;
import com.brirorex.biz.WithdrawalsRankingContainer;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.adapter.WithdrawalRankingListAdapter;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.widget.AutoLoadRecylerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsRankingListActivity extends BaseActivity implements AutoLoadRecylerView.OnLoadMoreListener {
    @Bind(R.id.txt_earning_prompt_info)
    TextView txtEarningPrompt;
    @Bind(R.id.nodataView)
    LinearLayout nodataView;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.details_recycler)
    AutoLoadRecylerView detailsRecycler;

    private LinearLayoutManager layoutManager;

    /**
     * The adapter holds this same list, so clear and addAll take effect on screen once
     * notifyDataSetChanged is called.
     */
    private List rankingList = new ArrayList();

    private WithdrawalRankingListAdapter rankingAdapter = new WithdrawalRankingListAdapter(this, rankingList);

    private long pageNumber = 1L;

    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_withdrawals_ranking_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setupTopBar("Ranking List", true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 2000 ms after the pull. setRefreshing(false) runs right after
                // the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        pageNumber = 1L;
                        // Re-enables load-more after an earlier notifyNoMoreData, so paging can
                        // continue after the refresh.
                        detailsRecycler.resetLoadMore();
                        loadRankingList();
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        detailsRecycler.setLayoutManager(layoutManager);
        detailsRecycler.setAdapter(rankingAdapter);
        detailsRecycler.setLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        loadRankingList();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void loadRankingList() {
        // Captured when the call is made, so handleResult checks the page that was requested even
        // if pageNumber changes before the response arrives.
        final long requestedPage = pageNumber;
        ApiClient.get()
                .url(ApiEndpoints.topWithdrawalUrl)
                .addParam("page", pageNumber + "")
                .build()
                .execute(new JsonCallback<WithdrawalsRankingContainer>(this) {
                    @Override
                    public void onSuccess(WithdrawalsRankingContainer result) {
                        detailsRecycler.setLoading(false);
                        handleResult(result);
                    }

                    @Override
                    public TypeToken<WithdrawalsRankingContainer> getTypeToken() {
                        return new TypeToken<WithdrawalsRankingContainer>() {
                        };
                    }

                    public void handleResult(WithdrawalsRankingContainer result) {
                        // Example: page 1 with no items clears the list, shows the empty view and,
                        // being under 10 items, also stops further load-more.
                        if (requestedPage == 1L) {
                            rankingList.clear();
                            if (result.getList().size() == 0) {
                                nodataView.setVisibility(View.VISIBLE);
                            } else {
                                nodataView.setVisibility(View.GONE);
                            }
                        }
                        rankingList.addAll(result.getList());
                        rankingAdapter.notifyDataSetChanged();
                        // a page shorter than 10 items means there is nothing more to load
                        if (result.getList().size() < 10) {
                            // Example: 7 items stop paging; exactly 10 allow another load-more,
                            // which may come back empty and stop it then.
                            detailsRecycler.notifyNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception) {
                        detailsRecycler.setLoading(false);
                        // the failed page is asked for again by the next load-more
                        if (pageNumber > 1L) {
                            // Example: if page 3 fails, pageNumber goes back to 2 and the next
                            // onLoadMore asks for 3. A failed page 1 stays at 1.
                            pageNumber -= 1L;
                        }
                        WithdrawalsRankingListActivity.this.showToast(exception.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The loading state is set before the request and cleared in onSuccess or onError.
        detailsRecycler.setLoading(true);
        pageNumber += 1L;
        loadRankingList();

    }

}
