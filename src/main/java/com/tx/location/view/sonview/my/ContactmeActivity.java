package com.tx.location.view.sonview.my;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Contactentity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 联系我们: shows the support contact (QQ, WeChat, phone) that getCode returns, one line for each
 * one the server fills in.
 */
public class ContactmeActivity extends AppCompatActivity {
    private TextView contactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //  清除透明状态栏  这个flag 要和 委托状态栏处理背景一起使用
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;    //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 使页面背景延伸至状态栏背后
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
        contactText = (TextView) findViewById(R.id.contact_text);
        initData();
    }

    /**
     * 获取客服联系方式
     */
    private void initData() {
        ApiRetrofit.getInstance().getApiService().getCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getCode", "" + e.getMessage());
                        contactText.setText("获取失败，请检查网络");
                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + contactentity);
                        if (contactentity.getCode() == 1 && contactentity.getInfo() != null) {
                            StringBuilder builder = new StringBuilder();
                            appendLine(builder, "客服QQ：", contactentity.getInfo().getQq());
                            appendLine(builder, "客服微信：", contactentity.getInfo().getWxcode());
                            appendLine(builder, "客服电话：", contactentity.getInfo().getPhone());
                            contactText.setText(builder.length() > 0 ? builder.toString() : "暂无客服联系方式");
                        } else {
                            contactText.setText("暂无客服联系方式");
                            Toast.makeText(ContactmeActivity.this, contactentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Adds "label value" as a line, skipping a field the server left empty.
     */
    private void appendLine(StringBuilder builder, String label, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (builder.length() > 0) {
            builder.append("\n");
        }
        builder.append(label).append(value);
    }
}
