package com.telvatix.wisdombookstore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardCreateOrderTask;
import com.telvatix.common.http.task.CardGetRecommendTask;
import com.telvatix.entity.VipCard;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.CardRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

/**
 * 购买礼品卡：推荐的卡列表，选卡和数量后下单，进入在线支付
 */
public class CardBuyActivity extends AppCompatActivity {

    /**
     * This same instance is given to the adapter. GetCardsTask changes it through the adapter and
     * then reads it here for the empty view, so both must keep sharing one list.
     */
    private final ArrayList<VipCard> list = new ArrayList<>();
    private CardRecommendAdapter mAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_buy);
        findViewById(R.id.card_buy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.card_buy_empty);
        RecyclerView recycler = findViewById(R.id.card_buy_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new CardRecommendAdapter(this, list, true);
        recycler.setAdapter(mAdapter);
        recycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The touch position indexes this list directly, so the list and the adapter must
                // stay in step.
                showBuyDialog(list.get(position));
            }
        }));
        new GetCardsTask().execute();
    }

    private void showBuyDialog(final VipCard card) {
        final EditText numEdit = new EditText(this);
        numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setSelection(1) puts the cursor after the default "1". If the default text changes,
        // change this index to its length, or it goes out of range.
        numEdit.setText("1");
        numEdit.setSelection(1);
        new AlertDialog.Builder(this)
                .setTitle(card.getProductName())
                .setMessage(getString(R.string.scr_card_buy_num, card.getSalePrice()))
                .setView(numEdit)
                .setNegativeButton(R.string.scr_cancel, null)
                .setPositiveButton(R.string.scr_card_buy_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int num;
                        try {
                            // Empty text, or digits beyond Integer.MAX_VALUE (for example
                            // "3000000000"), throw here. They become 0.
                            num = Integer.parseInt(numEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            num = 0;
                        }
                        // Zero or failed input just closes the dialog without placing an order.
                        if (num > 0) {
                            new CreateOrderTask(card, num).execute();
                        }
                    }
                })
                .show();
    }

    private class GetCardsTask extends AsyncTask<Void, Void, HttpMsg> {
        private CardGetRecommendTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            task = new CardGetRecommendTask(CardBuyActivity.this);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // On failure the previous list stays. The empty view is still updated below.
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CardBuyActivity.this, msg.retcode, msg.msg);
            } else {
                @SuppressWarnings("unchecked")
                ArrayList<VipCard> cards = (ArrayList<VipCard>) task.getResult();
                mAdapter.clear();
                mAdapter.addAll(cards);
            }
            // This is checked on both paths, so a first load that fails shows the empty view.
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class CreateOrderTask extends AsyncTask<Void, Void, HttpMsg> {
        private final VipCard card;
        private final int num;
        private ArrayList<String> snlist;
        private ProgressDialog progressDialog;

        CreateOrderTask(VipCard card, int num) {
            this.card = card;
            this.num = num;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(CardBuyActivity.this, null, getString(R.string.scr_submitting), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CreateOrderTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            HttpMsg msg = new HttpMsg();
            String data;
            try {
                // 下单的卡：[{"productId":..,"num":..}]
                data = new JSONArray().put(new JSONObject().put("productId", card.getProductId()).put("num", num)).toString();
            } catch (JSONException e) {
                // msg.msg stays null here, so checkReturnCode gets no server text.
                msg.retcode = 0;
                return msg;
            }
            CardCreateOrderTask task = new CardCreateOrderTask(CardBuyActivity.this, data);
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                @SuppressWarnings("unchecked")
                List<String> sns = (List<String>) task.getResult();
                // The result is copied into an ArrayList because putStringArrayListExtra needs
                // that type.
                snlist = new ArrayList<>(sns);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CardBuyActivity.this, msg.retcode, msg.msg);
                return;
            }
            float price;
            try {
                // The sale price is a string. If it can't be parsed, the total is 0. Example:
                // "12.5" with num 3 gives a total of 37.5.
                price = Float.parseFloat(card.getSalePrice());
            } catch (Exception e) {
                price = 0f;
            }
            // The total is sent as a float. This screen is not finished, so coming back from
            // payment returns to the card list.
            startActivity(new Intent(CardBuyActivity.this, PayOnlineActivity.class)
                    .putStringArrayListExtra("snlist", snlist)
                    .putExtra("total", price * num)
                    .putExtra("isBuyCard", true));
        }
    }
}
