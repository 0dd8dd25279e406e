/*
 * Serializable description of one ride: text fields for name, times, counts and mileage, plus a
 * list of PictureBean and a list of RouteStopBean. The accessors hand out and accept the list
 * objects themselves, so changes a caller makes to a returned list show up in the bean.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;
import java.util.List;

public class RideDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String start_time;

    private String end_time;

    /**
     * Because the class is Serializable and these lists are non-transient fields, serializing the
     * bean serializes them too, so the list and its elements must be serializable or writing fails
     * with NotSerializableException.
     */
    private List<PictureBean> pic;

    /**
     * stop_num and pic_num are set on their own and are never recomputed from the sizes of stops
     * and pic.
     */
    private String stop_num;

    private String days;

    private String mileage;

    private String pic_num;

    private List<RouteStopBean> stops;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<PictureBean> getPic() {
        return pic;
    }

    public void setPic(List<PictureBean> pic) {
        this.pic = pic;
    }

    public String getStop_num() {
        return stop_num;
    }

    public void setStop_num(String stop_num) {
        this.stop_num = stop_num;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPic_num() {
        return pic_num;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public List<RouteStopBean> getStops() {
        return stops;
    }

    public void setStops(List<RouteStopBean> stops) {
        this.stops = stops;
    }
}
