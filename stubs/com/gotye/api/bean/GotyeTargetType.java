// Stand-in for the Gotye chat SDK's GotyeTargetType: the kind of target whose messages are asked for.
package com.gotye.api.bean;

public enum GotyeTargetType {
	GOTYE_USER
}
