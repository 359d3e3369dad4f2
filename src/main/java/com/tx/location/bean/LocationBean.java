/*
 * Holds the location-history reply: a status code, a message, and a list of DataBean entries. Each
 * entry is one recorded position with phone, longitude, latitude, place name and time, all as
 * strings.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：位置记录
 */

public class LocationBean {

    private int code;
    private String msg;
    /**
     * The newest point is data.get(data.size() - 1). An empty or null list has no latest point, so
     * check before indexing.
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
        return "LocationBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * addTime 为 yyyy-MM-dd HH:mm:ss，列表按时间先后排列，最后一条是最新的位置。
     */
    public static class DataBean {

        private String phone;
        /**
         * Strings, not numbers; parse them before comparing or plotting.
         */
        private String longitude;
        private String latitude;
        private String placeName;
        /**
         * The fields are fixed-width with the largest unit first, so String.compareTo orders two
         * such strings by time without parsing.
         */
        private String addTime;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        /**
         * Prints all five fields quoted, with null shown as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "phone='" + phone + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", placeName='" + placeName + '\'' +
                    ", addTime='" + addTime + '\'' +
                    '}';
        }
    }
}
