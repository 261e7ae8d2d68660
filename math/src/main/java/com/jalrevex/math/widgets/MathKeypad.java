/*
 * Builds an on-screen math keypad and forwards pressed keys as text to a listener. It fills each
 * row of a container from the layout with one button per entry in a fixed table of key strings.
 * The host must call setScreenWidth and setDensityDpi before populateKeys, because key size and
 * text size are computed there. Entries containing "IMG" show a drawable chosen by keyImageResId,
 * and other entries show their own text. When a key is dispatched, image entries are turned into
 * text by keyToText before reaching the listener.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrevex.math.R;

/**
 * A view to display all the keypad buttons.
 */
public class MathKeypad extends RelativeLayout {
	
	/* A 2D array contains the text for each key. Columns and rows' order should match
	 * the layout in math_keypad.xml.
	 */
	private static final String[][] keyRows = {
		{ "0", "1", "2",       "3",      "4",       "5", 
            "6", "7",        "8",          "9"  }, 			// 1st
        { "+", "-", "\u00d7",  "\u00f7", "=", 
        	"\u00b2",        "\u00b3",       "IMG-onehalf",   	"IMG-onethird"                       }, // 2nd
        { "IMG-fraction", "IMG-sqrtroot", "x", "y", "z","(", ")", "[", "]", "\u00b7" }, // 3rd
        { "sin",      "cos", "\u00b0", "\u3002", "'", 
        	"\u03c0","%","\uff0c","|" },
        { "<", ">", "\u2264", "\u2265", "\u2260", "\u25b3", "\u2220", "\u2299", "\u2225", "\u22a5" },
        { "\u2248", "\u00b1", "\uff5e", "\u224c", "a", "b", "c", "d", "k" },
        { "m", "n", "l", "r", "A", "B", "C", "\u03b1", "\u03b2", "\u03b3" },
        { "D", "E", "F", "G", "H", "M", "N", "O", "P" },
        { "S", "\u222b", "\u03b8", "\u03c6", "\u221e", "\u03bb", "\u03a8", "\u03bc", "\u2235", "\u2234" },
        { "IMG-limit", "\u222a", "\u2229", "\u2282", "\u2283", "\u2284", "\u2208", "\u2209", "\u2286" },
        { "IMG-not", "\u2203", "\u2200", "\u00d8", "\u03be", "\u2287", "\u2285", "\u2460", "\u2461", "\u2462" }
    };
    
    /**
     * Width in pixels that populateKeys splits into ten key columns; it stays 0 until
     * setScreenWidth is called.
     */
    private int screenWidth;
    /**
     * Below DisplayMetrics.DENSITY_XHIGH, including the default 0, key text is set to 14sp.
     */
    private int densityDpi;
    
    protected JalrevexKeyListener keyListener;
    private Context context;
    
    public MathKeypad(Context c, AttributeSet attrs) {
    	super(c, attrs);
    	context = c;
    }
    
    //translate images' tag to display text
    private String keyToText(String tag) {
        // Any tag not matched below, as well as IMG-super and IMG-sub, yields an empty string,
        // which dispatchKey still passes on.
        String text = "";
        if("IMG-onehalf".equals(tag)) {
            text = "1/2";
        } else if("IMG-onethird".equals(tag)) {
            text = "1/3";
        } else if("IMG-super".equals(tag)) {
            text = "";
        } else if("IMG-sub".equals(tag)) {
            text = "";
        } else if("IMG-fraction".equals(tag)) {
            text = "/";
        } else if("IMG-sqrtroot".equals(tag)) {
            text = "\u221A";  //√
        } else if("IMG-limit".equals(tag)) {
            text = "lim";
        } else if("IMG-not".equals(tag)) {
            text = "\u2510"; //┐  
        } else if("IMG-x".equals(tag)) {
        	text = "x";
        }
        return text;
    }
    
    private int keyImageResId(String tag) {
		// Tags not matched below fall back to the one-half drawable.
		int resId = R.drawable.num_onehalf;
        if("IMG-onehalf".equals(tag)) {
            resId = R.drawable.num_onehalf;
        } else if("IMG-onethird".equals(tag)) {
            resId = R.drawable.num_onethird;
        } else if("IMG-super".equals(tag)) {
            resId = R.drawable.num_separ1;
        } else if("IMG-sub".equals(tag)) {
            resId = R.drawable.num_separ2;
        } else if("IMG-fraction".equals(tag)) {
            resId = R.drawable.num_separ;//fraction
        } else if("IMG-sqrtroot".equals(tag)) {
            resId = R.drawable.num_square_root;//square root
        } else if("IMG-limit".equals(tag)) {
            resId = R.drawable.num_lim;
        } else if("IMG-not".equals(tag)) {
            resId = R.drawable.num_none;
        } else if("IMG-x".equals(tag)) {
        	resId = R.drawable.num_x;
        }
        return resId;
    }

    public void populateKeys() {
    	/*
    	 * This method reads the definitions in the keyRows array, and organizes
    	 * the rows of buttons in a grid. 
    	 */
    	LinearLayout buttonContainer =
    		(LinearLayout)findViewById(R.id.button_container);
    	/*
    	 * Check if the number of childs is equal to the number of rows.
    	 */
    	if(buttonContainer.getChildCount() != keyRows.length)
    		throw sneakyThrow(new Exception("Column defined in math_keypad.xml does not match that in MathKeypad.java!"));
    	
    	int margin4 = 12;
    	// Worked example: a screen width of 1080 gives btw = (1080 - 12) / 10 = 106 and bth = 106
    	// * 4 / 3 = 141. Rows with nine entries end up one key narrower than rows with ten.
    	int btw = (screenWidth - margin4) / 10;
    	int bth = btw * 4 / 3; //按键之间的间距设为2dp, 暂不考虑340dp的样式!!!
    	
    	// Falls back to the computed height when the background drawable is missing.
    	int background_h = bth;
    	// When this drawable loads, its intrinsic height, not bth, becomes every key's height.
    	Drawable background = this.getResources().getDrawable(R.drawable.num_background);
    	if(background != null)
    		background_h = background.getIntrinsicHeight();
    	
    	for(int i = 0; i < keyRows.length; i++){
    		/*
        	 * Current row.
        	 */
    		LinearLayout horizon = (LinearLayout)buttonContainer.getChildAt(i);
        	/*
        	 * Populate this row by keys.
        	 */
    		for(int j = 0; j < keyRows[i].length; j++){
    			KeypadButton key = new KeypadButton(context);
    			// This matches "IMG" anywhere in the entry, the same test dispatchKey uses, so
    			// image keys and their text conversion stay paired.
    			if(keyRows[i][j].contains("IMG")){
    				key.setImageResId(keyImageResId(keyRows[i][j]));
    			}else{
    				key.setImageResId(R.drawable.num_background);
    				key.setText(keyRows[i][j]);
    			}
    			
    			// The tag keeps the raw table entry, IMG names included, rather than the displayed
    			// text.
    			key.setTag(keyRows[i][j]);
    			key.setHeight(background_h);
    			key.setWidth(btw-2);
    			key.setGravity(Gravity.CENTER);
    			key.setBackgroundColor(Color.TRANSPARENT);
    			key.setTextColor(Color.argb(0xFF, 0x69, 0x69, 0x69));
    			// The key is added before its layout params are read, since a view built in code
    			// has none until added. The row supplies LinearLayout params, which is why the
    			// MarginLayoutParams cast below holds.
    			horizon.addView(key);
    			
    			if( densityDpi < DisplayMetrics.DENSITY_XHIGH){
    				key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    			}
    			ViewGroup.LayoutParams lp = key.getLayoutParams();
    			lp.width = btw-2;
    			key.setLayoutParams(lp);
    			
    			MarginLayoutParams mlp = 
    					(MarginLayoutParams)key.getLayoutParams();
    			// With width btw - 2 and 2-pixel margins on both sides, each key takes btw + 2
    			// pixels of row width: for a width of 1080 that is 104 + 4 = 108 per key, or 1080
    			// for a row of ten.
    			mlp.setMargins(2, 2, 2, 2);
    			key.setLayoutParams(mlp);
    			key.setPadding(0, 0, 0, 0);
    			// Each key gets its own listener instance, constructed with this keypad.
    			key.setOnClickListener(new KeypadClickListener(this));
    		}
    	}
    }
    
    /**
     * Dispatch a key to the key listener.
     * 
     * @param key	String text of the key.
     */
    public void dispatchKey(String key){
    	// Keys are dropped silently when no listener has been set.
    	if(keyListener!=null){
    		if(key.contains("IMG"))
    			key = keyToText(key);
    		keyListener.onKey(key);
    	}
    }
    
    public void setDensityDpi(int dpi){
    	this.densityDpi = dpi;
    }
    
    public void setOnJalrevexKeyListener(JalrevexKeyListener listener){
    	keyListener = listener;
    }

    public void setScreenWidth(int w){
    	screenWidth = w;
    }
    
    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	// The unchecked cast lets a checked Exception propagate without a throws clause. This
    	// method never returns normally, so the throw in front of its call is never reached.
    	throw (T) thrown;
    }
    
}
