/*
 * Subclasses Gson's TypeToken so List<String> keeps its element type for deserialization.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {

    final FenberixImBridge bridge;

    StringListTypeToken(FenberixImBridge bridge) {
        this.bridge = bridge;
    }
}
