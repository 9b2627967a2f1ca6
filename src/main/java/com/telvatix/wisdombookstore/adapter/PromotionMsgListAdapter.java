/*
 * Shows promotion messages as rows with a type alias title, a formatted time, the message text and
 * an avatar thumbnail, and reports long presses to an optional listener. The listener stored by
 * setOnItemLongClickListener is handed to each ViewHolder when that holder is created. It
 * therefore reaches only holders created after it is set, so it must be set before the list first
 * lays out its rows. The data list is held by reference, and the caller is responsible for
 * notifying changes.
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
import com.telvatix.entity.PromotionMsg;
import com.telvatix.util.DateUtil;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

public class PromotionMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private LinkedList<PromotionMsg> mDataSet;
    /**
     * Copied into each holder in onCreateViewHolder, so replacing it does not reach holders that
     * already exist.
     */
    private MyItemLongClickListener mItemLongClickListener;

    public PromotionMsgListAdapter(Context context, LinkedList<PromotionMsg> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_msg_list_item, parent, false);
        return new ViewHolder(view, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PromotionMsg msg = mDataSet.get(position);
        viewHolder.msg_title_tv.setText(msg.getTypeAlias());
        // The raw time value is formatted by DateUtil.getDateStr.
        viewHolder.msg_time_tv.setText(DateUtil.getDateStr(msg.getTime()));
        viewHolder.msg_content_tv.setText(msg.getMessage());

        // Glide shows the placeholder while loading, the error image on failure and the fallback
        // for a null URL, with no fade-in.
        Glide.with(mContext).load(msg.getThumbUrl()).
                apply(new RequestOptions().dontAnimate()
                        .placeholder(R.drawable.friends_sends_pictures_no)
                        .error(R.drawable.friends_sends_pictures_no)
                        .fallback(R.drawable.friends_sends_pictures_no))
                .into(viewHolder.msg_avatar_iv);

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView msg_time_tv;
        private TextView msg_title_tv;
        private ImageView msg_avatar_iv;
        private TextView msg_content_tv;
        /**
         * The listener as it was when this holder was created. It may be null.
         */
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemLongClickListener longClickListener) {
            super(itemView);

            msg_time_tv = itemView.findViewById(R.id.msg_time_tv);
            msg_title_tv = itemView.findViewById(R.id.msg_title_tv);
            msg_avatar_iv = itemView.findViewById(R.id.msg_avatar_iv);
            msg_content_tv = itemView.findViewById(R.id.msg_content_tv);

            mLongClickListener=longClickListener;
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            return true;
        }
    }

    /**
     * Affects only holders created after this call.
     */
    public void setOnItemLongClickListener(MyItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }
}
