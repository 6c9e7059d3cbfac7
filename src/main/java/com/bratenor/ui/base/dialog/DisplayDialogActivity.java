package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bratenor.ui.base.WeFiBaseActivity;

/**
 * Base for the small activities shown as dialogs over whatever is on screen: no title, and
 * buttons that sink a little while pressed.
 */
public abstract class DisplayDialogActivity extends WeFiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Moves the button down by 2dp while it is pressed; the click itself
	 * still goes to the button's listener.
	 */
	protected void setButtonClickIndentation(Button button)
	{
		final float indentation = 2 * getResources().getDisplayMetrics().density;
		button.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					v.setTranslationY(indentation);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setTranslationY(0);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
}
