/*
 * Records an operation's openid, id, tag and result state. It has a full constructor, an empty one
 * for use with setters, and a toString that prints every field. Operationid is a primitive long,
 * so an unset id prints as 0, while tag and oper_state are boxed Bytes that print as null when
 * absent.
 */
package com.fenberix.im.sdk.lib.json;

public class OperationInfo {

    private String openid;
    // 操作ID
    private long Operationid;
    // 标签
    private Byte tag;
    // 操作结果状态
    private Byte oper_state;

    public OperationInfo() {

    }

    public OperationInfo(String openid, long operationid, Byte tag, Byte oper_state) {

        this.openid = openid;
        this.Operationid = operationid;
        this.tag = tag;
        this.oper_state = oper_state;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getOperationid() {
        return Operationid;
    }

    public void setOperationid(long operationid) {
        Operationid = operationid;
    }

    public Byte getTag() {
        return tag;
    }

    public void setTag(Byte tag) {
        this.tag = tag;
    }

    public Byte getOper_state() {
        return oper_state;
    }

    public void setOper_state(Byte oper_state) {
        this.oper_state = oper_state;
    }

    @Override
    public String toString() {
        // Fields print in constructor order, for example OperationInfo [openid=x, Operationid=5,
        // tag=1, oper_state=null].
        return "OperationInfo [openid=" + openid + ", Operationid=" + Operationid + ", tag=" + tag + ", oper_state="
                + oper_state + "]";
    }

}
