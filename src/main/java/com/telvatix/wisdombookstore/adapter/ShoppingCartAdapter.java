/*
 * Renders a flat shopping-cart list in which each CartItem's type picks the row kind: 0 for a
 * store header, 1 for a product, 2 for a footer. Header and product holders get anonymous
 * listeners that walk the shared mDataSet. Ticking a store header sets every product of that
 * group, and ticking a product re-evaluates its header. Removing a product starts a background
 * CartDelTask for its cart id while the local list and the RecyclerView notifications are updated
 * at once, without waiting for the reply. The listener given to the constructor supplies the
 * activity used for inflation and for the task.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CartDeleteTask;
import com.telvatix.customview.MyItemClickListener;
import com.telvatix.entity.CartItem;
import com.telvatix.shoppingCart.ChildClickListener;
import com.telvatix.shoppingCart.ChildViewHolder;
import com.telvatix.shoppingCart.ParentClickListener;
import com.telvatix.shoppingCart.ParentViewHolder;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ShoppingCartListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import com.telvatix.common.http.ReturnCode;

public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ShoppingCartListener mListener;

    /**
     * Held by reference and returned by getDataSet, so callers and this adapter share one list;
     * getItemViewType reads each element's type from it.
     */
    private LinkedList<CartItem> mDataSet;

    private MyItemClickListener mOnItemClickListener = null;

    public ShoppingCartAdapter(){

    }

    public ShoppingCartAdapter(ShoppingCartListener listener, LinkedList<CartItem> mDataSet){
        this.mListener = listener;
        this.mDataSet = mDataSet;
    }

    public LinkedList<CartItem> getDataSet(){
        return this.mDataSet;
    }

    /**
     * Any view type other than 0, 1 or 2 falls through the switch and returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 0: store header, 1: product, 2: free-shipping footer
        switch (viewType){
            case 0:
                View parentView = LayoutInflater.from(mListener.getAct()).inflate(R.layout.store_item,parent,false);
                viewHolder = new ParentViewHolder(parentView);
                break;
            case 1:
                View childView = LayoutInflater.from(mListener.getAct()).inflate(R.layout.product_item,parent,false);
                viewHolder = new ChildViewHolder(parent.getContext(),childView,mOnItemClickListener);
                break;
            case 2:
                View bottomView = LayoutInflater.from(mListener.getAct()).inflate(R.layout.free_shipping_item, parent, false);
                viewHolder = new BottomViewHolder(bottomView);
                break;
        }
        return viewHolder;
    }

    private ChildClickListener childClickListener = new ChildClickListener(){

        // Acts only when a product became selected: the header is then marked selected only if no
        // product of the same group is still unselected; a deselection leaves the header untouched
        // here.
        @Override
        public void checkAllSelected(String storeId, boolean isSelected) {
            if(isSelected){
                boolean hasUnSelected = false;
                for (CartItem cartItem : mDataSet) {
                    if(cartItem.getType() == 1){
                        if(storeId.equals(cartItem.getGroup())){
                            if(!cartItem.getSelected()){
                                hasUnSelected = true;
                                break;
                            }
                        }
                    }
                }
                if(hasUnSelected){
                    mDataSet.get(getStorePosition(storeId)).setSelected(false);
                    notifyItemChanged(getStorePosition(storeId));
                }else{
                    mDataSet.get(getStorePosition(storeId)).setSelected(true);
                    notifyItemChanged(getStorePosition(storeId));
                }
            }
        }

        // Returns false when the whole store group was removed and true when only the product row
        // went.
        @Override
        public boolean remove(int position) {
            CartItem cartItem = mDataSet.get(position);
            List<String> cartIds = new ArrayList<String>();
            cartIds.add(cartItem.getCartId());
            // The server delete is started before the local removal and its outcome does not
            // change the list; failures only reach ActivityUtil.checkReturnCode in onPostExecute.
            new CartDelTask(mListener.getAct(),cartIds).execute();
            // A product that is the only one in its group sits between its header and footer, e.g.
            // header, product and footer at 4, 5, 6; then all three rows go.
            if(mDataSet.get(position-1).getType() == 0 && mDataSet.get(position+1).getType() == 2  ){
                // Removed from the highest index down so the lower indexes stay valid: with the
                // product at 5, remove 6, then 5, then 4.
                mDataSet.remove(position+1);
                mDataSet.remove(position);
                mDataSet.remove(position-1);
                notifyItemRangeRemoved(position-1,3);
                // Rows after the removed block are rebound because their positions shifted; e.g.
                // 10 items left and position 5 rebinds 6 rows starting at index 4.
                notifyItemRangeChanged(position-1, mDataSet.size()-position+1);
                return false;
            }else{
                mDataSet.remove(position);
                notifyItemRemoved(position);
                // Rebinds the shifted tail: position 3 in a list now 8 long refreshes rows 3 to 7.
                notifyItemRangeChanged(position, mDataSet.size()-position);
                return true;
            }
        }
    };

    private ParentClickListener parentClickListener = new ParentClickListener() {
        @Override
        public void changeAllSelected(String storeId,boolean isSelected) {
            for(int i = 0; i < mDataSet.size(); i++){
                if(mDataSet.get(i).getType() == 1){
                    if(storeId.equals(mDataSet.get(i).getGroup())){
                        mDataSet.get(i).setSelected(isSelected);
                        notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void changeStatus(String storeId, int status) {
            for(int i = 0; i < mDataSet.size(); i++){
                if(mDataSet.get(i).getType() == 1){
                    if(storeId.equals(mDataSet.get(i).getGroup())){
                        mDataSet.get(i).setStatus(status);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same type used in onCreateViewHolder, so each cast matches the holder
        // built for that type.
        switch (getItemViewType(position)){
            case 0:
                ((ParentViewHolder)holder).bindView(mListener,mDataSet.get(position),position,parentClickListener);
                break;
            case 1:
                ((ChildViewHolder)holder).bindView(mListener,mDataSet.get(position),position,childClickListener);
                break;
                case 2:
                // Footer rows carry no data, so there is nothing to bind.
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, so an item needs 0, 1 or 2 for
        // onCreateViewHolder to build a holder.
        return mDataSet.get(position).getType();
    }

    /**
     * Linear scan for the header row (type 0) whose group equals storeId; when none matches, the
     * loop ends and mDataSet.size() is returned.
     */
    private int getStorePosition(String storeId){
        int i = 0;
        while (i < mDataSet.size()){
            if(mDataSet.get(i).getType() == 0){
                if(storeId.equals(mDataSet.get(i).getGroup()))
                    break;
            }
            i++;
        }
        return i;
    }

    /**
     * Footer holder with no bound data; only its layout is shown.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder{

        public BottomViewHolder(View view){
            super(view);
        }

    }

    public MyItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Read only when product holders are created in onCreateViewHolder, so holders built before
     * this call keep the earlier listener.
     */
    public void setmOnItemClickListener(MyItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 删除购物车数据库
     */
    public class CartDelTask extends AsyncTask<Void, Void, HttpMsg> {
        /**
         * Also used in onPostExecute to report a failed return code.
         */
        private Context mContext;
        private List<String> cartIds;

        public CartDelTask(Context context, List<String> cartIds) {
            super();
            this.mContext = context;
            this.cartIds = cartIds;
        }

        @Override
        protected HttpMsg doInBackground(Void... params) {
            // CartDeleteTask.execute runs on the background thread here and yields a return code;
            // on failure its result is read as the message string.
            CartDeleteTask cartDeleteTask = new CartDeleteTask(mContext, cartIds);
            int retCode = cartDeleteTask.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retCode;
            if (retCode != ReturnCode.success) {
                msg.msg = (String) cartDeleteTask.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg m) {
            // Only non-success codes are passed on; on success the row was already removed
            // locally.
            if (m.retcode != ReturnCode.success) {
                // 判断请求返回标识
                ActivityUtil.checkReturnCode(mContext, m.retcode, m.msg);
            }
            super.onPostExecute(m);
        }
    }
}
