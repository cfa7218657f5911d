/*
 * Extends Serializable so a listener can be passed wherever a Serializable payload is expected.
 */
package com.dalreren.logic;

import com.dalreren.bean.MsgResult;

import java.io.Serializable;

/**
 * The host's callback, handed in as the payload of a dispatch.
 */
public interface PayListener extends Serializable {
    void onResult(MsgResult result);

    void onInfo(String title, String content, String extra);
}
