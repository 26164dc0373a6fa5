/*
 * Holds one call-report record: who made the call (user type, id, name, parent), the called number
 * with its type, lead type and category, a follow-up flag with date and time, and call status,
 * remark, history text and a recording file. Because it is Serializable, a whole record can be
 * passed as one value, for example through an Intent extra or a Bundle. The long constructor fills
 * most fields, and paired getters and setters assign and return every value exactly as given.
 */
package com.miroza.smartcalling.model;

import java.io.Serializable;

public class ReportModel implements Serializable{
    /**
     * Flags such as is_followup and is_assign_cp are strings, not booleans, and their values are
     * never checked here, so any comparison is left to callers.
     */
    String user_type,parent_id,is_assign_cp,is_assign_sales,name,number,number_id,number_type,lead_type,lead_category,is_followup,followup_date,followup_time;
    String call_status,remark,call_history,username;
    /**
     * userid is the only int field, so a record built with the empty constructor reports 0 here
     * rather than null.
     */
    int userid;


    /**
     * The long constructor does not set this field, so it stays null until setRecordingfile is
     * called.
     */
    String recordingfile;
    public String getRecordingfile() {
        return recordingfile;
    }

    public void setRecordingfile(String recordingfile) {
        this.recordingfile = recordingfile;
    }

    /**
     * Leaves every String field null and userid at 0, so the fields are then filled one by one
     * through the setters.
     */
    public ReportModel() {
    }

    /**
     * The parameter order differs from the field declaration order: userid comes second and
     * username third, so positional callers must follow this list, not the field list.
     * recordingfile is left unset.
     */
    public ReportModel(String user_type, int userid, String username, String parent_id, String is_assign_cp, String is_assign_sales, String name, String number, String number_id, String number_type, String lead_type, String lead_category, String is_followup, String followup_date, String followup_time, String call_status, String remark, String call_history) {
        this.user_type = user_type;
        this.userid = userid;
        this.username = username;
        this.parent_id = parent_id;
        this.is_assign_cp = is_assign_cp;
        this.is_assign_sales = is_assign_sales;
        this.name = name;
        this.number = number;
        this.number_id = number_id;
        this.number_type = number_type;
        this.lead_type = lead_type;
        this.lead_category = lead_category;
        this.is_followup = is_followup;
        this.followup_date = followup_date;
        this.followup_time = followup_time;
        this.call_status = call_status;
        this.remark = remark;
        this.call_history = call_history;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getIs_assign_cp() {
        return is_assign_cp;
    }

    public void setIs_assign_cp(String is_assign_cp) {
        this.is_assign_cp = is_assign_cp;
    }

    public String getIs_assign_sales() {
        return is_assign_sales;
    }

    public void setIs_assign_sales(String is_assign_sales) {
        this.is_assign_sales = is_assign_sales;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber_id() {
        return number_id;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public String getNumber_type() {
        return number_type;
    }

    public void setNumber_type(String number_type) {
        this.number_type = number_type;
    }

    public String getLead_type() {
        return lead_type;
    }

    public void setLead_type(String lead_type) {
        this.lead_type = lead_type;
    }

    public String getLead_category() {
        return lead_category;
    }

    public void setLead_category(String lead_category) {
        this.lead_category = lead_category;
    }

    public String getIs_followup() {
        return is_followup;
    }

    public void setIs_followup(String is_followup) {
        this.is_followup = is_followup;
    }

    public String getFollowup_date() {
        return followup_date;
    }

    public void setFollowup_date(String followup_date) {
        this.followup_date = followup_date;
    }

    public String getFollowup_time() {
        return followup_time;
    }

    public void setFollowup_time(String followup_time) {
        this.followup_time = followup_time;
    }

    public String getCall_status() {
        return call_status;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * call_history is kept as one string, and nothing here splits it into separate calls.
     */
    public String getCall_history() {
        return call_history;
    }

    public void setCall_history(String call_history) {
        this.call_history = call_history;
    }
}
