/*
 * Checks a server for a newer version of the SDK's jar, downloads it, verifies its signature and
 * stores the result, using EventBus events to move work between the main thread and background
 * threads. getUpdateInfo posts a GetDownInfoReq; onGetDownInfoReqAsync sends it over HTTP, and
 * onGetDownInfoRespMainThread decides whether to download, ask the user, or finish. A download
 * goes through BeginToDownUpdateJarReq to onBeginToDownUpdateJarReqAsync, and its result is
 * handled in onBeginToDownUpdateJarRespMainThread. Most outcomes, including failures, end by
 * posting an UpdateSuccessEvent. init must run before getUpdateInfo, because the context and
 * progress dialog it sets up are shared by every step.
 */
package com.fenberix.im.sdk.lib.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.config.ImSdkConfig;
import com.fenberix.im.sdk.lib.asset.DexLoader;
import com.fenberix.im.sdk.lib.constant.DownLoadResultEnum;
import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.logic.event.BeginToDownUpdateJarReq;
import com.fenberix.im.sdk.lib.logic.event.BeginToDownUpdateJarResp;
import com.fenberix.im.sdk.lib.logic.event.GetDownInfoReq;
import com.fenberix.im.sdk.lib.logic.event.GetDownInfoResp;
import com.fenberix.im.sdk.lib.logic.event.UpdateSuccessEvent;
import com.fenberix.im.sdk.lib.logic.http.HttpUpdateDownLoadGetRequest;
import com.fenberix.im.sdk.lib.logic.http.HttpUpdateInfoPostRequest;
import com.fenberix.im.sdk.lib.logic.model.JsonReqRespObj;
import com.fenberix.im.sdk.lib.logic.model.JsonUpdateInfoRespObj;
import com.fenberix.im.sdk.lib.logic.model.LocalStroeUpdateInfo;
import com.fenberix.im.sdk.lib.logic.model.UpdateDownInfo;
import com.fenberix.im.sdk.lib.logic.model.UpdateDownReturnInfo;
import com.fenberix.im.sdk.lib.logic.model.UpdateInfoReq;
import com.fenberix.im.sdk.lib.logic.model.UpdateInfoResp;
import com.fenberix.im.sdk.lib.logic.type.HeaderReqRespType;
import com.fenberix.im.sdk.lib.utils.PromptManager;
import com.fenberix.im.sdk.lib.utils.SignatureUtils;
import com.fenberix.im.sdk.lib.utils.StringUtils;
import com.fenberix.im.sdk.lib.utils.TelephonyUtil;
import com.fenberix.im.sdk.lib.utils.UUIDGenerator;
import com.fenberix.im.sdk.lib.utils.VersionUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class UpdateService {
    /**
     * Used to build the alert dialog, the progress dialog created during a download, and failure
     * toasts; set by init and cleared by onDestroy.
     */
    public Context context;
    /**
     * Created eagerly when the class loads, so getInstance normally returns this same object.
     */
    private static UpdateService updateService = new UpdateService();
    final String TAG = UpdateService.class.getSimpleName();
    /**
     * One dialog serves both the update check and the download, so each response handler dismisses
     * whatever is showing before it acts.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the server's latest update description; it is reset at the start of every
     * GetDownInfoResp so a stale reply cannot trigger a download.
     */
    UpdateDownReturnInfo updateDownReturnInfo = null;

    private UpdateService() {
    }

    public static UpdateService getInstance() {
        if (updateService == null) updateService = new UpdateService();
        return updateService;
    }

    /**
     * Must run before getUpdateInfo. Each string passed to register is a method name prefix, and
     * the EventBus 2.x naming rule adds the thread-mode suffix, so onGetDownInfoReqAsync runs on a
     * background thread and the ...MainThread methods run on the UI thread.
     */
    public void init(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        // Unregistering first keeps a second init call from registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(
                this, "onGetDownInfoReq");
        EventBus.getDefault().register(
                this, "onGetDownInfoResp");
        EventBus.getDefault().register(
                this, "onBeginToDownUpdateJarReq");
        EventBus.getDefault().register(
                this, "onBeginToDownUpdateJarResp");
    }

    /**
     * Only gathers device and app data and posts a request, so it returns at once; the answer
     * comes back later as an event.
     */
    public void getUpdateInfo(Context context, String gameId) {
        JsonReqRespObj objReqRespObj = new JsonReqRespObj();
        UpdateDownInfo xUpdateInfo = new UpdateDownInfo();
        // parseInt and parseByte throw NumberFormatException if the values reported by
        // TelephonyUtil are not numeric.
        xUpdateInfo.setAppid(Integer.parseInt(TelephonyUtil.getSDKAppId()));
        xUpdateInfo.setPhone_uuid(UUIDGenerator.getUUID());
        xUpdateInfo.setTerminal_type(Byte.parseByte(TelephonyUtil.getOsType()));
        xUpdateInfo.setTerminal_version((short) TelephonyUtil.getSystemVersionCode());
        xUpdateInfo.setVersion((short) TelephonyUtil.getAppVersionCode());
        xUpdateInfo.setCpu(Byte.parseByte(TelephonyUtil.getCpuType()));
        xUpdateInfo.setManufacturer(TelephonyUtil.getManufacturer());
        xUpdateInfo.setMobile_type(TelephonyUtil.getTelephonyModel());
        xUpdateInfo.setImei(TelephonyUtil.getImei(context));
        xUpdateInfo.setDisplay(TelephonyUtil.getDisplay(context));
        // A null or empty gameId leaves the game id unset instead of failing in Integer.valueOf.
        if (gameId != null && !gameId.equals("")) {
            xUpdateInfo.setGameId(Integer.valueOf(gameId));
        }
        UpdateInfoReq updateInfoReq = new UpdateInfoReq();
        updateInfoReq.setxUpdateInfo(xUpdateInfo);
        objReqRespObj.setCmd(HeaderReqRespType.UPDATE_REQ_CMD);
        objReqRespObj.setObj(updateInfoReq);
        GetDownInfoReq getDownInfoReq = new GetDownInfoReq();
        getDownInfoReq.setJsonReqRespObj(objReqRespObj);
        // The dialog is shown only when FenberixImSdk.isCloseProgressDialog is true. It is dismissed
        // in onGetDownInfoRespMainThread.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.setMessage("正在初始化...");
            progressDialog.setIndeterminate(true);
            if (FenberixImSdk.isCloseProgressDialog) progressDialog.show();
        }
        // Posting hands the request to onGetDownInfoReqAsync so the HTTP call stays off the
        // caller's thread.
        EventBus.getDefault().post(getDownInfoReq);
    }

    /**
     * Runs on a background thread; a null event is ignored and nothing is sent.
     */
    public void onGetDownInfoReqAsync(GetDownInfoReq getDownInfoReq) {
        LogUtil.info(TAG,"onGetDownInfoReqAsyncGetDownInfoReq");
        if (null != getDownInfoReq) {
            HttpUpdateInfoPostRequest.checkUpdateInfo(getDownInfoReq.getJsonReqRespObj());
        }
    }

    /**
     * Runs on the UI thread because it may show dialogs.
     */
    public void onGetDownInfoRespMainThread(GetDownInfoResp getDownInfoResp) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
		//先清空上一次的更新信息
        updateDownReturnInfo = null;
        LogUtil.debug(TAG, "onGetDownInfoRespMainThread : " + getDownInfoResp);
        if (ImConstants.RESULT_REQ_OK.equals(getDownInfoResp.getResult())) {
            LogUtil.info(TAG,"onGetDownInfoRespMainThreadRESULT_OK");
            JsonUpdateInfoRespObj jsonUpdateInfoRespObj = getDownInfoResp.getJsonUpdateInfoRespObj();
            if (jsonUpdateInfoRespObj != null) {
                UpdateInfoResp obj = jsonUpdateInfoRespObj.getOBJ();
                if (obj != null) {
                    updateDownReturnInfo = obj.getxUpdateDown();
                    if (null != updateDownReturnInfo) {
                        LogUtil.debug(TAG, updateDownReturnInfo.toString());
                    }
                }
            }
            // Compares the server version with the stored version number, or with 100 when nothing
            // is stored. Example: server 101 with nothing stored gives 101 > 100 and takes the
            // update path; server 100 gives false and falls to the local-jar check below.
            if (null != updateDownReturnInfo
			&& updateDownReturnInfo.getVersion() > (null != getStroeUpdateInfo()
					? getStroeUpdateInfo().getVerSionNumber(): 100)) {
				
				// Repeats the version check and also requires a non-empty file URL; a newer
				// version without a URL skips the download and finishes with UpdateSuccessEvent.
				if (null != updateDownReturnInfo
						&& updateDownReturnInfo.getVersion() > (null != getStroeUpdateInfo()
					? getStroeUpdateInfo().getVerSionNumber(): 100)
						&& StringUtils.isNotEmpty(updateDownReturnInfo.getFile_url())) {
                    // A forced update starts downloading right away without asking the user.
                    if (updateDownReturnInfo.getForce() == ImConstants.FORCE_UPDATE) {
                        BeginToDownUpdateJarReq beginToDownUpdateJarReq = new BeginToDownUpdateJarReq();
                        beginToDownUpdateJarReq.setUpdateDownReturnInfo(updateDownReturnInfo);
                        EventBus.getDefault().post(beginToDownUpdateJarReq);
                    } else {
                        //非强制更新时弹出更新提示对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("更新提示").setMessage("检测到IM有更新！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BeginToDownUpdateJarReq beginToDownUpdateJarReq = new BeginToDownUpdateJarReq();
                                // Reads the field when the button is clicked, not when the dialog
                                // was built.
                                beginToDownUpdateJarReq.setUpdateDownReturnInfo(updateDownReturnInfo);
                                EventBus.getDefault().post(beginToDownUpdateJarReq);
                            }
                        });
                        //非强制更新时可取消
                        switch (updateDownReturnInfo.getForce()) {
                            // Only NO_FORCE_UPDATE gets a cancel button; any other non-forced
                            // value shows a dialog that can only be confirmed.
                            case ImConstants.NO_FORCE_UPDATE:
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
										LogUtil.info(TAG,"取消下载jar"+"FileName:"+ImConstants.jarFileName+"jarOutputPath:"+ ImSdkConfig.getInstance().getJarOutputPath());
										// Cancelling still posts UpdateSuccessEvent, so startup
										// goes on with the jar already present.
										UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
										EventBus.getDefault().post(updateSuccessEvent);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        // With cancel disabled, the dialog can only be closed with its buttons, so
                        // one of the two events is always posted.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();
                	}
                } else {
                    UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
                    EventBus.getDefault().post(updateSuccessEvent);
                }
            } else {
				// Reached when the server offers no newer version; the code then makes sure a jar
				// exists locally.
				LogUtil.info(TAG,"updateDownReturnInfo == null");
                boolean isExitsJar = DexLoader.isFileExists(ImConstants.jarFileName,ImSdkConfig.getInstance().getJarOutputPath());
                if (!isExitsJar) {
					LogUtil.info(TAG,"!isExitsJar");
                    String downLoadJarUrl = null;
                    int verSionNumber = 0;
                    String verSionName = null;
                    // Reads the last stored download record so a missing jar can be fetched again
                    // from the URL it came from.
                    LocalStroeUpdateInfo localStroeUpdateInfo = VersionUtil.getStroeUpdateInfo(ImSdkConfig.getInstance().getStoreName(), ImSdkConfig.getInstance().getStoreKey());
                    if (localStroeUpdateInfo != null) {
                        downLoadJarUrl = localStroeUpdateInfo.getUpdateUrl();
                        verSionNumber = localStroeUpdateInfo.getVerSionNumber();
                        verSionName = localStroeUpdateInfo.getVerSionName();
                    }

                    // Any missing piece (empty URL, empty name, or version number 0 or below)
                    // means there is nothing to re-download, so the flow finishes without a
                    // download.
                    if (!StringUtils.isNotEmpty(downLoadJarUrl) || !StringUtils.isNotEmpty(verSionName) || verSionNumber <= 0) {
						LogUtil.info(TAG,"isExitsJardownLoadJarUrl == null"+"本地初始化");
                        UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
                        EventBus.getDefault().post(updateSuccessEvent);
                    } else {
						LogUtil.info(TAG,"!isExitsJardownLoadJarUrl != null"+"下载jar");
                        BeginToDownUpdateJarReq beginToDownUpdateJarReq = new BeginToDownUpdateJarReq();
                        // This local variable hides the field, so the field keeps the server's
                        // reply.
                        UpdateDownReturnInfo updateDownReturnInfo = new UpdateDownReturnInfo();
                        updateDownReturnInfo.setFile_url(downLoadJarUrl);
                        updateDownReturnInfo.setVersion(verSionNumber);
                        updateDownReturnInfo.setFile_info(verSionName);
                        beginToDownUpdateJarReq.setUpdateDownReturnInfo(updateDownReturnInfo);
                        // Shows the download message on the shared dialog, or creates a new one if
                        // onDestroy cleared it.
                        if (null != progressDialog && !progressDialog.isShowing()) {
                            progressDialog.setMessage("正在下载更新...");
                            progressDialog.show();
                        } else if (null == progressDialog) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("正在下载更新...");
                            progressDialog.show();
                        }
                        EventBus.getDefault().post(beginToDownUpdateJarReq);
                    }
                } else {
					UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
                    EventBus.getDefault().post(updateSuccessEvent);
                    LogUtil.info(TAG,"onUpdateRespInfoMainThreadupdateDownInfo==null");
                }
            }
        } else {
            // A failed update check does not block startup: it is logged and UpdateSuccessEvent is
            // posted anyway.
            LogUtil.debug(TAG, "获取更新信息失败的情况处理：" + "Result:" + getDownInfoResp.getResult() + "Msg:" + getDownInfoResp.getMsg());
            UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
            EventBus.getDefault().post(updateSuccessEvent);
        }
    }

    /**
     * 异步下载最新版本
     */
    public void onBeginToDownUpdateJarReqAsync(BeginToDownUpdateJarReq beginToDownUpdateJarReq) {
		LogUtil.info(TAG,"onBeginToDownUpdateJarReqAsyncBeginToDownUpdateJarReq");
        // Runs on a background thread; the result is handled by
        // onBeginToDownUpdateJarRespMainThread.
        HttpUpdateDownLoadGetRequest.downloadUpdateVersion(beginToDownUpdateJarReq.getUpdateDownReturnInfo());
    }

    /**
     * 处理最新版本的下载结果
     */
    public void onBeginToDownUpdateJarRespMainThread(BeginToDownUpdateJarResp beginToDownUpdateJarResp) {
        // Dismisses the dialog shown while downloading or checking before reporting the result.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();

        UpdateSuccessEvent updateSuccessEvent = new UpdateSuccessEvent();
        if (null != beginToDownUpdateJarResp) {
            // Every failure case shows a toast and posts UpdateSuccessEvent; the default case
            // posts nothing.
            switch (beginToDownUpdateJarResp.getMsg()) {
                case DOWNLOAD_SUCCESS:
                    LogUtil.info(TAG,"BeginToDownUpdateJarRespDOWNLOAD_SUCCESS");
                    if (beginToDownUpdateJarResp != null) {
						LogUtil.info(TAG,"BeginToDownUpdateJarRespDOWNLOAD_SUCCESS"+String.valueOf(this.updateDownReturnInfo));
                        UpdateDownReturnInfo updateDownReturnInfo = beginToDownUpdateJarResp.getUpdateDownReturnInfo();
						String fileName = updateDownReturnInfo.getFile_info();
                        // The file name comes from the server reply and is joined to the output
                        // directory, so it must be a bare name; otherwise the file is never opened
                        // and the flow ends.
                        if (!isPlainFileName(fileName)) {
                            LogUtil.error(TAG,"DOWNLOAD_SUCCESS_文件名无效:"+fileName);
                            EventBus.getDefault().post(updateSuccessEvent);
                            break;
                        }
                        File apk = new File(ImSdkConfig.getInstance().getJarOutputPath() + File.separator +fileName);
                        List<String> signaturesFromApkList;
                        signaturesFromApkList = SignatureUtils.getSignaturesFromApkByJava(apk);
                        StringBuffer sb = new StringBuffer();
                        // Joins all signatures in list order into one string, which must exactly
                        // match LOCAL_SIGNATRUE_VALUE.
                        for (String string : signaturesFromApkList) {
                            sb.append(string);
                        }
						LogUtil.error(TAG,"DOWNLOAD_SUCCESS_APK签名为:"+sb.toString());
                        if (ImConstants.LOCAL_SIGNATRUE_VALUE != null && ImConstants.LOCAL_SIGNATRUE_VALUE.equals(sb.toString())) {
							LogUtil.error(TAG,"DOWNLOAD_SUCCESS_APK签名验证通过");
                            // Only a verified file is recorded, so a later missing-jar check
                            // re-downloads from a URL that passed this check.
                            LocalStroeUpdateInfo localStroeUpdateInfo = new LocalStroeUpdateInfo();
                            localStroeUpdateInfo.setUpdateUrl(updateDownReturnInfo.getFile_url());
                            localStroeUpdateInfo.setVerSionName(updateDownReturnInfo.getFile_info());
                            // A null server version falls back to the SDK version currently in
                            // use.
                            localStroeUpdateInfo.setVerSionNumber(updateDownReturnInfo.getVersion()==null?ImConstants.FENBERIX_VOICE_SDK_VERSION:updateDownReturnInfo.getVersion());
                            VersionUtil.stroeUpdateInfo(ImSdkConfig.getInstance().getStoreKey(), ImSdkConfig.getInstance().getStoreName(), localStroeUpdateInfo);
                            //赋值JarName
                            ImConstants.jarFileName = updateDownReturnInfo.getFile_info();
							ImConstants.FENBERIX_VOICE_SDK_VERSION = (updateDownReturnInfo.getVersion()==null?ImConstants.FENBERIX_VOICE_SDK_VERSION:updateDownReturnInfo.getVersion());

                            EventBus.getDefault().post(updateSuccessEvent);
                        }else{
							LogUtil.error(TAG,"DOWNLOAD_SUCCESS_APK签名验证不通过");
							// A file that fails the check is deleted, so the existing-jar check
							// will not find it later.
							if (apk != null && apk.exists()){
								apk.delete();
							}
							EventBus.getDefault().post(updateSuccessEvent);
						}
                    }
                    break;
                //下载失败
                case DOWNLOAD_FAIL:
					LogUtil.error(TAG,"BeginToDownUpdateJarRespDOWNLOAD_FAIL"+ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.DOWNLOAD_FAIL.name()));
                    // The toast text is looked up by the enum constant's name in the cached
                    // message table.
                    PromptManager.showToastCenter(context, ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.DOWNLOAD_FAIL.name()));
                    EventBus.getDefault().post(updateSuccessEvent);
                    break;
                //网络异常
                case DOWNLOAD_NETWORK_ERROR:
					LogUtil.error(TAG,"BeginToDownUpdateJarRespDOWNLOAD_NETWORK_ERROR"+ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.DOWNLOAD_NETWORK_ERROR.name()));
					PromptManager.showToastCenter(context, ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.DOWNLOAD_NETWORK_ERROR.name()));
					EventBus.getDefault().post(updateSuccessEvent);
                    break;
                //重连次数异常
                case OUT_RECONNECT_TIMES:
					LogUtil.error(TAG,"BeginToDownUpdateJarRespOUT_RECONNECT_TIMES"+ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.OUT_RECONNECT_TIMES.name()));
					PromptManager.showToastCenter(context, ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.OUT_RECONNECT_TIMES.name()));
					EventBus.getDefault().post(updateSuccessEvent);
                    break;
                case NO_HAS_AVAILABLE_MEMORY:
                    LogUtil.error(TAG,"BeginToDownUpdateJarRespOUT_RECONNECT_TIMES"+ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.NO_HAS_AVAILABLE_MEMORY.name()));
                    PromptManager.showToastCenter(context, ImConstants.getVersionUpdateMsgCache(DownLoadResultEnum.NO_HAS_AVAILABLE_MEMORY.name()));
                    EventBus.getDefault().post(updateSuccessEvent);
                    break;
                default:
                    break;
            }
        } else {
            EventBus.getDefault().post(updateSuccessEvent);
        }
    }

    /**
     * Accepts only a single path segment. Examples: "im.jar" passes; "../im.jar" fails on '/',
     * ".." fails as a special name, and an empty or null name fails the first checks.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Reads storage on every call with no caching; the version check above calls it up to four
     * times.
     */
    public LocalStroeUpdateInfo getStroeUpdateInfo() {
        return VersionUtil.getStroeUpdateInfo(ImSdkConfig.getInstance().getStoreName(), ImSdkConfig.getInstance().getStoreKey());
    }

    //释放资源
    public void onDestroy() {
        progressDialog = null;
        context = null;
        EventBus.getDefault().unregister(this);
    }


}
