/*
 * Shows the license text from a raw HTML resource and, depending on two intent extras, either lets
 * the user accept or reject it, or only read and close it, and reports the outcome to the caller
 * through the activity result. onCreate fills the layout, applies an optional custom title, reads
 * both extras into fields, then runs setEulaText, setAgreementCheckBoxs and setButtons in that
 * order. setButtons relies on the checkbox layout visibility that setAgreementCheckBoxs has
 * already set. Accepting initializes the app singleton and writes an accepted marker file, and
 * rejecting writes a rejected marker file.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.dialog.LoaderDialog;

/**
 * EULA activity. 
 */
public class WeFiEulaActivity extends Activity
{
	public static final String ACCEPT_REQUIRED_EXTRA_KEY = "acceptRequiredExtraKey";
	public static final String SHOW_EXTENDED_EULA_KEY = "showExtendedEula";
	private boolean m_acceptRequired;	
	private boolean m_showExtendedEULA;
	
	/**
	 * Result code for the read-only case; 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0),
	 * so the caller can tell a plain close from an accept or a reject.
	 */
	private static final int CLOSE_EULA = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Any failure while building the screen goes to the error reporter and the activity stays
		// open, possibly only partly set up.
		try
		{
			setContentView(R.layout.wefi_eula_layout);
			
			// set eula's title
			String customTitle = getString(R.string.eulaTitleCustom);
			// An empty custom-title string keeps the title already in the layout.
			if (!"".equals(customTitle))
			{
				setEulaTitle(customTitle);
			}
			
			// check if accepting the eula is required
			m_acceptRequired = getIntent().getBooleanExtra(ACCEPT_REQUIRED_EXTRA_KEY, false);
			m_showExtendedEULA = getIntent().getBooleanExtra(SHOW_EXTENDED_EULA_KEY, false);
			
			setEulaText();
			setAgreementCheckBoxs();
			setButtons();
			
		} catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	
	}
	
	/**
	 * Set eula's title.
	 * @param i_customTitle - title to set
	 */
	private void setEulaTitle(String i_customTitle) {
		TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(i_customTitle);
	}


	/**
	 * set text view with eula details
	 */
	private void setEulaText()
	{
		// The waiting dialog stays up until the WebView client below reports that the page
		// finished loading.
		LoaderDialog.showWaitingDialog(this);
		
		WebView eluaTextView = (WebView)findViewById(R.id.contentWebView);
		eluaTextView.loadUrl("file:///android_res/raw/ais_eula.html");
		
		eluaTextView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url)
			{

				try
				{
					LoaderDialog.dismissWaitingDialog();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * set agreement check boxs and its visibility. 
	 * Check boxes are shown only if the extended EULA should be shown.
	 */
	private void setAgreementCheckBoxs()
	{
		View checkBoxAgreementView = findViewById(R.id.checkBoxAgreeLayout);
		
		setTitle(R.string.eulaTitle);
		
		// Without the extended EULA extra the checkboxes are hidden, which later makes the accept
		// button skip the checkbox test.
		if (!m_showExtendedEULA)
		{
			checkBoxAgreementView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * set buttons click listeners and buttons visibility
	 */
	private void setButtons()
	{
		Button acceptButton = (Button) findViewById(R.id.acceptButton);
		Button closeButton = (Button) findViewById(R.id.closeButton);

		if (m_acceptRequired)
		{
			acceptButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					boolean allowStartApp = true;
					// check if need to check the check boxes
					int visibility = findViewById(R.id.checkBoxAgreeLayout).getVisibility();
					if (visibility != View.GONE)
					{
						// if didn't accept terms - don't allow the application to start
						CheckBox licenseCheckbox = (CheckBox) findViewById(R.id.agreeLicenseCheckBox);
						CheckBox locationCheckbox = (CheckBox) findViewById(R.id.agreeLocationCheckBox);
						if (!licenseCheckbox.isChecked() || !locationCheckbox.isChecked())
						{
							allowStartApp = false;							
																					
							AlertDialog.Builder confirmEULADialog = new AlertDialog.Builder(WeFiEulaActivity.this);
							confirmEULADialog.setTitle(R.string.eulaTitle)
									.setMessage(R.string.confirmEULA)
									.setPositiveButton(R.string.dialogOK, null)
									.show();
							
						}
					}
					
					if (allowStartApp)
					{
						// The app singleton is initialized before the accepted marker file is
						// written, and only then does RESULT_OK close the screen.
						SingleWeFiApp.init(v.getContext(), new GuiSingleWefiApp());
						// indicate the eula was accepted
						SingleWeFiApp.createEulaFile(v.getContext());
						setResult(RESULT_OK);
						finish();
					}
				}
			});

			closeButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// indicate the eula was rejected
					SingleWeFiApp.createEulaRejectedFile(v.getContext());
					setResult(RESULT_CANCELED);
					finish();
				}
			});

		} else
		{
			acceptButton.setVisibility(View.GONE);
			// When acceptance is not required the checkboxes are hidden even if the extended EULA
			// was requested.
			findViewById(R.id.checkBoxAgreeLayout).setVisibility(View.GONE);

			closeButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					setResult(CLOSE_EULA);
					finish();
				}
			});
		}
	}
}
