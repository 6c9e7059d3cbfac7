package com.bratenor.ui.base.cptv;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.WeFiBaseActivity;

/**
 * In-app browser for signing in to a captive portal, used instead of the system browser when
 * GuiPrefs.getUseCaptiveBrowserActivity() is set. It opens a page the portal takes over, and keeps
 * every link inside: the engine's verification site from the config, else the browser path's
 * redirect page.
 */
public class WeFiCaptiveBrowserActivity extends WeFiBaseActivity
{
	private static final String CAPTIVE_REDIRECT_URL = "http://portal-check.example/redirect.html";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.captive_browser_activity_layout);

			String ssid = getString(R.string.unknownSsid);
			WeFiExtendedState state = getCurrentState();
			if (state != null && state.getActiveAP() != null)
			{
				ssid = Global.getDisplayNameMain(state.getActiveAP());
			}
			((TextView) findViewById(R.id.captiveBrowserHeaderTextView)).setText(
					String.format(getString(R.string.captiveSigninTo), ssid));

			findViewById(R.id.captiveBrowserCloseButton).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

			WebView webView = (WebView) findViewById(R.id.captiveWebView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			WfConfigItf config = CoreFactory.GetConfig();
			webView.loadUrl(config == null ? CAPTIVE_REDIRECT_URL
					: config.GetString(CoreFactoryImpl.VERIFICATION_SITES_PATH, "url0", CAPTIVE_REDIRECT_URL));
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}
}
