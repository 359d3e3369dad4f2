/*
 * Shows the "My" tab, covering login state, profile, membership status and entries to member,
 * question, feedback, share, contact and account-removal screens. Login state lives in SharedUtil
 * keys, and a non-null "userID" means logged in. onCreateView first fills the views from cached
 * keys. onResume then either resets to the logged-out look or calls getUserInfo, whose reply
 * rewrites both the views and the cached keys. Pull-to-refresh and a FirstEvent carrying
 * "MyFragment" also rerun getUserInfo. Logout and account removal go through confirmation dialogs
 * that null the session keys and restore the logged-out view.
 */
package com.tx.location.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Codeentity;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.UserInfoentity;
import com.tx.location.utils.ShareArticle;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Showbuffer;
import com.tx.location.view.sonview.my.ContactmeActivity;
import com.tx.location.view.sonview.my.FeedbackActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.view.sonview.my.question.QuestionActivity;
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

/**
 * Reads and writes the shared SharedUtil session keys that other screens use too, so renaming a
 * key here must be matched wherever that key is read.
 */
public class MyFragment extends Fragment {

    private ImageView imagemyheard;
    private Button openmemberbtn, signoutid;
    private TextView mynumber, myphone, nologin, mynametext, memberdatenumber, membertext;
    private View mView;
    private LinearLayout myphonely;
    private SwipeRefreshLayout swipeRefreshLayout;

    private IWXAPI api;//微信的api
    /**
     * Loading dialog opened by wxLogin while the auth request is out; onResume closes it once the
     * user comes back logged in.
     */
    private Showbuffer showbuffer;
    private ImageView memberImage;//会员vip图片
    /**
     * Collects the getUserInfo requests so onDestroyView can cancel them together; clear() keeps
     * the container reusable for a later view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);//会员时间天数
        membertext = mView.findViewById(R.id.membertext);//开通会员介绍
        memberImage = mView.findViewById(R.id.memberImage);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null "userID" is the login test for this button and for rl1 to rl6 below;
                // without it the user is sent to OneKeyLoginActivity with a toast instead of the
                // target screen.
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), MembersActivity.class);
                    startActivity(intent);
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
                // nologin is looked up further down, which is fine because this runs only on a
                // click after onCreateView has finished; a visible nologin means the logged-out
                // layout is showing.
                if (nologin.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                } else if (SharedUtil.getString("username") != null) {
                    SharedUtil.getString("username").contains("绑定微信");
                }

            }
        });

        mynumber = mView.findViewById(R.id.mynumber);
        // Cached values show at once so the page is not blank while getUserInfo is still pending;
        // the reply later overwrites them.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null) {
            // getUserInfo stores the placeholder "绑定微信" as username when the account's nickname
            // marks it as not linked to WeChat, so the label shows the prompt instead of a
            // nickname.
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
        //判断是否登录

        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login; logged-in users start a WeChat login only while
                // the cached username is still the placeholder, and tapping does nothing
                // otherwise.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else if (SharedUtil.getString("username") != null) {
                    if (SharedUtil.getString("username").contains("绑定微信")) {//未绑定微信时发起微信登录

                        wxLogin();

                    }
                }
            }
        });
        // The refresh spinner is stopped only by getUserInfo's onCompleted or onError, so any
        // other refresh path must also end with one of those.
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        //设置背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // 设置刷新圈的出现和消失的动画位置
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        // 设置刷新圈的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });

        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {//跳转常见问题页面
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), QuestionActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {//跳转意见反馈
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // ShareArticle builds and shows its own dialog from the host activity.
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    ShareArticle shareArticle = new ShareArticle();
                    shareArticle.showDialog(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {//检查新版本
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    Toast.makeText(getContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), ContactmeActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {//注销账号
            @Override
            public void onClick(View v) {

                if (SharedUtil.getString("userID") != null) {
                    // Account removal takes two confirmations: showcancellation, then
                    // showcancellations, and only then the server call.
                    showcancellation();
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signoutid = mView.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {//代表已经登录了
                    showDialog();
                } else {
                    // Unlike the other gates, this one goes to login without a toast, since the
                    // button then reads "立即登录".
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }

            }
        });
        return mView;
    }

    /**
     * 微信登陆
     */
    public void wxLogin() {
        // The API object is rebuilt and registered with the app id on each call before any request
        // is sent.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // Without an installed WeChat app no request is sent and only a toast is shown, so
        // showbuffer stays null.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // "snsapi_userinfo" asks for access to the user's profile, and the state string comes
            // back with the auth response so it can be matched.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // The dialog stays up while the user is away in WeChat; onResume closes it when a
            // userID is present on return.
            showbuffer = new Showbuffer().showdialog(getContext());
        } else {
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs both on first display and on return from the login, member or WeChat
        // screens, so it is where the page picks up a login made elsewhere.
        if (SharedUtil.getString("userID") != null) {//代表已经登录了
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
        } else {//没有登陆
            // Logged-out branch puts every view back to the defaults the logout dialog also sets,
            // so both paths look alike.
            Glide.with(getContext())
                    .load(R.drawable.icon_headimg)
                    .into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            memberdatenumber.setText("您当前暂未登录");
            membertext.setText("实时定位、历史轨迹等功能");
            openmemberbtn.setText("解锁");
            memberImage.setBackgroundResource(R.drawable.icon_unmemeber);
        }
        // Registration is paired with the unregister in onPause; EventBus throws if the same
        // subscriber registers twice, so the two calls must stay in matching lifecycle methods.
        EventBus.getDefault().register(this);
        StatService.onPageStart(getContext(), "MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while the fragment is paused are not delivered here; onResume fetches the
        // profile again instead.
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "MyFragment");
    }

    /**
     * A profile that arrives after the view is gone is dropped; onResume asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    /**
     * MAIN thread mode delivers on the UI thread, so getUserInfo's view updates are safe from
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only events whose message is exactly "MyFragment" trigger a refresh; other FirstEvent
        // messages are ignored.
        if (msg.equals("MyFragment")) {
            getUserInfo();
        }

    }

    /**
     * 查询个人信息
     */
    public void getUserInfo() {
        // Sends the cached userID and the joinType string resource; the call runs on the io
        // scheduler and its reply is handled on the main thread.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the spinner stops only once the views are updated.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // The error path also stops the spinner, and the views keep whatever they
                        // showed before.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        System.out.println(userInfoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + userInfoentity.toString());

                        // Code 1 refreshes everything, code -2 ends the session, and any other
                        // code leaves views and cache unchanged.
                        if (userInfoentity.getCode() == 1) {
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {//昵称
                                // A nickname containing "普通用户" means no WeChat link, and it is
                                // cached as the placeholder that the header click checks before
                                // calling wxLogin.
                                if (!userInfoentity.getInfo().getNickname().contains("普通用户")) {//判断是否绑定了微信
                                    SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                                    mynametext.setText("昵称：" + userInfoentity.getInfo().getNickname());
                                } else {//没有绑定微信
                                    SharedUtil.putString("username", "绑定微信");
                                    mynametext.setText("绑定微信");
                                }
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())) {//头像
                                SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
                                // The URL is cached either way, but one containing
                                // "icon_groupsendheard" is not loaded, so the header keeps its
                                // current image.
                                if (!userInfoentity.getInfo().getHeadTmg().contains("icon_groupsendheard"))
                                    Glide.with(getContext())
                                            .load(userInfoentity.getInfo().getHeadTmg())
                                            .into(imagemyheard);//用户头像
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", userInfoentity.getInfo().getInvitationUrl());
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())) {//账号
                                SharedUtil.putString("artifact", userInfoentity.getInfo().getAccount());
                                mynumber.setText("账号：" + userInfoentity.getInfo().getAccount());
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {//手机号，Base64编码
                                // The phone arrives Base64-encoded; for example "MTM4MDAwMDAwMDA="
                                // decodes to "13800000000", which turns into a String using the
                                // platform default charset.
                                String phone = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                                SharedUtil.putString("phonenumber", phone);
                                myphone.setText(phone);
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {//用戶id
                                SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                            }
                            // The raw membership type is cached as an int for other screens.
                            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());//会员状态
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {//会员到期时间
                                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                                // ismember is true only when the due time lies strictly after now;
                                // a due time that fails to parse leaves the earlier ismember value
                                // in place.
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date da1 = new Date();
                                    Date date1 = sdf.parse(SharedUtil.getString("membershipduetime"));
                                    long l = date1.getTime() - da1.getTime();
                                    if (l > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())) {//注册时间
                                SharedUtil.putString("registertime", userInfoentity.getInfo().getRegTime());
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date da1 = new Date();
                                    Date date1 = sdf.parse(SharedUtil.getString("registertime"));
                                    // Discount holds during the first 24 hours after registration;
                                    // for example, registering 23 hours ago gives reg + 24 h − now
                                    // = 1 h > 0, so it is true, while 25 hours ago gives −1 h, so
                                    // it is false.
                                    long l = (date1.getTime() + 1000 * 60 * 60 * 24) - da1.getTime();
                                    if ((l) > 0) {
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        SharedUtil.putBoolean("Discount", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The same due time is parsed again, and this time it drives the
                            // membership card views instead of the cache.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {//会员到期时间
                                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                                try {
                                    //到期时间晚于当前时间表示还是会员
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date da = new Date();
                                    Date date = sdf.parse(SharedUtil.getString("membershipduetime"));
                                    long l = date.getTime() - da.getTime();
                                    if ((l) > 0) {
                                        // Whole days are truncated, then one is added for display;
                                        // 2.5 days left gives day = 2 and shows "3天".
                                        int day = (int) (l / 1000 / 60 / 60 / 24);
                                        openmemberbtn.setText("续费会员");
                                        memberdatenumber.setText("会员时长：" + (day + 1) + "天");
                                        memberImage.setBackgroundResource(R.drawable.icon_unmemeber1);
                                        // With less than one day left the card shows hours
                                        // instead; 5.5 hours gives (int)5 + 1 = "6小时", replacing
                                        // the day text set just above.
                                        if (day == 0) {
                                            memberdatenumber.setText("会员时长：" + ((int) (l / 1000 / 60 / 60) + 1) + "小时");
                                        }
                                        membertext.setText("尊贵VIP用户");
                                    } else {
                                        memberImage.setBackgroundResource(R.drawable.icon_unmemeber);
                                        memberdatenumber.setText("您当前暂未开通会员");
                                        membertext.setText("实时定位、历史轨迹等功能");
                                        openmemberbtn.setText("解锁");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // No due time in the reply is shown the same as an expired
                                // membership.
                                memberImage.setBackgroundResource(R.drawable.icon_unmemeber);
                                memberdatenumber.setText("您当前暂未开通会员");
                                membertext.setText("实时定位、历史轨迹等功能");
                                openmemberbtn.setText("解锁");
                            }
                        } else if (userInfoentity.getCode() == -2) {
                            // Clears only the login, avatar, name and phone keys before opening
                            // login; the views are reset by onResume on return, because userID is
                            // then null.
                            SharedUtil.putString("userID", null);//用户id
                            SharedUtil.putString("headimgurl", null);//头像
                            SharedUtil.putString("username", null);//用户名
                            SharedUtil.putString("phonenumber", null);//电话号码
                            Intent intent = new Intent(getActivity(), OneKeyLoginActivity.class);
                            startActivity(intent);
                        }

                    }
                }));
    }

    /**
     * Returns the dialog so that dingweiCancellation can click its agree button from code and
     * reuse the same logout steps.
     */
    public Dialog showDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_out_login, null);
        dialog.setContentView(view);
        dialog.show();
        // The width is 4/5 of the screen computed in integer steps; 1080 px gives 1080 / 5 * 4 =
        // 864 px, and the height wraps the content.
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulling userID makes every gate on this page read logged out; the views below
                // are set to the same state onResume shows for a logged-out user.
                SharedUtil.putString("userID", null);//用户id
                SharedUtil.putString("headimgurl", null);//头像
                SharedUtil.putString("username", null);//用户名
                SharedUtil.putString("phonenumber", null);//电话号码
                SharedUtil.putBoolean("Discount", false);//注册一天内的优惠
                SharedUtil.putString("membershipduetime", null);//会员到期时间
                SharedUtil.putString("memberstate", null);//会员状态
                Glide.with(getContext())
                        .load(R.drawable.icon_headimg)
                        .into(imagemyheard);
                myphonely.setVisibility(View.GONE);
                nologin.setVisibility(View.VISIBLE);
                signoutid.setText("立即登录");
                openmemberbtn.setText("解锁");

                dialog.dismiss();

                memberdatenumber.setText("您当前暂未登录");
                membertext.setText("实时定位、历史轨迹等功能");
                memberImage.setBackgroundResource(R.drawable.icon_unmemeber);
            }
        });
        return dialog;
    }

    private void showcancellation() {
        // First confirmation, using the layout's own text; agreeing opens the second confirmation
        // instead of calling the server.
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_cancellation, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second dialog opens before this one closes, so the user always sees one of
                // them.
                showcancellations();
                dialog.dismiss();
            }
        });
    }

    private void showcancellations() {
        // Same layout as the first confirmation, with its text replaced by the warning that user
        // and membership data will be deleted.
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_cancellation, null);
        TextView textcontent = view.findViewById(R.id.textcontent);
        textcontent.setText("注销账户会删除用户及会员信息 确定是否注销？");
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so the dialog closes at once and the result is
                // shown later by toast.
                dingweiCancellation();
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to remove the account of the cached userID; on success the logout dialog is
     * shown and confirmed through its agree button, and on failure a toast reports the problem.
     */
    public void dingweiCancellation() {
        ApiRetrofit.getInstance().getApiService().dingweiCancellation(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onNext(Codeentity codeentity) {
                        // Only code 1 removed the account: the logout is then done at once, as if
                        // its confirmation had been agreed. Otherwise the server's message shows.
                        if (codeentity.getCode() == 1) {
                            showDialog().findViewById(R.id.agree).performClick();
                            Toast.makeText(getContext(),"注销成功",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure leaves the session untouched, so the user
                        // stays logged in.
                        Toast.makeText(getContext(), "注销失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
