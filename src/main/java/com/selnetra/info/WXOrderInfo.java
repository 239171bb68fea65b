/*
 * Holds the seven string fields of a payment order, from appid through prepayid.
 */
package com.selnetra.info;

public class WXOrderInfo {

    public String appid;

    public String noncestr;

    public String packagevalue;

    public String partnerid;

    public String sign;

    public String timestamp;

    public String prepayid;
}
