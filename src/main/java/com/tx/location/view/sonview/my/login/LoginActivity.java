/*
 * Logs a user in by phone number and SMS code. getCode checks the number with isChinaMobile and
 * asks the server to send a code. login checks the number and code, shows a progress dialog, and
 * sends them with the app store name, the device id from getFacilityNum and the joinType string.
 * On a code-1 reply saveLogin stores the result and the screen finishes. The validation, storage
 * and device-id helpers are public and static, so they are usable without an instance.
 */
package com.tx.location.view.sonview.my.login;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Codeentity;
import com.tx.location.bean.Loginentity;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.Showbuffer;
import com.tx.location.view.ActivityStack;
import com.tx.location.view.main.activity.MainActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Phone login: getcode sends a verification code to the number, login sends the number and the
 * code. A successful login is stored by saveLogin, which WXEntryActivity uses too.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText phone, code;
    /**
     * One progress dialog per screen: login opens it, and each outcome of the request closes it.
     */
    Showbuffer showbuffer = new Showbuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered in ActivityStack.getInstance(), as OneKeyLoginActivity also does.
        ActivityStack.getInstance().addActivity(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        //获取验证码
        findViewById(R.id.getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        //登录
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine more digits. The text is
     * checked as given, so callers trim it first if they want spaces ignored.
     */
    public static boolean isChinaMobile(String phone) {
        // Examples: "13912345678" matches, while "12912345678" fails on the second digit. A 10- or
        // 12-digit string fails on length, since matches must cover the whole text. A null
        // argument throws.
        return phone.matches("1[3-9][0-9]{9}");
    }

    /**
     * Stores a successful login (code 1), whether by phone here or by WeChat in WXEntryActivity:
     * the token the server returns becomes "userID", and MainActivity reloads the user.
     */
    public static void saveLogin(Loginentity loginentity) {
        // Requires getInfo() to be non-null; login calls this only for a code-1 reply.
        SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
        MainActivity.getUserInfo();
    }

    /**
     * The device id sent as facilityNum: ANDROID_ID, or "" when the device has none.
     */
    public static String getFacilityNum(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, so callers always get a string, never null.
        return id == null ? "" : id;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phonenumber = phone.getText().toString().trim();
        // The same check runs before sending a code and before logging in, so both requests only
        // carry a number of the valid shape.
        if (!isChinaMobile(phonenumber)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRetrofit.getInstance().getApiService().getcode(phonenumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getcode", "" + e.getMessage());
                        Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
                        Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 手机号登录
     */
    private void login() {
        String phonenumber = phone.getText().toString().trim();
        String verifyCode = code.getText().toString().trim();
        if (!isChinaMobile(phonenumber)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is only checked for being non-empty; its format is left to the server.
        if (verifyCode.isEmpty()) {
            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opens only after both checks pass, so an invalid form never leaves it
        // showing.
        showbuffer.showdialog(LoginActivity.this);
        // appStore is read from stored preferences and joinType from string resources. Both go
        // with the device id, so the server receives them with every phone login.
        ApiRetrofit.getInstance().getApiService().login(phonenumber, verifyCode, SharedUtil.getString("appStore"),
                getFacilityNum(this), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both close the dialog, so it closes whether the
                        // reply arrives or the request fails.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        Log.e("login", "" + e.getMessage());
                        Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity loginentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + loginentity);
                        // msg is toasted for every reply, so a rejected code shows the server's
                        // own reason and the screen stays open.
                        Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (loginentity.getCode() == 1) {
                            saveLogin(loginentity);
                            // OneKeyLoginActivity, under this screen, closes itself in onResume
                            // now that userID is stored.
                            showbuffer.closedialog();
                            finish();
                        }
                    }
                });
    }
}
