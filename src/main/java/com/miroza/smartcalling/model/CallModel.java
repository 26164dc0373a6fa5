package com.miroza.smartcalling.model;

/**
 * One stored call as the server returns it: the report's fields with its id and times.
 */
public class CallModel extends ReportModel {
    String id, created_at, updated_at;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
