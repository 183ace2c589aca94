/*
 * Runs on its own thread. It encrypts the listener's result string with the cipher values just
 * loaded, URL-encodes it and sends it with the stored credentials to updateupi.aspx through
 * Addmoney.sendUpdateRequest, whose reply arrives as handler message 44.
 */
package com.mobile.bestcreditindia;

import java.net.URLEncoder;

class UpiSubmitTask implements Runnable {
    final UpiAuthListener listener;

    UpiSubmitTask(UpiAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String username = listener.owner.prefs.getString("Username", null);
            String password = listener.owner.prefs.getString("Password", null);
            // A null username or password is appended as the text null rather than encoded.
            listener.owner.sendUpdateRequest(
                    ApiConfig.baseUrl + "updateupi.aspx?UserName="
                            + (username == null ? null : URLEncoder.encode(username, "UTF-8"))
                            + "&Password="
                            + (password == null ? null : URLEncoder.encode(password, "UTF-8"))
                            + "&data=" + URLEncoder.encode(listener.owner.encrypt(listener.data), "UTF-8"));

        } catch (Exception exception) {
            // Errors while encrypting or encoding are posted as message 44, so the handler hides
            // the loader and shows the message.
            exception.printStackTrace();
            listener.owner.responseText = exception.getMessage();
            listener.owner.responseHandler.sendEmptyMessage(44);
        }
    }
}
