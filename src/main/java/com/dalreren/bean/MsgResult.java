/*
 * NetManager fills this mutable holder; until then what is -1 and errType has an empty code and
 * description.
 */
package com.dalreren.bean;

import java.util.HashMap;

/**
 * The result a flow reports: the pay server's HTTP status, the fields of its answer and the error type.
 */
public class MsgResult {
    public int what = -1;
    public HashMap map = new HashMap();
    public ErrType errType = new ErrType("", "");
}
