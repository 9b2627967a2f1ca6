/*
 * Shows the user's liked themes as a paged list that refreshes on pull and loads further pages
 * near its end. Each page is fetched by a GetThemeTask. The task runs MyLikesThemeListGetTask off
 * the main thread with the current anchor. Back on the main thread it stores the next anchor and
 * the hasMore flag and appends the items. A refresh resets the anchor and bumps refreshGen, so a
 * page still in flight from before the refresh is dropped instead of being added to the new list.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.MyLikesThemeListGetTask;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.SearchThemeListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class MyLikesThemeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    /**
     * Item clicks look rows up here by adapter position, so this list must match the rows shown;
     * the adapter is built over it.
     */
    private ArrayList<ThemeInfo> datas = new ArrayList<>();
    private SearchThemeListAdapter mAdapter;
    private SuperRecyclerView mRecycler;
    private static final String ARG_POSITION = "position";
    /**
     * Paging cursor returned with the last page; null asks for the first page.
     */
    private String anchor = null;
    /**
     * False until a page reports more, so no load-more request goes out before the first refresh
     * succeeds.
     */
    private boolean hasMore;
    /**
     * Refresh counter that each task copies when it is created; a task ignores its result if the
     * counter has moved since. Example: a task made at 3 is still loading when the user pulls to
     * refresh (now 4), so its page is dropped.
     */
    private int refreshGen = 0;
    private int position;

    public static MyLikesThemeFragment newInstance(int position) {
        MyLikesThemeFragment fragment = new MyLikesThemeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment, container, false);
        mRecycler = view.findViewById(R.id.theme_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new SearchThemeListAdapter(getActivity(), datas, false);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setRefreshListener(this);
        // The 1 is the item threshold near the end of the list at which onMoreAsked fires.
        mRecycler.setupMoreListener(this, 1);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ThemeInfo themeInfo = datas.get(position);
                startActivity(new Intent(getActivity(), ThemeDetailActivity.class).putExtra("id", themeInfo.getServerId()));
            }
        }));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once the hosting activity exists.
        onRefresh();
    }


    public void clearData() {
        mAdapter.clear();
    }

    @Override
    public void onRefresh() {
        // Anchor reset, counter bump and clear must happen before the task is created, because the
        // task captures anchor and refreshGen in its field initializers.
        anchor = null;
        refreshGen++;
        clearData();
        new GetThemeTask().execute();
    }

    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        if (hasMore) {
            new GetThemeTask().execute();
        }
    }

    private class GetThemeTask extends AsyncTask<Void, Void, HttpMsg> {
        private ArrayList<ThemeInfo> sDatas;
        /**
         * Field initializers run in the constructor on the main thread, which fixes this request's
         * anchor and generation before any later refresh changes them.
         */
        private final String reqAnchor = anchor;
        private final int gen = refreshGen;
        private String sAnchor;
        private boolean sHasMore;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            MyLikesThemeListGetTask task = new MyLikesThemeListGetTask(getActivity(), reqAnchor);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode == ReturnCode.success) {
                sAnchor = task.getAnchor();
                sHasMore = task.isHasMore();
                sDatas = (ArrayList<ThemeInfo>) task.getResult();
            } else {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // Result from before the latest refresh: leave the anchor, hasMore and the list
            // untouched.
            if (gen != refreshGen) return;
            if (msg.retcode != ReturnCode.success) {
                mRecycler.getSwipeToRefresh().setRefreshing(false);
                // getActivity() returns null once the fragment is detached, and the error report
                // is skipped in that case.
                if (getActivity() != null) {
                    ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
                }
            } else {
                // Anchor and hasMore change only on success, so after a failure the same page is
                // requested again with the same anchor.
                anchor = sAnchor;
                hasMore = sHasMore;
                mRecycler.setHasMore(hasMore);
                mAdapter.addAll(sDatas);
            }
        }
    }
}
