/*
 * Draws a text input on the game canvas and lays a native Android EditText over the same spot
 * while the user edits it. A tap on a focused field sets up InputActivity, then either opens it or
 * shows the soft keyboard. The EditText is built on demand, kept invisible in the activity's main
 * FrameLayout, and shown by relayout. View work is posted through sendMsg to a Handler on the main
 * looper, which hides, detaches, refills or re-adds the EditText. Typed text flows back into
 * title, which paintWidget draws whenever the EditText is hidden, and a static registry lets
 * removeEditTexts detach every attached field.
 */
package com.talritia.loong.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.activity.InputActivity;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

/**
 * The canvas copy of the text lives in title and the native copy in editText; they are kept in
 * step through onTextChanged and the IME_MSG_TEXT message.
 */
public class TextField extends Widget {
	private EditText editText;
	private AbsoluteLayout editTextWrapper;
	private Scale9Image background = null;
	private Scale9Image background_pressed = null;
	private int callbackId;
	private int length = 20;
	/**
	 * 提示消息
	 */
	private String tipMsg = "";

	private TextField next = null;
	/**
	 * True only while initEditText runs, so the EditText's first setText does not write back into
	 * title.
	 */
	boolean initEditText = false;

	Handler softKeyboardHandler = null;

	private boolean isEnglish = false;

	public TextField(String name) {
		this(name, "");
	}

	public TextField(String name, String title) {
		super(name, title, STYLE_NORMAL);
		initHandler();
	}

	class MyEditText extends EditText {
		public MyEditText(Context context) {
			super(context);
		}

		@Override
		protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
			// Every user edit is copied into the widget's title, which paintWidget and getTitle
			// read.
			if (!initEditText) {
				title = text.toString();
			}
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			boolean ret = false;

			// The back key is consumed on both down and up so the system does not handle it, but
			// only the up event posts IME_MSG_DONE, which hides the field once per press.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					sendMsg(IME_MSG_DONE, null);
				}
				return true;
			}

			return ret;
		}
	}

	// 管理已添加到主界面的全部TextField对象
	private static List<TextField> list = new ArrayList<TextField>();

	private static void addTextField(TextField e) {
		// Both methods lock on the list because removeEditTexts walks it while removal messages
		// run on the UI thread.
		synchronized (list) {
			list.add(e);
		}
	}

	private static void removeTextField(TextField e) {
		synchronized (list) {
			list.remove(e);
		}
	}

	/**
	 * 释放已经添加到主界面的输入框
	 */
	private void clearEditText() {
		if (editTextWrapper != null) {
			removeEditTextAsync();
		}
	}

	private void removeEditText() {
		// Hides the keyboard and disables the EditText but leaves it attached, so a later
		// showSoftKeyboard can reuse it without calling initEditText.
		if (editTextWrapper != null) {
			InputMethodManager imm = (InputMethodManager) LoongActivity.instance
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			FrameLayout view = (FrameLayout) LoongActivity.instance.getMainView();
			synchronized (view) {
				editText.setVisibility(View.INVISIBLE);
				editText.setEnabled(false);
			}
		}
	}

	private void removeEditTextAsync() {
		sendMsg(IME_MSG_RMV, null);
	}

	/** 仅限主线程调用 */
	private void removeEditTextImpl() {
		if (editTextWrapper != null) {
			InputMethodManager imm = (InputMethodManager) LoongActivity.instance
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			FrameLayout view = (FrameLayout) LoongActivity.instance.getMainView();
			synchronized (view) {
				// Unlike removeEditText this detaches the wrapper and drops both references, so
				// the next showSoftKeyboard builds a new EditText.
				view.removeView(editTextWrapper);
				editTextWrapper = null;
				editText = null;
			}
			removeTextField(this);
		}
	}

	/**
	 * 释放已经添加进mainView中的全部TextField的资源
	 */
	public static void removeEditTexts() {
		synchronized (list) {
			// Only posts messages while holding the lock; the actual removeTextField calls run
			// later on the UI thread, so the list is not changed during this loop.
			for (TextField e : list) {
				e.removeEditTextAsync();
			}
		}
	}

	@Override
	public void paintBackground(Graphics g) {
		// 初始化
		if (background == null) {
			background = new Scale9Image("shurukuang", -1, -1);
			background.split(10, 10, 10, 10);
			background.setWidthAndHeight(getWidth(), getHeight());
		}
		if (background_pressed == null) {
			background_pressed = new Scale9Image("shurukuang0", -1, -1);
			background_pressed.split(10, 10, 10, 10);
			background_pressed.setWidthAndHeight(getWidth(), getHeight());
		}

		Image image = background.getImage();
		if (isShowPress()) {
			image = background_pressed.getImage();
		}
		// Drawn centred horizontally and aligned to the widget's top edge.
		g.drawImage(image, getX() + getWidth() / 2 - image.getWidth() / 2, getY());
	}

	@Override
	public void paintBorder(Graphics g) {
	}

	@Override
	public void paintWidget(Graphics g) {
		ftColor = 0x000000;
		bgColor = 0xffffff;

		g.setColor(ftColor);

		// -0x1 is 0xFFFFFFFF, so typed text is drawn white unless the tip message replaces it.
		int fillColor = -0x1;
		String sText = title;

		// 密码模式下用圆点替换显示文本
		if (super.testStyleFlag(STYLE_PASSWORD)) {
			sText = "";
			// One dot per character of title, e.g. a 4-character password draws as four dots.
			for (int i = 0; i < title.length(); i++) {
				sText += "●";
			}
		}

		// Canvas text is drawn only while the native EditText is absent or hidden, so the two
		// never show at once.
		if (editText == null || editText.getVisibility() != View.VISIBLE) {
			if(CommonComponent.getUIPanel().findUIContainer("frmMoneyTreeUI") != null){
				// Keeps the text only if it is all digits and shorter than 9 characters:
				// "12345678" is kept, "123456789" or "12a" becomes "5".
				if(isNumeric(sText) && sText.length() < 9){
				}else{
					sText = "5";
				}
				
				int stringWidth = getFont().stringWidth(sText);
				g.setColor(0xFFFFFFFF);
				Tool.drawString(g, sText,
						getX() + (getWidth() >> 1) - (stringWidth >> 1),
						getY() + ((getHeight() - getFont().getHeight()) >> 1), Graphics.LEFT | Graphics.TOP, true);
			}else{
				// 设置输入框提示信息
				if (sText.equals("") && !tipMsg.equals("")) {
					sText = tipMsg;
					fillColor = 0x888888;
				}
	
				g.setColor(fillColor);
				//设置文本偏移
				int offset = getX() + 10;
				// Without the centre style the text starts 10 px in from the left edge.
				if (super.testStyleFlag(STYLE_HCENTER)) {
					int stringWidth = font.stringWidth(sText);
					offset = getX() + (getWidth() - stringWidth) / 2;
				}
				Tool.drawString(g, sText, offset, getY() + ((getHeight() - getFont().getHeight()) >> 1), Graphics.LEFT|Graphics.TOP, true);
			}
		}
	}

	public boolean isNumeric(String str){
		// Scans from the last character backwards; "07" reaches index -1 and returns true, "0a"
		// stops at 'a' and returns false, and an empty string returns true at once.
		int i = str.length();
		do{
			if(--i < 0){
				return true;
			}
		}
		while(str.charAt(i) >= '0' && str.charAt(i) <= '9');
		return false;
	}
	
	private void setEnglishKeyboard() {
		if (isEnglish) {
			// Needs editText to be non-null; the non-password case uses the email-address
			// variation to get a Latin keyboard layout.
			editText.setInputType(testStyleFlag(STYLE_PASSWORD)
					? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
		}
	}

	private void setNextAction() {
	}

	public void setEnglishSoftKeyboard(boolean v) {
		isEnglish = v;
	}

	public void relayout() {
		if (editText != null) {
			// Making the EditText visible and enabled here also hides the canvas text drawn by
			// paintWidget.
			editText.setVisibility(View.VISIBLE);
			editText.setEnabled(true);

			// A zero width falls back to 100 px and a zero height to the font height; the 9 px and
			// 1 px offsets place the text inside the background frame.
			int w = getWidth() == 0 ? 100 : getWidth();
			int h = getHeight() == 0 ? getFont().getHeight() : getHeight();
			int x = getX();
			int y = getY();
			editText.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x + 9, y + 1));
			editText.setFocusable(true);
			editText.setWidth(getWidth());
			editText.setHeight(getHeight());
			// This resets the input type to plain text (password text for the password style), so
			// setEnglishKeyboard has to run after relayout.
			editText.setInputType(testStyleFlag(STYLE_PASSWORD)
					? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT);
		}
	}

	/** 仅限主线程调用 */
	public void initEditText() {
		// Must run on the main thread because it builds views; showSoftKeyboard calls it when
		// editText is null.
		initEditText = true;
		editTextWrapper = new AbsoluteLayout(LoongActivity.instance);
		editText = new MyEditText(LoongActivity.instance);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.WHITE);
		editText.setTypeface(getFont().getTypeface());
		editText.setPadding(2, 0, 0, 0);
		int textSize = getFont().getFontSize();
		// The font size is applied in raw pixels so it matches the canvas font size.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendMsg(IME_MSG_DONE, null);
				} else {
					Log.d("input", "on action:" + actionId + " keyevent:" + event);
				}
				// Returning false lets the EditText's default handling of the action continue
				// after the DONE message is posted.
				return false;
			}
		});
		editText.setImeActionLabel(Utilities.getLocalizeString(R.string.BugFeedback_confirm), EditorInfo.IME_ACTION_DONE);
		editTextWrapper.addView(editText);
		safeSetText(title);

		// The field starts invisible and disabled; relayout shows it when the keyboard is opened.
		editText.setVisibility(View.INVISIBLE);
		editText.setEnabled(false);
		addToMainView();
		initEditText = false;
	}

	/**
	 * Message codes handled in sendMsg; IME_MSG_CANCEL and any unknown code fall into the final
	 * branch, which only hides the field.
	 */
	static final public int IME_MSG_DONE = 0;
	static final public int IME_MSG_CANCEL = 1;
	static final public int IME_MSG_NEXT = 2;
	static final public int IME_MSG_RMV = 3;
	static final public int IME_MSG_TEXT = 4;
	static final public int IME_MSG_ADD_TO_MAINVIEW = IME_MSG_TEXT + 1;

	/**
	 * When intentMsg is given it is sent as is and its own what field selects the branch, so the
	 * message argument is ignored.
	 */
	public void sendMsg(int message, Message intentMsg) {
		// 放到ui线程去处理
		if (softKeyboardHandler == null) {
			// The Handler is bound to the main looper, so every message runs on the UI thread
			// whichever thread calls sendMsg.
			softKeyboardHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == IME_MSG_DONE) {
						removeEditText();
						if (callbackHandler != null) {
							// The caller's handler gets an empty message whose what is the id
							// passed to setCallbackHandler.
							callbackHandler.sendEmptyMessage(callbackId);
						}
					} else if (msg.what == IME_MSG_NEXT) {
						if (next != null) {
							// The next field's keyboard is opened before this field is hidden.
							next.showSoftKeyboard();
						}
						removeEditText();
					} else if (msg.what == IME_MSG_RMV) {
						removeEditTextImpl();
					} else if (msg.what == IME_MSG_TEXT) {
						String text = msg.getData().getString("text");
						safeSetText(text);
						// relayout also makes the EditText visible, so a title change while the
						// EditText exists brings it on screen.
						relayout();
					} else if(msg.what == IME_MSG_ADD_TO_MAINVIEW) {
						addToMainView();
					} else {
						removeEditText();
					}
				}
			};
		}
		if (intentMsg == null) {
			softKeyboardHandler.sendEmptyMessage(message);
		} else {
			softKeyboardHandler.sendMessage(intentMsg);
		}
	}
	
	public void addToMainView() {
		int w = getWidth() == 0 ? 100 : getWidth();
		int h = getHeight() == 0 ? getFont().getHeight() : getHeight();
		int x = getX();
		int y = getY();
		editText.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x + 9, y + 1));
		
		FrameLayout view = (FrameLayout) LoongActivity.instance.getMainView();
		// Removing first keeps the wrapper from being added to the FrameLayout a second time,
		// since Android rejects adding a view that already has a parent.
		view.removeView(editTextWrapper);
		view.addView(editTextWrapper);
		editText.setFocusable(true);
		editText.setWidth(getWidth());
		editText.setHeight(getHeight());
		// Resets the input type to plain text; relayout later picks the password or English type.
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		addTextField(this);
	}

	public void safeSetText(String text) {
		// A null text becomes ""; the cursor moves to the end of any non-empty text, and nothing
		// happens while editText is null.
		text = text == null ? "" : text;
		if (editText != null) {
			editText.setText(text);
			if (text.length() > 0) {
				editText.setSelection(text.length());
			}
		}
	}

	/**
	 * 软键盘回调用
	 */
	private Handler callbackHandler = null;

	public void setCallbackHandler(Handler callbackHandler, int callbackId) {
		this.callbackHandler = callbackHandler;
		this.callbackId = callbackId;
	}

	/**
	 * 显示输入法
	 */
	public void showSoftKeyboard() {
		if (editText == null) {
			initEditText();
		}
		Log.d("input", "TextField:" + getId());

		// The receiver only logs what the input method reports back.
		ResultReceiver r = new ResultReceiver(new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				Log.d("input", msg.toString());
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d("input", msg.toString());
			}
		});

		relayout();
		editText.requestFocus();
		setEnglishKeyboard();
		InputMethodManager imm = (InputMethodManager) LoongActivity.instance
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0, r);

		// Writing the title into the EditText fires onTextChanged, which stores the same value
		// back into title.
		if (!getTitle().equals("")){
			editText.setText(getTitle());
		}

		if (editText.getText().toString().length() > 0) {
			editText.setSelection(editText.getText().toString().length());
		} else {
			editText.setSelection(0);
		}
	}

	/** 修改输入信息得长度 */
	public void setLength(int length) {
		this.length = length;
	}

	/** 获取输入信息得长度 */
	public int getLength() {
		return length;
	}

	public void setNext(TextField tf) {
		this.next = tf;
		setNextAction();
	}

	@Override
	public void release() {
		super.release();
		if (background != null) {
			background.release();
		}
		if (background_pressed != null) {
			background_pressed.release();
		}
		// Detaching happens later on the UI thread through IME_MSG_RMV, after the images are
		// released here.
		clearEditText();
	}

	/**
	 * 当前控件的事件处理
	 */
	public void initHandler() {
		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// On event code 3 the field returns true without opening input if it has the
				// close-input style, and does nothing unless it has focus.
				case 3:
					if (testStyleFlag(STYLE_TEXTFIELD_CLOSEINPUT))
						return true;
					if (hasFocus()) {
						String messageTitle;
						if(CommonComponent.getUIPanel().findUIContainer("frmMoneyTreeUI") != null){
							messageTitle = Utilities.getLocalizeString(R.string.Spinner_clickInput);
							// This branch caps input at 20 characters and allows digits only,
							// whatever setLength was given.
							InputActivity.init(TextField.this,
									!name.equals("") ? name : messageTitle, title,
									20, new DigitsKeyListener());
							
							//x86上弹出一个Activity作为键盘
							if(Build.BRAND.equals("generic_x86")) {
								InputActivity.open();
							} else {
								showSoftKeyboard();
							}
							
						}else{
							messageTitle = Utilities.getLocalizeString(R.string.Spinner_clickInput);
							InputActivity.init(TextField.this,
									!name.equals("") ? name : messageTitle, title,
									length, null);
							
							//x86上弹出一个Activity作为键盘
							if(Build.BRAND.equals("generic_x86")) {
								InputActivity.open();
							} else {
								showSoftKeyboard();
							}
							
						}
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 获取文本框的 EditText对象
	 */
	public EditText getEditText() {
		return editText;
	}

	public void openInputMethod() {
		// Runs once after 1000 ms on a new Timer thread, which is cancelled after the run;
		// toggleSoftInput flips the current state, so a keyboard already shown gets hidden.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) LoongActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 1000);
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public String getTipMsg() {
		return this.tipMsg;
	}

	@Override
	public void setTitle(String title) {
		// A null title is stored as "", which also keeps getTitle non-null.
		this.title = title == null ? "" : title;
		super.setTitle(this.title);
		if (editText != null) {
			Bundle bundle = new Bundle();
			bundle.putString("text", this.title);
			Message message = new Message();
			message.what = IME_MSG_TEXT;
			message.setData(bundle);
			// The EditText is updated through the UI-thread handler, so setTitle may be called
			// from any thread.
			sendMsg(IME_MSG_TEXT, message);
		}
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title;
	}
}
