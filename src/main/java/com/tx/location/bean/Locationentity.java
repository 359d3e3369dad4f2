/*
 * Holds one position saved while offline: longitude, latitude, place name and time, all as strings
 * and all set together through the only constructor.
 */
package com.tx.location.bean;

/**
 * 描述：离线时保存的一条定位（time 为 yyyy-MM-dd HH:mm:ss）
 */

public class Locationentity {

    private String longitude;
    private String latitude;
    private String placeName;
    /**
     * Text with no time zone, so it is read in whatever zone the reader assumes.
     */
    private String time;

    /**
     * There is no no-argument constructor, so every instance starts with all four values. Since
     * all four are Strings, take care to pass longitude before latitude.
     */
    public Locationentity(String longitude, String latitude, String placeName, String time) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.placeName = placeName;
        this.time = time;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Locationentity{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", placeName='" + placeName + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
