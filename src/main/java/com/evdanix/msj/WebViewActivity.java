/*
 * Screen that fills its title and back button in refreshTitle and loads the url extra in
 * loadContent, leaving the other BaseActivity hooks empty.
 */
package com.evdanix.msj;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.activity.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page under a title bar with a back button. ActivityLauncher.openWebView and
 * openWebViewWithShare send the page as "wevViewUrl" and its title as "title".
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @ViewById(R.id.img_action_back)
    RelativeLayout backLayout;

    @ViewById(R.id.textview_action_title)
    TextView titleText;

    @ViewById(R.id.webview)
    WebView webView;

    @Extra("wevViewUrl")
    String webViewUrl;

    @Extra("title")
    String title;

    @Override
    public void readIntentExtras() {
    }

    @Override
    public void refreshTitle() {
        titleText.setText(title);
        // Each call subscribes one more handler to the back layout's clicks; a click closes the
        // screen.
        RxView.clicks(backLayout).subscribe(new ClickAction() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    public void loadContent() {
        // Scripts are off by default in a WebView, so pages here run with JavaScript turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webViewUrl);
    }

    @Override
    public void onResumeExtra() {
    }

    @Override
    public void onPauseExtra() {
    }

    @Override
    public void releaseResources() {
    }
}
