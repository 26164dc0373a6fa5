/*
 * Holds one day's call summary as strings: the date, the total, connected and not-connected
 * counts, and counts per lead outcome (hot, cold, warm, follow-up, lost). It is built either empty
 * and filled through setters, or all at once through the constructor. The class does no parsing or
 * totalling of its own.
 */
package com.miroza.smartcalling.model;

public class SummaryModel {

    /**
     * Total is capitalised, unlike the other fields, and getTotal and setTotal map onto it, so
     * renaming the field means updating those two methods and the constructor.
     */
    String date,Total,notconnected,connected,hot_lead,cold_lead,warm_lead,follow_up,lost_lead;

    public SummaryModel() {
    }

    public SummaryModel(String date, String total, String notconnected, String connected, String hot_lead, String cold_lead, String warm_lead, String follow_up, String lost_lead) {
        this.date = date;
        // No this. prefix is needed because the parameter total and the field Total differ in
        // case.
        Total = total;
        this.notconnected = notconnected;
        this.connected = connected;
        this.hot_lead = hot_lead;
        this.cold_lead = cold_lead;
        this.warm_lead = warm_lead;
        this.follow_up = follow_up;
        this.lost_lead = lost_lead;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getNotconnected() {
        return notconnected;
    }

    public void setNotconnected(String notconnected) {
        this.notconnected = notconnected;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getHot_lead() {
        return hot_lead;
    }

    public void setHot_lead(String hot_lead) {
        this.hot_lead = hot_lead;
    }

    public String getCold_lead() {
        return cold_lead;
    }

    public void setCold_lead(String cold_lead) {
        this.cold_lead = cold_lead;
    }

    public String getWarm_lead() {
        return warm_lead;
    }

    public void setWarm_lead(String warm_lead) {
        this.warm_lead = warm_lead;
    }

    public String getFollow_up() {
        return follow_up;
    }

    public void setFollow_up(String follow_up) {
        this.follow_up = follow_up;
    }

    public String getLost_lead() {
        return lost_lead;
    }

    public void setLost_lead(String lost_lead) {
        this.lost_lead = lost_lead;
    }
}
