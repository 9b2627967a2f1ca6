/*
 * Shows one row per entry in a shared list, with the entry's member mobile text and a check mark
 * whose visibility follows the entry's own check flag. Tapping a row flips that flag on the entry
 * object and redraws the whole list, so the selection state lives in the beans the caller passed
 * in.
 */
package com.telvatix.wisdombookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.model.ActiveBeanModel;

import java.util.List;

public class AccountIdentifyAdapter extends RecyclerView.Adapter<AccountIdentifyAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so check flags changed here are visible to whoever
     * owns the same list.
     */
    private List<ActiveBeanModel.DataBean.QlistBean> studentList;

    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView account_true_name;
        AppCompatImageView imageHook;
        ConstraintLayout constraintLayout;

        public ViewHolder(View view) {
            super(view);
            account_true_name = view.findViewById(R.id.items_student_name);
            imageHook = view.findViewById(R.id.imageHook);
            constraintLayout = view.findViewById(R.id.cl);
        }
    }

    public AccountIdentifyAdapter(List<ActiveBeanModel.DataBean.QlistBean> studentList) {
        this.studentList = studentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured as final so the click listener below toggles the entry bound to this row at
        // bind time.
        final ActiveBeanModel.DataBean.QlistBean bean = studentList.get(position);
        holder.account_true_name.setText(bean.getMember_mobile());
        if (bean.isCheckImageView()) {
            holder.imageHook.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space reserved, so the name does not
            // shift when the mark toggles.
            holder.imageHook.setVisibility(View.INVISIBLE);
        }

        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, for example false to true, then notifyDataSetChanged rebinds
                // every row so the mark's visibility is read again from the flag.
                if (!bean.isCheckImageView()){
                    bean.setCheckImageView(true);
                } else {
                    bean.setCheckImageView(false);
                }
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return studentList.size();
    }
}
