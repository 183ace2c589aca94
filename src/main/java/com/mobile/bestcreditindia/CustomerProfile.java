/*
 * Plain data holder for one payment request entry. It keeps the bank payment itself (amount,
 * balance type, payment mode, bank, transaction id and date), a complaint thread (message, reply
 * and status), and an approval status with remarks. Getters return exactly what the setters
 * stored, with no parsing, so a caller that compares amounts or orders dates has to convert the
 * strings itself.
 */
package com.mobile.bestcreditindia;

/**
 * One row of the payment request list. Every value, amount and date included, is kept as an unchecked
 * string. Each field is null until its setter runs, and setters store null or empty input as given.
 */
public class CustomerProfile {

    /**
     * There are eleven fields on one line, and nothing generates accessors for them, so a new
     * field needs its own getter and setter pair written by hand.
     */
    private String amount,balanceType,bank,complainMessage,complainReply,complainStatus,date,transactionId,paymentMode,remarks,approvalStatus;

    public String getAmount() {
        return amount;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public String getBank() {
        return bank;
    }

    public String getComplainMessage() {
        return complainMessage;
    }

    public String getComplainReply() {
        return complainReply;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public String getDate() {
        return date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }
    /**
     * No setter trims or validates its input. For example, setAmount(" 500 ") keeps both spaces,
     * and a later getAmount() returns " 500 ".
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setComplainMessage(String complainMessage) {
        this.complainMessage = complainMessage;
    }

    public void setComplainReply(String complainReply) {
        this.complainReply = complainReply;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }
}
