/*
 * Shows notification messages as rows of title, formatted time and content, and forwards long
 * presses to a listener. Each ViewHolder copies the listener when it is created, so
 * setOnItemLongClickListener must be called before the RecyclerView creates its rows; holders made
 * earlier keep the old listener, which may be null.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.InformsMsg;
import com.telvatix.util.DateUtil;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

/**
 * 通知消息列表Adapter
 */
public class InformsMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<InformsMsg> mDataSet;
    private MyItemLongClickListener mItemLongClickListener;

    /**
     * The context is not kept; the list is held by reference and read on each bind and count.
     */
    public InformsMsgListAdapter(Context context, LinkedList<InformsMsg> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.informs_msg_list_item, parent, false);
        return new ViewHolder(view, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        final ViewHolder vh = (ViewHolder) holder;
        final InformsMsg item = mDataSet.get(position);
        vh.msg_title_tv.setText(item.getTitle());
        vh.msg_time_tv.setText(DateUtil.getDateStr(item.getTime()));
        vh.msg_content_tv.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView msg_title_tv, msg_time_tv, msg_content_tv;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View v, MyItemLongClickListener longClickListener) {
            super(v);
            msg_time_tv = v.findViewById(R.id.msg_time_tv);
            msg_title_tv = v.findViewById(R.id.msg_title_tv);
            msg_content_tv = v.findViewById(R.id.msg_content_tv);
            this.mLongClickListener = longClickListener;
            v.setOnLongClickListener(this);//为当前条目加入长按监听
        }


        /**
         * Reports the holder's position at press time and returns true even when no listener is
         * set, so the long press is always consumed rather than passed on.
         */
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            return true;//返回true表示已处理此次事件
        }
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }
}
