/*
 * Describes a reply to an operation: the operation id, whether it was agreed to, a greeting and an
 * openid. affirm is a primitive byte that defaults to 0, while Operationid is a boxed Long that
 * stays null until set.
 */
package com.fenberix.im.sdk.lib.json;

public class OperationAddAffirmInfo {
    private Long Operationid;// 操作id
    private byte affirm;// 是否同意
    private String greet;// 问候语
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public Long getOperationid() {
        return Operationid;
    }

    public void setOperationid(Long operationid) {
        Operationid = operationid;
    }

    public String getGreet() {
        return greet;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public byte getAffirm() {
        return affirm;
    }

    public void setAffirm(byte affirm) {
        this.affirm = affirm;
    }

}
