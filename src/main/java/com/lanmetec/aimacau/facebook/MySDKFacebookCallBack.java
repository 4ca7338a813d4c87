/*
 * Abstract callback that keeps an integer handle given at construction; subclasses receive a Gson
 * JsonObject through callBack.
 */
package com.lanmetec.aimacau.facebook;

import com.google.gson.JsonObject;

public abstract class MySDKFacebookCallBack {
	public int callBackFunction = 0;
	public MySDKFacebookCallBack(int callBackFunction){
		this.callBackFunction = callBackFunction;
	}
	abstract public void callBack(JsonObject param);
}
