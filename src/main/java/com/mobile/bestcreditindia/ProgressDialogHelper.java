/*
 * Keeps at most one ProgressDialog across the app through a lazily created singleton. show always
 * dismisses any current dialog before building a new one for the given context, and every
 * hide-style method ends up in dismiss.
 */
package com.mobile.bestcreditindia;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one shared progress dialog.
 */
public class ProgressDialogHelper {

    private static ProgressDialogHelper instance;
    private ProgressDialog progressDialog;

    /**
     * Has no locking, so the create-once guarantee holds only for calls made from a single thread.
     */
    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    public void show(Context context, String message, boolean cancelable) {
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeated dismiss calls do nothing.
            progressDialog = null;
        }
    }
}
