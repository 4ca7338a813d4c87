// Stand-in for the Gotye chat SDK's GotyeCSListener: the answer to a request for customer service (code 0 with
// the contact, or an error code).
package com.gotye.api;

import com.gotye.api.bean.CustomerService;

public interface GotyeCSListener {
	void onGetCustomerService(String appKey, String username, CustomerService cs, String message,
			String announcement, int code);
}
