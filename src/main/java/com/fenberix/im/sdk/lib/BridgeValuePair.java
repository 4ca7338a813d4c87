/*
 * Holds two strings; Gson skips the transient bridge reference when serializing.
 */
package com.fenberix.im.sdk.lib;

class BridgeValuePair {
    final transient FenberixImBridge bridge;

    BridgeValuePair(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    public String firstValue;
    public String secondValue;
}
