package com.fenberix.imsdk.cs.ui;

import android.app.Activity;

/**
 * The SDK's screens are plain activities.
 */
public class BaseActivity extends Activity {
}
