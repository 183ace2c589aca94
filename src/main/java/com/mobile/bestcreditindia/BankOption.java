/*
 * Holds one bank choice as strings plus an active flag, along with a few plan fields, all through
 * plain get and set accessors. The payment screen fills only label and id. It builds a placeholder
 * entry with id "0", adds one entry per returned bank, then reads id back by spinner position to
 * send as bankid. Unset strings stay null and active stays false.
 */
package com.mobile.bestcreditindia;

public class BankOption {
    private String status,branch,id,type,bankName,ifsc,label,accountHolder,code;
    private boolean active;

    public String getCode() {
        return code;
    }

    public String getBankName() {
        return bankName;
    }

    public String getType() {
        return type;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getBranch() {
        return branch;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public String getIfsc() {
        return ifsc;
    }

    /**
     * False unless setActive(true) has been called, since a boolean field starts false.
     */
    public boolean isActive() {
        return active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setPosition(int position) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * Plan details kept beside the bank fields; each has a setter and, except viewType, a getter.
     */
    private String planType, data, validity, description;
    private int viewType;

    /**
     * Writes into bankName, so getBankName returns whichever of the price or the bank name was set
     * last.
     */
    public void setPrice(String price) {
        this.bankName = price;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
