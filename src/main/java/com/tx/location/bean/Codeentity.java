/*
 * Holds a bare reply with only an int status code and a message, for calls whose answer carries no
 * data.
 */
package com.tx.location.bean;

/**
 * 描述：通用返回实体类
 */

public class Codeentity {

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
        return "Codeentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
