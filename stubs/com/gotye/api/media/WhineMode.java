// Stand-in for the Gotye chat SDK's WhineMode: the voice effect of a recording (DEFAULT leaves it as recorded).
package com.gotye.api.media;

public enum WhineMode {
	DEFAULT
}
