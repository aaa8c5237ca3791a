/*
 * Shows FAQ records fetched from a Bmob backend, twenty at a time, in a RecyclerView inside a
 * pull-to-refresh layout. Opening the screen or pulling down calls onRefresh, which reloads the
 * first page. Scrolling to the end makes the adapter call onLoadMore, which appends the next page.
 * Both queries answer in a callback that stops the refresh spinner and hands the rows to the one
 * shared adapter.
 */
package com.velrinor.gohosts.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.velrinor.factory.adapter.HeaderFooterRecyclerAdapter;
import com.velrinor.go_hosts.R;
import com.velrinor.gohosts.model.entity.FAQ;

import java.util.List;

public class FAQActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, HeaderFooterRecyclerAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private HeaderFooterRecyclerAdapter<FAQ> adapter;

    private void initView() {
        setTitle("常见问题");

        refreshLayout = findView(R.id.a_faq_srl, SwipeRefreshLayout.class);
        RecyclerView recyclerView = findView(R.id.a_faq_rv, RecyclerView.class);

        refreshLayout.setOnRefreshListener(this);
        // Each row fills item_faq with one FAQ's title, update time and content.
        adapter = new HeaderFooterRecyclerAdapter<FAQ>(activity) {
            @Override
            protected int getItemLayoutId(int viewType) {
                return R.layout.item_faq;
            }

            @Override
            public void convert(ItemHolder holder, int pos, FAQ item) {
                holder.setText(R.id.i_faq_tv_title, item.getTitle());
                holder.setText(R.id.i_faq_tv_time, "更新于: " + item.getUpdatedAt());
                holder.setText(R.id.i_faq_tv_content, item.getContent());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this);

        // The spinner is switched on by hand because onRefresh is called directly here rather than
        // by a pull gesture; the query callback switches it off again.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onLoadMore(int totalItemsCount) {
        BmobQuery<FAQ> query = new BmobQuery<>();
        query.setLimit(20);
        // Skipping the number of rows already held lines the pages up: with 40 rows shown, the
        // query asks for rows 41 to 60.
        query.setSkip(adapter.getDataCount());
        query.findObjects(new FindListener<FAQ>() {
            @Override
            public void done(List<FAQ> list, BmobException e) {
                refreshLayout.setRefreshing(false);
                // A failed or empty page adds nothing, so the list stays as it was.
                if(e==null && list!=null && !list.isEmpty()){
                    adapter.addItems(list);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        BmobQuery<FAQ> query = new BmobQuery<>();
        query.setLimit(20);
        // Starts from the first row, since a successful result replaces the whole list.
        query.setSkip(0);
        query.findObjects(new FindListener<FAQ>() {
            @Override
            public void done(List<FAQ> list, BmobException e) {
                refreshLayout.setRefreshing(false);
                // The list is cleared only when the query succeeds, so a failed refresh keeps the
                // rows already shown.
                if(e==null) adapter.clearItems();
                if(e==null && list!=null && !list.isEmpty()){
                    adapter.addItems(list);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        initView();
    }
}
