package com.mirevo.engine;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirevo.engine.mopub.LayoutIds;
import com.mirevo.engine.mopub.ViewIds;

/**
 * In-app browser: shows the page named by the "url" extra, following its links in place.
 */
public class PhobicBrowser extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.web_main);
		
		WebView webView = (WebView)findViewById(ViewIds.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
