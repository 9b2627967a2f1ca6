/*
 * Lists logistics messages as rows showing the type alias as title, the formatted time, the
 * message text and a thumbnail, and forwards long presses to a listener. Each ViewHolder captures
 * the listener when it is created, so setOnItemLongClickListener has to run before rows are
 * created for them to receive it. The list is held by reference and read on every bind and count.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.LogisticsMsg;
import com.telvatix.util.DateUtil;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

/**
 * 消息列表头像Adapter
 */
public class LogisticsMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<LogisticsMsg> mDataSet;
    /**
     * Used only to start the thumbnail image loads.
     */
    private final Context mContext;
    private MyItemLongClickListener mItemLongClickListener;

    public LogisticsMsgListAdapter(Context context, LinkedList<LogisticsMsg> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logistics_msg_list_item, parent, false);
        return new ViewHolder(view, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder creates only this ViewHolder.
        final ViewHolder vh = (ViewHolder) holder;
        final LogisticsMsg item = mDataSet.get(position);

        vh.msg_title_tv.setText(item.getTypeAlias());
        vh.msg_time_tv.setText(DateUtil.getDateStr(item.getTime()));
        vh.msg_content_tv.setText(item.getMessage());
        // dontAnimate shows the image without a fade. The same drawable stands in while loading,
        // on error and when the URL is null, so a recycled row shows that drawable rather than the
        // previous thumbnail until the new one loads.
        Glide.with(mContext)
                .load(item.getThumbUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.friends_sends_pictures_no)
                        .error(R.drawable.friends_sends_pictures_no)
                        .fallback(R.drawable.friends_sends_pictures_no))
                .into(vh.msg_avatar_iv);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because the size is read here
        // without a check.
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView msg_title_tv, msg_time_tv, msg_content_tv;
        private ImageView msg_avatar_iv;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View v, MyItemLongClickListener longClickListener) {
            super(v);
            msg_time_tv = v.findViewById(R.id.msg_time_tv);
            msg_title_tv = v.findViewById(R.id.msg_title_tv);
            msg_avatar_iv = v.findViewById(R.id.msg_avatar_iv);
            msg_content_tv = v.findViewById(R.id.msg_content_tv);
            this.mLongClickListener = longClickListener;
            v.setOnLongClickListener(this);//为当前条目加入长按监听
        }


        /**
         * Passes the position at press time and returns true even without a listener, so the long
         * press is always consumed.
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
