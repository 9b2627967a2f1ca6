/*
 * Shows gift card goods as cards with thumbnail, name, selling price and a struck-through market
 * price, and opens GoodsBuyActivity for the tapped card. The store id is not part of the bean: it
 * is held on the adapter via setStoreId and read only when a card is tapped, so it can be set
 * after the adapter is created but must be set before the first tap for the activity to receive
 * it.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.util.Glideutils;
import com.telvatix.wisdombookstore.GoodsBuyActivity;
import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.model.GiftCardZoneBeanModel;

import java.util.List;

public class GiftCardZoneAdapter extends RecyclerView.Adapter<GiftCardZoneAdapter.ViewHolder> {


    private List<GiftCardZoneBeanModel.DatasBean> mlist;
    Context mContext;

    String storeId ;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public GiftCardZoneAdapter(List<GiftCardZoneBeanModel.DatasBean> list, Context context) {
        mlist = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_card_zone_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // Final so the click listener below can capture this row's bean.
        final GiftCardZoneBeanModel.DatasBean bean = mlist.get(i);
        Glideutils.loadImg(bean.getThumbUrl(),holder.image_book_photo);
        holder.text_book_name.setText(bean.getName());
        holder.text_sell_price.setText("¥" + bean.getPrice());
        holder.text_mktprice.setText("¥" + bean.getMktprice());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the goods id as a String, the adapter's store id, an empty string and the
                // bean's rob_id; getStoreId is read at tap time, so it is null if setStoreId was
                // never called.
                GoodsBuyActivity.start(mContext, String.valueOf(bean.getId()), getStoreId(), "",bean.getRob_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_book_photo;
        AppCompatTextView text_book_name;
        AppCompatTextView text_sell_price;  //书籍现价
        AppCompatTextView text_mktprice;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            image_book_photo = view.findViewById(R.id.itemimg);
            text_book_name = view.findViewById(R.id.itemnamebook);
            text_sell_price = view.findViewById(R.id.itemx);
            text_mktprice = view.findViewById(R.id.asgift_mktprice);
            // Set once per holder in the constructor: the flag stays on the paint when the holder
            // is recycled, so binds only need to change the text.
            text_mktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            cardView = view.findViewById(R.id.giftcardzonefragment_cd);
        }
    }

}
