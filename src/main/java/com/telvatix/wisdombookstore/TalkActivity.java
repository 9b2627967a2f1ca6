/*
 * Shows a chat screen as a vertical list of message bubbles backed by one list of ChatItem objects
 * that the activity and its inner adapter share. onCreate wires the views, and about 100 ms later
 * it replaces the list contents with four sample messages. Each tap on the send control appends
 * the trimmed text from the input field as a right-side message, clears the field and hides the
 * keyboard. The back control finishes the activity.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.ChatItem;

import java.util.ArrayList;

public class TalkActivity extends Activity implements View.OnClickListener{
    private ChatAdapter chatAdapter;
    private ArrayList<ChatItem> dataList = new ArrayList<>();
    private TextView tvSend;
    private RecyclerView recylerview;
    private String content;
    private EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_activity);
        findViewById(R.id.title_back).setOnClickListener(this);
        et = findViewById(R.id.et);
        tvSend = findViewById(R.id.tvSend);
        recylerview = findViewById(R.id.recylerview);
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the activity's own list object, so every change made through the
        // adapter also changes the activity's dataList field.
        chatAdapter = new ChatAdapter(this,dataList);
        recylerview.setAdapter(chatAdapter);
        initData();
        // The sample data is posted to the main thread's Handler, so it arrives after onCreate
        // returns and goes through replaceAll, which clears the shared list first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChatItem> testAdData = getTestAdData();
                chatAdapter.replaceAll(testAdData);
            }
        },100);

    }

    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
        private ArrayList<ChatItem> dataList = new ArrayList<>();
        private final Context context;
        public ChatAdapter(Context context, ArrayList<ChatItem> dataList){
            this.dataList = dataList;
            this.context = context;
        }
        /**
         * 返回该位置条目的类型（1001 左侧，1002 右侧）
         */
        @Override
        public int getItemViewType(int position) {
            // The stored type doubles as the view type, so each item must be 1001 or 1002, the
            // only two values onCreateViewHolder inflates a layout for.
            ChatItem baseEntity = dataList.get(position);
            return baseEntity.getType();
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            ChatViewHolder baseViewHolder = null;
            switch (itemViewType) {
                case 1001:
                    // Both layouts are wrapped by the same holder class, so chat_left and
                    // chat_right must each contain the chat_head and chat_tv ids.
                    View chatview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_left,
                            viewGroup, false);
                    baseViewHolder = new ChatViewHolder(chatview);
                    break;
                case 1002:
                    View adTwoView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_right,
                            viewGroup, false);
                    baseViewHolder = new ChatViewHolder(adTwoView);
                    break;

            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder( final ChatViewHolder viewHolder, int position) {
            ChatItem item = dataList.get(position);
            viewHolder.tv.setText(item.getContent());
            // Glide shows the placeholder drawable while the icon loads and swaps in the error
            // drawable if loading fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_launcher_background);
            requestOptions.error(R.drawable.zhekoutu);
            Glide.with(context)
                    .load(item.getIcon())
                    .apply(requestOptions)
                    .into(viewHolder.ic_user);
        }

        @Override
        public int getItemCount() {
            if (null != dataList) {
                return dataList.size();
            } else {
                return 0;
            }
        }
        /**
         * 添加单布单跳的item条目对象
         *
         * @param dataItem
         */
        public void addItem(ChatItem dataItem) {
            if (dataList != null) {
                dataList.add(dataItem);
                // The new item is the last element, so its position is size minus one; with four
                // items it lands at index 4.
                notifyItemInserted(dataList.size() - 1);
            }
        }
        /**
         * 替换全部单布局数据
         *
         * @param list
         */

        public void replaceAll(ArrayList<ChatItem> list) {
            // The list is cleared in place rather than replaced, which keeps the activity and the
            // adapter pointing at the same object.
            dataList.clear();
            if (list != null && list.size() > 0) {
                dataList.addAll(list);
            }
            // A full refresh is sent even when list is null or empty, which leaves the view
            // showing no rows.
            notifyDataSetChanged();
        }
        /**
         * 批量添加单布局数据
         *
         * @param list
         */
        public void addAll(ArrayList<ChatItem> list) {
            if (dataList != null && list != null) {
                dataList.addAll(list);
                // The start index is computed after the add, so adding 3 items to 4 gives size 7
                // and a range starting at index 4 with count 3.
                notifyItemRangeInserted(dataList.size() - list.size(), list.size());
            }
        }

        public class ChatViewHolder extends RecyclerView.ViewHolder {
            private ImageView ic_user;
            private TextView tv;
            public ChatViewHolder(View itemView) {
                super(itemView);
                // The holder looks up both child views once here, so binding a row later only
                // needs to set their values.
                ic_user = itemView.findViewById(R.id.chat_head);
                tv = itemView.findViewById(R.id.chat_tv);
            }
        }
    }

    /**
     * Returns a fresh list on each call; the types set below decide which of the four lines use
     * the left layout (1001) and which use the right one (1002).
     */
    private ArrayList<ChatItem> getTestAdData() {
        ArrayList<ChatItem> list = new ArrayList<>();
        ChatItem chatItem = new ChatItem();
        chatItem.setContent("你好？我们交个朋友吧！");
        chatItem.setType(1001);
        list.add(chatItem);

        ChatItem chatItem2 = new ChatItem();
        chatItem2.setContent("我是隔壁小王，你是谁？");
        chatItem2.setType(1002);
        list.add(chatItem2);

        ChatItem chatItem3 = new ChatItem();
        chatItem3.setContent("what？你真不知道我是谁吗？哭~");
        chatItem3.setType(1001);
        list.add(chatItem3);

        ChatItem chatItem4 = new ChatItem();
        chatItem4.setContent("大哥，别哭，我真不知道");
        chatItem4.setType(1001);
        list.add(chatItem4);
        return list;
    }

    private void initData() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // content is refreshed after every edit, so it always holds the trimmed text
                // currently in the field.
                String str = s.toString().trim();
                content = str;
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is built before the field is cleared, because setText("") fires
                // afterTextChanged and resets content to an empty string.
                ChatItem chatItem = new ChatItem("", content, 1002);
                chatAdapter.addItem(chatItem);
                et.setText("");
                hideKeyBorad(et);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back control is routed to this listener; tvSend has its own listener set in
            // initData.
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void hideKeyBorad(View v){
        // The keyboard is hidden through the window token of the view passed in, and only while
        // the input method manager reports itself active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
