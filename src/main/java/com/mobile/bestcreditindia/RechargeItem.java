/*
 * A mutable row model whose fields are plain strings filled by setters as each XML row is read; no
 * field is parsed or validated. id, name and value are package-visible and are set only by the
 * three-argument constructor, or for value by setCode as well, so getValue returns the code for
 * operator rows. The scratch-card fields share storage: both setScratched and setRedeemed write
 * scratched, and whichever runs last wins.
 */
package com.mobile.bestcreditindia;

/**
 * One row of a list: a recharge record (RechargeAdapter), a scratch card (ScratchCardAdapter) or a
 * pick-list entry made by the 3-argument constructor (id, name and its code / value / IFSC).
 */
public class RechargeItem {

    /**
     * Package-visible, so other classes in this package can read these directly; value doubles as
     * the operator code set through setCode.
     */
    String id, name, value;
    private String operatorName, service, number, operatorRef, cost, amount, status, complainStatus, complain, reply, cashback, closingBalance, date, image, txnId;
    /**
     * These are set for scratch-card rows, and only scratched has a getter.
     */
    private String cardType, timeAgo, title, scratched;

    /**
     * Leaves every field null; each caller fills only the setters its list needs, so getters for
     * untouched fields return null.
     */
    public RechargeItem() {
    }

    /**
     * Pick-list entry: e.g. new RechargeItem("7", "Example", "X07") keeps the code or IFSC "X07"
     * in value.
     */
    public RechargeItem(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperatorRef() {
        return operatorRef;
    }

    public void setOperatorRef(String operatorRef) {
        this.operatorRef = operatorRef;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public String getComplain() {
        return complain;
    }

    public void setComplain(String complain) {
        this.complain = complain;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCashback() {
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScratched() {
        return scratched;
    }

    public void setScratched(String scratched) {
        this.scratched = scratched;
    }

    /**
     * Shares the scratched field with setScratched, so getScratched returns whichever of the two
     * was set last.
     */
    public void setRedeemed(String redeemed) {
        this.scratched = redeemed;
    }

    /**
     * Stores the code into value, which getValue returns; SelectOperator reads an operator's code
     * this way.
     */
    public void setCode(String code) {
        this.value = code;
    }
}
