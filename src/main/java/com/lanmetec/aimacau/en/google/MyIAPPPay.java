package com.lanmetec.aimacau.en.google;

import android.app.Activity;

import com.iapppay.sdk.main.IAppPay;

/**
 * Sets up the iapppay payment SDK for MySDK, in landscape like the game.
 */
public class MyIAPPPay {

	public void init(Activity act) {
		// Landscape so the payment screens match the game's orientation.
		IAppPay.init(act, IAppPay.LANDSCAPE, "YOUR_IAPPPAY_APP_ID");
	}
}
