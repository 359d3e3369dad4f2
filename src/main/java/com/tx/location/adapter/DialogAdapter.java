/*
 * Shows friends and their last place from Friendlocationentity.DataBean in rows built from
 * item_dialog_friend. setDatas copies the given friends into the adapter's own list and redraws.
 * onBindViewHolder fills in name, phone and place and sets a click handler that passes the whole
 * bean to the listener, so the listener can read placeInfo itself.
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
import com.tx.location.bean.Friendlocationentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend picker of the location tab: one row per friend (name, phone and last place); a tap
 * hands the friend to the listener.
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter and empty until the first setDatas, so the picker shows no rows before
     * then. Changes to the caller's list do not appear until setDatas is called again.
     */
    private final List<Friendlocationentity.DataBean> datas = new ArrayList<Friendlocationentity.DataBean>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View view, Friendlocationentity.DataBean bean);
    }

    public DialogAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before adding, so calling it twice does not duplicate rows. The list must not be
     * null, since addAll throws on null.
     */
    public void setDatas(List<Friendlocationentity.DataBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Friendlocationentity.DataBean bean = datas.get(position);
        holder.name.setText(bean.getNickname());
        holder.phone.setText(bean.getBeinvitedPhone());
        // placeInfo is null while the friend has no position yet
        if (bean.getPlaceInfo() != null) {
            holder.place.setText(bean.getPlaceInfo().getPlaceName());
        } else {
            holder.place.setText("暂无位置信息");
        }
        // Set again on each bind because rows are reused, and the captured bean must be the one at
        // this position. With no listener, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, bean);
                }
            }
        });
    }

    /**
     * Looks up the three TextViews once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone, place;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friend_name);
            phone = itemView.findViewById(R.id.friend_phone);
            place = itemView.findViewById(R.id.friend_place);
        }
    }
}
