/*
 * Pairs a Long y_id with a String o_id. The no-argument constructor leaves both null so they can
 * be filled later through the setters.
 */
package com.fenberix.im.sdk.lib.json;

public class OpenInfo {
    private Long y_id;
    private String o_id;

    public OpenInfo() {

    }

    public OpenInfo(Long y_id, String o_id) {

        this.y_id = y_id;
        this.o_id = o_id;
    }

    public Long getY_id() {
        return y_id;
    }

    public void setY_id(Long y_id) {
        this.y_id = y_id;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

}
