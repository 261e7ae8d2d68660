/*
 * Lets the user type a math query from an on-screen keypad or the system keyboard, with the text
 * kept to 50 characters. The search button and the keyboard's search action both call onSearch. It
 * hides the keyboard and opens ErrorActivity when offline; otherwise it records a non-blank query
 * in history and opens ResultActivity with it. Opened with a "floating" flag or a "search_key"
 * extra, the screen finishes itself when a search starts or on a closing swipe. The keyboard is
 * shown on resume and hidden on pause and destroy.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.listeners.PushListener;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.push.MessageReceiver;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.widgets.JalrevexKeyListener;
import com.jalrevex.math.widgets.MathKeypad;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class InputActivity extends SwipableActivity implements PushListener {

	EditText searchInput;
	private View searchButton;
	private View backButton;
	private MathKeypad keypad;
	/**
	 * True when the intent has the "floating" extra set, or has any "search_key" extra.
	 */
	private boolean fromFloating = false;

	/**
	 * To show, it toggles the keyboard on if the input manager is not active for the field, else
	 * asks it to show for the field. To hide, focus moves to the keypad first, then the keyboard
	 * is hidden from the field's window.
	 */
	private void setKeyboardVisible(boolean show) {
		if (show) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.isActive(searchInput)) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
			}
		} else {
			keypad.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm
					.hideSoftInputFromWindow(searchInput.getWindowToken(),
							InputMethodManager.RESULT_UNCHANGED_SHOWN)) {
				System.out.println("hide finished");
			}
		}
	}

	class BackClickListener implements Button.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	class SearchClickListener implements Button.OnClickListener {

		public void onClick(View v) {

			onSearch();
		}
	}

	/**
	 * The network check comes before the text check, so offline even an empty query opens the
	 * error screen. Online, whitespace-only text does nothing.
	 */
	final void onSearch() {
		setKeyboardVisible(false);

		if (!isNetworkConnected()) {
			Intent intent = new Intent(this, ErrorActivity.class);
			intent.putExtra("error_code", "no_network");
			startActivity(intent);
		} else {
			String key = searchInput.getText().toString();
			if (key.trim().length() > 0) {
				startSearch(key);
			}
		}
	}
	
	@Override
	public void onPushMessage(PushMessage message) {
	}

	class SearchTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Past 50 characters the text is cut to 50 and the cursor moved to the end. setText
			// calls this watcher again, with 50 characters.
			if (s.length() > 50) {
				s = s.subSequence(0, 50);
				searchInput.setText(s);
				
				searchInput.setSelection(s.length());
			}
		}
	}

	class SearchFieldClickListener implements View.OnClickListener {

		public void onClick(View v) {
			setKeyboardVisible(true);

		}

	}

	class SearchTouchListener implements View.OnTouchListener {

		EditText field;

		public SearchTouchListener(EditText editor) {
			this.field = editor;
		}

		public boolean onTouch(View v, MotionEvent event) {
			int inType = field.getInputType();
			// Turn on the Cursor. The next three lines of code work together to
			// do this
			field.setInputType(InputType.TYPE_NULL);
			field.onTouchEvent(event);
			// The original input type is restored right after the touch is handled, so later
			// typing keeps it.
			field.setInputType(inType);
			// Return FALSE so the operating system can properly handle the
			// event
			return false;

		}

	}

	class EditorActionListener implements EditText.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Enter (IME_NULL) only hides the keyboard and consumes the event; the search action
			// runs onSearch but still returns false.
			if (actionId == EditorInfo.IME_NULL) {
				// Hide the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				return true;
			} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				onSearch();
				return false;
			}
			// Return false by default. You should return false if you did not
			// handle the key event so that it gets passed on.
			return false;
		}
	}

	class KeypadListener implements JalrevexKeyListener {

		/**
		 * The key's text is inserted at the cursor. isEquation is always false here, so nothing is
		 * inserted at 50 characters or more, and a key's text is cut to what fits.
		 */
		public void onKey(String key) {
			boolean isEquation = false;
			{
				Editable editable = searchInput.getText();
				int start = searchInput.getSelectionStart();
				int length = editable.length();
				// A cursor past the end is moved to the end, and "1" is appended in place of the
				// key.
				if (start > length) {
					searchInput.setSelection(length);
					editable.append("1");
					return;
				}
				int inputTextCnt = 1;
				if(isEquation){
					if(length>50){
						inputTextCnt = editable.length()-start;
					}
				}else{
					if (length >= 50)
						return;

					// At 49 characters one character of the key fits, at 48 two, and below that at
					// most three. At 48, a key "sin(" inserts "si" and the text reaches 50. At 10
					// it inserts "sin", still capped at three.
					if (length >= 49)
						inputTextCnt = 1;
					else if (length >= 48)
						inputTextCnt = 2;
					else
						inputTextCnt = 3;
				}
				editable.replace(start, start, key,
						0, Math.min(inputTextCnt, key.length()));
			}
		}
	}

	/**
	 * History is written first. In floating mode finish() only marks the screen to close, so
	 * ResultActivity still starts.
	 */
	protected void startSearch(String key) {
		SearchHistoryStore.getInstance().addSearch(key);
		if (fromFloating) {
			finish();
		}
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("search_key", key);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_SEND);
		startActivity(intent);

	}

	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener());
		searchButton.setOnClickListener(new SearchClickListener());

		searchInput.addTextChangedListener(new SearchTextWatcher());
		searchInput.setOnTouchListener(new SearchTouchListener(searchInput));
		searchInput.setOnClickListener(new SearchFieldClickListener());

		searchInput.setOnEditorActionListener(new EditorActionListener());

		KeypadListener kbl = new KeypadListener();
		
		keypad.setOnJalrevexKeyListener(kbl);
	}

	@Override
	protected void closeOnSwipe() {
		// Only a floating screen closes on swipe; otherwise the swipe is ignored.
		if (fromFloating)
			finish();
	}

	@Override
	protected void onSwipeLeft() {
	}

	@Override
	protected void onSwipeRight() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		super.setupGestures();

		backButton = findViewById(R.id.back);
		searchButton = findViewById(R.id.btn_search);
		searchInput = (EditText) findViewById(R.id.search);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int resolution = metrics.densityDpi;
		keypad = (MathKeypad) findViewById(R.id.mathkeyboardview);
		// The keypad is given the screen width and density before populateKeys builds its keys. A
		// failure there is only logged, and the screen opens anyway.
		keypad.setScreenWidth(screenWidth);
		keypad.setDensityDpi(resolution);
		try {
			keypad.populateKeys();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		fromFloating = intent.getBooleanExtra("floating", false);
		String text = "";
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("search_key")) {
			text = intent.getExtras().get("search_key").toString();
			fromFloating = true;
		}
		// This runs before bindListeners, so the 50-character watcher does not yet see the initial
		// text.
		searchInput.setText(text);
		searchInput.setSelection(text.length());

		bindListeners();
	}

	@Override
	protected void onDestroy() {
		MessageReceiver.removeListener(this);
		super.onDestroy();
		// The keyboard is hidden after the superclass teardown, using the field's window token.
		setKeyboardVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		setKeyboardVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		searchInput.requestFocus();
		MobclickAgent.onResume(this);
		setKeyboardVisible(true);
	}

}
