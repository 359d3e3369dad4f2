/*
 * Shows the signed-in user's emergency contact list and lets them add a contact, delete one, or
 * send a one-tap SOS, each through a server call. onCreate styles the status bar, wires the three
 * buttons, binds the RecyclerView to AddSOSAdapter over contactBeans, and then loads the list with
 * initData. Every request subscribes on the IO scheduler and delivers its result on the main
 * thread. A completed add and a delete with code 1 both call initData again, so the list is
 * reloaded from the server. The "userID" value from SharedUtil gates each action, and when it is
 * null no request is made.
 */
package com.tx.location.view.sonview.home;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.R;
import com.tx.location.adapter.AddSOSAdapter;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.ContactBean;
import com.tx.location.bean.RequestFriend;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Showbuffer;
import com.tx.location.view.sonview.my.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddContactActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter can be built before any data arrives; each successful load in
     * initData replaces this reference with the server's list and passes it to setData.
     */
    private List<ContactBean.DataBean> contactBeans = new ArrayList<>();
    private AddSOSAdapter addSOSAdapter;
    /**
     * Loading indicator used only by deleteContact, closed from both onCompleted and onError so it
     * also goes away when the request fails.
     */
    Showbuffer showbuffer = new Showbuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        Window window = this.getWindow();
        // Two paths are needed because setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // exist only from Lollipop; below that, the translucent flag is the only way to lay
        // content under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //  清除透明状态栏  这个flag 要和 委托状态栏处理背景一起使用
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;    //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 使页面背景延伸至状态栏背后
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so it is OR'd into the option only
            // there; on API 21 and 22 the icons keep their default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 状态栏使用深色图标
            }
            window.getDecorView().setSystemUiVisibility(option);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色设为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //一键求救
        findViewById(R.id.send_sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSendSOSDailog();
            }
        });
        //添加紧急联系人
        findViewById(R.id.addcontact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddContactDialog();
            }
        });
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addSOSAdapter = new AddSOSAdapter(AddContactActivity.this, contactBeans);
        recyclerView.setAdapter(addSOSAdapter);
        // Runs after setAdapter so the asynchronous response always has an adapter to push into;
        // the delete listener is attached right after, before any row can be tapped.
        initData();
        addSOSAdapter.setOnItemClickListener(new AddSOSAdapter.OnItemClickListener() {
            @Override
            public void onClick(View id, String userId) {
                // The id that the adapter reports for the tapped row is sent as the friend id to
                // remove.
                deleteContact(userId);
            }
        });
    }

    /**
     * 获取紧急联系人列表
     */
    private void initData() {
        // With no stored user id no request is made, and the list keeps whatever it already shows.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getContactList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContactBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load only shows a network toast; the list on screen is left
                            // unchanged.
                            Toast.makeText(AddContactActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ContactBean contactBean) {
                            // A response whose data is null leaves the previous list on screen
                            // instead of clearing it.
                            if (contactBean.getData() != null){
                                contactBeans = contactBean.getData();
                                addSOSAdapter.setData(contactBeans);
                            }

                        }
                    });
        }
    }

    /**
     * 发送一键求救
     */
    private void showSendSOSDailog() {
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(AddContactActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        // inflate一个View到Dialog中
        View view = View.inflate(this, R.layout.dialog_send_sos, null);
        dialog.setContentView(view);
        // The width is set after show(), with integer division done first: a 1080-pixel-wide
        // screen gives 1080 / 5 * 4 = 864 pixels, and 1079 gives 215 * 4 = 860.
        dialog.show();
        //  屏幕宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        // 设置宽度为屏幕宽度的4/5
        dialog.getWindow().setLayout(width / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the server's message whatever code it carries; only a transport
                // error gives the fixed failure text.
                ApiRetrofit.getInstance().getApiService().sendSOS(SharedUtil.getString("userID"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("AAA", "" + e);
                                Toast.makeText(AddContactActivity.this, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(RequestFriend requestFriend) {
                                Log.e("AAA", requestFriend.toString());
                                Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                // Dismissed as soon as the request is subscribed, without waiting for the reply,
                // which later arrives as a toast on the activity.
                dialog.dismiss();
            }
        });
    }

    /**
     * 添加紧急联系人弹窗
     */
    private void showAddContactDialog() {
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(AddContactActivity.this, "请登登录后再操作", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        // inflate一个View到Dialog中
        View view = View.inflate(this, R.layout.dialog_add_sos, null);
        // Looked up in the inflated view before it becomes the dialog's content, and read only
        // when the add button is tapped.
        final EditText phone = view.findViewById(R.id.phone);
        dialog.setContentView(view);
        // Same ordering as the SOS dialog but five sixths of the width: 1080 / 6 * 5 = 900 pixels.
        dialog.show();
        //  屏幕宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        // 设置宽度为屏幕宽度的5/6
        dialog.getWindow().setLayout(width / 6 * 5, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must pass LoginActivity.isChinaMobile; otherwise no request is
                // sent and only the format toast appears.
                if (LoginActivity.isChinaMobile(phone.getText().toString().trim())) {
                    ApiRetrofit.getInstance().getApiService().addContact(SharedUtil.getString("userID"), phone.getText().toString().trim())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RequestFriend>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(AddContactActivity.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(RequestFriend requestFriend) {
                                    //添加完成联系人后，刷新紧急联系人列表
                                    initData();
                                    // initData above runs on every response, whatever its code, so
                                    // the list is reloaded even when the server refuses the add.
                                    Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    Toast.makeText(AddContactActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                // Runs in both branches, so after an invalid number the user must reopen the
                // dialog to try again.
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除紧急联系人
     */
    private void deleteContact(String friendID) {
        // Shown before the request starts; the subscriber below closes it when the call finishes
        // or fails.
        showbuffer.showdialog(AddContactActivity.this);
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().deleteContact(SharedUtil.getString("userID"), friendID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RequestFriend>() {

                        @Override
                        public void onCompleted() {
                            showbuffer.closedialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showbuffer.closedialog();
                        }

                        @Override
                        public void onNext(RequestFriend requestFriend) {
                            Log.e("deleteContact", requestFriend.toString());
                            // Only code 1 reloads the list; any other code leaves the row in place
                            // and just shows the server's message.
                            if (requestFriend.getCode() == 1){
                                initData();
                            }
                            Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


}
