/*
 * Lets a user pick a personal or family membership plan and pay for it with Alipay or WeChat.
 * onCreate styles the status bar, wires the plan and payment selectors in initView, loads the six
 * prices from the server in initData, and registers with EventBus. The choice is held only in the
 * views' selected and checked states, which openMemberMethod reads to pick the displayed price and
 * the payment path. The Alipay result comes back through mHandler, while this class learns of
 * WeChat completion only through a FirstEvent in onMsgEvent; both end in showdiogsuccess.
 * Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.tx.location.view.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Alipayentity;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.MemberPriceBean;
import com.tx.location.bean.Wxplyentity;
import com.tx.location.utils.PayResult;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Showbuffer;
import com.tx.location.utils.sin.SignForInster;
import com.tx.location.view.ActivityStack;
import com.tx.location.view.main.activity.WebViewActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.wxapi.WXEntryActivity;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会员
 */
public class MemberActivity extends AppCompatActivity {
    private LinearLayout weixin, zhifubao;   //微信支付支付宝支付
    /**
     * Views 1 to 3 belong to the personal plans and 4 to 6 to the family plans; their text is both
     * shown to the user and sent unchanged as total_amount.
     */
    private TextView price1, price2, price3, price4, price5, price6;   //价格
    private TextView personal, family;    //个人  家庭
    /**
     * Containers for the two plan groups; the tab listeners keep exactly one of them visible.
     */
    private LinearLayout personal_liner, family_liner;
    private FrameLayout member01;
    /**
     * member01 to member03 form the personal group and member04 to member06 the family group; the
     * listeners in initView keep exactly one item selected in each group.
     */
    private LinearLayout member02, member03, member04, member05, member06;
    /**
     * protocol must be checked before any payment starts; zhifubaoCheck and weixinCheck are kept
     * mutually exclusive by initView.
     */
    private CheckBox zhifubaoCheck, weixinCheck, protocol;
    /**
     * Optional invitation phone from the launching intent; when non-null it is sent as
     * beinvitedPhone with both payment requests.
     */
    private String phone;
    private Button openMember;
    /**
     * Tag on Alipay result messages, so mHandler can tell them apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created anew on each successful WeChat order response, so it stays null until the first one
     * arrives.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        ActivityStack.getInstance().addActivity(this);
        Window w = getWindow();
        // On Lollipop and above the status bar turns transparent and the layout extends under it;
        // on older versions a translucent status bar is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            w.getDecorView().setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the earlier flags rather than adding to them, so
                // LAYOUT_FULLSCREEN is repeated together with the light-status-bar flag, which
                // draws dark icons.
                int uis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                w.getDecorView().setSystemUiVisibility(uis);
            }
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        protocol = findViewById(R.id.protocol);
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到会员服务协议
                Intent intent = new Intent(MemberActivity.this, WebViewActivity.class);
                intent.putExtra("title", "会员付费协议");
                intent.putExtra("url", getString(R.string.memberPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView has to run before initData, because the price response writes into the views
        // that initView assigns.
        initView();
        initData();
        openMember = findViewById(R.id.openMember);
        openMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberMethod();
            }
        });
        // Clicks are handled only after onCreate returns, so phone is always set before
        // openMemberMethod can read it.
        phone = getIntent().getStringExtra("phone");
        // Because the subscriber is sticky, a FirstEvent posted before this screen opened is
        // delivered as soon as this registration happens.
        EventBus.getDefault().register(this);
    }

    /**
     * Gives up with a toast unless the agreement box is checked, then takes the price text of the
     * selected plan and starts the chosen payment.
     */
    private void openMemberMethod() {
        if (!protocol.isChecked()) {
            Toast.makeText(MemberActivity.this, "请先勾选服务条例", Toast.LENGTH_SHORT).show();
            return;
        }
        String price;
        // The active tab decides the group, and within a group the third plan is the fallback when
        // neither of the first two is selected; for example, the family tab with member05 selected
        // sends price5's text.
        if (personal.isSelected()) {
            if (member01.isSelected()) {
                price = price1.getText().toString();
            } else if (member02.isSelected()) {
                price = price2.getText().toString();
            } else {
                price = price3.getText().toString();
            }
        } else {
            if (member04.isSelected()) {
                price = price4.getText().toString();
            } else if (member05.isSelected()) {
                price = price5.getText().toString();
            } else {
                price = price6.getText().toString();
            }
        }
        // 支付方式：支付宝或微信
        if (zhifubaoCheck.isChecked()) {
            alipay(price);
        } else {
            addPreTradingRecord(price);
        }
    }

    //获取价格
    private void initData() {
        // The loading dialog is closed in both onCompleted and onError, because the subscriber
        // receives one of the two when the request ends.
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(MemberActivity.this);
        // Sends "no" as the user id when none is stored, so logged-out users can still load
        // prices; the request runs on the io scheduler and the result arrives on the main thread,
        // where views may be updated.
        ApiRetrofit.getInstance().getApiService().getPrice(getString(R.string.joinType), "1", (SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPriceBean>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onNext(MemberPriceBean info) {
                        System.out.println(info);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + info.toString());
                        // Prices change only on code 1; any other code leaves the price views with
                        // their earlier text, and openMemberMethod then sends that text as the
                        // amount.
                        if (info.getCode() == 1) {
                            //个人立即开通的价格
                            List<MemberPriceBean.InfoBean.PersonalvipBean> personalvip = info.getInfo().getPersonalvip();
                            // Each list must hold at least three entries, otherwise get throws
                            // inside onNext; prepending "" turns the price value into display
                            // text.
                            price1.setText("" + personalvip.get(0).getPrice());
                            price2.setText("" + personalvip.get(1).getPrice());
                            price3.setText("" + personalvip.get(2).getPrice());
                            //家庭立即开通的价格
                            List<MemberPriceBean.InfoBean.FamilyvipBean> familyvip = info.getInfo().getFamilyvip();
                            price4.setText("" + familyvip.get(0).getPrice());
                            price5.setText("" + familyvip.get(1).getPrice());
                            price6.setText("" + familyvip.get(2).getPrice());
                        }
                    }
                });
    }

    private void initView() {
        price1 = findViewById(R.id.price1);
        price2 = findViewById(R.id.price2);
        price3 = findViewById(R.id.price3);
        price4 = findViewById(R.id.price4);
        price5 = findViewById(R.id.price5);
        price6 = findViewById(R.id.price6);
        personal = findViewById(R.id.personal);
        family = findViewById(R.id.family);
        personal_liner = findViewById(R.id.personal_liner);
        family_liner = findViewById(R.id.family_liner);

        member01 = findViewById(R.id.member01);
        member02 = findViewById(R.id.member02);
        member03 = findViewById(R.id.member03);

        member04 = findViewById(R.id.member04);
        member05 = findViewById(R.id.member05);
        member06 = findViewById(R.id.member06);

        zhifubao = findViewById(R.id.zhifubaozhifu);
        weixin = findViewById(R.id.weixinzhifu);
        zhifubaoCheck = findViewById(R.id.zhifubaocheck);
        weixinCheck = findViewById(R.id.weixincheck);
        // Alipay starts as the selected payment method.
        zhifubaoCheck.setChecked(true);
        weixinCheck.setChecked(false);

        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoCheck.setChecked(true);
                weixinCheck.setChecked(false);
            }
        });

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoCheck.setChecked(false);
                weixinCheck.setChecked(true);
            }
        });
        // A CheckBox toggles itself before onClick runs, so these listeners re-check the clicked
        // box; clicking the box that is already checked therefore leaves it checked and never
        // leaves both unchecked.
        zhifubaoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoCheck.setChecked(true);
                weixinCheck.setChecked(false);
            }
        });
        weixinCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoCheck.setChecked(false);
                weixinCheck.setChecked(true);
            }
        });


        // The personal tab is the default; switching tabs changes only visibility, so each group
        // keeps its own plan selection across switches.
        personal.setSelected(true);
        family.setSelected(false);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personal.setSelected(true);
                family.setSelected(false);

                personal_liner.setVisibility(View.VISIBLE);
                family_liner.setVisibility(View.GONE);
            }
        });
        family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal.setSelected(false);
                family.setSelected(true);

                personal_liner.setVisibility(View.GONE);
                family_liner.setVisibility(View.VISIBLE);
            }
        });

        // Each group starts with its first plan selected, so whichever tab is shown already has a
        // plan chosen.
        member01.setSelected(true);
        member04.setSelected(true);
        member01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                member01.setSelected(true);
                member02.setSelected(false);
                member03.setSelected(false);
            }
        });
        member02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member01.setSelected(false);
                member02.setSelected(true);
                member03.setSelected(false);
            }
        });
        member03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                member01.setSelected(false);
                member02.setSelected(false);
                member03.setSelected(true);
            }
        });

        member04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member04.setSelected(true);
                member05.setSelected(false);
                member06.setSelected(false);
            }
        });
        member05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member04.setSelected(false);
                member05.setSelected(true);
                member06.setSelected(false);
            }
        });
        member06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member04.setSelected(false);
                member05.setSelected(false);
                member06.setSelected(true);
            }
        });
    }

    /**
     * 支付宝支付操作
     *
     * @param total_amount 支付金额
     */
    public void alipay(String total_amount) {
        // Without a stored userID the user is sent to login and nothing is charged; after logging
        // in they have to press the button again.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));
            Toast.makeText(MemberActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("print", getClass().getSimpleName() + ">>>>------支付宝------->");
            // The comparator matches String's natural order, so the keys are kept ascending
            // (beinvitedPhone, joinType, total_amount, userToken) when maptobody builds the body
            // from the map.
            Map<String, String> options = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            options.put("joinType", getString(R.string.joinType));
            options.put("userToken", SharedUtil.getString("userID"));
            options.put("total_amount", total_amount);
            if (phone != null) {
                options.put("beinvitedPhone", phone);
            }
            String body = SignForInster.maptobody(options);
            // The body is sent as a form-encoded request to the server, which returns the Alipay
            // order string.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
            ApiRetrofit.getInstance().getApiService().alipay(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Alipayentity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                            Log.d("print", getClass().getSimpleName() + ">>>>------zh------->" + e);
                            Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onNext(Alipayentity response) {
                            System.out.println(response.toString());
                            // Only code 1 carries an order string; any other code, like a network
                            // error, just shows a payment-failed toast.
                            if (response.getCode() == 1) {
                                Log.d("print", getClass().getSimpleName() + ">>>>---支付宝订单---------->" + response.toString());
                                // payV2 blocks until the Alipay flow returns, so it runs on a new
                                // thread, and its result map is posted to mHandler to be handled
                                // on the main thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(MemberActivity.this);
                                        Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                        Log.i("msp", result.toString());
                                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }


    }

    /**
     * Built during field initialization on the main thread, so it dispatches on the main looper;
     * only a result status of "9000" leads to showdiogsuccess, and any other status is only logged
     * and the screen stays open.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
                        showdiogsuccess();
                    } else {
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付失败------->");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Uses the same login check and the same sorted form fields as alipay, but asks the server for
     * WeChat prepay data; a loading dialog stays up until the request ends.
     */
    public void addPreTradingRecord(String total_amount) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));
            Toast.makeText(MemberActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
        } else {
            Showbuffer showbuffer = new Showbuffer().showdialog(MemberActivity.this);
            Map<String, String> options = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            options.put("joinType", getString(R.string.joinType));
            options.put("userToken", SharedUtil.getString("userID"));
            options.put("total_amount", total_amount);
            if (phone != null) {
                options.put("beinvitedPhone", phone);
            }
            String body = SignForInster.maptobody(options);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
            ApiRetrofit.getInstance().getApiService().addPreTradingRecord(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Wxplyentity>() {
                        @Override
                        public void onCompleted() {
                            showbuffer.closedialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showbuffer.closedialog();
                            System.out.println(e);
                            Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Wxplyentity wxplyentity) {
                            System.out.println(wxplyentity);
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + wxplyentity);
                            // The order is usable only when the nested errorMsg is "success";
                            // otherwise the server's top-level msg is shown as a toast.
                            if (wxplyentity.getInfo().getErrorMsg().equals("success")) {
                                // The API object is created and registered with WX_APP_ID before
                                // the install check, on every successful response.
                                api = WXAPIFactory.createWXAPI(MemberActivity.this, WXEntryActivity.WX_APP_ID, true);
                                api.registerApp(WXEntryActivity.WX_APP_ID);
                                if (api.isWXAppInstalled()) {
                                    PayReq payReq = new PayReq();
                                    // Every PayReq field except packageValue is copied from
                                    // app_response; packageValue is the fixed "Sign=WXPay", and
                                    // the timestamp is turned into a string.
                                    payReq.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
                                    payReq.partnerId = wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
                                    payReq.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
                                    payReq.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
                                    payReq.timeStamp = wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp() + "";
                                    payReq.packageValue = "Sign=WXPay";
                                    payReq.sign = wxplyentity.getInfo().getResponseData().getApp_response().getSign();
                                    // sendReq only hands the request to WeChat; no result comes
                                    // back here, so success is reported only through onMsgEvent.
                                    api.sendReq(payReq);
                                } else {
                                    Toast.makeText(MemberActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MemberActivity.this, wxplyentity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    //接受消息设置
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent event) {
        // The sticky event is removed once handled so it is not delivered again when this activity
        // registers later; any message containing "success" counts as a completed payment.
        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().contains("success")) {
            Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
            showdiogsuccess();
        }
    }

    /**
     * 支付成功操作
     */
    public void showdiogsuccess() {
        // Both payment paths end here: a success toast, then finish closes the screen.
        Toast.makeText(MemberActivity.this, "会员开通成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration at the end of onCreate, so the bus stops delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
