/*
 * Same screen as RetailerList, differing only in the userType the constructor sets.
 */
package com.mobile.bestcreditindia;

/**
 * RetailerList for the caller's downline distributors.
 */
public class DistributorList extends RetailerList {

    public DistributorList() {
        userType = "Distributor";
    }
}
