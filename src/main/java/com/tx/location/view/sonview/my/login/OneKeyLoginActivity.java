package com.tx.location.view.sonview.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tx.location.R;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.ActivityStack;
import com.tx.location.wxapi.WXEntryActivity;

/**
 * The login screen that every "please log in" path opens: WeChat one-key login, or phone login on
 * LoginActivity. Both store "userID" elsewhere (LoginActivity, WXEntryActivity), so this screen
 * closes itself in onResume once a user is logged in.
 */
public class OneKeyLoginActivity extends AppCompatActivity {
    private IWXAPI api;//微信的api

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        ActivityStack.getInstance().addActivity(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //微信一键登录
        findViewById(R.id.wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxLogin();
            }
        });
        //手机号登录
        findViewById(R.id.phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OneKeyLoginActivity.this, LoginActivity.class));
            }
        });
    }

    /**
     * 微信登陆
     * The same request as MyFragment.wxLogin. WeChat answers in WXEntryActivity, which logs in with
     * quickLogin.
     */
    public void wxLogin() {
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
        } else {
            Toast.makeText(OneKeyLoginActivity.this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from LoginActivity or WXEntryActivity with a stored userID: the login is done.
        if (SharedUtil.getString("userID") != null) {//代表已经登录了
            finish();
        }
    }
}
