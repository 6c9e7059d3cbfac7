/*
 * Shows a swipeable sequence of pages built from the parallel text and image arrays, with a page
 * counter, a two-tone progress bar, arrow buttons and a skip control. m_currentPage is shared
 * state: the arrow and fling handlers step it and then set the pager, and onPageSelected writes
 * the selected page back into it. On the last page the right arrow turns into a Done control wired
 * to the skip handler, and going back one page restores Next. Skip or Done shows a toast if the
 * "showToast" extra allows it (true by default) and then closes the activity.
 */
package com.bratenor.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiBaseActivity;

public class WeFiTutorialActivity extends WeFiBaseActivity {

	/**
	 * Tracks the pager's index and is updated by onPageSelected as well as by the arrow and fling
	 * handlers before they call setCurrentItem.
	 */
	private int m_currentPage = 0;
	private boolean m_showToast;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.tutorial_layout);
			final ViewPager tutorialViewPager = (ViewPager) findViewById(R.id.tutorialViewPager);
			String[] pagesText = getResources().getStringArray(
					R.array.tutorialTexts);
			// The adapter indexes this array by text position, so it needs at least as many
			// entries as tutorialTexts has.
			final int[] pagesImageId = getPagesImageDrawableId();
			tutorialViewPager.setAdapter(new TutorialViewPagerAdapter(
					pagesText, pagesImageId));

			// The text count decides which page is treated as the last one.
			setOnPageChangeListener(tutorialViewPager, pagesText.length);
			setOnArrowsClickListener(tutorialViewPager);
			setOnBottomPageTouchListener(tutorialViewPager);
			setOnSkipClickListener(findViewById(R.id.skipTextView));

			// A non-null bundle means the activity was recreated; the left arrow starts visible
			// instead of waiting for onPageSelected to reach page 1.
			if (savedInstanceState != null) { // tutorial activity was recreated
				findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(
						View.VISIBLE);
			}

			m_showToast = getIntent().getBooleanExtra("showToast", true);
		} catch (Throwable tb) {
			ErrorReportsMngr.errorReport(tb);
		}
	}

	public WeFiActivityType getActivityType() {
		return WeFiActivityType.TUTORIAL_ACTIVITY;
	}

	private int[] getPagesImageDrawableId() {
		return new int[] {
				R.drawable.tutorial_cover_screen,
				R.drawable.tutorial_cover_screen,
				R.drawable.tutorial_settings_account,
				R.drawable.tutorial_green_icon_action,
				R.drawable.tutorial_orange_icon_action,
				R.drawable.tutorial_push_pin_icon_action,
				R.drawable.tutorial_cover_screen };
	}

	private void setOnPageChangeListener(ViewPager tutorialPager, final int pagesNum) {
		final TextView pageNumberTextView = (TextView) findViewById(R.id.tutorialPageNumberTextView);
		final ProgressBar pageProgressBar = (ProgressBar) findViewById(R.id.tutorialProgressBar);
		final String appName = getString(getApplicationInfo().labelRes);
		String pageString = String.format(
				getResources().getString(R.string.tutorialPageNumber), appName,
				1, pagesNum);
		final int progressRelation = getResources().getInteger(
				R.integer.tutorialProgressBarSecondaryRelation);

		pageNumberTextView.setText(pageString);
		// Each page spans progressRelation units. For example, with a relation of 10 and 7 pages
		// the max is 70; initially progress is 9 and secondary is 10, and selecting page 2 gives
		// progress 30 and secondary 31.
		pageProgressBar.setMax(progressRelation * pagesNum);

		/*
		 * the progress starts one below the secondary progress, which marks
		 * the first page.
		 */
		pageProgressBar.setProgress(progressRelation - 1);
		pageProgressBar.setSecondaryProgress(progressRelation);

		LOG.i("WeFiTutorialActivity.setOnPageChangeListener - pagesNum=",pagesNum, ",appName=",appName);

		tutorialPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int page) {

				m_currentPage = page;
				pageProgressBar.setProgress(progressRelation * (page + 1));
				pageProgressBar.setSecondaryProgress(progressRelation
						* (page + 1) + 1);

				String pageString = String.format(getResources().getString(
						R.string.tutorialPageNumber), appName, page + 1,
						pagesNum);
				pageNumberTextView.setText(pageString);

				// The pagesNum - 2 check undoes last-page mode when the user steps back. With 7
				// pages, page 6 sets Done and page 5 restores Next and skip.
				if (page == pagesNum - 1)
					setLastPage(true);
				if (page == pagesNum - 2)
					setLastPage(false);
				// The left arrow appears on leaving page 0 and hides on returning to it.
				if (page == 1)
					findViewById(R.id.tutorialPageNumberLeftArrow)
							.setVisibility(View.VISIBLE);
				if (page == 0)
					findViewById(R.id.tutorialPageNumberLeftArrow)
							.setVisibility(View.INVISIBLE);
			}

			private void setLastPage(boolean lastPage) {
				findViewById(R.id.skipTextView).setVisibility(
						lastPage ? View.INVISIBLE : View.VISIBLE);
				((TextView) findViewById(R.id.tutorialPageNumberRightArrow))
						.setText(lastPage ? R.string.tutorialDoneString
								: R.string.tutorialNext);
				((TextView) findViewById(R.id.tutorialPageNumberRightArrow))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								lastPage ? 0 : R.drawable.arrow_forward, 0);

				// A new click listener replaces the previous one, so on the last page the right
				// arrow closes the tutorial instead of advancing.
				if (lastPage)
					setOnSkipClickListener(findViewById(R.id.tutorialPageNumberRightArrow));
				else
					setOnRightArrowClickListener((ViewPager) findViewById(R.id.tutorialViewPager));
			}

			public void onPageScrolled(int position,
					float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	private void setOnArrowsClickListener(ViewPager tutorialPager) {
		setOnLeftArrowClickListener(tutorialPager);
		setOnRightArrowClickListener(tutorialPager);
	}

	private void setOnLeftArrowClickListener(final ViewPager tutorialPager) {
		findViewById(R.id.tutorialPageNumberLeftArrow)
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						m_currentPage--;
						tutorialPager.setCurrentItem(m_currentPage);
					}
				});
	}

	private void setOnRightArrowClickListener(final ViewPager tutorialPager) {
		findViewById(R.id.tutorialPageNumberRightArrow)
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						m_currentPage++;
						tutorialPager.setCurrentItem(m_currentPage);
					}
				});
	}

	private void setOnBottomPageTouchListener(final ViewPager tutorialPager) {
		final GestureDetector gestureDetector = new GestureDetector(this,
				new SimpleOnGestureListener() {

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Ends any fake drag started by onScroll before jumping to the page.
						tutorialPager.endFakeDrag();
						// A positive velocityX means the finger moved right, which steps back one
						// page.
						if (velocityX > 0) { // swipe right
							m_currentPage--;
							tutorialPager.setCurrentItem(m_currentPage);
						} else { // swipe left
							m_currentPage++;
							tutorialPager.setCurrentItem(m_currentPage);
						}
						// Re-read from the pager, which keeps its item within range, so a fling
						// past either end leaves m_currentPage at a valid index.
						m_currentPage = tutorialPager.getCurrentItem();
						return super.onFling(e1, e2, velocityX, velocityY);
					}

					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is positive when the finger moves left, so negating it makes
						// the pages follow the finger.
						if (tutorialPager.beginFakeDrag())
							tutorialPager.fakeDragBy(-distanceX);
						return super.onScroll(e1, e2, distanceX, distanceY);
					}

				});

		findViewById(R.id.bottomTutorialLayout).setOnTouchListener(
				new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						gestureDetector.onTouchEvent(event);
						// Ending the fake drag on lift lets the pager settle when no fling was
						// detected.
						if (event.getAction() == MotionEvent.ACTION_UP)
							if (tutorialPager.isFakeDragging())
								tutorialPager.endFakeDrag();
						// Consuming every event keeps the whole gesture on the bottom layout.
						return true;
					}
				});
	}

	private void setOnSkipClickListener(View skipView) {
		skipView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (m_showToast) {
					Toast.makeText(getApplicationContext(),
							R.string.tutorialChooseAboutToast,
							Toast.LENGTH_LONG).show();
				}
				finish();
			}
		});
	}

	private class TutorialViewPagerAdapter extends PagerAdapter {
		private LinearLayout[] m_tutorialPages;

		public TutorialViewPagerAdapter(String[] pageText,
				int[] pageImageDrawable) {
			// Each page is inflated once here and reused; instantiateItem only adds the stored
			// view.
			m_tutorialPages = new LinearLayout[pageText.length];
			for (int i = 0; i < pageText.length; i++) {
				m_tutorialPages[i] = (LinearLayout) LayoutInflater.from(
						WeFiTutorialActivity.this).inflate(
						R.layout.tutorial_page_layout, null);
				ImageView imageView = (ImageView) m_tutorialPages[i]
						.findViewById(R.id.tutorialGifImageView);
				imageView.setImageResource(pageImageDrawable[i]);
				((TextView) m_tutorialPages[i]
						.findViewById(R.id.tutorialTextView))
						.setText(pageText[i]);

				// The config button is added only when the last API-requested client mode is
				// neither user-off nor battery-off and the current state has a non-empty realm
				// list.
				if (i == 2) { // accounts page gets a config button
					IWefiSettingChanger settingChanger = GuiSingleWefiApp
							.getInstance().cmds().getSettingChanger();

					if (!settingChanger.getLastClientModeRequestedByApi()
							.equals(ProvisionClientMode.USER_OFF_MODE)
							&& !settingChanger
									.getLastClientModeRequestedByApi()
									.equals(ProvisionClientMode.BATTERY_OFF_MODE)) {

						if (getCurrentState()!=null && getCurrentState().getRealmListSize()!=0){
							Button  configButton=getButton(getString(R.string.tutorialConfigButtonString), new View.OnClickListener() {

								public void onClick(View arg0) {
									startActivity(new Intent(WeFiTutorialActivity.this, AccountsActivity.class));
								}
							});
						
	
							m_tutorialPages[i].addView(configButton);
	
							// Read back after addView so the margin is set on the params the page
							// layout actually holds.
							ViewGroup.MarginLayoutParams layoutParams =
									(ViewGroup.MarginLayoutParams) configButton.getLayoutParams();
									layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.activityLargeHorizontalMargin), 0, 0, 0);
						}				
					}
				}
			}
		}

		/**
		 * Only removes the view from the container; the page stays in m_tutorialPages and can be
		 * added again.
		 */
		public void destroyItem(ViewGroup container,
				int position,
				Object view) {
			((ViewPager) container)
					.removeView((View) view);
		}

		public int getCount() {
			return m_tutorialPages.length;
		}

		public Object instantiateItem(ViewGroup container,
				int position) {
			LOG.d("TutorialViewPagerAdapter.instantiateItem - position = ", position);
			((ViewPager) container).addView(m_tutorialPages[position]);
			return m_tutorialPages[position];
		}

		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves serve as the adapter's item keys.
			return view == object;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			LOG.d("TutorialViewPagerAdapter.setPrimaryItem - position = ", position);
			super.setPrimaryItem(container, position, object);
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			// Runs after each pager update, so the full-screen flag is applied again every time.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		/**
		 * MarginLayoutParams with wrap-content size, so the caller can set a margin after adding
		 * the button.
		 */
		private Button getButton(String buttonText, View.OnClickListener buttonListener) {
            Button button = new Button(WeFiTutorialActivity.this);
            ViewGroup.MarginLayoutParams layoutParams = 
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            
            button.setLayoutParams(layoutParams);       
    
            button.setText(buttonText);
            button.setBackgroundResource(R.drawable.wefi_blue_rectangular_button);
            button.setOnClickListener(buttonListener);
            
            return button;
        } //getButton
	}
}
