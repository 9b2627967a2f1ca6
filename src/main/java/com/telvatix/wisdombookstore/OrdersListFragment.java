/*
 * Shows a pageable list of the user's orders in a SmartRefreshLayout, filtered by the static
 * orderStatus when it is set. Every full reload clears anchor and data, bumps loadGeneration and
 * starts GetOrderListList: pull to refresh, onResume and the OnBackOrderListDataImpl callback all
 * do this. Load-more starts the same task from the current anchor. Each task snapshots the
 * generation and anchor when constructed and fills a private page in the background. It appends
 * that page on the main thread only if no reload happened since. The notifyItem methods change or
 * remove row ranges in place, and onActivityResult uses them with ranges derived from the returned
 * position.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderGetListTask;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.OrderListAdapter;
import com.peltavio.newui.view.BaseVerticalRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

/**
 * 个人订单顶部切换的内容加载
 */
public class OrdersListFragment extends Fragment implements OnBackOrderListDataImpl {

	private static final String ARG_POSITION = "position";
	private static BaseVerticalRecyclerView mRecycler;						/** 列表 **/
	public LinkedList<OrderItem> data;										/** 图书与订单综合信息 **/
	public String anchor = null;											/** 每次分页用到的anchor **/
	private boolean hasMore;
	private int loadGeneration;											/** 每次刷新递增，用于丢弃过期的加载结果 **/
	private OrderListAdapter mAdapter;										/** recycler 的 adapter **/
	private SmartRefreshLayout srl_;										/** 下拉刷新控件 **/
	private TextView txt_my_order_select;
	public static OrdersListFragment mOrdersListFragment;

	/** 订单状态值 ***/
	public static ConstDefine.OrderStatusEnum orderStatus;
	
	private CompositeDisposable compositeDisposable;					/**  用于管理RxJava的subscription **/
	private OnBackOrderListDataImpl mOnBackOrderListData;

	/**
	 * Packs the tab position into the arguments under ARG_POSITION; the list and adapter are
	 * created only later, in onActivityCreated.
	 */
	public static OrdersListFragment newInstance(int position) {
		OrdersListFragment fragment = new OrdersListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registers this fragment as the reload callback and as the static current instance before
		// the view is returned.
		setOnBackOrderListData(this);
		mOrdersListFragment = this;
		View root = inflater.inflate(R.layout.recycler_vertical, container, false);
		mRecycler = root.findViewById(R.id.bvrv);
		srl_ = root.findViewById(R.id.smart_refresh_layout);
		txt_my_order_select = root.findViewById(R.id.txt_my_order_select);

		return root;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// data and mAdapter are created here, after onCreateView found the views; the refresh,
		// notify and result methods all assume this has already run.
		data = new LinkedList<>();
		mAdapter = new OrderListAdapter(this, data);
		mRecycler.setAdapter(mAdapter);
		srl_.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				onMoreAsked();
			}
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Same reset as onRefreshs, except that the no-more-data flag is not cleared here.
				anchor = null;
				loadGeneration++;
				data.clear();
				new GetOrderListList().execute();
			}
		});
	}

	/**
	 * 更新一段条目的订单状态；按状态筛选时改为移除这些条目
	 */
	public void notifyItemChanged(ConstDefine.OrderStatusEnum status, int position, int len) {
			// Null means the unfiltered list, so rows keep their place and take the new status.
			// Indexes position through position + len - 1 must all exist in data.
			if (orderStatus == null) {
				for (int i = 0; i < len; i++) {
					data.get(position + i).setOrderStatus(status);
				}
				mAdapter.notifyItemRangeChanged(position, len);
			} else {
				notifyItemRangeRemoved(position, len);
			}
	}

	/**
	 * 更新条目的延迟收货状态
	 */
	public void notifyItemChanged(boolean orderDelayAble, int position) {
			// position must be a valid index in data; only that single row is rebound.
			data.get(position).setDelayRog(orderDelayAble);
			mAdapter.notifyItemChanged(position);
	}


	/**
	 * 从列表中移除一段条目
	 */
	public void notifyItemRangeRemoved(int position, int len) {
		// Removing at the same index len times deletes a contiguous block, since each removal
		// shifts later items left; e.g. position 3 and len 2 remove the items first at indexes 3
		// and 4.
		for (int i =0; i < len; i++) {
			data.remove(position);
		}
		mAdapter.notifyItemRangeRemoved(position, len);
		// Rebinds every row from position on, with the new item count as the length, so rows after
		// the gap are redrawn at their shifted positions.
		mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
	}
	
	/**
	 * 刷新方法
	 */
	public void onRefreshs() {
		// Also clears the no-more-data flag, so load-more works again after the previous list had
		// reached its end.
		anchor = null;
		loadGeneration++;
		data.clear();
		srl_.setNoMoreData(false);
		new GetOrderListList().execute();
	}

	public void onMoreAsked() {
		// Continues from the current anchor, which the new task snapshots when it is constructed.
		new GetOrderListList().execute();
	}

	/**
	 * 获取订单
	 */
	private class GetOrderListList extends AsyncTask<Void, Void, HttpMsg> {

		/**
		 * These initializers run when the task is constructed on the main thread, so they hold the
		 * generation and anchor current at the moment the load was requested.
		 */
		private final int generation = loadGeneration;
		private final String startAnchor = anchor;
		private final LinkedList<OrderItem> page = new LinkedList<>();
		private String newAnchor;

		@Override
		protected HttpMsg doInBackground(Void... params) {
			// The task gets its own page list rather than data, so the shared list changes only on
			// the main thread in onPostExecute.
			OrderGetListTask task = new OrderGetListTask(getActivity(), page, orderStatus, startAnchor);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();

			msg.retcode = retcode;
			// hasMore is copied whatever the return code, but it is applied only on success.
			msg.hasMore = task.isHasMore();

			if (retcode == ReturnCode.success) {
				newAnchor = task.getAnchor();
			} else {
				msg.msg = (String) task.getResult();
			}
			
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			// A reload since construction makes this page stale; e.g. a load-more started at
			// generation 3 that finishes after a pull refresh raised it to 4 is dropped, so it
			// never appends to the freshly cleared list.
			if (generation != loadGeneration) return;
			srl_.finishRefresh();
			if (msg.retcode == ReturnCode.success) {
				data.addAll(page);
				anchor = newAnchor;
				hasMore = msg.hasMore;
				// finishLoadMoreWithNoMoreData blocks further load-more until onRefreshs clears
				// the flag.
				if(msg.hasMore) srl_.finishLoadMore();
				else srl_.finishLoadMoreWithNoMoreData();

				mAdapter.notifyDataSetChanged();

				// Each filter gets its own empty-list text; for a status not named here, the label
				// keeps its previous text and visibility.
				if (data.size() == 0 && orderStatus == null) {
					txt_my_order_select.setVisibility(View.VISIBLE);
					txt_my_order_select.setText("无订单");
				} else if (data.size() == 0 && OrdersListFragment.orderStatus == ConstDefine.OrderStatusEnum.STATUS_NOT_PAY) {
					txt_my_order_select.setVisibility(View.VISIBLE);
					txt_my_order_select.setText("无待付款订单");
				}else if (data.size() == 0 && OrdersListFragment.orderStatus == ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP) {
					txt_my_order_select.setVisibility(View.VISIBLE);
					txt_my_order_select.setText("无待发货订单");
				}else if (data.size() == 0 && OrdersListFragment.orderStatus == ConstDefine.OrderStatusEnum.STATUS_SHIPPING) {
					txt_my_order_select.setVisibility(View.VISIBLE);
					txt_my_order_select.setText("无待收货订单");
				}else if (data.size() == 0 && OrdersListFragment.orderStatus == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
					txt_my_order_select.setVisibility(View.VISIBLE);
					txt_my_order_select.setText("无待评价订单");
				}
				if (data.size() > 0) {
					txt_my_order_select.setVisibility(View.GONE);
				}

			} else {
				// getActivity is null once the fragment is detached, so the error is reported only
				// while it is attached.
				if (getActivity() != null) {
					ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
				}
			}
			super.onPostExecute(msg);
		}
	}

	/**
	 * 订单列表刷新回调
	 */
	public OnBackOrderListDataImpl getOnBackOrderListData() {
		return mOnBackOrderListData;
	}

	public void setOnBackOrderListData(OnBackOrderListDataImpl onBackOrderListData) {
		this.mOnBackOrderListData = onBackOrderListData;
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefreshs();
	}

	@Override
	public void onBackOrderListDataImpl() {
		// Every invocation through the registered callback triggers a full reload of this list.
		onRefreshs();
	}

	/**
	 * 评价或收货后更新对应订单
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Intent parameter shadows the data field, which is why the list is reached as
		// OrdersListFragment.this.data below.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 1:
						int positions = data.getIntExtra("position", -1);
						// A missing extra gives -1 and leaves the list untouched.
						if (positions < 0) return;
						// Marks the order as commented, then updates speciesCount + 2 rows ending
						// at the returned position; e.g. position 5 with speciesCount 2 gives
						// start 2 and length 4, rows 2 to 5.
						OrdersListFragment.this.data.get(positions).setCommented(1);
						notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_COMPLETE, positions - OrdersListFragment.this.data.get(positions).getSpeciesCount()-1, OrdersListFragment.this.data.get(positions).getSpeciesCount() +2);
						break;
					case 2:
						int pos = data.getIntExtra("position", -1);
						if (pos < 0) return;
						// Same range arithmetic as case 1, but only the status changes and no
						// commented flag is set.
						notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP, pos - OrdersListFragment.this.data.get(pos).getSpeciesCount()-1, OrdersListFragment.this.data.get(pos).getSpeciesCount() +2);
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
