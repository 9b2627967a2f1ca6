package com.telvatix.wisdombookstore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardBindTask;
import com.telvatix.util.ActivityUtil;
import com.telvatix.common.http.ReturnCode;

/**
 * 绑定礼品卡：卡号 + 卡密码（可空），成功后回到卡包
 */
public class BindCardActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText cardNoEdit;
    private EditText cardPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        cardNoEdit = findViewById(R.id.bind_card_no);
        cardPwdEdit = findViewById(R.id.bind_card_pwd);
        findViewById(R.id.bind_card_back).setOnClickListener(this);
        findViewById(R.id.bind_card_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_card_back:
                finish();
                break;
            case R.id.bind_card_submit:
                String cardNo = cardNoEdit.getText().toString().trim();
                // The card number is trimmed, and an empty one stops here with a hint. The
                // password is not checked, so an empty password is allowed.
                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(this, R.string.scr_bind_card_no_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is also trimmed. An empty password is sent as an empty string, not
                // null.
                new BindTask(cardNo, cardPwdEdit.getText().toString().trim()).execute();
                break;
        }
    }

    private class BindTask extends AsyncTask<Void, Void, HttpMsg> {
        private final String cardNo;
        private final String cardPwd;
        private ProgressDialog progressDialog;

        BindTask(String cardNo, String cardPwd) {
            this.cardNo = cardNo;
            this.cardPwd = cardPwd;
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled (last argument true). Cancelling cancels the task, and
            // AsyncTask then skips onPostExecute. So the card holder screen is not opened, even if
            // the request has already reached the server.
            progressDialog = ProgressDialog.show(BindCardActivity.this, null, getString(R.string.scr_submitting), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BindTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            CardBindTask task = new CardBindTask(BindCardActivity.this, cardNo, cardPwd);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            // getResult is read as the error text only on failure. A successful bind needs nothing
            // from it.
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(BindCardActivity.this, msg.retcode, msg.msg);
                return;
            }
            Toast.makeText(BindCardActivity.this, R.string.scr_bind_card_success, Toast.LENGTH_SHORT).show();
            // The card holder screen is opened before this screen finishes, so back does not
            // return to the bind form.
            startActivity(new Intent(BindCardActivity.this, CardHolderActivity.class));
            finish();
        }
    }
}
