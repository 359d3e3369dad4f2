/*
 * Lists the friend requests addressed to the stored userID and lets the user answer or delete each
 * one. initData fetches the list into dataBeans, the single list the adapter reads. showList then
 * refreshes the adapter and switches between the list and the empty-state text. Each row's buttons
 * call agreeApply or deletenews, and both call initData again after a server reply, so rows are
 * refreshed from the server rather than edited locally. groupName turns a request's group digits
 * into readable labels for the rows.
 */
package com.tx.location.view.sonview.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Codeentity;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.MessageBean;
import com.tx.location.bean.RequestFriend;
import com.tx.location.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息：the friend requests sent to the stored userID, each with 同意 / 拒绝 / 删除. After every
 * answer the list is reloaded; an accepted request also reloads the home tab's friend list.
 */
public class MessageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView tv_no_message;
    /**
     * Backing list for MessageAdapter. It is only changed in place (clear, then addAll), so the
     * adapter keeps reading the same object.
     */
    private List<MessageBean.DataBean> dataBeans = new ArrayList<MessageBean.DataBean>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_no_message = findViewById(R.id.tv_no_message);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * 查询好友请求消息
     */
    private void initData() {
        ApiRetrofit.getInstance().getApiService().getMessageList(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getMessageList", "" + e.getMessage());
                        // After a failed request the previous rows stay in dataBeans. On the first
                        // load that list is empty, so the empty-state text appears.
                        showList();
                    }

                    @Override
                    public void onNext(MessageBean messageBean) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + messageBean);
                        // The list is cleared for any reply, so a reply whose code is not 1, or
                        // which has no data, empties the screen and shows the empty-state text.
                        dataBeans.clear();
                        if (messageBean.getCode() == 1 && messageBean.getData() != null) {
                            dataBeans.addAll(messageBean.getData());
                        }
                        showList();
                    }
                });
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // Exactly one of the empty-state text and the RecyclerView is visible: zero items shows
        // the text, and one or more shows the list.
        tv_no_message.setVisibility(dataBeans.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(dataBeans.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 同意（state "1"）或拒绝（state "2"）好友请求
     */
    private void agreeApply(String messageid, final String state) {
        // state is final so the subscriber can read it later to decide whether to notify the home
        // tab.
        ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), messageid, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("agreeApply", "" + e.getMessage());
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + requestFriend);
                        // 同意后刷新首页的好友列表
                        if (requestFriend.getCode() == 1 && "1".equals(state)) {
                            // The default EventBus gets a FirstEvent tagged HomeFragment only when
                            // the server confirms with code 1 and the answer was an acceptance; a
                            // refusal posts nothing.
                            EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                        }
                        // Reloading after any reply, including a failure code, lets the row pick
                        // up its new state and hide its answer buttons.
                        initData();
                        Toast.makeText(MessageActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 删除消息
     */
    private void deletenews(String messageid) {
        ApiRetrofit.getInstance().getApiService().deletenews(SharedUtil.getString("userID"), messageid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("deletenews", "" + e.getMessage());
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // A deleted row disappears because the list is fetched again, not because
                        // the item is removed from dataBeans.
                        initData();
                        Toast.makeText(MessageActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 分组 1 好友、2 家人、3 爱人；一条请求可以带多个分组
     */
    private String groupName(String friendGroup) {
        // Example: "13" gives 好友、爱人 and "2" gives 家人. Digits are matched with contains, so their
        // order, separators and repeats make no difference, and null gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (friendGroup != null) {
            String[] names = new String[]{"好友", "家人", "爱人"};
            for (int i = 0; i < names.length; i++) {
                if (friendGroup.contains(String.valueOf(i + 1))) {
                    // The 、 separator is added only before the second and later names, so a single
                    // group has no leading mark.
                    builder.append(builder.length() > 0 ? "、" : "").append(names[i]);
                }
            }
        }
        return builder.toString();
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final MessageBean.DataBean dataBean = dataBeans.get(position);
            // A null phone becomes empty text. The nickname is appended after " / " only when it
            // is non-null and non-empty, e.g. phone A and nickname B gives "A / B".
            String name = dataBean.getPhone() == null ? "" : dataBean.getPhone();
            if (dataBean.getNickname() != null && !dataBean.getNickname().isEmpty()) {
                name = name + " / " + dataBean.getNickname();
            }
            holder.name.setText(name + " 请求添加您");
            holder.group.setText("分组：" + groupName(dataBean.getFriendGroup()));
            holder.time.setText(dataBean.getAddTime());
            // 已处理的请求只显示结果和删除按钮
            boolean handled = "1".equals(dataBean.getState()) || "2".equals(dataBean.getState());
            holder.state.setVisibility(handled ? View.VISIBLE : View.GONE);
            // The text is set even when the label is hidden. Any handled state other than "1" is
            // "2", so 已拒绝 is right whenever the label shows.
            holder.state.setText("1".equals(dataBean.getState()) ? "已同意" : "已拒绝");
            holder.agree.setVisibility(handled ? View.GONE : View.VISIBLE);
            holder.refuse.setVisibility(handled ? View.GONE : View.VISIBLE);
            // Listeners are replaced on every bind because recycled holders are reused for other
            // positions. dataBean is final, so each listener answers the message of the row it was
            // bound for.
            holder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeApply(dataBean.getMessageid(), "1");
                }
            });
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeApply(dataBean.getMessageid(), "2");
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletenews(dataBean.getMessageid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeans.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views are looked up once per holder here, so binding only sets text, visibility and
             * listeners.
             */
            TextView name, group, time, state;
            Button agree, refuse, delete;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                group = itemView.findViewById(R.id.group);
                time = itemView.findViewById(R.id.time);
                state = itemView.findViewById(R.id.state);
                agree = itemView.findViewById(R.id.agree);
                refuse = itemView.findViewById(R.id.refuse);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }
}
