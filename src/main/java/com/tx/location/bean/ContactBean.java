/*
 * Holds the emergency-contact list reply: a status code, a message, and a list of DataBean entries
 * with id, phone and name. AddSOSAdapter shows the name and phone of each entry and passes the id
 * to its listener.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：紧急联系人列表
 */

public class ContactBean {

    private int code;
    private String msg;
    /**
     * Starts null and is returned by reference. AddSOSAdapter keeps the list it is given, so it
     * sees later changes made to that list.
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

    @Override
    public String toString() {
        return "ContactBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        /**
         * Kept as a String and passed on unchanged as the userId of AddSOSAdapter's click
         * callback.
         */
        private String id;
        private String phone;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", phone='" + phone + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
