/*
 * Holds the member-center price reply: a status code, a message, and one InfoBean. InfoBean
 * carries a list of PersonalvipBean plans, a list of HeadUrlListBean entries that each wrap one
 * headUrl string, and an int pvnum. Each plan holds two double prices, an int originalPrice, a
 * mean string, and the ints vtype and day.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：会员中心价格
 */

public class MemberPricesBean {

    private int code;
    private String msg;
    /**
     * Starts null; check it before reading either list or pvnum.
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
        return "MemberPricesBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * Held by reference and null until set; the plans keep the order of the list that was set.
         */
        private List<PersonalvipBean> personalvip;
        /**
         * A list of single-string entries rather than plain strings, so read each value through
         * getHeadUrl.
         */
        private List<HeadUrlListBean> headUrlList;
        /**
         * An int that defaults to 0 when never set, so a 0 here cannot be told apart from a
         * missing value.
         */
        private int pvnum;

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public void setPersonalvip(List<PersonalvipBean> personalvip) {
            this.personalvip = personalvip;
        }

        public List<HeadUrlListBean> getHeadUrlList() {
            return headUrlList;
        }

        public void setHeadUrlList(List<HeadUrlListBean> headUrlList) {
            this.headUrlList = headUrlList;
        }

        public int getPvnum() {
            return pvnum;
        }

        public void setPvnum(int pvnum) {
            this.pvnum = pvnum;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    "personalvip=" + personalvip +
                    ", headUrlList=" + headUrlList +
                    ", pvnum=" + pvnum +
                    '}';
        }

        public static class PersonalvipBean {

            /**
             * A double, so it prints in Double's own format: 9.9 shows as 9.9 and 10 as 10.0.
             * Format it before showing it as a price.
             */
            private double price;
            /**
             * A second double price held beside price; the class does not choose between the two.
             */
            private double wxprice;
            /**
             * An int, unlike the two prices, so comparing it with price widens it to double, for
             * example 30 against 9.9.
             */
            private int originalPrice;
            private String mean;
            private int vtype;
            /**
             * An int count that defaults to 0 when never set.
             */
            private int day;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getWxprice() {
                return wxprice;
            }

            public void setWxprice(double wxprice) {
                this.wxprice = wxprice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public String getMean() {
                return mean;
            }

            public void setMean(String mean) {
                this.mean = mean;
            }

            public int getVtype() {
                return vtype;
            }

            public void setVtype(int vtype) {
                this.vtype = vtype;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            /**
             * Prints all six fields; the doubles appear in Double's own format.
             */
            @Override
            public String toString() {
                return "PersonalvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", mean='" + mean + '\'' +
                        ", vtype=" + vtype +
                        ", day=" + day +
                        '}';
            }
        }

        /**
         * Wraps one headUrl string per list entry.
         */
        public static class HeadUrlListBean {

            private String headUrl;

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            @Override
            public String toString() {
                return "HeadUrlListBean{" +
                        "headUrl='" + headUrl + '\'' +
                        '}';
            }
        }
    }
}
