/*
 * Generic envelope that pairs an integer command code with an untyped payload, so callers cast
 * getObj according to the command.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 
 * <p>Title:请求、响应 基础通用类  </p>
 */
public class JsonReqRespObj {
	
    public int getCmd() {
        return CMD;
    }

    public void setCmd(int cmd) {
        CMD = cmd;
    }

    public Object getObj() {
        return OBJ;
    }

    public void setObj(Object obj) {
        OBJ = obj;
    }

    private int CMD;
    private Object OBJ;
}
