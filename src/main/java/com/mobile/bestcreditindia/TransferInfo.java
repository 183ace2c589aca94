/*
 * Holds one transfer beneficiary: account number, bank name and id, beneficiary id and name, IFSC
 * and mobile, all as strings with plain accessors. Nothing is checked or parsed here, and each
 * field is null until its setter is called.
 */
package com.mobile.bestcreditindia;

public class TransferInfo {

    /**
     * All seven values are independent, so setting bankId does not fill bankName.
     */
    private String accountNo,bankName,bankId,beneId,ifsc,mobile,beneName;

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBeneId() {
        return beneId;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBeneName() {
        return beneName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBeneId(String beneId) {
        this.beneId = beneId;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBeneName(String beneName) {
        this.beneName = beneName;
    }
}
