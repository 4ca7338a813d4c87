/*
 * Subclasses Gson's TypeToken to capture the full List<BaseChannel> type for deserializing a JSON
 * array.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.json.BaseChannel;

import java.util.List;

class ChannelListTypeToken extends TypeToken<List<BaseChannel>> {

    final FenberixImBridge bridge;

    ChannelListTypeToken(FenberixImBridge bridge) {
        this.bridge = bridge;
    }
}
