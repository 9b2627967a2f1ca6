/*
 * Shows recommended member cards in a two-column grid that loads on a swipe refresh and once
 * automatically just after the view is created. Each load runs CardGetRecommendTask inside a new
 * AsyncTask and adds the returned cards through the adapter. A refresh sets anchor to null, and
 * the null anchor makes onPostExecute clear list (the list handed to the adapter) before adding,
 * so a refresh replaces the cards. A load-more keeps anchor and appends. Load-more requests pass
 * through onMoreAsked, which acts only while hasMore is true.
 */
package com.telvatix.wisdombookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.MutiItemDecoration;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardGetRecommendTask;
import com.telvatix.entity.VipCard;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.CardRecommendAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 智选书店会员卡推荐列表
 */
public class CardRecommendFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private CardRecommendAdapter mAdapter;
    private SuperRecyclerView mRecycler;
    /**
     * Null means the next successful result replaces the list instead of extending it;
     * doGetRecommendTask(true) resets it.
     */
    private String anchor = null;
    /**
     * Gate for onMoreAsked; it is cleared before each load-more request so repeated scroll
     * callbacks start only one load.
     */
    private boolean hasMore;
    /**
     * The same list object is given to the adapter in onCreateView and cleared in onPostExecute on
     * a refresh.
     */
    private ArrayList<VipCard> list = new ArrayList<>();

    public static CardRecommendFragment newInstance() {
        CardRecommendFragment fragment = new CardRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CardRecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_page, container, false);
        mRecycler = root.findViewById(R.id.recyclerView);
        // The empty view's text is shown while the adapter has no cards.
        TextView textView = (TextView) mRecycler.getEmptyView().findViewById(R.id.textView);
        textView.setText("暂无推荐");
        mRecycler.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        // Spacing of 2 dp converted to pixels for the screen density before it is passed to the
        // item decoration.
        int top = ActivityUtil.dip2px(getContext(), 2);
        mRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, top));
        mAdapter = new CardRecommendAdapter(getContext(), list, true);
        mRecycler.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts 100 ms after the view is created, with the refresh spinner turned
        // on while it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycler.setRefreshing(true);
                onRefresh();
            }
        }, 100);

    }

    @Override
    public void onRefresh() {
        doGetRecommendTask(true);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The flag is checked and cleared before the load starts, so a second scroll callback
        // during a load does nothing.
        if (hasMore) {
            hasMore = false;
            mRecycler.showMoreProgress();
            doGetRecommendTask(false);
        }
    }

    /**
     * Passing true resets anchor and shows the spinner, while false keeps anchor so the result is
     * appended. Each call builds a new AsyncTask because an AsyncTask instance can execute only
     * once.
     */
    public void doGetRecommendTask(boolean refresh) {
        if (refresh) {
            anchor = null;
            mRecycler.setRefreshing(true);
        }
        new getRecommendCardTask().execute();
    }

    private class getRecommendCardTask extends AsyncTask<Void, Void, HttpMsg> {
        /**
         * Kept so onPostExecute can read the card list from the instance that ran the request.
         */
        private CardGetRecommendTask task;

        @Override
        protected HttpMsg doInBackground(Void... params) {
            task = new CardGetRecommendTask(getContext());
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = ret;
            if (ret != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            // The spinner is stopped for both success and failure.
            mRecycler.setRefreshing(false);
            if (result.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(getActivity(),
                        result.retcode, result.msg);
            } else {
                // Only after a refresh (null anchor) are the old cards dropped, so a load-more
                // adds to what is already shown.
                if (anchor == null) {
                    list.clear();
                }
                ArrayList<VipCard> result2 = (ArrayList<VipCard>) task.getResult();
                mAdapter.addAll(result2);
            }
        }
    }
}
