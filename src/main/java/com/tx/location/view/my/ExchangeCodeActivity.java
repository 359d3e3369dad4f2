/*
 * Redeems a code the user types. exchange trims the input and refuses an empty value locally.
 * Otherwise it sends the code with the stored userID on an IO thread and handles the reply on the
 * main thread. The reply's msg is shown as a toast, and a network or parse failure shows a fixed
 * failure toast instead.
 */
package com.tx.location.view.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Codeentity;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 兑换码：sends the typed code to exchangeRedeemCode and shows the server's message; on code 1 the
 * user info is reloaded through MainActivity.getUserInfo.
 */
public class ExchangeCodeActivity extends AppCompatActivity {
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_code);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        code = findViewById(R.id.code);
        findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchange();
            }
        });
    }

    /**
     * 兑换
     */
    private void exchange() {
        // Trimming makes input of only spaces count as empty, so it is refused before any request
        // is made.
        String redeemcode = code.getText().toString().trim();
        if (TextUtils.isEmpty(redeemcode)) {
            Toast.makeText(ExchangeCodeActivity.this, "请输入兑换码", Toast.LENGTH_SHORT).show();
            return;
        }
        // subscribeOn runs the request on an IO thread, and observeOn brings onNext and onError
        // back to the main thread, where the toasts and UI calls are allowed.
        ApiRetrofit.getInstance().getApiService().exchangeRedeemCode(SharedUtil.getString("userID"), redeemcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty-string prefix keeps the log call from receiving null when the
                        // exception carries no message.
                        Log.e("exchangeRedeemCode", "" + e.getMessage());
                        Toast.makeText(ExchangeCodeActivity.this, "兑换失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
                        // 兑换成功后刷新用户信息（会员状态）
                        if (codeentity.getCode() == 1) {
                            MainActivity.getUserInfo();
                        }
                        // The server's msg is shown for every code, so a rejected code reports the
                        // server's own reason.
                        Toast.makeText(ExchangeCodeActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
