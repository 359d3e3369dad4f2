/*
 * Holds the server's reply to placing an Alipay order: an int status code, a message, and
 * orderString exactly as the server sends it.
 */
package com.tx.location.bean;

/**
 * 描述：支付宝下单返回实体类
 */

public class Alipayentity {

    private int code;
    private String msg;
    private String orderString;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    /**
     * Prints all three fields with the strings quoted; a null string prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "Alipayentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", orderString='" + orderString + '\'' +
                '}';
    }
}
