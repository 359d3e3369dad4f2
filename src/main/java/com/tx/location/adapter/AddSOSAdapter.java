/*
 * Binds a list of ContactBean.DataBean to rows built from item_sos_contact, filling in name and
 * phone and setting one click handler per row. The owner installs an OnItemClickListener. When the
 * contacts change, it either swaps in a new list through setData or changes the list it passed and
 * then notifies, since the list is held by reference.
 */
package com.tx.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.R;
import com.tx.location.bean.ContactBean;

import java.util.List;

/**
 * The emergency contacts: one row per contact (name and phone). Tapping the row or its "删除"
 * button hands the contact's id to the listener.
 */
public class AddSOSAdapter extends RecyclerView.Adapter<AddSOSAdapter.ViewHolder> {
    private final Context context;
    /**
     * Must not be null: getItemCount and onBindViewHolder read it directly, so a null list throws.
     */
    private List<ContactBean.DataBean> datas;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View view, String userId);
    }

    /**
     * The list is kept by reference, as AddContactActivity expects.
     */
    public AddSOSAdapter(Context context, List<ContactBean.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference rather than copying it, so later edits to the caller's list still
     * show after the next notify. Every row is redrawn.
     */
    public void setData(List<ContactBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sos_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ContactBean.DataBean bean = datas.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        // The row and its delete button share this one listener, so both report the same id. A
        // listener that must tell them apart has to look at the view it is given.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing before setOnItemClickListener is called, or after it is given
                // null.
                if (listener != null) {
                    listener.onClick(v, bean.getId());
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.delete.setOnClickListener(click);
    }

    /**
     * Finds the three views once per inflated row, so binding a reused row only sets text and
     * listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone;
        View delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
            phone = itemView.findViewById(R.id.contact_phone);
            delete = itemView.findViewById(R.id.contact_delete);
        }
    }
}
