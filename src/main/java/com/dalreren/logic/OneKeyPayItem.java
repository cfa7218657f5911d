/*
 * Wraps a dispatch payload and forwards result and info calls only when the payload implements
 * PayListener. For any other payload both calls do nothing, so a flow can always report through
 * this wrapper without checking first.
 */
package com.dalreren.logic;

import com.dalreren.bean.MsgResult;

import java.io.Serializable;

/**
 * A flow's observer: hands results and infos on to the payload when it is a PayListener.
 */
class OneKeyPayItem {
    final Serializable payload;

    OneKeyPayItem(Serializable payload) {
        this.payload = payload;
    }

    void onResult(MsgResult result) {
        if (payload instanceof PayListener) {
            ((PayListener) payload).onResult(result);
        }
    }

    void onInfo(String title, String content, String extra) {
        if (payload instanceof PayListener) {
            ((PayListener) payload).onInfo(title, content, extra);
        }
    }
}
