/*
 * Bridges the Lua game layer to a Gotye chat session: login reads a JSON name, builds the per-user
 * API and registers login, chat and customer-service listeners, which turn events into JSON
 * strings for Lua callbacks queued on the GL thread. Most other methods dereference me, so they
 * need login to have run first. A room asked for before login succeeds is parked in comeIntoRoomId
 * and entered in onLogin. Voice runs as a cycle: startTalk records, stopTalk or canncelTalk ends
 * it, and onStopTalkTo saves the clip under saveFolder, reports it to Lua and sends it unless
 * canceled, while playTalk later reads such files back by id.
 */
package com.prinorex.carsino.star.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeCSListener;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeStreamPlayListener;
import com.gotye.api.bean.CustomerService;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.utils.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxChatSDK;

public class ChatSDK extends Cocos2dxChatSDK {

	private Activity act;
	
    public GotyeAPI me=null;
    public GotyeRoom room=null;
    public boolean talk=false;
    public String myName=null;
    private String defaultAccount;
    /**
     * Maps a playback listener's hashCode to {clip id, Lua callback id}, so onPlayStop can tell
     * which callback to fire; the entry is removed once that clip stops.
     */
    public HashMap<Integer,Object[]> sound=new HashMap<Integer,Object[]>();
    public boolean loginOK=false;
    /**
     * Room id waiting for login to finish; 0 means nothing is pending, so a room with id 0 cannot
     * be deferred this way.
     */
    public int comeIntoRoomId=0;
    /**
     * Passed to startTalkTo as the recording limit, in milliseconds.
     */
    public int maxTime=60000;//语音最大长度
    public String talkMode=null;
    /**
     * Gate for startTalk: false from the start of a recording until onStopTalkTo, so only one
     * recording runs at a time.
     */
    public boolean hasGetTalkFile=true;
    /**Refer in playTalk() */
    public boolean play=false;
    /**
     * Set by canncelTalk() so that the next recorded voice is discarded instead of sent.
     */
    public boolean canncel=false;

    /**
     * Static, so it is shared by every instance; set only when onGetCustomerService reports code
     * 0, and used as the target for "CustomerService".
     */
    public static CustomerService cServer=null;
    
	public ChatSDK(Activity act) {
		super(act);
		Properties initProperties = new Properties();
		initProperties.put("gotye.app.appkey", "YOUR_GOTYE_APP_KEY");
		// The SDK is initialised with the app key before any per-user API is made, which login
		// relies on.
		Gotye.getInstance().init(act,initProperties);
		this.act = act;
	}

	@Override
	public void login(String data) {
        // Expects JSON with a string "name"; if the field is missing, this line throws before me
        // is created.
        JsonParser jp=new JsonParser();
        this.myName= jp.parse(data).getAsJsonObject().get("name").getAsString();
            //To update login status inside FatherSDK::handler sendMessage.
            Message msg = new Message();
            msg.arg1=1013;
            FatherSDK.handler.sendMessage(msg);
            me=Gotye.getInstance().makeGotyeAPIForUser(myName);
            // The login listener is attached before me.login is called, so onLogin sees the first
            // result; the chat and customer-service listeners are added right after the call.
            me.addLoginListener(new GotyeLoginListener() {
				int tries=0;
				public void onLogout(String appKey, String username, int error) {
					System.out.println("ChatSDK.login().new GotyeLoginListener() {...}.onLogout()");
				}
				public void onLogin(String appKey, String username, int error) {
					System.out.println("ChatSDK.login().new GotyeLoginListener() {...}.onLogin() " + error + "   0");
					if(error==0)
					{
						loginOK=true;
						// Lua calls are queued onto the GL surface's thread rather than made from
						// inside this listener.
						Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_loginTalk, "true");
							}});
						// Enters the room that comeIntoRoom asked for before login had succeeded.
						if(comeIntoRoomId!=0)
						{
							room=new GotyeRoom(comeIntoRoomId);
					        me.enterRoom(room);
						}
					}
					else if(++tries<3)
					{
						// A non-zero error retries login at once, twice at most, so an error that
						// lasts (bad key, no network) ends the tries.
						me.login(null);
					}
				}});
            me.login(null);
            me.addChatListener(new GotyeChatListener() {
				public void onVoiceMessageEnd(String app, String username, GotyeTargetable target, GotyeTargetable user) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onVoiceMessageEnd()");
				}
				public void onStopTalkTo(final String app, String username, GotyeTargetable target, WhineMode whineMode, boolean r, final GotyeVoiceMessage voice, long duration, int error) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onStopTalkTo() " + error + "  " + duration);
					// Re-enables startTalk whether the clip is kept or discarded.
					hasGetTalkFile=true;
					if(canncel) {
						canncel=false;
					} 
					else {
						 try {
			                    // Saved under its message id in append mode, so playTalk can load
			                    // it with the same id; a file already at that name would grow
			                    // rather than be replaced.
			                    FileOutputStream os = new FileOutputStream(saveFolder +"/"+ voice.getMessageID(), true);
			                    ByteArrayOutputStream voiceData = voice.getVoiceData();
			                    voiceData.writeTo(os);
			                    voiceData.flush();
			                    voiceData.close();
			                    os.close();
			                } catch (Exception e) {
			                    e.printStackTrace();
			                }
						// Echoes the player's own clip to Lua with mine "true", conMode 2 for
						// voice and an empty con.
						JsonObject jo=new JsonObject();
						jo.addProperty("con", ""); 
						jo.addProperty("mine", "true");
						jo.addProperty("conMode", 2);
						jo.addProperty("messageId", voice.getMessageID());
						jo.addProperty("recordId", voice.getMessageID());
						jo.addProperty("time", voice.getDuration());
						// talkMode, set by startTalk, picks the real target: "room" uses the
						// current room, "CustomerService" uses cServer, and any other string is a
						// username; for example "1234" gives GotyeUser("1234") with id "1234" and
						// from "player".
						if(talkMode.equals("room")) {
							voice.setTarget(room);
							jo.addProperty("id", myName);
							jo.addProperty("from", "room");
						}
						else {
							if(talkMode.equals("CustomerService")) {
								voice.setTarget(cServer);
							}
							else {
								voice.setTarget(new GotyeUser(talkMode));
							}
							jo.addProperty("id", talkMode);
							jo.addProperty("from", "player");
						}
						Gson gs=new Gson();
						final String json=gs.toJson(jo);
						System.out.println("setMy "+callBack_getTextMessage);
						Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_getTextMessage, json);
							}});	// setMy text
						// Sent only after Lua has been handed the echo.
						me.sendMessageToTarget(voice);
					}
				}
				public void onStartTalkTo(String app, String username, GotyeTargetable target, WhineMode whineMode, boolean r) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onStartTalkTo()");
				}
				public void onSendMessage(String app,final String username,final GotyeMessage message, int error) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onSendMessage()");
				}
				public void onReceiveVoiceMessage(String app, String username, GotyeTargetable sender, GotyeTargetable receive) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onReceiveVoiceMessage()");
				}
				public void onReceiveMessage(String app, String username, final GotyeMessage message) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onReceiveMessage()");
					getMessageString(message);
				}
				public void onGetHistoryMessages(String app, String username, GotyeTargetable target, String message, List<GotyeMessage> messages, boolean r, int error) {
					System.out.println("ChatSDK.login().new GotyeChatListener() {...}.onGetHistoryMessages()");
				}
				public void onGetOfflineMessage(String app, String username, List<GotyeMessage> messages, int error) {
					System.out.println("ChatSDK.login(...).new GotyeChatListener() {...}.onGetOfflineMessage() " + "条数="+ messages.size());
					// Walks the list from last to first, so Lua receives the messages in reverse
					// list order.
					for(int i=messages.size()-1;i>-1;i--)
					{
						getMessageString(messages.get(i));
					}
				}
			});
            me.addServerListener(new GotyeCSListener() {
				@Override
				public void onGetCustomerService(String app, String username, CustomerService cs, final String message,
						String announcement, int code) {
					// Code 0 stores the service and sends Lua the greeting with wel "true"; any
					// other code sends the message with error set to that code, and cServer stays
					// as it was.
					if(code==0)
					{
						System.out.println("连接客服成功:"+ message);
						cServer=cs;
						JsonObject jo=new JsonObject();
						jo.addProperty("con", message); 
						jo.addProperty("wel", "true");
						Gson gs=new Gson();
						final String json=gs.toJson(jo);
						Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_customerService,json);
							}});	// customerService text
					}
					else
					{
						JsonObject jo=new JsonObject();
						jo.addProperty("con", message); 
						jo.addProperty("error", code);
						Gson gs=new Gson();
						final String json=gs.toJson(jo);
						Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_customerService,json);
							}});	// customerService error text
						System.out.println("请求客服失败"+code);
					}
				}});
	}

	/**
	 * Turns a received message into JSON for Lua: text gets conMode 1, voice gets conMode 2 and
	 * starts a file download, and images are only logged.
	 */
	public void getMessageString(final GotyeMessage message) {
		if(message instanceof GotyeTextMessage)
		{
			GotyeTextMessage textMessage=(GotyeTextMessage)message;
			JsonObject jo=new JsonObject();
			jo.addProperty("id", textMessage.getSender().getUsername());
			jo.addProperty("con", textMessage.getText()); 
			jo.addProperty("conMode", 1);
			jo.addProperty("messageId", textMessage.getMessageID());
			jo.addProperty("recordId", textMessage.getRecordID());
			jo.addProperty("getTime", textMessage.getCreateTime());
			// A sender counts as a player only if its username parses as an int: "1024" is a
			// player, "agent" is not, and "99999999999" overflows parseInt and so is not one
			// either.
			boolean player=true;
			try
			{
				Integer.parseInt(textMessage.getSender().getUsername());
			}
			catch(Exception e)
			{
				player=false;
			}
			// A room target sets from to "room", but routing still depends on the sender, so a
			// room message from a non-numeric name goes to the customer-service callback.
			if(textMessage.getTarget() instanceof GotyeRoom)
			{
				jo.addProperty("from", "room");
			}
			else
			{
				if(player)
				{
					jo.addProperty("from", "player");
				}
				else
				{
					jo.addProperty("from", "CustomerService");
				}
			}
			final boolean fromPlayer=player;
			Gson gs=new Gson();
			final String json=gs.toJson(jo);
			// Numeric senders go to the message callback and all others go to the customer-service
			// callback.
			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
				public void run() {
					if(fromPlayer) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_getTextMessage, json);
						}
					else {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_customerService, json);
						}
				}});
			
		}
		else if(message instanceof GotyeImageMessage)
		{
			System.out.println("接收到图片--"+((GotyeImageMessage) message).getDownloadUrl());
		}
		else if(message instanceof GotyeVoiceMessage)
		{
			System.out.println("接收到声音--");
			GotyeVoiceMessage voiceMessage=(GotyeVoiceMessage)message;
			JsonObject jo=new JsonObject();
			jo.addProperty("id", voiceMessage.getSender().getUsername());
			jo.addProperty("con", ""); 
			jo.addProperty("conMode", 2);
			jo.addProperty("mine", "false");
			jo.addProperty("messageId", voiceMessage.getMessageID());
			jo.addProperty("recordId", voiceMessage.getRecordID());
			jo.addProperty("time", voiceMessage.getDuration());
			jo.addProperty("getTime", voiceMessage.getCreateTime());
			
			boolean player=true;
			try
			{
				Integer.parseInt(voiceMessage.getSender().getUsername());
			}
			catch(Exception e)
			{
				player=false;
			}
			if(voiceMessage.getTarget() instanceof GotyeRoom)
			{
				jo.addProperty("from", "room");
			}
			else
			{
				if(player)
				{
					jo.addProperty("from", "player");
				}
				else
				{
					jo.addProperty("from", "CustomerService");
				}
			}
			// Received clips are stored under their record id, while the player's own clips use
			// the message id; playTalk loads whichever id Lua passes back.
			String path=saveFolder+"/"+voiceMessage.getRecordID();
			try {
				// The download is not awaited and its listener does nothing, so Lua is notified at
				// once, possibly before the file exists.
				me.downloadRes(voiceMessage.getDownloadUrl(),path,new GotyeProgressListener() {
					public void onProgressUpdate(String appKey, String username,
							String resID, String path, long totalByte, long downloadByte,
							byte[] data, int offset, int len) {
					}
					public void onDownloadRes(String appKey, String username,
							String downloadUrl, String path, int code) {	
					}});
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			final boolean fromPlayer=player;
			Gson gs=new Gson();
			final String json=gs.toJson(jo);
			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
				public void run() {
					if(fromPlayer) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_getTextMessage, json);
						}
					else {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack_customerService, json);
						}
				}});
		}
	}
	
	public void sendMessage(String data) {
        JsonParser jp=new JsonParser();
        // Expects "mode" and "con", plus "to" when mode is 1; mode 1 sends direct, and any other
        // mode sends to the current room.
        JsonObject jo=jp.parse(data).getAsJsonObject();
        if(jo.get("mode").getAsInt()==1)
        {
        	GotyeUser user=new GotyeUser(jo.get("to").getAsString());
        	// "CustomerService" uses cServer once connected; before that, the message goes to a
        	// plain user with that name.
        	if(jo.get("to").getAsString().equals("CustomerService"))
        	{
        		if(cServer!=null)
        		{
        			user=cServer;
        		}
        	}
        	else
        	{
        		user=new GotyeUser(jo.get("to").getAsString());
        	}
        	// Each message gets a random UUID as its id and the current time, with myName as the
        	// sender.
        	GotyeTextMessage message=new GotyeTextMessage(UUID.randomUUID().toString(),TimeUtil.getCurrentTime(),user,new GotyeUser(myName));
        	message.setText(jo.get("con").getAsString());
        	me.sendMessageToTarget(message);
        }
        else
        {
        	GotyeTextMessage message=new GotyeTextMessage(UUID.randomUUID().toString(),TimeUtil.getCurrentTime(),room,new GotyeUser(myName));
        	message.setText(jo.get("con").getAsString());
        	me.sendMessageToTarget(message);
        }
	}

	public void setGetMessageCallBackFunction(int function) {
		this.callBack_getTextMessage=function;
	}
	
	//发送语音
	public boolean startTalk(String args) {
		// Returns false without recording while the previous recording hasn't reached
		// onStopTalkTo.
		if(hasGetTalkFile)
		{
			hasGetTalkFile=false;
	        JsonParser jp=new JsonParser();
	        this.talkMode= jp.parse(args).getAsJsonObject().get("name").getAsString();
			// Recording always starts with the room as target; onStopTalkTo retargets the clip
			// from talkMode before sending.
			me.startTalkTo(room, WhineMode.DEFAULT,false,maxTime);
	        return true;
		}
		return false;
	}

	//取消发送
	public void canncelTalk() {
		// The flag is set before stopping, so the onStopTalkTo that follows sees it and drops the
		// clip.
		canncel=true;
		me.stopTalk();
	}

	//结束发送
	public void stopTalk() {
		me.stopTalk();
	}
	
	public void sendImage(final String user, Bitmap bitmap) {
		me.startTalkTo(room, WhineMode.DEFAULT,false,60000L);
	}
	//获得历史记录
	public void getHistory(String args) {
		JsonParser jp=new JsonParser();
		String name = jp.parse(args).getAsJsonObject().get("name").getAsString();
		GotyeTargetable target=new GotyeUser(name);
	}
	public static byte[] getBytes(String filePath) {  
		// Reads the whole file in 1000-byte chunks; returns null when the file is missing or a
		// read fails.
		byte[] buffer = null;  
		try { 
		    File file = new File(filePath);  
		    FileInputStream fis = new FileInputStream(file);  
		    ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);  
		    byte[] b = new byte[1000];  
		    int n;  
		    while ((n = fis.read(b)) != -1) {  
		        bos.write(b, 0, n);  
		    }  
		    fis.close();  
		    bos.close();  
		    buffer = bos.toByteArray();  
		} 
		catch (FileNotFoundException e)
		{
		    e.printStackTrace();  
		} 
		catch (IOException e) {  
		    e.printStackTrace();  
		} 
		return buffer;  
	}
	
	public void stopTalk(String user,Integer callBackFunction) {
		// Stops playback only while playTalk has marked a clip as playing.
		if(play)
		{
			me.stopPlayStream();
		}
	}
	
	/**
	 * Ignored while another clip is playing; play is reset in onPlayStop, or at once when the clip
	 * has no file.
	 */
	public void playTalk(String data,Integer callBackFunction) {
		if(!play)
		{
			play=true;
			JsonParser jp = new JsonParser();
			final String id = jp.parse(data).getAsJsonObject().get("id").getAsString();
			System.out.println("播放- "+id);
			final GotyeStreamPlayListener playListener=new GotyeStreamPlayListener() {
				public void onPlaying(float arg0) {
					System.out.println("ChatSDK.playTalk(...).new GotyeStreamPlayListener() {...}.onPlaying()");
				}
				public void onPlayStop() {
					System.out.println("ChatSDK.playTalk(...).new GotyeStreamPlayListener() {...}.onPlayStop()");
					play=false;
					// The listener's own hashCode is the key that playTalk stored, which recovers
					// the clip id and callback.
					Object[] playing=sound.get(this.hashCode());
					final String name=(String) playing[0];
					final Integer function=(Integer) playing[1];
					Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, name);
						}});
					sound.remove(this.hashCode());
				}
				public void onPlayStart() {
					System.out.println("ChatSDK.playTalk(...).new GotyeStreamPlayListener() {...}.onPlayStart()");
				}};
			// getBytes returns null for a missing file (not downloaded yet): nothing plays, and play
			// is reset so that later clips still can.
			byte[] bytes=getBytes(saveFolder +"/"+ id);
			if(bytes==null)
			{
				play=false;
				return;
			}
			ByteArrayInputStream stream=new ByteArrayInputStream(bytes);
			// Registered before playback starts, so onPlayStop can always find the entry.
			sound.put(playListener.hashCode(), new Object[]{id,callBackFunction});
			me.startPlayStream(stream, playListener);
		}
	}

	public void stopTalk(String data) {
		me.stopPlayStream();
	}
	
	//进入房间
	public void comeIntoRoom(String data)
	{
		JsonParser jp=new JsonParser();
		// Expects an int "id"; before login it is only stored, and onLogin enters it.
		int id=jp.parse(data).getAsJsonObject().get("id").getAsInt();
		if(loginOK) {
			room=new GotyeRoom(id);
			me.enterRoom(room); // enter room with given .id
		} 
		else
			comeIntoRoomId=id;
	}
	
	public void onGetOfflineMessage() {
		if(loginOK){
        	// Asks for up to 500 offline user messages, only after login; they arrive through
        	// onGetOfflineMessage in the chat listener.
        	me.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 500);
		}
	}

	   public void onDestroy() {
	        // Logs out only if login has created the per-user API.
	        if(this.me!=null) {
	            this.me.logout();
	        	}
	   }
	   
	   //连接客服
	   public void startCustomerService(String data) {
		   // The request string is passed through as is; the answer arrives in
		   // onGetCustomerService.
		   me.getCustomerService(data);
	   }
	   
	   public void leaveRoom() {
		   me.leaveRoom(room);
	   }
	   
	@Override
	public void openWindow(String data, Integer callBackFunction) {

	}

	public void listenWindow(Integer callBackFunction) {

	}

}
