/*
 * Holds an image URL, a UPI id, and an app's name and package as strings with plain accessors;
 * each is null until set. No value is checked here, so a malformed UPI id or package name passes
 * through unchanged.
 */
package com.mobile.bestcreditindia;

public class UserProfile {
    private String imageUrl,upiId,appName,appPackage;

    public String getAppPackage() {
        return appPackage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getUpiId() {
        return upiId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAddress(String address) {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public void ignoreInput(String input) {
    }
}
