/*
 * Shows a paged referral list with pull-to-refresh, load-more on scroll and a prompt that slides
 * in and then out once. initData asks for page 1, and onLoadMore advances page and asks again. A
 * shared callback appends each page's items to referralList, which the adapter displays. The
 * refresh, load-more and error paths all change page, so each request captures its own page number
 * to decide whether to clear the list.
 */
package com.brirorex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brirorex.R;
import com.brirorex.biz.MyReferral;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.adapter.MyReferralAdapter;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.ui.widget.AutoLoadRecylerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * My Referral
 */
public class MyReferralActivity extends BaseActivity implements AutoLoadRecylerView.OnLoadMoreListener{

    @Bind(R.id.txt_earning_prompt_info)
    TextView txtEarningPrompt;
    @Bind(R.id.nodataView)
    LinearLayout nodataView;
    @Bind(R.id.details_recycler)
    AutoLoadRecylerView detailsRecycler;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter receives this list at construction; loadReferrals clears and fills it, then
     * notifies the adapter.
     */
    private List referralList = new ArrayList<>();
    private MyReferralAdapter referralAdapter = new MyReferralAdapter(this,referralList);
    /**
     * Next page to request, starting at 1: refresh resets it to 1, onLoadMore adds 1 and a failed
     * load subtracts 1 again.
     */
    private long page = 1L;
    private PromptToggleTask promptRunnable = null;
    /**
     * False while the prompt is hidden; PromptToggleTask flips it on each run to choose between
     * showing and hiding.
     */
    private boolean promptShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_my_referral);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setupTopBar("My Referral", true);

        //顶部刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        page = 1L;
                        detailsRecycler.resetLoadMore(); // 重置没有更多数据标志
                        loadReferrals();
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        detailsRecycler.setLayoutManager(layoutManager);
        detailsRecycler.setAdapter(referralAdapter);
        //设置加载更多监听
        detailsRecycler.setLoadMoreListener(this);

        // The task is created once and first posted 500 ms after the views are set up; it then
        // posts itself again to hide the prompt.
        if (promptRunnable == null) {
            promptRunnable = new PromptToggleTask();
        }
        getHandler().postDelayed(promptRunnable, 500);
    }

    @Override
    protected void initData() {
        loadReferrals();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void loadReferrals(){
        // Captured when the request is made, because page can change before the response arrives,
        // for example through a refresh during a load-more.
        final long requestedPage = page;
        ApiClient.get().url(ApiEndpoints.referralUrl).addParam("page", "" + page)
                .build().execute(new JsonCallback<MyReferral>(this) {
            @Override
            public void onSuccess(MyReferral data) {
                detailsRecycler.setLoading(false);
                showReferrals(data);
            }

            @Override
            public void onError(Call request, Exception e) {
                detailsRecycler.setLoading(false);
                // the failed page is asked for again by the next load-more
                if (page > 1L) {
                    page -= 1L;
                }
                showToast(e.getMessage());
            }

            @Override
            public TypeToken<MyReferral> getTypeToken() {
                return new TypeToken<MyReferral>() {
                };
            }

            public void showReferrals(MyReferral data) {
                // Only a page-1 response clears old items and decides the empty view; later pages
                // only append.
                if(requestedPage==1L){
                    referralList.clear();
                    if(data.getList().size()==0){
                        nodataView.setVisibility(View.VISIBLE);
                    }else{
                        nodataView.setVisibility(View.GONE);
                    }
                }
                referralList.addAll(data.getList());
                referralAdapter.notifyDataSetChanged();
                // A page with fewer than 10 items counts as the last one: 7 items stop further
                // load-more, while exactly 10 allow one more request, which may come back empty.
                if(data.getList().size()<10) {
                    // 已经没有更多数据
                    detailsRecycler.notifyNoMoreData();
                }
            }
        });
    }

    private class PromptToggleTask implements Runnable {

        @Override
        public void run() {

            // The first run slides the prompt in and schedules a second run 3000 ms later to slide
            // it out; the second run does not post again, so the prompt shows once.
            if(!promptShown) {
                txtEarningPrompt.startAnimation(
                        AnimationUtils.loadAnimation(MyReferralActivity.this, R.anim.anim_in_from_top));
                txtEarningPrompt.setVisibility(View.VISIBLE);
                promptShown = true;
                // 设置定时器
                getHandler().postDelayed(promptRunnable, 3000);
            }else{
                txtEarningPrompt.startAnimation(
                        AnimationUtils.loadAnimation(MyReferralActivity.this, R.anim.anim_out_to_top));
                txtEarningPrompt.setVisibility(View.GONE);
                promptShown = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending show or hide so the task cannot touch the views after the activity
        // is destroyed.
        if (promptRunnable != null) {
            getHandler().removeCallbacks(promptRunnable);
        }
    }

    @Override
    public void onLoadMore() {
        // Marks the list as loading before the request; both callbacks clear the flag again.
        this.detailsRecycler.setLoading(true);
        page+=1L;
        loadReferrals();
    }
}
