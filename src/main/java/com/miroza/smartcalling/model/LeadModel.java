/*
 * Carries four lead tallies (total, connected, not connected, pending) as strings. They are set
 * through the constructor or the setters and read back through getters, with no parsing or checks
 * in between.
 */
package com.miroza.smartcalling.model;

public class LeadModel {
    /**
     * All four counts stay strings with package access, so any arithmetic needs the caller to
     * parse them first.
     */
    String total, connected, notconnected, pending;

    public LeadModel(String total, String connected, String notconnected, String pending) {
        this.total = total;
        this.connected = connected;
        this.notconnected = notconnected;
        this.pending = pending;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getNotconnected() {
        return notconnected;
    }

    public void setNotconnected(String notconnected) {
        this.notconnected = notconnected;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }
}
