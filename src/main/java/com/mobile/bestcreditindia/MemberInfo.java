/*
 * A plain holder for one member's six text fields, each with a getter and setter. Nothing is
 * validated or converted, so a field stays null until its setter is called.
 */
package com.mobile.bestcreditindia;

/**
 * A downline member shown by MemberAdapter.
 */
public class MemberInfo {

    /**
     * Values are kept as the raw strings given, and joinDate and mobile are not parsed or checked
     * for format.
     */
    private String name, username, joinDate, status, gender, mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
