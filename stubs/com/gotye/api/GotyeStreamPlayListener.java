// Stand-in for the Gotye chat SDK's GotyeStreamPlayListener: a voice clip started and stopped playing.
package com.gotye.api;

public interface GotyeStreamPlayListener {
	void onPlayStart();

	void onPlayStop();
}
