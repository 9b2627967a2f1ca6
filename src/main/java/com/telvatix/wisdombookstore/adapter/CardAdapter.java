/*
 * Shows stored-value cards with balance, card number, expiry date and a picture loaded by Glide.
 * The list given to the constructor is kept and refilled in place: changeValue swaps its contents
 * and addAll appends, and both redraw the whole list.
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
import com.telvatix.entity.Card;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.MyViewHolder> {
    private ArrayList<Card> mDataSet;
    private Context mContext;

    public CardAdapter(Context context, ArrayList<Card> dataSet){
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * Clears and refills the adapter's own list instead of taking the new one, so the original
     * list object stays the backing store.
     */
    public void changeValue(ArrayList<Card> datas){
        mDataSet.clear();
        mDataSet.addAll(datas);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Card> cards) {
        mDataSet.addAll(cards);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardAdapter.MyViewHolder holder, int position) {
        Card card = mDataSet.get(position);
        // The balance and expiry are prefixed with fixed labels, for example balance 50 shows "余额
        // 50".
        holder.card_item_balance.setText("余额 " + card.getCardBalance());
        holder.card_item_no.setText(card.getCardNo());
        holder.card_item_validity.setText("有效期至 " + card.getCardExpiredDate());
        // The same drawable stands in while loading, on load error and when the URL is null;
        // dontAnimate shows the result without a fade.
        Glide.with(mContext).load(card.getCardPicUrl()).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.friends_sends_pictures_no).fallback(R.drawable.friends_sends_pictures_no)).into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows so the RecyclerView draws nothing.
        if(mDataSet == null)
            return 0;
        else
            return mDataSet.size();
    }

    /**
     * Gives callers the card at a position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Card getItem(int position){return mDataSet.get(position);}

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgView;
        private TextView card_item_balance;
        private TextView card_item_no;
        private TextView card_item_validity;

        public MyViewHolder(View itemView){
            super(itemView);
            imgView = itemView.findViewById(R.id.card_item_image);
            card_item_balance = itemView.findViewById(R.id.card_item_balance);
            card_item_no = itemView.findViewById(R.id.card_item_no);
            card_item_validity = itemView.findViewById(R.id.card_item_validity);
        }
    }
}
