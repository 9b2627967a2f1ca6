/*
 * Lists the goods of one order so each can be reviewed. onCreate binds an empty adapter and starts
 * GetGoodsListTask, which fetches the goods off the main thread, stores them in goodsData and
 * hands that same list to the adapter. A row's comment button opens CommentGoodActivity for a
 * result, and the returned position marks that row as commented. A tip stays visible while any
 * good still lacks a review.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderGetGoodsListTask;
import com.telvatix.entity.Goods;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.RxBusHelper;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class CommentGoodsListActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for CommentGoodActivity, whose result carries the row position.
     */
    private static final int REQ_COMMENT = 1;

    private String orderId;

    private ArrayList<Goods> goodsData;
    private GoodsAdapter mAdapter;
    private TextView tv_no_commit_tip;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_goods_list);

        findViewById(R.id.comment_goods_list_back).setOnClickListener(this);
        tv_no_commit_tip = findViewById(R.id.tv_no_commit_tip);
        orderId = getIntent().getStringExtra("orderId");
        position = getIntent().getIntExtra("position", -1);
        // Starting with an empty list lets the ListView draw before the goods arrive.
        mAdapter = new GoodsAdapter(this, new ArrayList<Goods>());
        ListView listView = findViewById(R.id.comment_goods_list_view);
        listView.setAdapter(mAdapter);

        new GetGoodsListTask().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this view posts the completed order status through RxBusHelper; the system back
            // key goes through onBackPressed, which posts nothing.
            case R.id.comment_goods_list_back:
                RxBusHelper.post(ConstDefine.OrderStatusEnum.STATUS_COMPLETE);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }

        // position is the row index sent by getView. goodsData is the same list the adapter holds,
        // so marking the item and calling changeValue redraws that row as commented.
        if(requestCode == REQ_COMMENT) {
            int position = data.getIntExtra("position", 0);
            goodsData.get(position).setCommented(true);
            mAdapter.changeValue(goodsData);
        }
    }

    private class GetGoodsListTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CommentGoodsListActivity.this, null, getString(R.string.str_getting_data), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            OrderGetGoodsListTask task = new OrderGetGoodsListTask(CommentGoodsListActivity.this, orderId);
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            if(ret != ReturnCode.success) {
                msg.msg = (String)task.getResult();
            } else {
                // goodsData is replaced from the worker thread, and onPostExecute reads it
                // afterwards on the main thread.
                goodsData = (ArrayList<Goods>)task.getResult();
            }
            msg.retcode = ret;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            // A failed fetch is reported and the screen closes, since there is nothing to list.
            if(msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CommentGoodsListActivity.this, msg.retcode, msg.msg);
                CommentGoodsListActivity.this.finish();
            } else {
                // The loop stops at the first uncommented good; an empty list leaves allCommented
                // true, so the tip is hidden.
                boolean allCommented = true;
                if (goodsData != null) {
                    //判断是否全部评论
                    for (int i = 0; i < goodsData.size(); i++) {
                        if (goodsData.get(i).isCommented() == false) {
                            allCommented = false;
                            break;
                        } else {
                            allCommented = true;
                        }
                    }
                    tv_no_commit_tip.setVisibility(allCommented?View.GONE:View.VISIBLE);

                }
                mAdapter.changeValue(goodsData);
            }
        }
    }

    private class GoodsAdapter extends BaseAdapter {
        private final Context mContext;
        private LayoutInflater inflater;
        private ArrayList<Goods> datas;

        public GoodsAdapter(Context context, ArrayList<Goods> goodsList) {
            mContext = context;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            datas = goodsList;
        }

        /**
         * Keeps the given list by reference, so later changes to goodsData show after the next
         * notifyDataSetChanged.
         */
        public void changeValue(ArrayList<Goods> goodsList) {
            datas = goodsList;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView nameView;
            private ImageView imageView;
            private TextView priceView;
            private Button commentView;
            private TextView commentedView;

            public ViewHolder(View view) {
                nameView = view.findViewById(R.id.comment_good_item_name);
                priceView = view.findViewById(R.id.comment_good_item_price);
                imageView = view.findViewById(R.id.comment_good_item_image);
                commentView = view.findViewById(R.id.comment_good_item_comment_btn);
                commentedView = view.findViewById(R.id.comment_good_item_commented);
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only if it carries a holder; otherwise a fresh row is
            // inflated and tagged.
            if(convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.comment_goods_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final Goods goods = datas.get(position);
            final String goodId = goods.getServerId();

            final String name = goods.getName();
            final String thumbUrl = goods.getThumbUrl();
            holder.nameView.setText(name);

            // Price text is set only when a price exists.
            if(goods.getPrice() != null)
                holder.priceView.setText("￥"+goods.getPrice());

            // The same default image covers loading, a failed load and a null URL.
            Glide.with(mContext).load(thumbUrl).apply(new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_load_goods_logo_default)
                    .error(R.drawable.ic_load_goods_logo_default).fallback(R.drawable.ic_load_goods_logo_default)).into(holder.imageView);

            // Both views are set in each branch, so a recycled row never keeps the other state.
            if(goods.isCommented()) {
                holder.commentedView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.GONE);
            } else {
                holder.commentedView.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind and captures this row's values, so a recycled
            // button opens the right good.
            final int pos = position;
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(CommentGoodsListActivity.this, CommentGoodActivity.class);
                    i.putExtra("orderId", orderId);
                    i.putExtra("goodId", goodId);
                    i.putExtra("goodImage", thumbUrl);
                    i.putExtra("goodName", name);
                    i.putExtra("position", pos);
                    // This marker makes CommentGoodActivity return the position as a result
                    // instead of starting a new list.
                    i.putExtra("intent_from", "CommentGoodsListActivity");
                    startActivityForResult(i, REQ_COMMENT);
                }
            });
            return convertView;
        }
    }
}
