/*
 * Holds the reply that lists the user's redeem codes: an int status code, a message, and a list of
 * DataBean entries, each carrying one redeemcode string.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：我的兑换码列表
 */

public class CodeBean {

    private int code;
    private String msg;
    /**
     * Starts null and is held by reference: getData returns the same list that was set, or null if
     * none was set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Embeds the entries through the list's own toString, so each one prints as
     * DataBean{redeemcode='...'}.
     */
    @Override
    public String toString() {
        return "CodeBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Wraps a single redeemcode string.
     */
    public static class DataBean {

        private String redeemcode;

        public String getRedeemcode() {
            return redeemcode;
        }

        public void setRedeemcode(String redeemcode) {
            this.redeemcode = redeemcode;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "redeemcode='" + redeemcode + '\'' +
                    '}';
        }
    }
}
