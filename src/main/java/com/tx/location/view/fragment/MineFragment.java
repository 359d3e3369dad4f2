/*
 * Shows the profile page with account number, nickname, phone and membership status, and routes
 * menu taps to other screens, sending anyone without a stored "userID" to the one-key login screen
 * instead. Cached values from the SharedUtil key-value store fill the views when the view is
 * created. getUserInfo then fetches the profile over Retrofit, writes the fields back into the
 * store and redraws the views. That request runs on every onResume while logged in, on
 * pull-to-refresh, and when a FirstEvent with message "MineFragment" arrives while the fragment is
 * resumed. initClickListener must run before initData, because it finds the membership views that
 * later handlers write to.
 */
package com.tx.location.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.UserInfoentity;
import com.tx.location.utils.ShareArticle;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Showbuffer;
import com.tx.location.view.sonview.my.question.QuestionActivity;
import com.tx.location.view.sonview.my.ContactmeActivity;
import com.tx.location.view.my.ExchangeCodeActivity;
import com.tx.location.view.sonview.my.FeedbackActivity;
import com.tx.location.view.my.MemberActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MineFragment extends Fragment implements View.OnClickListener {
    private static final int THUMB_SIZE = 150;
    private View mView;
    private TextView nologin;
    private LinearLayout myphonely;
    private TextView myphone;
    private TextView mynumber;
    private TextView mynametext;
    private ImageView imagemyheard;
    private IWXAPI api;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView memberImage;
    private TextView memberdatenumber;
    private TextView membertext;
    private Button signoutid;
    private Showbuffer showbuffer;
    private Button openmemberbtn;
    private final String url = "https://share.example/registered.html";
    /**
     * Collects the in-flight profile requests so onDestroyView can unsubscribe them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Order matters: initClickListener finds memberdatenumber, membertext and memberImage,
        // which the logout handler in initData and getUserInfo both write to.
        initClickListener();
        initData();
        return mView;
    }

    private void initData() {
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);

        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-null "userID" in the store is the login test used by every gated action on
                // this page; without it the user is sent to login with a toast.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();

                }

            }
        });
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the nologin label's visibility stands for login state. It is VISIBLE after
                // logout or when onResume finds no userID, and GONE once getUserInfo gets code 1.
                // The field is assigned further down in initData, but it is only read at tap time,
                // so it is set by then.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        SharedUtil.getString("username").contains("绑定微信");
                    }
                }

            }
        });


        mynumber = mView.findViewById(R.id.mynumber);
        // Shows cached values at once, so the page is filled before the network answer arrives;
        // getUserInfo overwrites them later.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }

        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null) {
            // "绑定微信" is the placeholder getUserInfo stores when the server nickname contains
            // "普通用户". It is shown bare, without the "昵称：" prefix.
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("绑定微信");
            } else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }

        }


        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText(SharedUtil.getString("phonenumber"));
        }

        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE) {

                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                } else {
                    if (SharedUtil.getString("username") != null) {
                        SharedUtil.getString("username").contains("绑定微信");
                    }
                }
            }
        });


        swipeRefreshLayout = mView.findViewById(R.id.srl);
        //修个下拉颜色框高度
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner's start and end offsets are in pixels: it appears 50px from the top and
        // settles at 150px.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // getUserInfo clears the spinner itself in onCompleted or onError, so nothing here has
            // to stop it.
            @Override
            public void onRefresh() {
                //调用网络加载
                getUserInfo();
            }
        });

        signoutid = mView.findViewById(R.id.signoutid);
        // This replaces the listener initClickListener put on the same button, so the fragment's
        // own onClick never sees signoutid taps.
        signoutid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {

                    final Dialog dialog =
                            new Dialog(getContext(), R.style.DialogTheme);
                    View inflate = View.inflate(getContext(), R.layout.dialog_out_login, null);

                    dialog.setContentView(inflate);
                    dialog.show();
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    // Dialog width is four fifths of the screen, divided first in int arithmetic:
                    // 1080 gives 1080/5*4 = 864, and 1079 gives 215*4 = 860.
                    int width = displayMetrics.widthPixels / 5 * 4;

                    // Only the width is fixed; the height wraps the dialog layout's content.
                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    //取消
                    dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //确定退出登录
                    dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing "userID" is what logs the user out for every gate on this
                            // page. Keys such as "artifact", "userIDS", "InvitationUrl" and
                            // "ismember" are left as they were.
                            SharedUtil.putString("userID", null);//用户ID
                            SharedUtil.putString("headimgurl", null);//用户头像地址
                            SharedUtil.putString("username", null);//用户名
                            SharedUtil.putString("phonenumber", null);//手机号
                            SharedUtil.putBoolean("Discount", false);


                            SharedUtil.putString("membershipduetime", null);//会员到期时间

                            SharedUtil.putString("memberstate", null);//会员等级
                            // Puts the views into the same logged-out look that onResume uses when
                            // no userID is stored.
                            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
                            myphonely.setVisibility(View.GONE);
                            nologin.setVisibility(View.VISIBLE);
                            signoutid.setText("立即登录");
                            openmemberbtn.setText("解锁");
                            dialog.dismiss();

                            // These views come from initClickListener, which is why it has to run
                            // before initData.
                            memberdatenumber.setText("您当前暂未登录");
                            membertext.setText("开通会员畅享权益，低至0.13/天");
                            memberImage.setBackgroundResource(R.drawable.icon_unmemeber);

                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
    }

    private void initClickListener() {
        mView.findViewById(R.id.rl1).setOnClickListener(this);
        mView.findViewById(R.id.rl2).setOnClickListener(this);
        mView.findViewById(R.id.rl3).setOnClickListener(this);
        mView.findViewById(R.id.rl4).setOnClickListener(this);
        mView.findViewById(R.id.rl5).setOnClickListener(this);

        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        signoutid = mView.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(this);
        memberImage = mView.findViewById(R.id.memberImage);
    }

    @Override
    public void onClick(View v) {
        // All five rows share one pattern: open their screen when "userID" is stored, otherwise
        // open login and show the login toast.
        if (v.getId() == R.id.rl1) {//常见问题

            if (SharedUtil.getString("userID") != null) {
                startActivity(new Intent(getActivity(), QuestionActivity.class));
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.rl2) {//意见反馈
            if (SharedUtil.getString("userID") != null) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rl3) {//分享好友

            if (SharedUtil.getString("userID") != null) {
                showShareDialog();

            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rl4) {//兑换码

            if (SharedUtil.getString("userID") != null) {
                startActivity(new Intent(getActivity(), ExchangeCodeActivity.class));
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rl5) {//联系我们

            if (SharedUtil.getString("userID") != null) {
                startActivity(new Intent(getActivity(), ContactmeActivity.class));
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showShareDialog() {
        // A new ShareArticle is built for each tap, so no share state carries over between
        // dialogs.
        new ShareArticle().showDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so returning from login, logout or a purchase screen redraws
        // the page from current state.
        if (SharedUtil.getString("userID") != null) {

            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            // Refreshes the profile each time the page comes back; any pull-to-refresh spinner is
            // cleared by the request's callbacks.
            getUserInfo();

        } else {
            // With no userID there is nothing to fetch, so the default head image and logged-out
            // texts are set directly.
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            memberdatenumber.setText("您当前暂未登录");
            membertext.setText("开通会员畅享权益，低至0.13/天");
            openmemberbtn.setText("解锁");
            memberImage.setBackgroundResource(R.drawable.icon_unmemeber);

        }

        //用于接收消息,升级登录
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call at the end of onResume, so FirstEvent messages arrive only
        // while the page is resumed. EventBus refuses a second register of the same subscriber, so
        // the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A profile that arrives after the view is gone is dropped; onResume asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes everything but keeps the composite usable, unlike unsubscribe(). A
        // recreated view can therefore still add new requests to the same field.
        subscriptions.clear();
    }

    //用于接收消息,升级登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        // Only the message "MineFragment" triggers a reload; every other message posted on the bus
        // is ignored.
        switch (event.getMsg()) {

            case "MineFragment":
                getUserInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 获取个人信息
     */

    public void getUserInfo() {

        // The request passes the stored userID and the joinType string resource. It runs on the IO
        // scheduler, and its callbacks are delivered on the main thread so they can touch views.
        subscriptions.add(ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is stopped on both completion and error;
                        // setRefreshing(false) has no effect when no refresh is showing.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        System.out.println(userInfoentity.toString());
                        Log.d("printw", this.getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额---->" + userInfoentity.toString());

                        // Code 1 fills the page, and code -2 means the server no longer accepts
                        // the session. Any other code leaves the views and store untouched.
                        if (userInfoentity.getCode() == 1) {

                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");

                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {
                                // Server nicknames containing "普通用户" are stored and shown as the
                                // "绑定微信" placeholder that the name checks in initData look for.
                                if (userInfoentity.getInfo().getNickname().contains("普通用户")) {
                                    SharedUtil.putString("username", "绑定微信");
                                    mynametext.setText("绑定微信");

                                } else {
                                    SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                                    mynametext.setText("昵称：" + userInfoentity.getInfo().getNickname());
                                }


                            }


                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", userInfoentity.getInfo().getInvitationUrl());
                            }

                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())) {

                                SharedUtil.putString("artifact", userInfoentity.getInfo().getAccount());
                                mynumber.setText("账号：" + userInfoentity.getInfo().getAccount());
                            }

                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {

                                // The phone arrives Base64-encoded and is decoded with default
                                // flags before storing; for example "MTIz" becomes "123". The
                                // bytes are turned into text with the platform default charset.
                                String phone = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                                SharedUtil.putString("phonenumber", phone);
                                myphone.setText(phone);
                            }
                            // Stored under "userIDS", a separate key from the "userID" that the
                            // login gates test. The member level is then saved with putInt, which
                            // the "memberstate" check below reads back.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {
                                SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                            }


                            //会员等级
                            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());

                            // This first pass only sets the "ismember" flag. The due time is
                            // parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
                            // On a ParseException the trace is printed and "ismember" keeps its
                            // previous value.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date1 = null;
                                try {
                                    // The value is read back from the store right after being
                                    // written, so it is the same due time the server sent.
                                    date1 = formatter.parse(SharedUtil.getString("membershipduetime"));
                                    long t1 = date1.getTime();//拿到时间戳毫秒级
                                    //当前时间的毫秒时间戳
                                    long l = new Date().getTime();
                                    if (t1 - l > 0) {
                                        SharedUtil.putBoolean("ismember", true);

                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }




                            // A second pass parses the same due time again, this time to choose
                            // the membership texts and button label.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date1 = null;
                                try {
                                    date1 = formatter.parse(SharedUtil.getString("membershipduetime") );
                                    long t1 = date1.getTime();//拿到时间戳毫秒级
                                    //当前时间的毫秒时间戳
                                    long l = new Date().getTime();

                                    if (t1-l>0) {
                                        long ms = t1 - l;
                                        // Whole days are found by integer division. For example,
                                        // 25 hours left is 90,000,000 ms, so day = 1 and "2天" is
                                        // shown; the +1 counts a partly used day.
                                        int day= (int) (ms/1000/60/60/24);
                                        openmemberbtn.setText("续费会员");
                                        memberdatenumber.setText("会员时长：" + (day + 1) + "天");
                                        memberImage.setBackgroundResource(R.drawable.icon_unmemeber1);
                                        // Under a full day, the day text just set is replaced by
                                        // hours. For example, 1.5 hours is 5,400,000 ms, so hour =
                                        // 1 and "2小时" is shown.
                                        if (day == 0) {
                                            int hour = (int) (ms / 1000 / 60 / 60);
                                            memberdatenumber.setText("会员时长：" + (hour + 1) + "小时");

                                        }
                                        // Reads the vtype saved just above; a level above 2 gets
                                        // the invite text, and lower levels get the upgrade
                                        // prompt.
                                        if (SharedUtil.getInt("memberstate") > 2) {
                                            membertext.setText("邀请好友，得现金奖励");
                                        } else {
                                            membertext.setText("开通高级会员，享受更多权益");
                                        }

                                    } else {
                                        // A due time now or in the past counts as no membership.
                                        memberImage.setBackgroundResource(R.drawable.icon_unmemeber);
                                        memberdatenumber.setText("您当前暂未开通会员");
                                        membertext.setText("开通会员畅享权益，低至0.13/天");
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // With code 1 but no due time, the page shows the same texts and
                                // button label as a logged-out user.
                                memberImage.setBackgroundResource(R.drawable.icon_unmemeber);

                                memberdatenumber.setText("您当前暂未登录");
                                membertext.setText("开通会员畅享权益，低至0.13/天");
                                openmemberbtn.setText("解锁");

                            }

                            //退出登录
                        } else if (userInfoentity.getCode() == -2) {
                            // Clears the identity keys before opening login. When the user comes
                            // back, onResume finds no userID and draws the logged-out state unless
                            // they logged in again.
                            SharedUtil.putString("userID", null);//用户ID
                            SharedUtil.putString("headimgurl", null);//用户头像地址
                            SharedUtil.putString("username", null);//用户名
                            SharedUtil.putString("phonenumber", null);//手机号

                            // The views are not reset here; the next onResume redraws them from
                            // the store.
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }


                    }
                }));

    }


}
