/*
 * Shows a list of gift cards that supports pull-to-refresh and paged loading, and opens a card's
 * record screen when it is tapped. The first page comes from the arguments passed to newInstance.
 * A refresh clears the paging anchor and reloads, while a load-more request asks for the page
 * after the saved anchor. When the response arrives, the old items are cleared if the anchor was
 * null, then the new anchor and hasMore flag are stored and the new items are appended.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.HuodongZoneGoodsTask;
import com.telvatix.entity.Card;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.CardAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class CardFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView mRecycler;
    private CardAdapter mAdapter;
    /**
     * null means the next request fetches the first page; each successful response replaces it
     * with the server's continuation anchor.
     */
    private String anchor = null;
    private ArrayList<Card> list = new ArrayList<>();
    private boolean hasMore;

    public static CardFragment newInstance(ArrayList<Card> dataList) {
        CardFragment cardFragment = new CardFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("data", dataList);
        cardFragment.setArguments(bundle);
        return cardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list passed to newInstance replaces the default list and is then handed to
        // CardAdapter in onCreateView.
        list = getArguments().getParcelableArrayList("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_page, container, false);
        mRecycler = view.findViewById(R.id.recyclerView);

        mRecycler.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        mRecycler.addItemDecoration(new RecycleViewDivider(inflater.getContext()));

        mAdapter = new CardAdapter(getContext(), list);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Card cardInfo = mAdapter.getItem(position);

                // Passes only the card number to CardRocordActivity.
                startActivity(new Intent(getActivity(), CardRocordActivity.class).putExtra("cardNo", cardInfo.getCardNo()));

            }
        }));

        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        doGetData(true);
    }

    @Override
    public void onMoreAsked(int i, int i2, int i3) {
        // hasMore is cleared before loading so repeated scroll callbacks cannot start duplicate
        // requests. Only a successful response sets it again, so after a failure no more pages are
        // requested until a refresh.
        if (hasMore) {
            hasMore = false;
            mRecycler.showMoreProgress();
            doGetData(false);
        }
    }


    public void doGetData(boolean isrefresh) {
        if (isrefresh) {
            // A null anchor both requests the first page and tells onPostExecute to drop the
            // existing items.
            anchor = null;
            mRecycler.setRefreshing(true);
        }
        new getCardTask().execute();
    }


    private class getCardTask extends AsyncTask<Void, Void, HttpMsg> {

        private HuodongZoneGoodsTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            int retcode = 0;

            // Reads anchor on the worker thread; the three remaining arguments are left null.
            task = new HuodongZoneGoodsTask(getContext(), anchor, null, null, null);

            retcode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                String msg = (String) task.getResult();
                httpMsg.msg = msg;
            }

            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            // The refresh spinner is stopped whether the request succeeded or failed.
            mRecycler.setRefreshing(false);
            if (httpMsg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(getActivity(), httpMsg.retcode, httpMsg.msg);
            } else {
                // anchor is still the value this request was sent with, so null here means a
                // refresh or first load.
                if (anchor == null) {
                    list.clear();
                }
                anchor = task.getAnchor();
                hasMore = task.isHasMore();
                mRecycler.setHasMore(hasMore);
                ArrayList<Card> goodsList = (ArrayList<Card>) task.getResult();
                mAdapter.addAll(goodsList);

            }


        }
    }


}
