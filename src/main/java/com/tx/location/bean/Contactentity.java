/*
 * Holds the customer-service contact reply: a status code, a message, and one InfoBean with qq,
 * wxcode and phone strings.
 */
package com.tx.location.bean;

/**
 * 描述：客服联系方式
 */

public class Contactentity {

    private int code;
    private String msg;
    /**
     * A single object, not a list. It starts null, so callers must check it before reading the
     * three fields.
     */
    private InfoBean info;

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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "Contactentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * All three contact fields are plain strings with no format checks here; any of them is
         * null if never set.
         */
        private String qq;
        private String wxcode;
        private String phone;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWxcode() {
            return wxcode;
        }

        public void setWxcode(String wxcode) {
            this.wxcode = wxcode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Prints each field quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "qq='" + qq + '\'' +
                    ", wxcode='" + wxcode + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }
    }
}
