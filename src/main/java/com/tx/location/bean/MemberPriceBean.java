/*
 * Holds the reply of ApiService.getPrice: code and msg at the top and an info object with two plan
 * lists, personal and family. Gson fills it by matching field names to JSON keys, so renaming a
 * field stops it from being filled; keys absent from the reply leave int and double fields at 0
 * and lists at null. Each level has a toString that nests the level below, so printing the top
 * object prints every plan.
 */
package com.tx.location.bean;

import java.util.List;

/**
 * 描述：价格实体类
 */

public class MemberPriceBean {

    private int code;
    private String msg;
    /**
     * Null when the reply has no info key, so getInfo().getPersonalvip() needs a null check first.
     */
    private InfoBean info;

    /**
     * Prints only code, msg and info; a null info shows as info=null.
     */
    @Override
    public String toString() {
        return "MemberPriceBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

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

    public static class InfoBean {
        /**
         * Either list may be null or empty, so callers that index into it must check first.
         */
        private List<PersonalvipBean> personalvip;
        private List<FamilyvipBean> familyvip;

        /**
         * Lists print through List.toString, which calls each entry's toString, and a null list
         * prints as null.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "personalvip=" + personalvip +
                    ", familyvip=" + familyvip +
                    '}';
        }

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public void setPersonalvip(List<PersonalvipBean> personalvip) {
            this.personalvip = personalvip;
        }

        public List<FamilyvipBean> getFamilyvip() {
            return familyvip;
        }

        public void setFamilyvip(List<FamilyvipBean> familyvip) {
            this.familyvip = familyvip;
        }

        /**
         * One plan entry: price and wxprice are doubles and keep fractional amounts, while
         * originalPrice, day and usableNum are ints and need whole numbers in the reply.
         */
        public static class PersonalvipBean {
            private double price;
            private double wxprice;
            private int originalPrice;
            private int day;
            private int usableNum;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            /**
             * With price 9.9, day 30 and the rest unset, this prints PersonalvipBean{price=9.9,
             * wxprice=0.0, originalPrice=0, day=30, usableNum=0}.
             */
            @Override
            public String toString() {
                return "PersonalvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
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

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }
        }

        /**
         * Same five fields, accessors and toString layout as PersonalvipBean but a distinct type,
         * so the familyvip list cannot hold personal entries.
         */
        public static class FamilyvipBean {
            private double price;
            private double wxprice;
            private int originalPrice;
            private int day;
            private int usableNum;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            @Override
            public String toString() {
                return "FamilyvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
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

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }
        }
    }
}
