/*
 * Serializable record of one item: ids, a comment, a name and two suggested intervals, one by time
 * and one by mileage. Every field is a String with a same-named getter and setter, and no unit or
 * format is checked.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class FixDetailItemBean implements Serializable {
    /**
     * Both intervals are stored as text, so they must be parsed before any comparison against
     * elapsed time or distance. No serialVersionUID is declared, so the JVM derives one from the
     * class.
     */
    private String id, comment, care_project_id, name, suggest_time_interval, suggest_mile_interval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCare_project_id() {
        return care_project_id;
    }

    public void setCare_project_id(String care_project_id) {
        this.care_project_id = care_project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuggest_time_interval() {
        return suggest_time_interval;
    }

    public void setSuggest_time_interval(String suggest_time_interval) {
        this.suggest_time_interval = suggest_time_interval;
    }

    public String getSuggest_mile_interval() {
        return suggest_mile_interval;
    }

    public void setSuggest_mile_interval(String suggest_mile_interval) {
        this.suggest_mile_interval = suggest_mile_interval;
    }
}
