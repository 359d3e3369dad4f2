/*
 * Holds the reply that lists friends with their last known position: a status code, a message, and
 * a list of DataBean entries. Each DataBean has the friend's uid, nickname, phone and group, plus
 * an optional nested PlaceInfoBean with longitude, latitude, place name and time. DialogAdapter
 * shows nickname and beinvitedPhone and reads placeInfo's placeName, falling back to a fixed text
 * when placeInfo is null.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：好友及其最后的位置
 */

public class Friendlocationentity {

    private int code;
    private String msg;
    /**
     * Starts null and is returned by reference; DialogAdapter.setDatas copies it.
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
        return "Friendlocationentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * placeInfo 为 null 表示好友还没有位置记录。
     */
    public static class DataBean {

        private String beinvitedUid;
        private String nickname;
        private String beinvitedPhone;
        /**
         * A String, as in FriendBean, so compare it as text.
         */
        private String friendGroup;
        /**
         * The only nested object; check it for null before reading any of its four fields.
         */
        private PlaceInfoBean placeInfo;

        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public void setBeinvitedUid(String beinvitedUid) {
            this.beinvitedUid = beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public void setBeinvitedPhone(String beinvitedPhone) {
            this.beinvitedPhone = beinvitedPhone;
        }

        public String getFriendGroup() {
            return friendGroup;
        }

        public void setFriendGroup(String friendGroup) {
            this.friendGroup = friendGroup;
        }

        public PlaceInfoBean getPlaceInfo() {
            return placeInfo;
        }

        public void setPlaceInfo(PlaceInfoBean placeInfo) {
            this.placeInfo = placeInfo;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "beinvitedUid='" + beinvitedUid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", beinvitedPhone='" + beinvitedPhone + '\'' +
                    ", friendGroup='" + friendGroup + '\'' +
                    ", placeInfo=" + placeInfo +
                    '}';
        }

        /**
         * Every field is a String. Coordinates need Double.parseDouble before they can be used as
         * numbers, and that call throws NumberFormatException on text that is not a number.
         */
        public static class PlaceInfoBean {

            /**
             * Longitude comes first here, while AMap's LatLng constructor takes latitude first, so
             * keep the two apart when building a point.
             */
            private String longitude;
            private String latitude;
            private String placeName;
            /**
             * The time of this position, kept as text; the class does no parsing.
             */
            private String addTime;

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
             * Prints all four fields quoted, with null shown as 'null'. DataBean.toString embeds
             * this output through placeInfo.
             */
            @Override
            public String toString() {
                return "PlaceInfoBean{" +
                        "longitude='" + longitude + '\'' +
                        ", latitude='" + latitude + '\'' +
                        ", placeName='" + placeName + '\'' +
                        ", addTime='" + addTime + '\'' +
                        '}';
            }
        }
    }
}
