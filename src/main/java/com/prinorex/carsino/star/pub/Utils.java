/*
 * Connects Lua calls from a Cocos2d-x game to Android features and to the static FatherSDK facade.
 * Most methods take a string payload, often JSON, and an Integer Lua function handle. Each method
 * does one of three things: it parses the JSON with Gson and forwards its fields, it stores the
 * handle in a FatherSDK static field for a later callback, or it posts an android.os.Message to
 * FatherSDK.handler with arg1 as a numeric request code and arg2 as the handle. A value returned
 * straight to Lua goes through Cocos2dxLuaJavaBridge.callLuaFunctionWithString. The statics
 * Cocos2dxActivity.instance and FatherSDK.instance, handler, chat and count are dereferenced
 * without checks, so they must be set before any call.
 */
package com.prinorex.carsino.star.pub;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Utils {
    public void callTest(String str) {
        System.out.println(str);
    }

    /**
     * Only the Lua handle reaches the shared mic object; str is ignored.
     */
    public void startMic(String str, Integer function) {
        Cocos2dxActivity.mCocos2dxMic.startMic(function);
    }


    public void buyInit(String str, Integer function) {
        // The handle is kept in the static FatherSDK.buyCallBack, so each later buyInit call
        // replaces the earlier one.
        FatherSDK.buyCallBack = function;
        Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {
            }

        });
    }

    public void sdkChildren(String str, Integer function) {
        // Code 1015 carries only the raw string; arg2 stays 0 and the Lua handle is not passed
        // along.
        Message message = new Message();
        message.arg1 = 1015;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    /**
     * Copies each top-level key of a JSON object into FatherSDK.otherData as a string, so
     * {"uid":7} puts "uid" -> "7"; getAsString throws on a nested object or array, so the values
     * must be primitives.
     */
    public void setSafeData(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject jo = jp.parse(str).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> set = jo.entrySet();
        for (Map.Entry<String, JsonElement> entry : set) {
            FatherSDK.otherData.put(entry.getKey(), entry.getValue().getAsString());
        }
    }

    public void mark(String str, Integer function) {

    }

    public void setVibrator(String str, Integer function) {
        // Expects {"len":a,"time":b}; Vibrator reads the array as a wait of a ms and then b ms of
        // vibration, and repeat index -1 plays the pattern once.
        JsonParser jp = new JsonParser();
        JsonObject jo = jp.parse(str).getAsJsonObject();
        int len = jo.get("len").getAsInt();
        int time = jo.get("time").getAsInt();
        Vibrator vib = (Vibrator) Cocos2dxActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(new long[]{len, time}, -1);
    }

    public void openUrl(String str, Integer function) {

        System.out.println("打开网页=" + str);
        // An ACTION_VIEW intent lets the system choose the app for the URI; startActivity throws
        // ActivityNotFoundException if no app handles it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(str);
        intent.setData(content_url);
        Cocos2dxActivity.instance.startActivity(intent);
    }

    public void callJs(String str, Integer function) {
        // Expects {"js":"..."} and sends only the js string, with code 1009 and the Lua handle in
        // arg2.
        Message message = new Message();
        message.arg1 = 1009;
        message.arg2 = function;
        JsonParser jp = new JsonParser();
        message.obj = jp.parse(str).getAsJsonObject().get("js").getAsString();
        FatherSDK.handler.sendMessage(message);
    }

    public void openExit(String str, Integer function) {
        // Sends an empty message with what 3 to the activity's static handler, which decides what
        // 3 means.
        Cocos2dxActivity.mHandler.sendEmptyMessage(3);
    }

    public void stopMic(Object[] str) {
        // Only clears the mic's isRun flag; the argument is not read.
        Cocos2dxActivity.mCocos2dxMic.isRun = false;
    }

    public void getAndroidID(String str, final Integer function) {
        // The ID is read and returned from the GL thread's queue; a null ID becomes "UNKNOWN", so
        // Lua always receives a string.
        Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {
                String androidId = Settings.Secure.getString(Cocos2dxActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null) {
                    androidId = "UNKNOWN";
                }
                System.out.println("AndroidID=" + androidId);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, androidId);
            }

        });
    }

    public boolean canback() {
        // Returns FatherSDK's back-press answer to the caller directly, with no Lua callback.
        return FatherSDK.instance.onBackPressed();
    }

    public void share(String str, Integer function) {

        Message message = new Message();
        // Code 4 with the raw payload and the handle; sharePassive below sends the same fields
        // under code 5.
        message.arg1 = 4;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }


    public void sharePassive(String str, Integer function) {
        Message message = new Message();
        message.arg1 = 5;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    public void sendSubmitExtendData(String str, Integer function) {
        // Passes the string straight to FatherSDK; the handle is dropped.
        FatherSDK.instance.sendSubmitExtendData(str);
    }

    public void sdkLogin(String str, Integer function) {
        Message message = new Message();
        // Login uses code 1007 and logout uses code 1017, each with the payload and the handle.
        message.arg1 = 1007;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    public void sdkLoginOut(String str, Integer function) {
        Message message = new Message();
        message.arg1 = 1017;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    public void getCameraImage(String str, Integer function) {
        System.out.println("打开相机");
        Message message = new Message();
        // The camera request uses code 1 and sends no payload, only the handle in arg2.
        message.arg1 = 1;
        message.arg2 = function;
        FatherSDK.handler.sendMessage(message);
    }


    // 判断 xy 是否坐标(ax, ay)宽高为aw， ah的矩形内
    public static boolean isInArea(int x, int y, int ax, int ay, int aw, int ah) {
        // Comparisons are strict, so edges count as outside: with ax=10 and aw=5, only x from 11
        // to 14 passes.
        if (x > ax && x < ax + aw && y > ay && y < ay + ah)
            return true;
        return false;
    }

			/*************************************
                    统计相关代码
			 ************************************/


    public static void count_eventString(String str, Integer function) {
        JsonParser jp = new JsonParser();
        // Expects {"event":id}; if a key is missing, get returns null and getAsString throws.
        String id = jp.parse(str).getAsJsonObject().get("event").getAsString();
        FatherSDK.count.eventString(id);
    }

    public static void count_eventTwoString(String str, Integer function) {
        JsonParser jp = new JsonParser();
        // Needs both "event" and "label" keys in the payload.
        JsonObject jo = jp.parse(str).getAsJsonObject();
        String id = jo.get("event").getAsString();
        String label = jo.get("label").getAsString();
        FatherSDK.count.eventTwoString(id, label);
    }

    public static void count_eventAllString(String str, Integer function) {

    }

    public static void count_registerPlayer(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        // The whole parsed object is handed over unchanged, as in each count_ method below except
        // count_level.
        FatherSDK.count.registerPlayer(data);
    }

    public static void count_eventObject(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.eventObj(data);
    }

    public static void count_level(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        // Only the integer "level" field is forwarded.
        FatherSDK.count.setLevel(data.get("level").getAsInt());
    }

    public static void count_pay(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.onChargeRequest(data);
    }

    public static void count_payOk(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.onChargeSuccess(data);
    }

    public static void count_buy(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.onPruchase(data);
    }

    public static void count_reward(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.onUse(data);
    }

    public static void count_mission(String str, Integer function) {
        JsonParser jp = new JsonParser();
        JsonObject data = jp.parse(str).getAsJsonObject();
        FatherSDK.count.onMission(data);
    }


    // 初始化相关代码

    public static void startChat(String str, Integer function) {
        // Forwards the raw string to chat.sendMessage, the same as chat_sendMessage.
        FatherSDK.chat.sendMessage(str);
    }

    public static void getConfig(String str, Integer function) {
        Gson gson = new Gson();
        // The config JSON goes to Lua synchronously on the calling thread, not through queueEvent;
        // the handle is also saved in setConfigCallBack for later use.
        String config = gson.toJson(FatherSDK.instance.cfg);
        FatherSDK.setConfigCallBack = function;
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, config);
    }

    public static void getKeyCallBack(String str, Integer function) {
        // Both methods only register the handle in a FatherSDK static, and each call overwrites
        // it.
        FatherSDK.getKeyCallBack = function;
    }

    public static void hideShow(String str, Integer function) {
        FatherSDK.hideShowCallBack = function;
    }

    public static void setKey(String str, Integer function) {
        // base64Key is assigned before initHelper runs, so the key is already in FatherSDK's
        // static state during initialisation.
        FatherSDK.base64Key = str;
        FatherSDK.instance.initHelper(str);
    }

    public static void getChatMessageCallBack(String str, Integer function) {

        // Only registers the handle with the chat object for incoming messages.
        FatherSDK.chat.setGetMessageCallBackFunction(function);

    }

    public static void chat_login(String str, Integer function) {

        FatherSDK.chat.login(str);


    }

    /**
     * 设置聊天数据保存目录
     *
     * @param str
     * @param function
     */
    public static void chat_saveDataFolder(String str, Integer function) {

        JsonParser jp = new JsonParser();
        // Expects {"path":"..."}; the path is stored on the chat object and not checked.
        String path = jp.parse(str).getAsJsonObject().get("path").getAsString();
        //初始化保存地址


        FatherSDK.chat.saveFolder = path;
    }

    public static void chat_comeInRoom(String str, Integer function) {

        FatherSDK.chat.comeIntoRoom(str);
    }

    public static void chat_leaveRoom(String str, Integer function) {

        FatherSDK.chat.leaveRoom();
    }

    public static void chat_sendMessage(String str, Integer function) {

        FatherSDK.chat.sendMessage(str);
    }

    public static void chat_startSoundChat(String str, Integer function) {
        // startTalk runs on the caller's thread; its result is captured in a final local so the
        // queued Runnable can read it, and Lua receives the strings "true" or "false".
        final boolean can = FatherSDK.chat.startTalk(str);
        Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (can) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, "true");
                } else {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, "false");
                }
            }

        });
    }

    public static void chat_stopSoundChat(String str, Integer function) {
        FatherSDK.chat.stopTalk();
    }

    /**
     * 取消聊天
     *
     * @param str
     * @param function
     */
    public static void chat_canncelSoundChat(String str, Integer function) {
        FatherSDK.chat.canncelTalk();
    }

    /**
     * 播放
     *
     * @param str
     * @param function
     */
    public static void chat_play(String str, Integer function) {
        // Unlike most chat calls, playback and stop pass both the payload and the handle on to the
        // chat object.
        FatherSDK.chat.playTalk(str, function);
    }

    public static void chat_stop(String str, Integer function) {
        FatherSDK.chat.stopTalk(str, function);
    }

    /**
     * 获取每条消息
     *
     * @param str
     * @param function
     */
    public static void chat_nextVoiceCall(String str, Integer function) {
        // Stores the per-message voice callback handle on the chat object; chat_hasLogin does the
        // same for the login callback.
        FatherSDK.chat.callBack_nextVoiceMessage = function;
    }


    public static void chat_hasLogin(String str, Integer function) {
        FatherSDK.chat.callBack_loginTalk = function;
    }


    public static void doSDKFunction(String str, Integer function) {
        // Generic pass-through: FatherSDK interprets both the string and the handle.
        FatherSDK.instance.doFunction(str, function);
    }

    // 重启游戏
    public static void restart() {
        // Relaunches the game with the package's launcher intent; FLAG_ACTIVITY_CLEAR_TOP clears
        // the activities above an existing instance of that activity in the task.
        Intent intent = Cocos2dxActivity.instance.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(Cocos2dxActivity.instance.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Cocos2dxActivity.instance.startActivity(intent);
    }

    // 获得可用内存
    public static long getmem_UNUSED(Context context) {
        long MEM_UNUSED;
        // 得到ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 取得剩余的内存空间
        am.getMemoryInfo(mi);
        // 将获取的内存大小规格化
        MEM_UNUSED = mi.availMem / 1024 / 1024;
        return MEM_UNUSED;
    }

    // 获得总共内存
    public static long getmem_TOLAL() {
        long mTotal;
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // Only the first line of /proc/meminfo is read, which on Linux is the MemTotal line;
            // the reader buffer holds 8 chars.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        content = content.substring(begin + 1, end).trim();
        mTotal = Integer.parseInt(content);
        return mTotal;
    }


    // 拨打电话

    public static void callPhoneNum(String str, Integer function) {
        JsonParser jp = new JsonParser();
        String num = jp.parse(str).getAsJsonObject().get("num").getAsString();
        // ACTION_CALL places the call without the dialer step and needs the CALL_PHONE permission,
        // otherwise startActivity throws SecurityException.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num));
        Cocos2dxActivity.instance.startActivity(intent);
    }

    // 支付
    public static void pay(String str, Integer function) {
        Message message = new Message();
        message.arg1 = 1004;
        message.arg2 = function;
        JsonParser jp = new JsonParser();
        // The payload must be a JSON object or the cast throws ClassCastException; the parsed
        // JsonObject itself, not the string, travels as message.obj.
        JsonObject ob = (JsonObject) jp.parse(str);
        message.obj = ob;
        FatherSDK.handler.sendMessage(message);
    }

    // 重新支付
    public static void consume(String str, Integer function) {
        Message message = new Message();
        // Code 1014 is sent with no payload and no handle.
        message.arg1 = 1014;
        FatherSDK.handler.sendMessage(message);
    }

    public static void closeUrl(String str, Integer function) {
        Message message = new Message();
        // Code 1006 carries only the handle.
        message.arg1 = 1006;
        message.arg2 = function;
        FatherSDK.handler.sendMessage(message);
    }

    public static void rePay(String str, Integer function) {
        JsonParser jp = new JsonParser();
        // The payload must parse to a JSON object; it and the handle go straight to FatherSDK with
        // no message hop.
        FatherSDK.instance.rePay((JsonObject) jp.parse(str), function);
    }

    public static void chat_getOfflineMessage(String str, Integer function) {
        // The offline-message request takes no arguments, and its results are not returned here.
        FatherSDK.chat.onGetOfflineMessage();
    }

    public static void callYayaWindowState(String str, Integer function) {
        // Gives the handle to the chat object's window listener; chat_openWindow passes both the
        // payload and the handle.
        FatherSDK.chat.listenWindow(function);
    }

    public static void chat_openWindow(String str, Integer function) {
        FatherSDK.chat.openWindow(str, function);
    }

    // 退回游戏
    public static void comeBackToGame(String str, Integer function) {
        // Swaps the activity content back to the game's frame layout; Lua calls from the GL
        // thread, so this is posted to the UI thread.
        Cocos2dxActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxActivity.instance.setContentView(Cocos2dxActivity.instance.getFrameLayout());
            }

        });
    }

    public static void chat_changeMode(String str, Integer function) {
        JsonParser jp = new JsonParser();
        // Expects {"mode":n}; chatMode is written before initChat, so the re-initialisation sees
        // the new mode.
        int mode = jp.parse(str).getAsJsonObject().get("mode").getAsInt();
        FatherSDK.instance.cfg.chatMode = mode;
        FatherSDK.instance.initChat();
    }


    public static void getSendPurchase(String str, Integer function) {
        // Payload and handle are passed straight through to FatherSDK, as in inviteFriends.
        FatherSDK.instance.getSendPurchase(str, function);
    }

    public static void openUrlInGame(String str, Integer function) {
        Message message = new Message();
        message.arg1 = 1002;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    public static void inviteFriends(String str, Integer function) {

        FatherSDK.instance.inviteFriends(str, function);
    }


    public void getCameraImageFormAlbum(String str, Integer function) {
        System.out.println("打开相册");
        Message message = new Message();
        // The album request mirrors the camera request under code 2.
        message.arg1 = 2;
        message.arg2 = function;
        FatherSDK.handler.sendMessage(message);
    }

    public void scanCode(String str, Integer function) {
        // The handle is stored in scanCoderCallBack and also sent in arg2 with code 1008.
        FatherSDK.scanCoderCallBack = function;
        Message message = new Message();
        message.arg1 = 1008;
        message.arg2 = function;
        FatherSDK.handler.sendMessage(message);
    }

    public void chat_startCustomerService(String str, Integer function) {

        Message message = new Message();
        // Code 1012 carries both the payload and the handle.
        message.arg1 = 1012;
        message.arg2 = function;
        message.obj = str;
        FatherSDK.handler.sendMessage(message);
    }

    public static void chat_getCustomerService(String str, Integer function) {
        // Only records the customer-service callback handle on the chat object.
        FatherSDK.chat.callBack_customerService = function;
    }
}
