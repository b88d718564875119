package com.tormetra.eastondic.model;

/**
 * One tracking record: what was done, on what, when and for how long.
 */
public class TrackingBean {
    private String reading_date, reading_time, topic_name, tracking_action;

    public String getReading_date() {
        return reading_date;
    }

    public void setReading_date(String reading_date) {
        this.reading_date = reading_date;
    }

    public String getReading_time() {
        return reading_time;
    }

    public void setReading_time(String reading_time) {
        this.reading_time = reading_time;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTracking_action() {
        return tracking_action;
    }

    public void setTracking_action(String tracking_action) {
        this.tracking_action = tracking_action;
    }
}
