/*
 * Checks message content against the blocked-word list and reports the first word found to
 * sdk.onMessageFilterListener. The list is read from KeyWordDao on first use and cached in
 * sdk.keyList for later tasks. Any exception, including a load failure, is swallowed.
 */
package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.utils.KMPAlgorithm;
import com.fenberix.imsdk.db.KeyWordDao;

/**
 * 功能		：使用多线程完成屏蔽字的筛选提示
 */

class KeywordFilterTask implements Runnable{

	final FenberixImSdk sdk;
	
	private final String content;
	KeywordFilterTask(final FenberixImSdk sdk,String content){
		super();
		this.sdk = sdk;
		this.content = content;
	}
	
	@Override
	public void run() {
		try{
			if(sdk.keyList==null){
				sdk.keyList = KeyWordDao.getInstance(FenberixImSdk.context).getKeyList();
			}
			for (String key : sdk.keyList) {
				boolean flag = KMPAlgorithm.matchString(content, key);
		    	if(flag){
		    		if(sdk.onMessageFilterListener!=null){
		    			sdk.onMessageFilterListener.onKeywordFilterListener(key);
		    		}
		    		// Stops at the first match, so at most one word is reported per message, in
		    		// list order.
		    		break;
		    	}
			}
		}catch(Exception e){}
	}
	
}
