/*
 * Holds the bare code and msg of a reply that carries no payload, and toString prints both.
 */
package com.tx.location.bean;

/**
 * 描述：好友请求等操作返回实体类
 */

public class RequestFriend {

    /**
     * Starts at 0 until setCode is called.
     */
    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "RequestFriend{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
