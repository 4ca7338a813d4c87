// Stand-in for the Gotye chat SDK's CustomerService: the customer-service account a player was put through to.
package com.gotye.api.bean;

public class CustomerService extends GotyeUser {
	public CustomerService(String username) {
		super(username);
	}
}
