/*
 * Holds an error code and description that are set once in the constructor and never change;
 * neither value is checked for null.
 */
package com.dalreren.bean;

/**
 * Error code and description of a result: "0" is success, "-1" a failed request.
 */
public class ErrType {
    private final String errCode;
    private final String errDes;

    public ErrType(String errCode, String errDes) {
        this.errCode = errCode;
        this.errDes = errDes;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrDes() {
        return errDes;
    }
}
