/*
 * Fetches the support contact details once when the screen opens and shows them in a single
 * TextView. initData requests them off the main thread. On a code-1 reply with info, appendLine
 * builds one labelled line for each non-empty field, in the order QQ, WeChat, phone. Any other
 * reply shows a placeholder plus the server's message, and a failed request shows a network hint.
 */
package com.tx.location.view.sonview.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contactText = findViewById(R.id.contact_text);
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
                        // Both code 1 and a non-null info are required, since the three fields are
                        // read from info.
                        if (contactentity.getCode() == 1 && contactentity.getInfo() != null) {
                            StringBuilder builder = new StringBuilder();
                            appendLine(builder, "客服QQ：", contactentity.getInfo().getQq());
                            appendLine(builder, "客服微信：", contactentity.getInfo().getWxcode());
                            appendLine(builder, "客服电话：", contactentity.getInfo().getPhone());
                            // If all three fields are empty, the builder stays empty and the
                            // placeholder is shown instead of a blank view. For example, only
                            // wxcode set gives the single line 客服微信： followed by its value.
                            contactText.setText(builder.length() > 0 ? builder.toString() : "暂无客服联系方式");
                        } else {
                            contactText.setText("暂无客服联系方式");
                            // The server's msg is toasted here, so the reason for the missing
                            // contact appears alongside the placeholder.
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
        // A newline is added only between lines, so the text has no leading or trailing break.
        if (builder.length() > 0) {
            builder.append("\n");
        }
        builder.append(label).append(value);
    }
}
