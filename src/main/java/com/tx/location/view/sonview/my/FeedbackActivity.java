/*
 * Sends user feedback. submit trims the typed text and refuses empty input with a toast. Otherwise
 * it posts the text with the stored userID on an IO thread and handles the reply on the main
 * thread. The reply's msg is toasted for every code, so a rejection shows the server's reason
 * while the text stays in the box for another try.
 */
package com.tx.location.view.sonview.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.Codeentity;
import com.tx.location.utils.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈: sends the text with addSuggestions, without a picture (resourceUrl1 is ""). The screen
 * closes when the server accepts it (code 1).
 */
public class FeedbackActivity extends AppCompatActivity {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        content = findViewById(R.id.feedback_content);
        //提交
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 提交意见反馈
     */
    private void submit() {
        // Trimming makes whitespace-only input count as empty, and the trimmed text is what gets
        // sent.
        String text = content.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRetrofit.getInstance().getApiService().addSuggestions(SharedUtil.getString("userID"), text, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty-string prefix avoids logging null when the exception has no
                        // message.
                        Log.e("addSuggestions", "" + e.getMessage());
                        // A network or parse failure keeps the screen and the typed text, so the
                        // user can submit again.
                        Toast.makeText(FeedbackActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
                        // The toast is shown before finish, so the success message still appears
                        // after the screen closes.
                        Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }
}
