/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.jalrevex.math.activities;

import android.app.Activity;

public class AbstractBaseActivity extends Activity {
}
