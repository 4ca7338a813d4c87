/*
 * Sends a message to a user known only by openId. If no id is mapped yet, shown by 0, it polls
 * every 200 ms until sdk.getOpenIdTag is true, then looks the id up again and sends it through
 * imSdkManager.
 */
package com.fenberix.im.sdk.lib;

class OpenIdToFenberixIdTask implements Runnable{

	final FenberixImSdk sdk;
	private final String openId;
	private final String message;
	
	OpenIdToFenberixIdTask(final FenberixImSdk sdk, String openId, String message) {
		super();
		this.sdk = sdk;
		this.openId = openId;
		this.message = message;
	}

	@Override
	public void run() {
		// 尚无对应的 fenberixId 时，等待 openId 查询结束
		if(sdk.fromOpenIdGetFenberixId(openId).equals(0l)){
			do{
				try {
					// An interrupt is printed and the loop goes on; only getOpenIdTag ends the
					// wait.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}while(!sdk.getOpenIdTag);
		}

		// With no imSdkManager the message is dropped without any event.
		if(sdk.imSdkManager != null){
			Long fenberixId = sdk.fromOpenIdGetFenberixId(openId);
			sdk.imSdkManager.sendMessage(fenberixId, message);
		}
	}

}
