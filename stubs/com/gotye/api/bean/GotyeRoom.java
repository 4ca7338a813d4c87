// Stand-in for the Gotye chat SDK's GotyeRoom: a chat room of the service, known by its number.
package com.gotye.api.bean;

public class GotyeRoom extends GotyeTargetable {
	private final long roomID;

	public GotyeRoom(long roomID) {
		this.roomID = roomID;
	}

	public long getRoomID() {
		return roomID;
	}
}
