/*
 * Binds the footer row of an order in the order list: it shows the item count and the amount due,
 * and picks which action buttons are visible from order status, shipping method, payment type and
 * sale category. Each button handler either opens another screen with an Intent that carries the
 * order's sn, id, position and amount, or runs one of the inner AsyncTasks. These tasks call a
 * server operation off the main thread and then ask the OrdersListFragment to refresh or remove
 * rows. Risky actions go through a confirmation dialog first. bindView must run before any click,
 * because the handlers capture its arguments and it stores mDataSet.
 */
package com.telvatix.shoppingOrder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderCancelTask;
import com.telvatix.common.http.task.OrderConfirmTask;
import com.telvatix.common.http.task.OrderDelayTask;
import com.telvatix.common.http.task.OrderDeleteTask;
import com.telvatix.common.http.task.OrderTuiHuoTask;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.GiftCardPayConfirmActivity;
import com.telvatix.wisdombookstore.InvoiceAcitivity;
import com.telvatix.wisdombookstore.OrderCancelActivity;
import com.telvatix.wisdombookstore.OrderTrackActivity;
import com.telvatix.wisdombookstore.OrdersListFragment;
import com.telvatix.wisdombookstore.PayOnlineActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.adapter.OrderListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class BottomViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Timers keyed by int, created empty in the constructor; cancelAllTimers and start walk every
	 * entry.
	 */
	private SparseArray<CountDownTimer> countDownMap;
	private CountDownTimer countDownTimer;
	/**
	 * The adapter's list, replaced on each bindView; the cancel and return handlers scan it for
	 * every entry that shares this order's id.
	 */
	private LinkedList<OrderItem> mDataSet;
	private boolean result;

	/**
	 * Looks every footer view up once, so a recycled holder only needs bindView to show a new
	 * order.
	 */
	public BottomViewHolder(View itemView) {
		super(itemView);
		countDownMap = new SparseArray<CountDownTimer>();

		itemSum = itemView.findViewById(R.id.order_item_sum);
		itemPrice = itemView.findViewById(R.id.order_item_price);
		itemCancel = itemView.findViewById(R.id.order_item_cancel);
		itemDel = itemView.findViewById(R.id.order_item_delete);
		itemPay = itemView.findViewById(R.id.order_item_pay);
		itemComment = itemView.findViewById(R.id.order_item_comment);
		itemConfirm = itemView.findViewById(R.id.order_item_confirm);
		itemTrack = itemView.findViewById(R.id.order_item_track);
		itemDelay = itemView.findViewById(R.id.order_item_delayrog);
		itemTuihuo = itemView.findViewById(R.id.order_item_tuihuo);
		itemInvoice = itemView.findViewById(R.id.order_item_invoice);
		itemActvTime = itemView.findViewById(R.id.item_actv_time);
	}

	public TextView itemActvTime;
	public TextView itemSum;
	public TextView itemPrice;
	public Button itemCancel;
	public Button itemDel;
	public Button itemPay;
	public Button itemComment;
	public Button itemConfirm;
	public Button itemTrack;
	public Button itemDelay;
	public Button itemTuihuo;
	public Button itemInvoice;

	/**
	 * Holders are recycled, so each of the five status branches sets the visibility of all nine
	 * buttons; a branch that skipped one would keep the previous order's state. If the status
	 * matches none of the branches, visibility is left as it was. Intents use the bound position,
	 * while the cancel, delete and confirm tasks read getAdapterPosition() at click time.
	 */
	public void bindView(final OrdersListFragment mContext, final OrderItem itemData, final int position, LinkedList<OrderItem> mDataSet, final OrderListAdapter adapter) {
		this.mDataSet = mDataSet;
		itemSum.setText(String.format(mContext.getResources().getString(R.string.str_order_list_item_sum), itemData.getCount()));
		// The pattern always gives two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		itemPrice.setText("¥" + df.format(itemData.getNeedPayMoney()));
		// Only the exact string "1" selects the red #FC0202; any other value gives #ad714c.
		if (!itemData.getIs_rob().equals("1")) {
			itemPrice.setTextColor(Color.parseColor("#ad714c"));
		} else {
			itemPrice.setTextColor(Color.parseColor("#FC0202"));
		}
		// Unpaid: cancel shows for local shipping, or otherwise only for online payment; pay is
		// hidden only for cash on delivery.
		if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_PAY) {
			if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
				itemCancel.setVisibility(View.VISIBLE);
			} else {
				if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
					itemCancel.setVisibility(View.VISIBLE);
				} else {
					itemCancel.setVisibility(View.GONE);
				}
			}

			itemDel.setVisibility(View.GONE);
			if (itemData.getPaymentType() == ConstDefine.PaymentType.cod) {
				itemPay.setVisibility(View.GONE);
			} else {
				itemPay.setVisibility(View.VISIBLE);
			}
			itemConfirm.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
			itemTrack.setVisibility(View.GONE);
			itemDelay.setVisibility(View.GONE);
			itemTuihuo.setVisibility(View.GONE);
			itemInvoice.setVisibility(View.GONE);
		} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP) {
			if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
				itemCancel.setVisibility(View.VISIBLE);
			} else {
				itemCancel.setVisibility(View.GONE);
			}

			itemDel.setVisibility(View.GONE);
			itemPay.setVisibility(View.GONE);
			itemConfirm.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
			itemTrack.setVisibility(View.GONE);
			itemDelay.setVisibility(View.GONE);
			itemTuihuo.setVisibility(View.GONE);
			itemInvoice.setVisibility(View.GONE);
		} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_SHIPPING) {
			if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
				itemCancel.setVisibility(View.VISIBLE);
			} else {
				itemCancel.setVisibility(View.GONE);
			}

			itemDel.setVisibility(View.GONE);
			itemPay.setVisibility(View.GONE);
			if (itemData.getPaymentType() == ConstDefine.PaymentType.cod) {
				itemConfirm.setVisibility(View.GONE);
			} else {
				itemConfirm.setVisibility(View.VISIBLE);
			}

			itemComment.setVisibility(View.GONE);

			itemTrack.setVisibility(View.VISIBLE);
			// isDelayRog() true hides the button, so a second delay can't be requested from this
			// row once one is recorded.
			if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_SELF) {
				itemDelay.setVisibility(itemData.isDelayRog() ? View.GONE : View.VISIBLE);
			} else {
				itemDelay.setVisibility(View.GONE);
			}
			itemTuihuo.setVisibility(View.GONE);
			itemInvoice.setVisibility(View.GONE);

		} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
			if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
				itemCancel.setVisibility(View.GONE);
				itemTuihuo.setVisibility(View.GONE);
			} else {
				itemCancel.setVisibility(View.GONE);
				itemTuihuo.setVisibility(View.VISIBLE);
			}
			itemCancel.setVisibility(View.GONE);
			itemDel.setVisibility(View.VISIBLE);
			itemPay.setVisibility(View.GONE);
			itemConfirm.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
			itemTrack.setVisibility(View.VISIBLE);
			itemDelay.setVisibility(View.GONE);
			itemInvoice.setVisibility(itemData.getIf_allow_invoice() == 1 ? View.VISIBLE : View.GONE);

		} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_CANCEL) {
			itemCancel.setVisibility(View.GONE);
			itemDel.setVisibility(View.VISIBLE);
			itemPay.setVisibility(View.GONE);
			itemConfirm.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
			itemTrack.setVisibility(View.GONE);
			itemDelay.setVisibility(View.GONE);
			itemTuihuo.setVisibility(View.GONE);
			itemInvoice.setVisibility(View.GONE);

		}

		// Runs after the status branches, so sale category 2 hides return, track, invoice and
		// comment whatever the status chose.
		if (itemData.getSale_category() == 2) {
			itemTuihuo.setVisibility(View.GONE);
			itemTrack.setVisibility(View.GONE);
			itemInvoice.setVisibility(View.GONE);
			itemComment.setVisibility(View.GONE);
		}

		// After confirmation the action depends again on status, shipping and payment at click
		// time. Unpaid and local opens OrderCancelActivity. Unpaid, not local and online runs
		// DoOrderCancelTask directly. Waiting or shipping with local shipping opens
		// OrderCancelActivity, titled by whether payment is online. Complete, not local and online
		// runs DoOrderCancelTask. Every other combination does nothing after the dialog.
		itemCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(mContext.getActivity(), "好货不等人,你确定取消该订单吗?", new MyListener() {
					@Override
					public void onMyClick() {
						String orderId = itemData.getOrderId();
						float orderTotal = itemData.getNeedPayMoney();
						// Gathers every entry in mDataSet whose order id equals this one, so the
						// next screen gets all entries of the order, not only this footer's item.
						ArrayList<OrderItem> preData = new ArrayList<OrderItem>();
						for (int i = 0; i < BottomViewHolder.this.mDataSet.size(); i++) {
							OrderItem oi = BottomViewHolder.this.mDataSet.get(i);
							String id = oi.getOrderId();
							if (orderId.equals(id)) {
								preData.add(oi);
							}
						}
						Intent intent = new Intent(mContext.getActivity(), OrderCancelActivity.class);
						intent.putExtra("position", position);
						// The ArrayList goes in as a Serializable extra, so each OrderItem must be
						// serializable when the intent is delivered.
						intent.putExtra("data", preData);
						intent.putExtra("needPayMoney", orderTotal);
						if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_PAY) {
							if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
								intent.putExtra("title", "取消订单");
								mContext.startActivity(intent);
							} else {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
									// getAdapterPosition() is read when the dialog is confirmed,
									// so the later refresh range follows the row if the list
									// shifted after binding; it is -1 (NO_POSITION) if the holder
									// is no longer bound.
									new DoOrderCancelTask(mContext, itemData, getAdapterPosition()).execute();
								} else {

								}
							}
						} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP) {
							if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
									intent.putExtra("title", "申请退款");
									mContext.startActivity(intent);
								} else {
									intent.putExtra("title", "取消订单");
									mContext.startActivity(intent);
								}
							} else {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
								} else {

								}
							}
						} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_SHIPPING) {
							if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
									intent.putExtra("title", "申请退款");
									mContext.startActivity(intent);
								} else {
									intent.putExtra("title", "取消订单");
									mContext.startActivity(intent);
								}
							} else {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
								} else {

								}
							}
						} else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
							if (itemData.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL) {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {

								} else {

								}
							} else {
								if (itemData.getPaymentType() == ConstDefine.PaymentType.online) {
									new DoOrderCancelTask(mContext, itemData, getAdapterPosition()).execute();
								} else {

								}
							}
						}

					}
				});

			}
		});

		itemDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is the delete button's own label; showConfirmDialog appends the
				// question mark.
				showConfirmDialog(mContext.getActivity(), itemDel.getText().toString(), new MyListener() {
					@Override
					public void onMyClick() {
						new DoOrderDeleteTask(mContext, itemData, getAdapterPosition()).execute();
					}
				});
			}
		});
		// Each path sends a one-element sn list, the amount due and the bound position. Request
		// code 2 returns the result to the fragment's onActivityResult.
		itemPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(mContext.getActivity(), "是否确认付款", new MyListener() {
					@Override
					public void onMyClick() {
						ArrayList<String> snList = new ArrayList<String>();
						snList.add(itemData.getSn());

						// Sale category 1 is checked before the gift-card flag, so such an order
						// always goes to PayOnlineActivity even when use_gift_card is 1.
						if (itemData.getSale_category() == 1) {
							Intent intent = new Intent(mContext.getContext(), PayOnlineActivity.class);
							intent.putStringArrayListExtra("snlist", snList);
							intent.putExtra("total", itemData.getNeedPayMoney());
							intent.putExtra("position", position);
							intent.putExtra("sale_category", itemData.getSale_category());
							mContext.startActivityForResult(intent, 2);
						} else if (itemData.getUse_gift_card() == 1) {
							// The gift-card intent carries no sale_category extra, unlike both
							// PayOnlineActivity intents.
							Intent intent1 = new Intent(mContext.getContext(), GiftCardPayConfirmActivity.class);
							intent1.putStringArrayListExtra("snlist", snList);
							intent1.putExtra("total", itemData.getNeedPayMoney());
							intent1.putExtra("position", position);
							mContext.startActivityForResult(intent1, 2);
						} else {
							Intent intent = new Intent(mContext.getContext(), PayOnlineActivity.class);
							intent.putStringArrayListExtra("snlist", snList);
							intent.putExtra("total", itemData.getNeedPayMoney());
							intent.putExtra("position", position);
							intent.putExtra("sale_category", itemData.getSale_category());
							mContext.startActivityForResult(intent, 2);
						}
					}
				});
			}
		});
		itemConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming receipt starts the request at once, without a dialog.
				new DoOrderConfirmTask(mContext, itemData, getAdapterPosition()).execute();
			}
		});
		itemTrack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking screen gets only the order sn.
				Intent it = new Intent(mContext.getContext(), OrderTrackActivity.class);
				it.putExtra("sn", itemData.getSn());
				mContext.startActivity(it);
			}
		});

		itemDelay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// isInDelayRogTime() chooses between the confirm dialog that can start the delay
				// request and a dialog that only explains the time window. This path passes the
				// bound position, not getAdapterPosition().
				if (itemData.isInDelayRogTime()) {
					showConfirmDialog(mContext, itemData, position);
				} else {
					// 不在3天.
					showDescDialog(mContext);
				}
			}
		});

		itemTuihuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Return reuses the cancel screen with the same entry scan, adding a title and the
				// sn, and does not call DoOrderTuiHuoTask.
				showConfirmDialog(mContext.getActivity(), itemTuihuo.getText().toString(), new MyListener() {
					@Override
					public void onMyClick() {
						String orderId = itemData.getOrderId();
						float orderTotal = itemData.getNeedPayMoney();
						ArrayList<OrderItem> preData = new ArrayList<OrderItem>();
						for (int i = 0; i < BottomViewHolder.this.mDataSet.size(); i++) {
							OrderItem oi = BottomViewHolder.this.mDataSet.get(i);
							String id = oi.getOrderId();
							if (orderId.equals(id)) {
								preData.add(oi);
							}
						}
						Intent intent = new Intent(mContext.getActivity(), OrderCancelActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("data", preData);
						intent.putExtra("needPayMoney", orderTotal);
						intent.putExtra("title", "申请退货");
						intent.putExtra("sn", itemData.getSn());

						mContext.startActivity(intent);
					}
				});

			}
		});

		itemInvoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the invoice screen with receiptType 0 and an intent_from tag naming the
				// calling screen.
				Intent intent = new Intent(mContext.getActivity(), InvoiceAcitivity.class);
				intent.putExtra("position", position);
				intent.putExtra("receiptType", 0);
				intent.putExtra("order_id", itemData.getOrderId());
				intent.putExtra("intent_from", "MyOrdersFragmentActivity");
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Inflates message_dialog, widens it through ActivityUtil, and shows the text with "?"
	 * appended. The positive button dismisses before calling the listener, so a listener that
	 * opens a screen or starts a task never leaves the dialog behind; a null listener makes it a
	 * plain dismiss. The negative button only dismisses.
	 */
	private void showConfirmDialog(final Activity mContext, String string, final MyListener l) {
		final View v = View.inflate(mContext, R.layout.message_dialog, null);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ActivityUtil.setDialogWidth(mContext, dialog);
		((TextView) v.findViewById(R.id.msg_dialog_detail)).setText(string + "?");
		v.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (l != null) {
					l.onMyClick();
				}
			}
		});
		v.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Callback for showConfirmDialog; it runs only after the positive button, never on the
	 * negative one.
	 */
	private interface MyListener {
		public void onMyClick();
	}

	/**
	 * Delay variant: makes the title view visible, shows fixed title and detail text, and on the
	 * positive button starts DoOrderDelayTask with the position it was given.
	 */
	private void showConfirmDialog(final OrdersListFragment mContext, final OrderItem itemData, final int position) {
		final View v = View.inflate(mContext.getActivity(), R.layout.message_dialog, null);
		final Dialog dialog = new Dialog(mContext.getActivity(), R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ActivityUtil.setDialogWidth(mContext.getActivity(), dialog);
		TextView titleTV = v.findViewById(R.id.msg_dialog_title);
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText("确认延长收货时间?");
		((TextView) v.findViewById(R.id.msg_dialog_detail)).setText("每笔订单只能延长一次哦");

		v.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new DoOrderDelayTask(mContext, itemData, position).execute();
			}
		});
		v.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Uses the single-button layout; its one button only dismisses, so nothing is sent to the
	 * server from here.
	 */
	private void showDescDialog(OrdersListFragment mContext) {
		final View v = View.inflate(mContext.getActivity(), R.layout.message_single_dialog, null);
		final Dialog dialog = new Dialog(mContext.getActivity(), R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ActivityUtil.setDialogWidth(mContext.getActivity(), dialog);
		TextView titleTV = v.findViewById(R.id.msg_dialog_title);
		TextView detainTV = v.findViewById(R.id.msg_dialog_detail);
		titleTV.setText("延长收货时间");
		detainTV.setText("距离结束时间前3天才能申请哦");

		v.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * doInBackground runs OrderDelayTask.execute() synchronously on a worker thread and wraps its
	 * code, plus the message on failure, in an HttpMsg. onPostExecute then runs on the main thread
	 * to refresh and report.
	 */
	private class DoOrderDelayTask extends AsyncTask<Void, Void, HttpMsg> {
		private OrdersListFragment mContext;
		private OrderItem oi;
		private int position;

		public DoOrderDelayTask(OrdersListFragment context, OrderItem oi, int position) {
			this.mContext = context;
			this.oi = oi;
			this.position = position;
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			OrderDelayTask loginTask = new OrderDelayTask(mContext.getContext(), oi.getSn());
			int rst = loginTask.execute();
			HttpMsg ret = new HttpMsg();
			ret.retcode = rst;
			if (rst != ReturnCode.success) {
				// On failure getResult() is cast to String for the error message; on success msg
				// stays unset and isn't read.
				ret.msg = (String) loginTask.getResult();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// Success refreshes only this position through the fragment's boolean overload. The
			// toast is skipped if the fragment has lost its activity before the request returned.
			if (result.retcode == ReturnCode.success) {// 操作成功
				// 通知父类界面需要刷新
				mContext.notifyItemChanged(true, position);
				if (mContext.getActivity() != null) {
					Toast.makeText(mContext.getActivity(), "延迟收货成功！", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mContext.getActivity() != null) {
					// ActivityUtil decides how to present the failing code and message; it isn't
					// called once the fragment has no activity.
					ActivityUtil.checkReturnCode(mContext.getActivity(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same request pattern as the delay task, but on success it changes the shared OrderItem in
	 * place before refreshing.
	 */
	private class DoOrderConfirmTask extends AsyncTask<Void, Void, HttpMsg> {

		private OrdersListFragment mContext;
		private OrderItem oi;
		private int position;

		public DoOrderConfirmTask(OrdersListFragment context, OrderItem oi, int position) {
			this.mContext = context;
			this.oi = oi; // 这里的oi是一个对象的引用，对oi的操作也会影响原来的oi对象
			this.position = position;
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			OrderConfirmTask loginTask = new OrderConfirmTask(mContext.getContext(), oi.getSn());
			int rst = loginTask.execute();
			HttpMsg ret = new HttpMsg();
			ret.retcode = rst;
			if (rst != ReturnCode.success) {
				ret.msg = (String) loginTask.getResult();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// setCommented(0) updates the same object the list holds. The range starts at position
			// − speciesCount − 1 and covers speciesCount + 2 rows: for a footer at 10 with
			// speciesCount 3, rows 6 to 10 change to STATUS_COMPLETE, which is the footer plus the
			// four rows before it.
			if (result.retcode == ReturnCode.success) {// 操作成功
				// 更新订单状态，不能直接删除
				oi.setCommented(0);
				// 通知父类界面需要刷新..
				mContext.notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_COMPLETE, position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
			} else {
				if (mContext.getActivity() != null) {
					ActivityUtil.checkReturnCode(mContext.getActivity(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes the order on the server and, on success, removes its rows from the list.
	 */
	private class DoOrderDeleteTask extends AsyncTask<Void, Void, HttpMsg> {

		private OrdersListFragment mContext;
		private OrderItem oi;
		private int position;

		public DoOrderDeleteTask(OrdersListFragment context, OrderItem oi, int position) {
			this.mContext = context;
			this.oi = oi;
			this.position = position;
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			OrderDeleteTask loginTask = new OrderDeleteTask(mContext.getContext(), oi.getSn());
			int rst = loginTask.execute();
			HttpMsg ret = new HttpMsg();
			ret.retcode = rst;
			if (rst != ReturnCode.success) {
				ret.msg = (String) loginTask.getResult();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// Removes the same span as the confirm refresh: footer at 10 with speciesCount 3
			// removes 5 rows starting at 6. The position comes from getAdapterPosition() when the
			// delete was confirmed.
			if (result.retcode == ReturnCode.success) {// 操作成功
				// 通知父类界面需要刷新..
				mContext.notifyItemRangeRemoved(position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
			} else {
				if (mContext.getActivity() != null) {
					ActivityUtil.checkReturnCode(mContext.getActivity(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Cancels on the server with null as the third argument, then marks the order's span as
	 * cancelled.
	 */
	private class DoOrderCancelTask extends AsyncTask<Void, Void, HttpMsg> {

		private OrdersListFragment mContext;
		private OrderItem oi;
		private int position;

		public DoOrderCancelTask(OrdersListFragment context, OrderItem oi, int position) {
			this.mContext = context;
			this.oi = oi;
			this.position = position;
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			OrderCancelTask loginTask = new OrderCancelTask(mContext.getContext(), oi.getSn(), null);
			int rst = loginTask.execute();
			HttpMsg ret = new HttpMsg();
			ret.retcode = rst;
			if (rst != ReturnCode.success) {
				ret.msg = (String) loginTask.getResult();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// Uses the same position − speciesCount − 1 start and speciesCount + 2 count, with
			// STATUS_CANCEL as the new state.
			if (result.retcode == ReturnCode.success) {// 操作成功
				// 通知父类界面需要刷新..
				mContext.notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_CANCEL, position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
			} else {
				if (mContext.getActivity() != null) {
					ActivityUtil.checkReturnCode(mContext.getActivity(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The null guard and the per-entry null check let this run on an empty or partly filled map;
	 * each timer found is cancelled.
	 */
	public void cancelAllTimers() {
		if (countDownMap == null) {
			return;
		}
		int size = countDownMap.size();
		for (int i = 0; i < size; i++) {
			CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/**
	 * CountDownTimer.start() counts from the full duration again, so this restarts every timer
	 * rather than resuming it.
	 */
	public void start() {
		if (countDownMap == null) {
			return;
		}
		int size = countDownMap.size();
		for (int i = 0; i < size; i++) {
			CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
			if (timer != null) {
				timer.start();
			}
		}
	}

	/**
	 * Return request with an empty string as the third argument. On success it refreshes the bound
	 * position, shows a toast, and hides every button of this holder except invoice.
	 */
	private class DoOrderTuiHuoTask extends AsyncTask<Void, Void, HttpMsg> {
		private OrdersListFragment mContext;
		private OrderItem oi;
		private int position;

		public DoOrderTuiHuoTask(OrdersListFragment context, OrderItem oi, int position) {
			this.mContext = context;
			this.oi = oi;
			this.position = position;
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			OrderTuiHuoTask loginTask = new OrderTuiHuoTask(mContext.getContext(), oi.getSn(), "");
			int rst = loginTask.execute();
			HttpMsg ret = new HttpMsg();
			ret.retcode = rst;
			if (rst != ReturnCode.success) {
				ret.msg = (String) loginTask.getResult();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			if (result.retcode == ReturnCode.success) {// 操作成功
				// 通知父类界面需要刷新..
				mContext.notifyItemChanged(true, position);
				Toast.makeText(mContext.getActivity(), "退货申请提交成功！", Toast.LENGTH_SHORT).show();
				// These views belong to this holder, so they are hidden directly instead of
				// waiting for the next bindView.
				itemTuihuo.setVisibility(View.GONE);

				itemCancel.setVisibility(View.GONE);
				itemDel.setVisibility(View.GONE);
				itemPay.setVisibility(View.GONE);
				itemConfirm.setVisibility(View.GONE);
				itemComment.setVisibility(View.GONE);
				itemTrack.setVisibility(View.GONE);
				itemDelay.setVisibility(View.GONE);
			} else {
				if (mContext.getActivity() != null) {
					ActivityUtil.checkReturnCode(mContext.getActivity(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}
}
