/*
 * Shows a membership purchase screen that loads three plan tiers from the server on each resume,
 * lets the user pick one, and pays for it through Alipay or WeChat Pay. Clicking a plan sets
 * viptype, which indexes the fetched info when the open button is pressed. payment() then stores
 * the chosen plan's vtype in SharedUtil, and both payment requests read it back from there.
 * Alipay's result returns from a worker thread through mHandler, and a FirstEvent from EventBus
 * whose message contains success is handled the same way. Both lead to showdiogsuccess, which
 * chains the success, gift-bag and discount dialogs through the shared alertDialog field.
 */
package com.tx.location.view.sonview.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Alipayentity;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.MemberPricesBean;
import com.tx.location.bean.Wxplyentity;
import com.tx.location.utils.NetWorkUtils;
import com.tx.location.utils.PayResult;
import com.tx.location.utils.ShareArticle;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Sharepayment;
import com.tx.location.utils.Showbuffer;
import com.tx.location.utils.sin.SignForInster;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.main.activity.WebViewActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.weight.CenterCropRoundCornerTransform;
import com.tx.location.weight.CountdownView;
import com.tx.location.wxapi.WXEntryActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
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
 * Registered as the click listener for the three plan views only; the other buttons get their own
 * anonymous listeners in onCreate.
 */
public class MembersActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned only after a WeChat pre-trade response reports success, so it is null until the
     * first WeChat payment attempt.
     */
    private IWXAPI api;
    private TextView pricetext1,pricetext2,pricetext3;
    private TextView timetext1,timetext2,timetext3;
    private TextView pricedatetext1,pricedatetext2,pricedatetext3;
    private TextView datetiem1,datetiem2,datetiem3;

    private CheckBox protocol;
    private Button openMember;
    private ImageView imagevipheard1,imagevipheard2,imagevipheard3;
    private TextView numbervip;
    private CountdownView countdownView;

    private AlertDialog alertDialog;
    /**
     * Null until getprice receives a response with code 1; the open button refuses to pay while it
     * is null.
     */
    private MemberPricesBean.InfoBean info;
    /**
     * Index into the personalvip list, kept in step with the selected plan view: 0, 1 and 2 match
     * purchase1, purchase2 and purchase3. It starts at 2 because onCreate preselects purchase3.
     */
    int viptype=2;
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    /**
     * Drawable resource ids fed to the banner; NetworkImageHolderView receives each id as its data
     * value.
     */
    private List<Integer> localImages = new ArrayList<>();

    /**
     * Builds the screen, wires every click handler, registers with EventBus and chooses between
     * the static image and the rotating banner. The prices themselves are loaded later, in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);

        Window window = getWindow();
        // On Lollipop and later the status bar is made transparent and the layout extends beneath
        // it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

// bindEvent reads the rids field, which is initialized before onCreate runs because field
// initializers execute during construction.
bindEvent();
        pricetext1 = findViewById(R.id.pricetext1);
        pricedatetext1 = findViewById(R.id.pricedatetext1);
        // Each pricedatetext view shows the original price, so it is drawn struck through next to
        // the current price.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext1 = findViewById(R.id.timetext1);
        pricetext2 = findViewById(R.id.pricetext2);
        pricedatetext2 = findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext2 = findViewById(R.id.timetext2);
        pricetext3 = findViewById(R.id.pricetext3);
        pricedatetext3 = findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext3 = findViewById(R.id.timetext3);
        datetiem1 = findViewById(R.id.datetiem1);
        datetiem2 = findViewById(R.id.datetiem2);
        datetiem3 = findViewById(R.id.datetiem3);
        countdownView = findViewById(R.id.datetimeid);
        // Marks purchase3 as selected to match the initial viptype of 2.
        settype(R.id.purchase3);

        protocol = findViewById(R.id.protocol);
        openMember = findViewById(R.id.openMember);
        openMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed or unfinished price load leaves info null, so paying is blocked with a
                // toast instead of indexing into missing data.
                if (info==null) {
                Toast.makeText(MembersActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!protocol.isChecked()) {
                    Toast.makeText(MembersActivity.this, "请先勾选服务条例", Toast.LENGTH_SHORT).show();
                    return;
                }
// Picks the tier the user last selected; this needs the server list to hold at least viptype + 1
// entries.
payment(info.getPersonalvip().get(viptype));


            }
        });

        imagevipheard1 = findViewById(R.id.imagevipheard1);
        imagevipheard2 = findViewById(R.id.imagevipheard2);
        imagevipheard3 = findViewById(R.id.imagevipheard3);
        numbervip = findViewById(R.id.numbervip);
        // Registration has to happen here so the sticky FirstEvent handler can fire; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Optional inviter phone from the launching intent; when present it is sent as
        // beinvitedPhone with either payment request.
        phone=getIntent().getStringExtra("phone");

SharedUtil.getBoolean("firstshow");

        TextView textvip1=findViewById(R.id.textvip1);
        TextView textvip2=findViewById(R.id.textvip2);
        TextView textvip3=findViewById(R.id.textvip3);

findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(MembersActivity.this, WebViewActivity.class);
        intent.putExtra("title","会员服务条例");
        intent.putExtra("url",getString(R.string.memberPolicy));
        startActivity(intent);
    }
});
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MembersActivity.this, WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });

       ImageView vipimagebanner = findViewById(R.id.vipimagebanner);


convenientBanner = findViewById(R.id.convenientBanner);//顶部广告栏

        // The three bundled banner drawables, rotated every 6000 ms; the indicator takes the
        // selected and unselected dot drawables in that order.
        localImages.add(R.drawable.icon_vipbanner1);
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner3);

        //自定义新增的控件
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages)
                .startTurning(6000)
                .setPageIndicator(new int[]{R.drawable.page_now, R.drawable.page})//设置两个点
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });


        // With the showad flag set, the three textvip labels and the static image are hidden and
        // the rotating banner is shown; otherwise only the static image is visible.
        if (SharedUtil.getBoolean("showad")){
            textvip1.setVisibility(View.GONE);
            textvip2.setVisibility(View.GONE);
            textvip3.setVisibility(View.GONE);
            vipimagebanner.setVisibility(View.GONE);
            convenientBanner.setVisibility(View.VISIBLE);
        }else {
            vipimagebanner.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the plan's vtype first, so alipay and addPreTradingRecord can read it back from
     * SharedUtil, and then opens the payment-method dialog. The dialog is given both prices
     * because Alipay charges getPrice while WeChat charges getWxprice.
     */
    public void payment(MemberPricesBean.InfoBean.PersonalvipBean entity){
        SharedUtil.putString("vtype",entity.getVtype()+"");
        Log.d("print",getClass().getSimpleName()+">>>>----sssss--------->"+SharedUtil.getString("vtype"));

        // With no network, a toast is shown and neither the dialog nor any request is started.
        if (NetWorkUtils.isNetworkAvailable(MembersActivity.this)){
            Sharepayment sharepayment=new Sharepayment();
            sharepayment.showDialog(MembersActivity.this,entity.getPrice()+"",entity.getWxprice()+"",new Sharepayment.OnClicklistener(){
                @Override
                public void onCancel() {

                }

                @Override
                public void onClickwx() {
                    addPreTradingRecord(entity.getWxprice()+"");
                }

                @Override
                public void onClickzfb() {
                    alipay(entity.getPrice()+"");

                }
            });
        }else{
            Toast.makeText(MembersActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Attaches this activity as the click listener of every id in rids.
     */
    private void bindEvent() {
        for (int i=0;i<rids.length;i++){
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    /**
     * Only the three plan ids are handled; each one updates viptype and the selected state
     * together, so the highlighted plan always matches the index that payment uses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.purchase1:
                viptype=0;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype=1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype=2;
                settype(R.id.purchase3);
                break;
        }

    }

    /**
     * Plan view ids in tier order; the position of an id here is the viptype value set for it in
     * onClick.
     */
    private int[] rids=new int[]{R.id.purchase1,R.id.purchase2,R.id.purchase3};


    /**
     * Selects exactly the view whose id equals s and deselects the other two.
     */
    public void settype(int s){
        for (int id:rids){

            findViewById(id).setSelected(s==id);
        }
    }


    /**
     * Prices are reloaded every time the screen returns to the foreground, including after a
     * payment dialog or login screen closes and after showdiogdiscount calls getprice.
     */
    @Override
    public void onResume() {
        super.onResume();
        getprice();

    }

    /**
     * Fetches the plan list, fills the price, duration and original-price texts, sets the
     * countdown, and loads three avatar images plus the member count. A progress dialog is shown
     * first and closed in onCompleted or onError.
     */
    private void getprice() {
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(MembersActivity.this);


        // When no user is logged in, the literal "no" is sent in place of the user id.
        ApiRetrofit.getInstance().getApiService().getPrices(getString(R.string.joinType),"1",SharedUtil.getString("userID")==null?"no":SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPricesBean>() {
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
                    public void onNext(MemberPricesBean daily) {
                        System.out.println(daily);
                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+daily);

// Only a response code of 1 updates the screen; any other code leaves the previous values and info
// unchanged.
if (daily.getCode()==1) {
    info = daily.getInfo();

    // The first three entries of personalvip fill the three plan views, so the list needs at least
    // three entries.
    List<MemberPricesBean.InfoBean.PersonalvipBean> personalvip = daily.getInfo().getPersonalvip();

    pricetext1.setText(personalvip.get(0).getPrice()+"");
    pricetext2.setText(personalvip.get(1).getPrice()+"");
    pricetext3.setText(personalvip.get(2).getPrice()+"");

    datetiem1.setText(personalvip.get(0).getMean()+"");
    datetiem2.setText(personalvip.get(1).getMean()+"");
    datetiem3.setText(personalvip.get(2).getMean()+"");

    pricedatetext1.setText("￥"+personalvip.get(0).getOriginalPrice());
    pricedatetext2.setText("￥"+personalvip.get(1).getOriginalPrice());
    pricedatetext3.setText("￥"+personalvip.get(2).getOriginalPrice());


    // Logged-out users see a countdown that ends at the next midnight, from gettimelong.
    if (SharedUtil.getString("userID") == null) {

        countdownView.setVisibility(View.VISIBLE);
        countdownView.setlongtime(gettimelong());

    }else {

        // Logged-in users see the countdown only while the Discount flag is set; without the flag
        // the view is hidden.
        if (SharedUtil.getBoolean("Discount")){
            try {

                countdownView.setVisibility(View.VISIBLE);
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date start = format.parse(SharedUtil.getString("registertime"));
                // The discount countdown ends one day after
                // registertime. For example, registering at 10:00:00 gives an end of 10:00:00 the
                // next day. If parsing fails, the view is already visible but no end time is set.
                countdownView.setlongtime(start.getTime()+DateUtils.DAY_IN_MILLIS);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            countdownView.setVisibility(View.GONE);
        }

    }

    // headUrlList must hold at least three entries, one for each avatar view.
    Log.d("print",getClass().getSimpleName()+">>>>----tup--------->"+info.getHeadUrlList().get(0));

Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(0).getHeadUrl()).into(imagevipheard1);
Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(1).getHeadUrl()).into(imagevipheard2);
Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(2).getHeadUrl()).into(imagevipheard3);

// getPvnum is shown followed by a fixed suffix.
numbervip.setText(info.getPvnum()+"人已开通");


}
                    }
                });


    }

    /**
     * 今天 24 点的时间戳
     */
    public static long gettimelong() {


        // Hour 24 is beyond the normal 0–23 range, and the default lenient Calendar rolls it into
        // the next day. Called at 15:30 on any day, this returns 00:00:00.000 of the following day
        // in the device time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }



    /**
     * Banner page holder: createView inflates one page and keeps its ImageView, and UpdateUI then
     * loads the drawable id for that page into it.
     */
    public static class NetworkImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {

            // Inflated without a parent, so the page's root layout parameters are not applied from
            // a container at this point.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vipbanner, null, false);

            imageView = view.findViewById(R.id.imagebaner);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH);

            // Only options2 is applied to the request, giving a center crop with corners rounded
            // by 40 and automatic disk caching.
            RequestOptions options2 = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(40))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // Both listener callbacks return false, so Glide still handles failure and success
            // itself and sets the image on the target.
            Glide.with(context).load(data)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    })


                    .apply(options2)
                    .into(imageView);


        }
    }

    /**
     * The what value that marks an Alipay result message in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝
     *
     * @param money 价格
     */
    public void alipay(String money) {

        // Without a stored user id, Alipay only shows a toast and does not open the login screen
        // as the WeChat path does.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(MembersActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("print", getClass().getSimpleName() + ">>>>------支付宝------->");
        // The TreeMap orders keys in ascending string order, so maptobody always receives them as
        // beinvitedPhone, joinType, total_amount, userToken, vtype.
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));

        // money is the plan's Alipay price, passed as a string by payment().
        map.put("total_amount", money);
        map.put("vtype", SharedUtil.getString("vtype"));
        if (phone!=null)
        map.put("beinvitedPhone", phone);
        // The sorted map becomes the form-encoded request body.
        String mapstr = SignForInster.maptobody(map);
        RequestBody params = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), mapstr);
        ApiRetrofit.getInstance().getApiService().alipay(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>------zh------->" + e);
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(final Alipayentity response) {
                        System.out.println(response.toString());


                        // A code of 1 means the server returned an order string; any other code
                        // ends with a failure toast.
                        if (response.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>---支付宝订单---------->" + response.toString());

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {

                                    // payV2 blocks until the Alipay flow ends, which is why it
                                    // runs on a new thread rather than on the main thread that
                                    // delivers onNext.
                                    PayTask alipay = new PayTask(MembersActivity.this);
                                    Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                    Log.i("msp", result.toString());
                                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result.toString());


                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result map cannot update the UI from this worker thread,
                                    // so it is passed to mHandler, which runs on the main thread.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {

                            Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper. It handles only SDK_PAY_FLAG messages, whose obj is the
     * Alipay result map.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Any status other than 9000 only logs, and no message is shown to the user.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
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
     * 微信支付
     */
    public void addPreTradingRecord(String money) {


        // Without a user id, the login screen is opened and the payment stops; the user must
        // select the plan again after logging in.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MembersActivity.this, OneKeyLoginActivity.class));

            Toast.makeText(MembersActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog stays up until the request completes or fails.
        Showbuffer showbuffer = new Showbuffer().showdialog(MembersActivity.this);
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("total_amount", money);
        map.put("vtype", SharedUtil.getString("vtype"));
        if (phone!=null)
            map.put("beinvitedPhone", phone);
String maprequest=SignForInster.maptobody(map);
        RequestBody params = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), maprequest);


        // Same field set and ordering as alipay, but money here is the WeChat price and the
        // endpoint returns WeChat payment parameters.
        ApiRetrofit.getInstance().getApiService().addPreTradingRecord(params).subscribeOn(Schedulers.io())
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
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onNext(final Wxplyentity win) {
                        System.out.println(win);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + win);
                        // Only an errorMsg of exactly "success" proceeds; otherwise the server's
                        // top-level msg is shown.
                        if (win.getInfo().getErrorMsg().equals("success")) {
                            // A fresh API object is created and registered on each successful
                            // response before the install check.
                            api = WXAPIFactory.createWXAPI(MembersActivity.this, WXEntryActivity.WX_APP_ID,true);
                            api.registerApp(WXEntryActivity.WX_APP_ID);
                            // If WeChat is missing the method returns here; the pre-trade record
                            // has already been created on the server by then.
                            boolean isPaySupported = api.isWXAppInstalled();
                            if (!isPaySupported) {

                                Toast.makeText(MembersActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;

                            }


                            PayReq payReq = new PayReq();
                            payReq.appId = win.getInfo().getResponseData().getApp_response().getAppid();
                            payReq.partnerId = win.getInfo().getResponseData().getApp_response().getPartnerid();//商户号
                            payReq.prepayId = win.getInfo().getResponseData().getApp_response().getPrepayid();//预付款ID
                            payReq.nonceStr = win.getInfo().getResponseData().getApp_response().getNoncestr();//随机字符串
                            // The SDK field is a String, so the numeric timestamp is converted by
                            // concatenation.
                            payReq.timeStamp = win.getInfo().getResponseData().getApp_response().getTimestamp()+"";//时间戳

                            // A fixed value rather than one taken from the response.
                            payReq.packageValue = "Sign=WXPay";//扩展字段
                            payReq.sign = win.getInfo().getResponseData().getApp_response().getSign();//签名

                            // Hands the request to the WeChat app; this method receives no result,
                            // only a success-containing FirstEvent later triggers the success
                            // dialog.
                            api.sendReq(payReq);

                        } else {

                            Toast.makeText(MembersActivity.this, win.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }



    /**
     * Sticky delivery means a FirstEvent posted before this activity registered is still delivered
     * on registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {

        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());


        // Removing the sticky event stops the same event from reaching later subscribers or a
        // recreated activity and showing success twice.
        EventBus.getDefault().removeStickyEvent(event);

        // The test is contains, not equality, so any message with success in it counts.
        if (event.getMsg().contains("success")) {

            Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
            showdiogsuccess();

        }


    }

    /**
     * Back is intercepted to show a confirm-to-leave dialog; the default handling in
     * super.onKeyDown is skipped, so the screen closes only through that dialog's confirm button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否点击的是Back键
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Sets showreward, asks MainActivity to refresh user info, and shows the success dialog, whose
     * confirm button leads on to the gift-bag dialog.
     */
    public void showdiogsuccess(){

        SharedUtil.putBoolean("showreward",true);
        MainActivity.getUserInfo();


        Toast.makeText(this, "会员开通成功",Toast.LENGTH_SHORT).show();

        View view= LayoutInflater.from(this).inflate(R.layout.dialog_membersuccess,null);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                showdioggiftbag();

            }
        });

      // Overwrites the shared alertDialog field; the click listeners read that field when clicked,
      // so each dismisses the dialog most recently built.
      alertDialog=new AlertDialog.Builder(this,R.style.TransparentDialog).setView(view).create();
            alertDialog.show();

    }

    /**
     * The dialog is not cancelable, so only its cancel or confirm button closes it; confirm also
     * finishes the activity.
     */
    public void showdiogback(){

        View   view= LayoutInflater.from(MembersActivity.this).inflate(R.layout.dialog_memberback,null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                finish();

            }
        });
        alertDialog=new AlertDialog.Builder(MembersActivity.this, R.style.TransparentDialog).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();


    }
    /**
     * Matches the registration in onCreate so EventBus no longer holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
/**
 * Inviter phone read from the intent in onCreate; null when the extra is absent.
 */
private String phone;
    /**
     * Sets showreward and shows a single-button informational dialog built on the shared
     * alertDialog field.
     */
    public void showdiogfirst(){
        SharedUtil.putBoolean("showreward",true);

        View view= LayoutInflater.from(this).inflate(R.layout.dialog_first,null);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();


            }
        });
        alertDialog=new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();




    }

    /**
     * Prints the date one month from now in yyyy.MM.dd form, the same calculation showdioggiftbag
     * uses.
     */
    public static void main(String[] args) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        SimpleDateFormat formatcalendar=new SimpleDateFormat("yyyy.MM.dd");
        String calendartime=formatcalendar.format(calendar.getTimeInMillis());
        System.out.println(calendartime);
    }

    /**
     * Shows the reward dialog with a date one month from now in both time fields. Its share row
     * opens WeChat sharing, and its discount row, when shown, opens showdiogdiscount.
     */
    public void showdioggiftbag(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_giftbag,null);
        RelativeLayout sharely = view.findViewById(R.id.sharely);
        RelativeLayout discountviply = view.findViewById(R.id.discountviply);
        TextView friendtime = view.findViewById(R.id.friendtime);
        TextView discounttime = view.findViewById(R.id.discounttime);

        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps to the month's last day when needed; on January 31 of a non-leap
        // year this gives Feb 28 as yyyy.02.28.
        calendar.add(Calendar.MONTH, 1);
        SimpleDateFormat formatcalendar=new SimpleDateFormat("yyyy.MM.dd");
        String calendartime=formatcalendar.format(calendar.getTimeInMillis());
friendtime.setText(calendartime);
discounttime.setText(calendartime);

// A memberstate above 3 hides the discount entry and clears showreward; 3 or below keeps it
// visible.
if (SharedUtil.getInt("memberstate")>3){
    SharedUtil.putBoolean("showreward",false);
    discountviply.setVisibility(View.GONE);
}else {
    discountviply.setVisibility(View.VISIBLE);
}

        sharely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                new ShareArticle().shareweixin(MembersActivity.this);

            }
        });
        discountviply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showdiogdiscount();

            }
        });

        alertDialog=new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();


    }



    /**
     * Shows a discount image chosen by memberstate, with image 2 for values above 1 and image 1
     * otherwise. Tapping it closes the dialog, clears showreward and reloads prices.
     */
    public void showdiogdiscount(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_discount,null);
        ImageView discountimage = view.findViewById(R.id.discountimage);
        if (SharedUtil.getInt("memberstate")>1) {
            discountimage.setImageResource(R.drawable.iocn_discount2);
        } else {
            discountimage.setImageResource(R.drawable.iocn_discount1);
        }
        discountimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                SharedUtil.putBoolean("showreward",false);
                // getprice runs again so the countdown and prices reflect any change after the
                // discount is taken.
                getprice();

            }
        });
        alertDialog=new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();

    }


}
