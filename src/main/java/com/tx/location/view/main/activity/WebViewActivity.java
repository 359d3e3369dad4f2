/*
 * Opens one web page inside the app. onCreate reads the title and url extras from the launching
 * intent, wires the back button to finish, enables JavaScript on the WebView and loads the url,
 * and onDestroy releases the WebView.
 */
package com.tx.location.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tx.location.R;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra; links open inside.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for every page this WebView loads, including pages opened from its
        // links.
        settings.setJavaScriptEnabled(true);
        // 链接在本页面内打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its page and rendering resources when the screen closes;
        // webView is assigned in onCreate, so it is set by this point.
        webView.destroy();
        super.onDestroy();
    }
}
