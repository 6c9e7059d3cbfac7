package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.R;

/*
 * Activity that displays the welcome message window
 */
public class WelcomePopupWindowActivity extends DisplayDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_message_window);
	}

	/*
	 * Click handler of the OK button; closes the window
	 */
	public void onWelcomeWindowOkButtonClicked(View v) {
		finish();
	}

	/*
	 *	Touch events are not consumed
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches that reach the activity itself unconsumed.
        return false;
    }

	@Override
	public WeFiActivityType getActivityType() {
		 return null;
	}
}
