package com.telvatix.wisdombookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardDetailTask;
import com.telvatix.entity.Card;
import com.telvatix.util.ActivityUtil;
import com.telvatix.common.http.ReturnCode;

/**
 * 礼品卡详情：卡号、余额、有效期（cardNo）
 */
public class CardRocordActivity extends AppCompatActivity {

    private String cardNo;
    private TextView balanceView;
    private TextView expiredView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_rocord);
        // cardNo is null if the extra is missing. It is shown as empty but still passed to
        // CardDetailTask.
        cardNo = getIntent().getStringExtra("cardNo");

        findViewById(R.id.card_rocord_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.card_rocord_no)).setText(cardNo == null ? "" : cardNo);
        balanceView = findViewById(R.id.card_rocord_balance);
        expiredView = findViewById(R.id.card_rocord_expired);

        new GetDetailTask().execute();
    }

    private class GetDetailTask extends AsyncTask<Void, Void, HttpMsg> {
        private CardDetailTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            // The task is kept in a field so that onPostExecute can read the Card it produced.
            task = new CardDetailTask(CardRocordActivity.this, cardNo);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CardRocordActivity.this, msg.retcode, msg.msg);
                return;
            }
            // getResult holds a Card only when retcode is success. On failure it is the error
            // text.
            Card card = (Card) task.getResult();
            // The balance is shown as returned, with no fixed number of decimals.
            balanceView.setText("¥" + card.getCardBalance());
            expiredView.setText(card.getCardExpiredDate());
        }
    }
}
