package com.mobile.bestcreditindia;

import java.net.URLEncoder;

class GatewaySubmitTask implements Runnable {
    final GatewayAuthListener listener;

    GatewaySubmitTask(GatewayAuthListener listener1) {
        listener = listener1;
    }

    @Override
    public void run() {
        try {
            Addmoney owner = listener.owner;
            String baseUrl = ApiConfig.baseUrl;
            String username = listener.owner.prefs.getString("Username", null);
            String password = listener.owner.prefs.getString("Password", null);
            GatewayAuthListener authListener = listener;
            owner.sendUpdateRequest(
                    baseUrl + "updategateway.aspx?UserName="
                            + (username == null ? null : URLEncoder.encode(username, "UTF-8"))
                            + "&Password="
                            + (password == null ? null : URLEncoder.encode(password, "UTF-8"))
                            + "&data=" + URLEncoder.encode(authListener.owner.encrypt(authListener.data), "UTF-8"));

        } catch (Exception exception) {
            exception.printStackTrace();
            listener.owner.responseText = exception.getMessage();
            listener.owner.responseHandler.sendEmptyMessage(44);
        }
    }
}
