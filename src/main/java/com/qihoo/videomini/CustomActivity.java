/*
 * Wraps an Activity with a custom window title bar that holds a clickable title and two check-box
 * buttons, and gives subclasses setters to configure them. Both setContentView overloads request
 * the custom title feature, set the content, install the title layout and then wire the bar's
 * views, so every setter here needs a setContentView call to have happened first. Clicks on the
 * title go to the abstract onBackClick, while button clicks and check changes go to the registered
 * listeners. The lifecycle overrides forward resume and pause to ZhuShouUtils' listener when one
 * is registered.
 */
package com.qihoo.videomini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.videomini.utils.ActivatingAgent;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.ZhuShouUtils;

@SuppressLint("NewApi")
public abstract class CustomActivity extends Activity {
	
	/**
	 * The title bar views stay null until initTitleBar runs from setContentView, which is why
	 * several setters check them for null first.
	 */
	private TextView titleView = null;
	private CheckBox firstButton = null;
	private CheckBox secondButton = null;
	
	/**
	 * This is an intent extra key; MainCustomActivity puts 1 under it when it launches search.
	 */
	protected static final String LAUNCH_FROM = "startfrom";
	
	/**
	 * This listener receives plain clicks on the two title buttons, while check-state changes go
	 * to OnRightButtonCheckedListener.
	 */
	public interface OnRightButtonClickListener {
		public void onFirstButtonClick();
		public void onSecondButtonClick();
	}
	
	public interface OnRightButtonCheckedListener {
		public void onFirstButtonChecked(boolean isChecked);
		public void onSecondButtonChecked(boolean isChecked);
	}
	
	/**
	 * These are the labels the second button shows when checked or unchecked; its check-change
	 * handler and setSecondButtonText apply them.
	 */
	private String selectedLabel = "";
	private String unselectedLabel = "";
	
	/**
	 * While this is true, title and button clicks are ignored; onResume resets it to false.
	 */
	private boolean isStart = false;
	
	protected OnRightButtonClickListener clickListener = null;
	protected OnRightButtonCheckedListener checkedListener = null;
	
	public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
		clickListener = l;
	}
	
	public void setOnRightButtonCheckedListener(OnRightButtonCheckedListener l) {
		checkedListener = l;
	}
	
	public abstract void onBackClick();
	/**
	 * It looks up views inside the custom title layout, so it must run after setFeatureInt has
	 * installed that layout.
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.customTitleBarTextView);
		firstButton = (CheckBox) findViewById(R.id.customTitlebarButton1);
		secondButton = (CheckBox) findViewById(R.id.customTitlebarButton2);
		
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title works as a back control.
				if (!isStart) {onBackClick();}
			}
		});
		firstButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isStart && clickListener != null) {
					clickListener.onFirstButtonClick();
				}
			}
		});
		secondButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isStart && clickListener != null) {
					clickListener.onSecondButtonClick();
				}
			}
		});
		// Check changes are forwarded whatever isStart holds, unlike clicks.
		firstButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (checkedListener != null) {
					checkedListener.onFirstButtonChecked(isChecked);
				}
			}
		});
		secondButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When selectedLabel is null, a checked button falls through to the else branch
				// and shows unselectedLabel, if that is non-null.
				if (isChecked && selectedLabel != null) {
					buttonView.setText(selectedLabel);
				} else if (unselectedLabel != null) {
					buttonView.setText(unselectedLabel);
				}
				if (checkedListener != null) {
					checkedListener.onSecondButtonChecked(isChecked);
				}
			}
		});
	}
	
	@Override
	public void setContentView(View view) {
		// Android throws if a window feature is requested after content is set, so this comes
		// first; the title layout is installed after the content so that its views exist for
		// initTitleBar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar_layout);
		initTitleBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		// This follows the same ordering as the View overload, for the same reasons.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar_layout);
		initTitleBar();
	}

	/**
	 * It does not call the Activity implementation; ids of 0 or below are ignored, and the title
	 * is made visible only when a usable id arrives.
	 */
	@Override
	public void setTitle(int resourceId) {
		if (titleView != null && resourceId > 0) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(resourceId);
		}
	}
	
	public void setTitle(String title) {
		if (titleView != null && title != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}
	
	public void setFirstButtonDrawable(int resourceId) {
		if (firstButton != null && resourceId > 0) {
			if (firstButton.getVisibility() != View.VISIBLE) {
				firstButton.setVisibility(View.VISIBLE);
			}
			firstButton
					.setButtonDrawable(resourceId);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// This clears the click lock each time the activity returns to the foreground.
		isStart = false;
		ActivatingAgent.onResume(this);
		
		if(ZhuShouUtils.getInstance().getZhuShouListener() != null)
			ZhuShouUtils.getInstance().getZhuShouListener().onActivityResume();
			}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set after super.onCreate but before subclasses inflate their content, so it
		// applies to views created in their setContentView.
		setTheme(R.style.ActivityTheme);
		// Each activity created from this class resets the page and action types to 0.
		ZhuShouUtils.getInstance().setPageType(0);
		ZhuShouUtils.getInstance().setActType(0);
	}

	@Override
	protected void onPause() {
		// The listener is told before super.onPause runs.
		if(ZhuShouUtils.getInstance().getZhuShouListener() != null)
			ZhuShouUtils.getInstance().getZhuShouListener().onActivityPause();
			
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void setSecondButtonDrawable(int resourceId){
		if (secondButton != null && resourceId > 0) {
			if (secondButton.getVisibility() != View.VISIBLE) {
				secondButton.setVisibility(View.VISIBLE);
			}
			secondButton.setButtonDrawable(resourceId);
		}
	}
	
	public void setFirstButtonBackgroundDrawable(int resourceId) {
		if (firstButton != null && resourceId > 0) {
			if (firstButton.getVisibility() != View.VISIBLE) {
				firstButton.setVisibility(View.VISIBLE);
			}
			
			// Clearing the check-mark drawable leaves the background resource as the button's only
			// image.
			firstButton.setButtonDrawable(android.R.color.transparent);
			firstButton.setBackgroundResource(resourceId);
		}
	}
	
	/**
	 * There is no null check here, so call it only after setContentView.
	 */
	public void setFirstButtonText(int textId) {
		firstButton.setText(textId);
	}

	public void setSecondButtonBackgroundDrawable(int resourceId) {
		if (secondButton != null && resourceId > 0) {
			if (secondButton.getVisibility() != View.VISIBLE) {
				secondButton.setVisibility(View.VISIBLE);
			}
			secondButton.setButtonDrawable(android.R.color.transparent);
			secondButton.setBackgroundResource(resourceId);
		}
	}
	
	/**
	 * It stores both labels for later check changes and shows the one that matches the current
	 * state at once; there is no null check, so setContentView must have run.
	 */
	public void setSecondButtonText(String checkedTitle, String unCheckedTitle) {
		selectedLabel = checkedTitle;
		unselectedLabel = unCheckedTitle;
		secondButton.setButtonDrawable(android.R.color.transparent);
		if (secondButton.isChecked()) {
			secondButton.setText(checkedTitle);
		} else {
			secondButton.setText(unCheckedTitle);
		}
	}
	
	public void setSecondButtonVisibility(int visibility) {
		secondButton.setVisibility(visibility);
	}
	
	/**
	 * The text colour changes along with the enabled flag so that the button's look matches its
	 * state.
	 */
	public void setSecondButtonEnabled(boolean enabled) {
		if(!enabled) {
			secondButton.setTextColor(getResources().getColor(R.color.title_bar_button_disabled_text_color));
		} else {
			secondButton.setTextColor(getResources().getColor(R.color.text_color_pressed));
		}
		secondButton.setEnabled(enabled);
	}
	
	public void setSecondButtonChecked(boolean checked) {
		secondButton.setChecked(checked);
	}
	
	/**
	 * Index 0 is the first button and 1 the second; any other index is ignored. GONE also frees
	 * the button's space in the bar.
	 */
	public void setButtonVisable(int index, boolean visible) {
		switch (index) {
		case 0:
			if (visible) {
				firstButton.setVisibility(View.VISIBLE);
			} else {
				firstButton.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (visible) {
				secondButton.setVisibility(View.VISIBLE);
			} else {
				secondButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	public boolean getSecondButtonIsChecked(){
		LogUtils.d(this.getClass().toString()," secondButton.isChecked() = " + secondButton.isChecked());
		return secondButton.isChecked();
	}
	
	/**
	 * It replaces the button's layout params with new wrap-content ones, so any earlier width,
	 * height or weight is dropped.
	 */
	public void setSecondButtonMargins(int l, int t, int r, int b) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(l, t, r, b);
		secondButton.setLayoutParams(lp);
	}
}
