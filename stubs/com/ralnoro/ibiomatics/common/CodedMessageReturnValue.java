/*
 * Stand-in for the common result type: a code and a message.
 */
package com.ralnoro.ibiomatics.common;

import java.io.Serializable;

public class CodedMessageReturnValue implements Serializable {

    public final int code;
    public final String message;

    public CodedMessageReturnValue(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
