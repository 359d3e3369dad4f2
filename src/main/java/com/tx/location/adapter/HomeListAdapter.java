/*
 * Lays out a friend list followed by one extra row for adding a friend, and reports clicks through
 * three callbacks. getItemCount adds one to the friend count, and getItemViewType picks the row
 * kind by position. onCreateViewHolder then inflates item_home_add or item_home_friend, and
 * onBindViewHolder binds by holder type. For example, with three friends, positions 0 to 2 are
 * friend rows and position 3 is the add row; with no friends, the add row is the only row. Friend
 * data lives in the adapter's own copy, filled by setDatas.
 */
package com.tx.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.R;
import com.tx.location.bean.FriendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's friend list: one row per friend (name, phone, last place and time) and a last
 * row that adds a friend. The sample entry, whose beinvitedUid is "yanshi", gets a "查看" button
 * instead of "设置"; HomeFragment tells the two apart by that label.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * Empty until setDatas is called, which is why a fresh adapter shows just the add row.
     */
    private final List<FriendBean.DataBean> datas = new ArrayList<FriendBean.DataBean>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * The row's button; view is that Button.
         */
        void onClick(View view, FriendBean.DataBean dataBean);

        /**
         * The row itself.
         */
        void onitemClick(View view, FriendBean.DataBean dataBean);

        /**
         * The last "add" row.
         */
        void addonClick(View view);
    }

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given friends. The list is copied, so the caller may go on changing its own.
     */
    public void setDatas(List<FriendBean.DataBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows from the data already held.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the friend count is the add row. Because getItemCount is size +
        // 1, only position size gets TYPE_ADD; for example, with 2 friends, position 2 is the add
        // row.
        return position < datas.size() ? TYPE_FRIEND : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // Never zero: the add row is counted even when there are no friends.
        return datas.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddHolder(LayoutInflater.from(context).inflate(R.layout.item_home_add, parent, false));
        }
        return new FriendHolder(LayoutInflater.from(context).inflate(R.layout.item_home_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row must return before datas.get, because its position equals datas.size() and
        // would be out of range.
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addonClick(v);
                    }
                }
            });
            return;
        }
        // Reached only for positions below datas.size(), so the index is valid.
        final FriendBean.DataBean dataBean = datas.get(position);
        FriendHolder friendHolder = (FriendHolder) holder;
        friendHolder.name.setText(dataBean.getNickname());
        friendHolder.phone.setText(dataBean.getBeinvitedPhone());
        friendHolder.place.setText(dataBean.getPlaceName());
        friendHolder.time.setText(dataBean.getAddTime());
        // 示例好友只能查看，真实好友可以设置
        friendHolder.button.setText("yanshi".equals(dataBean.getBeinvitedUid()) ? "查看" : "设置");
        // The button and the rest of the row report through different callbacks, onClick and
        // onitemClick, both with this row's friend.
        friendHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dataBean);
                }
            }
        });
        friendHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onitemClick(v, dataBean);
                }
            }
        });
    }

    /**
     * Holds the five views of a friend row, looked up once when the row is inflated.
     */
    static class FriendHolder extends RecyclerView.ViewHolder {
        TextView name, phone, place, time;
        Button button;

        FriendHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friend_name);
            phone = itemView.findViewById(R.id.friend_phone);
            place = itemView.findViewById(R.id.friend_place);
            time = itemView.findViewById(R.id.friend_time);
            button = itemView.findViewById(R.id.friend_set);
        }
    }

    /**
     * The add row needs no view lookups; its click handler is set on itemView in onBindViewHolder.
     */
    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }
}
