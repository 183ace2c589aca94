/*
 * Holds one transaction's details as strings, such as status, reference, bank, mode, amount,
 * balance, transaction id and the account name, number and IFSC. Every field is a plain get/set
 * pair with no parsing or checks, and each stays null until its setter runs, so callers must
 * expect null for anything a reply did not supply.
 */
package com.mobile.bestcreditindia;

public class TransactionInfo {
    private String status,reference,remarks,date,bank,balance,message,mode,type;

    public String getMode() {
        return mode;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMessage() {
        return message;
    }

    public String getReference() {
        return reference;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public String getType() {
        return type;
    }

    public String getBank() {
        return bank;
    }

    public String getDate() {
        return date;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores into the amount field declared further down with the account fields; getAmount reads
     * it back unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * These fields sit below the setters that use them, which Java allows because fields can be
     * referenced anywhere in their class.
     */
    private String accountName, accountNo, ifsc, transactionId, amount;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void ignoreValue(String value) {
    }
}
