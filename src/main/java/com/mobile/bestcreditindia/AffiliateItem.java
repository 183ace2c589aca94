/*
 * Mutable holder whose string fields are filled tag by tag from server XML through the setters.
 * Nothing is validated, and any field never set stays null.
 */
package com.mobile.bestcreditindia;

/**
 * An affiliate (HomeFragment, AffiliateAdapter) or a prepaid card (RegisterCardPrime, PrepaidCardAdapter).
 */
public class AffiliateItem {

    /**
     * AffiliateList sets only id, name, logo and link, so number, validity and cvv stay null on
     * those items.
     */
    private String id, name, logo, link, number, validity, cvv;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}
