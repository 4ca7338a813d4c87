/*
 * Bridges the Cocos2d-x Lua game to Android services: Facebook login and sharing, Google billing,
 * QR scanning and lifecycle hooks. init must run first: it initialises the helper objects and
 * stores the activity that initHelper later reuses. Results reach Lua through
 * Cocos2dxLuaJavaBridge, always queued on the GL surface view so Lua runs on the renderer thread.
 * Login answers go to FatherSDK.sdkLoginCallBack and scan answers go to scanCoderCallBack.
 * onActivityResult must receive the host activity's results so that scans, purchases and Facebook
 * flows can complete.
 */
package com.lanmetec.aimacau.en.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.CaptureActivity;
import com.prinorex.carsino.star.sdk.FatherSDK;
import com.lanmetec.aimacau.facebook.MySDKFacebookCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MySDK extends FatherSDK{

	/**
	 * Set by init and read by initHelper; it stays null until init has run.
	 */
	Activity act;
	
	/**
	 * These helpers are built with this instance. init then initialises shareSDK, face, googleBuy
	 * and wpay in that order, after the base class.
	 */
	public MyIAPPPay wpay = new MyIAPPPay();
	public MyShareSDK shareSDK = new MyShareSDK();
	public MyFacebook face = new MyFacebook();
	public MyGoogleBuy googleBuy = new MyGoogleBuy();
    
    int callBack = -1;

    // Request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    
	@Override
	public void scanCode() {
    	// Request code 1008 is matched in onActivityResult, which hands the scanned text to Lua.
    	Intent intent = new Intent(Cocos2dxActivity.instance, CaptureActivity.class);
    	Cocos2dxActivity.instance.startActivityForResult(intent , 1008);
	}
	
	
	@Override
	public void sdkLogin(String data) {
		System.out.println("sdLogin "+MyFacebook.isLogin());
		// An existing Facebook session skips the login dialog; otherwise loginOkGet runs only from
		// the login callback.
		if(!MyFacebook.isLogin()){
			MyFacebook.login(new MySDKFacebookCallBack(sdkLoginCallBack){
				public void callBack(final JsonObject jo){
					MySDK.this.loginOkGet();
				}
			});
		}else{
			loginOkGet();
		}
	}
	
	public void loginOkGet(){
		// The player data arrives as JSON and is reshaped for Lua before the profile picture is
		// fetched.
		face.getLoginPlayerMsg(new MySDKFacebookCallBack(sdkLoginCallBack){
			public void callBack(final JsonObject jo){
				// The head path names the PNG that writePNG produces below, so Lua can load it
				// once the callback fires.
				jo.addProperty("head", Cocos2dxActivity.instance.getExternalCacheDir()+"/camera.png");
				String uid = jo.get("id").getAsString();
				// userName comes from last_name. The original id and name keys are dropped, so Lua
				// reads the player through snsId and userName.
				String name = jo.get("last_name").getAsString();
				jo.addProperty("snsId", uid);
				jo.addProperty("userName", name);
				jo.remove("id");
				jo.remove("name");
				String pictureUrl = "https://graph.facebook.com/"+uid+"/picture?width=512&&height=512";
				URL url;   
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
		        try {  
		            url = new URL(pictureUrl);  
		            conn = (HttpURLConnection) url.openConnection();  
		            // The previous download is deleted first, so if the connection fails before
		            // the stream opens, no old picture remains in camera_L.jpg.
		            String path = Cocos2dxActivity.instance.getExternalCacheDir()+"/"+ "camera"+"_L.jpg";  
		            File file = new File(path);  
		            file.delete();
		            InputStream inputStream = conn.getInputStream();  
		            fos = new FileOutputStream(file);  
		            // Copies the picture in 4096-byte chunks until read returns -1 at the end of
		            // the stream.
		            byte[] buffer = new byte[1024*4];    
		            int len;
	                while ((len = inputStream.read(buffer)) != -1) {    
	                    fos.write(buffer, 0, len);    
	                }    
	                fos.flush();    
		        } catch (MalformedURLException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		            // a picture broken off once its file was open is no picture: Lua gets "false"
		            if (fos != null) {
		            	try { fos.close(); } catch (IOException e1) { e1.printStackTrace(); }
		            	fos = null;
		            }
		        }finally {
		        	if (conn != null) {
		        		conn.disconnect();
		        	}
		        	// the stream is only open when the download was whole
		        	if (fos != null) {
		        	try {  
		            	fos.close();  
		            	System.out.println("success");
		            	// The downloaded JPEG is decoded and written as a 125 by 125 camera.png,
		            	// which matches the head path set above.
		            	Bitmap bit = BitmapFactory.decodeFile(Cocos2dxActivity.instance.getExternalCacheDir()+"/camera_L.jpg");
		    			writePNG(bit, 125, 125, "camera.png", Bitmap.CompressFormat.PNG);
		    			// On success Lua gets the reshaped JSON, and the return stops the fallback
		    			// below from also sending false.
		    			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
		        			 @Override
		        			 public void run() {
		        				 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack,
		        						 jo.toString());
		        			 }
		        		 });
		    			return;
		            }catch(IOException e) {  
		            	System.out.println("fail");
		                e.printStackTrace();  
		            } 
		        	}
		        }  
		        // Reached when the download could not start, broke off or closing the file threw.
		        Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
		        	@Override
		        	public void run() {
		        		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack, "false");
		        	}
		        });
			}
		});
		
		
	}
	
	
	
	
	@Override
	public void sdkLoginOut() {
		if(MyFacebook.isLogin()){
			face.FBLogout();
		}
	}
	
	@Override
	public void shareDialog(String data) {
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(data).getAsJsonObject();
		MyFacebook.postLink(0, jo);
	}
	

	@Override
	public void sharePassive(String data) {
		MyFacebook.postOpenGraph(null);
	}

	@Override
	public void inviteFriends(String data,int callback) {
		
	}
	
	/** Lua's billing key (setKey, in FatherSDK.base64Key) sets Google billing up anew. */
	@Override
	public void initHelper(String key) {
		googleBuy.init(act);
	}

	@Override
	public void	onDestroy(){
		super.onDestroy();
		googleBuy.onDestroy();
	}
    
    
	 /**
	  * Unlike sdkLoginOut, this calls MyFacebook.logout without checking for a session.
	  */
	 public void loginOut(){
		 MyFacebook.logout(0);
	}

	@Override
	public void onResume() {
		// On resume, pending Google purchases are consumed and Facebook app events are activated;
		// onPause only deactivates and does not consume.
		count.onResume();
		googleBuy.consume();
		AppEventsLogger.activateApp(Cocos2dxActivity.instance);
	}
	
	@Override
	public void onPause() {
		count.onPause();
		AppEventsLogger.deactivateApp(Cocos2dxActivity.instance);
	}
	
	@Override
	public void getSendPurchase(String arg,final int callback){
		googleBuy.getSendPurchase(arg,callback);
	}
	
	
    public String getFromAssets(String fileName){
        try { 
             // Reads a text asset line by line. readLine strips line breaks and none are added
             // back, so a file holding "a\nb" yields "ab". Any failure, such as a missing asset,
             // returns null.
             InputStreamReader inputReader = new InputStreamReader( Cocos2dxActivity.instance.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader);
             String line="";
             String result="";
             while((line = bufReader.readLine()) != null)
                 result += line;
             bufReader.close();
             return result;
         } catch (Exception e) {
             e.printStackTrace();
         }
         return null;
    }
    
	public void init(Activity act){
		// super.init runs before the cfg fields are assigned, so these values replace any it set.
		super.init(act);
		shareSDK.initSDK(act);
		cfg.channelName = "GOOGLE";
		this.act = act;
		cfg.autoLogin=1;
		cfg.setDeviceId=2;
		cfg.buyChannelId=1;
		cfg.chatMode=0;
		
		face.init(act);
		googleBuy.init(act);
		wpay.init(act);	
		initChat();
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
    	// Request 1008 is the scan; every other code is offered to Google billing. Facebook and
    	// the base class then see every result, and false is returned in all cases.
    	switch (requestCode) {
		case 1008:
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK and RESULT_CANCELED answer Lua, with the scanned text or the
				// string "null". Other result codes send nothing.
				final String result = data.getStringExtra("scan_result");
				
				System.out.println(result);
				
			   	Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scanCoderCallBack,
								result);
					}
				});
		    }else if (resultCode == Activity.RESULT_CANCELED) {
		    	   Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scanCoderCallBack,
									"null");
						}
					});
		    }
			break;
		default:
			googleBuy.onActivityResult(requestCode, resultCode, data);
			break;
		}

    	face.onActivityResult(requestCode,resultCode,data);
    	super.onActivityResult(requestCode, resultCode, data);
        return false;
    }

	@Override
	public void pay(JsonObject obj, int callback) {
		obj.get("payType").getAsString();
		// obj must contain payType, because it is read before the order and the Lua callback id
		// are handed to Google billing.
		googleBuy.pay(obj, callback);
	}
	
	@Override
	public void consume() {
		googleBuy.consume();
	}
	
	
	public void rePay(JsonObject obj, int callback) {
		googleBuy.rePay(obj, callback);
	}



}
