package com.tx.location.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Loginentity;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.my.login.LoginActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat delivers its answers here. A granted SendAuth (the one-key login and the WeChat binding
 * of MyFragment) logs in with quickLogin; every other answer (a refusal) just closes this screen.
 * A payment's answer goes to WXPayEntryActivity. It has no layout and finishes when done.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The app id registered with WeChat's open platform. A placeholder: the real id is not in the
     * code.
     */
    public static final String WX_APP_ID = "wx0000000000000000";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // An intent that carries no WeChat answer calls neither onReq nor onResp.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + baseResp.getType() + " " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            quickLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * 微信登录: the code WeChat returned goes as access_token, the rest as LoginActivity's login
     * sends it.
     */
    private void quickLogin(String code) {
        ApiRetrofit.getInstance().getApiService().quickLogin(code, SharedUtil.getString("appStore"),
                LoginActivity.getFacilityNum(this), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("quickLogin", "" + e.getMessage());
                        Toast.makeText(WXEntryActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Loginentity loginentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + loginentity);
                        if (loginentity.getCode() == 1) {
                            LoginActivity.saveLogin(loginentity);
                        }
                        Toast.makeText(WXEntryActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
