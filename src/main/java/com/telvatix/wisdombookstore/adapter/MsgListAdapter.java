/*
 * Binds message-center entries to RecyclerView rows, each with a title, an optional time and
 * description, a read or unread marker and a thumbnail. The adapter keeps the caller's list by
 * reference and has no methods that change it, so the caller changes the list and notifies the
 * adapter. onCreateViewHolder inflates a row and its ViewHolder looks up the child views once, and
 * onBindViewHolder fills those cached views for each position.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.MsgCenterInfo;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.DateUtil;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Same list object the caller passed in, not a copy. getItemCount reads its size on every
     * call, so it must not be null.
     */
    private LinkedList<MsgCenterInfo> mDataSet;

    public MsgListAdapter(Context context, LinkedList<MsgCenterInfo> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_list_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        MsgCenterInfo info = mDataSet.get(position);
        viewHolder.msg_title_tv.setText(info.getTitle());
        // The time is shown only alongside a description, so an entry with a null or empty desc
        // shows just its title. Both branches set visibility because a recycled holder keeps
        // whatever the previous row left.
        if (!TextUtils.isEmpty(info.getDesc())) {
            viewHolder.msg_time_tv.setVisibility(View.VISIBLE);
            viewHolder.msg_desc_tv.setVisibility(View.VISIBLE);
            viewHolder.msg_time_tv.setText(DateUtil.getDateStr(info.getUpdatetime()));
            viewHolder.msg_desc_tv.setText(info.getDesc());
        } else {
            viewHolder.msg_time_tv.setVisibility(View.GONE);
            viewHolder.msg_desc_tv.setVisibility(View.GONE);
        }

        // The marker's background is set in both branches so a recycled row does not keep the
        // previous entry's read state.
        if (info.isHasRead()) {
            viewHolder.msg_type_new.setBackgroundResource(R.drawable.read_circle_bg);
        } else {
            viewHolder.msg_type_new.setBackgroundResource(R.drawable.unread_circle_bg);
        }

        ConstDefine.MsgType messageType = info.getType();
        switch (messageType) {
            case PROMOTION:
                break;
            case TYPE_LOGI:
                break;
            case TYPE_RECOMMEND:
                break;
            case TYPE_SYS:
                break;
        }

        // Glide shows the placeholder while loading, the error image on failure and the fallback
        // when the URL is null. dontAnimate skips the fade-in, and the request is tied to
        // mContext's lifecycle.
        Glide.with(mContext).load(info.getThumbUrl()).
                apply(new RequestOptions().dontAnimate()
                                          .placeholder(R.drawable.friends_sends_pictures_no)
                                          .error(R.drawable.friends_sends_pictures_no)
                                          .fallback(R.drawable.friends_sends_pictures_no))
                .into(viewHolder.msg_type_iv);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Non-static inner class that caches the row's child views so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

         private TextView msg_title_tv;
         private TextView msg_time_tv;
         private TextView msg_type_new;
         private ImageView msg_type_iv;
         private TextView msg_desc_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            msg_time_tv = itemView.findViewById(R.id.msg_time_tv);
            msg_title_tv = itemView.findViewById(R.id.msg_title_tv);
            msg_type_iv = itemView.findViewById(R.id.msg_type_image);
            msg_desc_tv = itemView.findViewById(R.id.msg_desc_tv);
            msg_type_new = itemView.findViewById(R.id.msg_type_new);
        }
    }
}
