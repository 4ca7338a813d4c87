// Stand-in for the Gotye chat SDK's GotyeTargetable: what a message can be sent to (a user or a room).
package com.gotye.api.bean;

public abstract class GotyeTargetable {
}
