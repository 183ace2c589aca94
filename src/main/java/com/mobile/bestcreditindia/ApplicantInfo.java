/*
 * Holds one applicant's name, address, email, city and phone as plain strings, each with a getter
 * and setter. The fields start as null, and the setters store values exactly as given, so no
 * format is checked.
 */
package com.mobile.bestcreditindia;

public class ApplicantInfo {

    private String name, address, email, city, phone;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
