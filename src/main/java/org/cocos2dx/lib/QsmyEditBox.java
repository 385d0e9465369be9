/*
 * Shows a native input dialog over the game. QsmyEditBox builds a QsmyEditBoxDialog from the
 * requested input mode, flag, return key, maximum length, box rectangle, font and screen height;
 * show() opens it and then asks QsmyHelper to hide its edit text. The dialog is a translucent
 * full-screen window whose EditText either sits at the given rectangle (single-line) or spans the
 * display width just below the window's height (multi-line), appearing only when the keyboard
 * scrolls it up. The text goes back through QsmyHelper.setEditTextMultiDialogResult on cancel or
 * on an editor action, and each path closes the keyboard and calls revertGLSurfaceView on
 * QsmyHelper's listener. A global-layout listener measures keyboard overlap to scroll the root
 * and, for single-line boxes, report a GL view margin.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualemex.wuzetian.R;

public class QsmyEditBox {
	
	private final boolean isMulti;	
	private QsmyEditBoxDialog editDialog;
	
	/**
	 * Only builds the dialog; its views and listeners are created in onCreate, which the first
	 * show() triggers.
	 */
	QsmyEditBox(final Context pContext, final boolean isMulti,
			final String pMessage, final int pInputMode, final int pInputFlag,
			final int pReturnType, final int pMaxLength, final int left,
			final int top, final int width, final int height,
			final int pFontSize, final int pFontColorR,
			final int pFontColorG, final int pFontColorB,
			final int pScreenHeight) {
		this.isMulti = isMulti;		
		this.editDialog = new QsmyEditBoxDialog(pContext, isMulti, pMessage,
				pInputMode, pInputFlag, pReturnType, pMaxLength, left, top,
				width, height, pFontSize, pFontColorR, pFontColorG, pFontColorB,
				pScreenHeight);		
	}
	
	/**
	 * The dialog is shown before the helper hides its own edit text for the same single- or
	 * multi-line mode.
	 */
	public void show() {
		this.editDialog.show();
		QsmyHelper.hideEditText(this.isMulti);
	}
	
	public void adjustKeyboardChange(int margin) {
		
	}
	
	 /**
	  * Non-static inner class holding all layout, input-type and keyboard logic; every field is
	  * fixed at construction except the views, the two constraint masks and mEditBoxMoved.
	  */
	 public class QsmyEditBoxDialog extends Dialog {
		
		private static final String TAG = "QsmyEditBoxMultiDialog";
		
		private final Context mContext;		
		private final boolean isMulti;	
		
		private final String mMessage;
		private final int mInputMode;
		private final int mInputFlag;
		private final int mReturnType;
		private final int mMaxLength;
		private final int top;
		private final int left;
		private final int width;
		private final int height;
		/**
		 * Used as the window height and, for multi-line boxes, as the edit text's top margin.
		 */
		private final int screenHeight;
		private final float mFontSize;	
		private final int mFontColorR;
		private final int mFontColorG;
		private final int mFontColorB;
		
		private EditText mInputEditText;
		private TextView mAidTextView;
		private LinearLayout mRoot;
		/**
		 * An unknown mode or flag code leaves its mask at 0, apart from the multi-line bit added
		 * for multi-line boxes.
		 */
		private int mInputModeContraints;
		private int mInputFlagConstraints;
		
		private final int kEditBoxInputModeAny           = 0;
    	private final int kEditBoxInputModeEmailAddr     = 1;
    	private final int kEditBoxInputModeNumeric       = 2;
    	private final int kEditBoxInputModePhoneNumber   = 3;
    	private final int kEditBoxInputModeUrl           = 4;
    	private final int kEditBoxInputModeDecimal       = 5;
    	private final int kEditBoxInputModeSingleLine    = 6;
    	/**
    	 * Flag code 0 means password, so a caller that passes 0 gets a masked field.
    	 */
    	private final int kEditBoxInputFlagPassword                 = 0;
    	private final int kEditBoxInputFlagSensitive                = 1;
    	private final int kEditBoxInputFlagInitialCapsWord          = 2;
    	private final int kEditBoxInputFlagInitialCapsSentence      = 3;
    	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    	private final int kKeyboardReturnTypeDefault = 0;
    	private final int kKeyboardReturnTypeDone    = 1;
    	private final int kKeyboardReturnTypeSend    = 2;
    	private final int kKeyboardReturnTypeSearch  = 3;
    	private final int kKeyboardReturnTypeGo      = 4;
    	
    	/**
    	 * Set once the keyboard has scrolled a multi-line box into view; when the keyboard later
    	 * disappears with it set, the dialog cancels itself, which sends the text.
    	 */
    	private boolean mEditBoxMoved = false;
		
		public QsmyEditBoxDialog(Context pContext, boolean isMulti, String pMessage, int pInputMode,
				int pInputFlag, int pReturnType, int pMaxLength, int left, int top,
				int width, int height, int pFontSize, int pFontColorR, int pFontColorG,
				int pFontColorB, int pScreenHeight) {
			// A translucent full-screen theme lets the game show through around the input box.
			super(pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			this.mContext = pContext;
			this.isMulti = isMulti;
			this.mMessage = pMessage;
        	this.mInputMode = pInputMode;
        	this.mInputFlag = pInputFlag;
        	this.mReturnType = pReturnType;
        	this.mMaxLength = pMaxLength;	
        	this.top = top;
        	this.left = left;
        	this.width = width;
        	this.height = height;	
        	this.screenHeight = pScreenHeight;
        	this.mFontSize = pFontSize;
        	this.mFontColorR = pFontColorR;
            this.mFontColorG = pFontColorG;
            this.mFontColorB = pFontColorB;
		}
		
		@Override
		protected void onCreate(final Bundle pSavedInstanceState) {
			super.onCreate(pSavedInstanceState);
			// ADJUST_PAN pans rather than resizes the window when the keyboard opens;
			// STATE_VISIBLE asks for the keyboard once the window gains focus.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			this.setCanceledOnTouchOutside(true);
			this.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancel (back key, touch outside or the root touch listener) reports the
					// current text before closing; mInputEditText is assigned further down, before
					// any cancel can happen.
					QsmyHelper.setEditTextMultiDialogResult(isMulti, QsmyEditBoxDialog.this.mInputEditText.getText().toString());
					
					QsmyEditBoxDialog.this.closeKeyboard();
					QsmyEditBoxDialog.this.dismiss();
				}
			});
			
			final Window dialogWindow = this.getWindow();

			final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
	        // Single-line boxes place the window at the box's left and width; multi-line boxes
	        // take the full display width from x 0. The height is always screenHeight, measured
	        // from the top.
	        lp.x = isMulti ? 0 : left;
	        lp.y = 0;
	        DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getMetrics(dm);
	        lp.width = isMulti ? dm.widthPixels : this.width;
	        lp.height = this.screenHeight;
	        dialogWindow.setAttributes(lp);
	                    
	        // The layout must provide the three ids looked up below.
	        this.setContentView(R.layout.qsmyeditbox);
	      
	        this.mInputEditText = (EditText)this.findViewById(R.id.qsmyEditTextInputEditText);
	        
	        this.mAidTextView = (TextView)this.findViewById(R.id.qsmyEditTextAidTextView);
	        // A 1 px visible view used as the scroll target: its bottom is the point
	        // controlKeyboardLayout keeps above the keyboard.
	        this.mAidTextView.setHeight(1);
	        this.mAidTextView.setVisibility(View.VISIBLE);	         
	        
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mInputEditText.getLayoutParams();
	        // For multi-line boxes, a top margin of screenHeight puts the field just below the
	        // window's height, so it is seen only once the root scrolls up over the keyboard.
	        params.topMargin = this.isMulti ? this.screenHeight : this.top;
	        params.height = this.height;
	        this.mInputEditText.setLayoutParams(params);

	        if (isMulti)
	        	this.mInputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
	        else 
	        	this.mInputEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        // Multi-line boxes get a near-opaque white background (alpha 0xEE); single-line ones
	        // are transparent, so whatever lies beneath shows through.
	        this.mInputEditText.setBackgroundColor(this.isMulti ? 0xEEFFFFFF : Color.TRANSPARENT);
	        this.mInputEditText.setTextColor(Color.rgb(this.mFontColorR, this.mFontColorG, this.mFontColorB));	        
	        this.mInputEditText.setPadding(5, 0, 5, 0);	        
	        this.mInputEditText.setLineSpacing(0, 1.05f);
	        final TextPaint tp = this.mInputEditText.getPaint();
	        tp.setFakeBoldText(true);
	        tp.setTextSize(this.mFontSize);
	        this.mInputEditText.setText(this.mMessage);
	      
	        this.mRoot = (LinearLayout) this.findViewById(R.id.qsmyEditTextLayoutRoot);
	        this.mRoot.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					QsmyEditBoxDialog.this.cancel();
					return false;
				}
			});
	        
	        this.controlKeyboardLayout(this.mRoot, this.mAidTextView); 
					
			// store input target's ime options
			int oldInputMode = this.mInputEditText.getImeOptions();
			// IME_FLAG_NO_FULLSCREEN keeps the keyboard out of full-screen extract mode;
			// re-reading the options carries this flag into every return-type setting below.
			this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_FLAG_NO_FULLSCREEN);
			
	        oldInputMode = this.mInputEditText.getImeOptions();
	        // inputMode values have a strong relation with inputFlag values
			switch (this.mInputMode) {
			case kEditBoxInputModeAny:
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
			case kEditBoxInputModeEmailAddr:
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case kEditBoxInputModeNumeric:
				this.mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModePhoneNumber:
				this.mInputModeContraints = InputType.TYPE_CLASS_PHONE;
				break;
			case kEditBoxInputModeUrl:
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case kEditBoxInputModeDecimal:
				this.mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModeSingleLine:
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			default:
				break;
			}
	        
			if (this.isMulti)
	        	this.mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			
	        switch (this.mInputFlag) {
			case kEditBoxInputFlagPassword:
				this.mInputFlagConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
				break;
			case kEditBoxInputFlagSensitive:
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				break;
			case kEditBoxInputFlagInitialCapsWord:
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			case kEditBoxInputFlagInitialCapsSentence:
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
			case kEditBoxInputFlagInitialCapsAllCharacters:
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
			default:
				break;
			}
	        
	        // Should be EditorInfo.TYPE_... | EditorInfo.TYPE..., 
	        // but we have a default inputType(EditorInfo.TYPE_CLASS_TEXT)
	        // so we have to use it to enable soft input keyboard with word completion.
			this.mInputEditText.setInputType(this.mInputModeContraints | this.mInputFlagConstraints);
			
			// Unknown return types fall back to IME_ACTION_NONE, as the default code does.
			switch (this.mReturnType) {
			case kKeyboardReturnTypeDefault:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_NONE);
				break;
			case kKeyboardReturnTypeDone:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_DONE);
				break;
			case kKeyboardReturnTypeSend:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_SEND);
				break;
			case kKeyboardReturnTypeSearch:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_SEARCH);
				break;
			case kKeyboardReturnTypeGo:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_GO);
				break;
			default:
				this.mInputEditText.setImeOptions(oldInputMode | EditorInfo.IME_ACTION_NONE);
				break;
			}
			
	        // Set max length     
			if (this.mMaxLength > 0)
				this.mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.mMaxLength) });
			
			final Handler initHandler = new Handler();
	        // After 200 ms the field takes focus, the caret moves to the end of the preset text
	        // and the keyboard is requested; the Handler posts to the looper of the thread running
	        // onCreate.
	        initHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					QsmyEditBoxDialog.this.mInputEditText.requestFocus();
					QsmyEditBoxDialog.this.mInputEditText.setSelection(QsmyEditBoxDialog.this.mInputEditText.length());
					QsmyEditBoxDialog.this.openKeyboard();
				}
	            
	        }, 200);
	        
	        this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
					boolean isHandled = false;
					// Any real action id counts, as does IME_NULL from an Enter key-down; a key-up
					// with IME_NULL returns false. dismiss, unlike cancel, does not fire the
					// cancel listener, so the text is sent only once.
					if (actionId != EditorInfo.IME_NULL || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
						QsmyHelper.setEditTextMultiDialogResult(isMulti, QsmyEditBoxDialog.this.mInputEditText.getText().toString());
						
						QsmyEditBoxDialog.this.closeKeyboard();
						QsmyEditBoxDialog.this.dismiss();
						isHandled = true;
					}
					return isHandled;
				}
				});
			
	        this.mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d(TAG, "mInputEditText Foucus Changed!!!!");
				}
	        	
			});
			
		}
		
		/**
	     * This method will control current SurfaceView layout so that it can display too long content
	     * @param root the Vertical Layout
	     * @param scrollToView the target which should be shown at the area of visible area
	     */
		private void controlKeyboardLayout(final View root, final View scrollToView) {
			// Runs on every layout pass of the dialog's view tree, so it sees each time the
			// keyboard opens, resizes or closes.
			root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					
					final Rect rect = new Rect();
					root.getWindowVisibleDisplayFrame(rect);
					// Pixels of the root view hidden below the visible frame; 0 means no keyboard
					// covers the window.
					final int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
					// With the keyboard gone the scroll resets; single-line boxes report a margin
					// of 0, and a multi-line box that had been scrolled up cancels itself,
					// returning its text.
					if (rootInvisibleHeight == 0) {
						root.scrollTo(0, 0);
						if (!QsmyEditBoxDialog.this.isMulti)
							QsmyHelper.sCocos2dxHelperListener.adjustEditTextMultiGLSurfaceView(0);
						else if (QsmyEditBoxDialog.this.mEditBoxMoved) {
							// 键盘收起后关闭多行输入框
							QsmyEditBoxDialog.this.mEditBoxMoved = false;
							QsmyEditBoxDialog.this.cancel();
							Log.d(TAG, "hand cancel");
						} 
						return;
					}
					
					final int[] location = new int[2];
					scrollToView.getLocationInWindow(location);
					// How far the aid view's bottom lies below the visible frame: e.g. top 700,
					// height 1 and visible bottom 600 give 101, so the root scrolls up 101 px and
					// a single-line box reports 101 to QsmyHelper's listener. A negative value
					// means the view is already visible, and nothing changes.
					int distanceToBottom = location[1] + scrollToView.getHeight() - rect.bottom;
					if (distanceToBottom >= 0) {
						distanceToBottom = (location[1] + scrollToView.getHeight() - rect.bottom);
						root.scrollTo(0, distanceToBottom);
						if (!QsmyEditBoxDialog.this.isMulti)
							QsmyHelper.sCocos2dxHelperListener.adjustEditTextMultiGLSurfaceView(distanceToBottom);
						else QsmyEditBoxDialog.this.mEditBoxMoved = true;

					}
					
				}
			});
		}
		
		/**
	     * This method will open Input Soft keyboard
	     */
	    private void openKeyboard() {
	    	Log.d(TAG, "openKeyboard");
	        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(this.mInputEditText, 0);
	    }
	    
	    /**
	     * Runs on both the cancel and editor-action paths, so every close also calls
	     * revertGLSurfaceView on QsmyHelper's listener.
	     */
	    private void closeKeyboard() {
	    	final InputMethodManager imm = (InputMethodManager) this.getContext()
	    			.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);

	    	QsmyHelper.sCocos2dxHelperListener.revertGLSurfaceView();
	    }
		
	 }

}
