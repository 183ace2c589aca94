/*
 * Carries one notification as strings: title, message, add date, category, type, status, image
 * URL, link and action label. NotificationAdapter renders the title, message and add date through
 * Html.fromHtml, so those three may contain HTML markup that shows as formatted text.
 */
package com.mobile.bestcreditindia;

public class Notification {

    /**
     * There are nine string fields, each null until its setter runs. A null title, message or add
     * date reaches the list row as the literal text "null", because the adapter concatenates it
     * before rendering.
     */
    private String actionLabel,imageUrl,link,message,type,title,status,category, addDate;

    public String getAddDate() {
        return addDate;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
