/*
 * Lists notifications in a grid through RowListActivity's loading flow. loadRows fetches
 * getnotification.aspx, addRow turns each returned element into a Notification, and showRows hands
 * the collected list to NotificationAdapter.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ActivityNotification extends RowListActivity {

    private ArrayList<Notification> notifications;
    private NotificationAdapter adapter;

    @Override
    void addRow(Element e) {
        Notification notification = new Notification();
        notification.setTitle(Login.getTagText("Title", e));
        notification.setMessage(Login.getTagText("Message", e));
        notification.setAddDate(Login.getTagText("AddDate", e));
        notifications.add(notification);
    }

    @Override
    void showRows() {
        adapter.setItems(notifications);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_grid_list, "Notifications");
        GridView gridView = findViewById(R.id.gridView);
        // The list and adapter are created before loadRows because addRow and showRows use them.
        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(this, R.layout.grid_item_notification, notifications, this);
        gridView.setAdapter(adapter);
        loadRows("getnotification.aspx", "");
    }
}
