/*
 * Shows a web page in a titled screen, using the intent extras "title", "url" and an optional
 * "title_bg". It inflates the web layout, enables back and the header title, and sets up the
 * WebView with wide viewport, JavaScript, DOM storage and no caching. Navigation stays inside the
 * WebView. It then normalises the scheme, loads the URL and applies the header colour.
 */
package com.vellatec.platform.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellatec.platform.R;

public class WebActivity extends BaseTitleActivity {
    public String title;
    public String url;
    public String titleBackground;
    public WebView webView ;
    @Override
    public void addViewIntoContent() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleBackground = getIntent().getStringExtra("title_bg");
        addView(R.layout.activity_web);
        webView = findViewById(R.id.commonWebView);
        initHeaderView();
        enableBack();
        setTitle(title);
        WebSettings setting = webView.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // 设置支持javascript脚本。注意安全问题。详见WebSettings API 文档
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /**开始支持本地存储*/
        setting.setDomStorageEnabled(true);
        /**开始支持JS弹窗*/
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

        });
        // 统一协议头为小写，无协议头时补上http://
        String tempUrl = url;
        if(url.toLowerCase().startsWith("http://")){
                String[] urlArr = url.split("://");
            if(urlArr.length > 1){
                tempUrl = "http://"+urlArr[1];
            }
        }else if(!url.toLowerCase().startsWith("https://")){
            tempUrl = "http://"+url;
        }else{
            String[] urlArr = url.split("://");
            if(urlArr.length > 1){
                tempUrl = "https://"+urlArr[1];
            }
        }
        webView.loadUrl(tempUrl);

        if(!TextUtils.isEmpty(titleBackground)){
            // The value must be a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
            setTitleBg(Color.parseColor(titleBackground));
        }
    }
}
