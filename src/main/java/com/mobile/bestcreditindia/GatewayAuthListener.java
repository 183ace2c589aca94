/*
 * Copies the IV, password and salt values from the Firestore document into Addmoney's static
 * cipher fields, then starts a GatewaySubmitTask thread, so encryption always runs after those
 * values are set. A failed task does nothing here; Addmoney's failure listener reports it.
 */
package com.mobile.bestcreditindia;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

// Loads the cipher parameters, then submits the gateway result
class GatewayAuthListener implements OnCompleteListener<DocumentSnapshot> {
    final Addmoney owner;

    /**
     * The ###-joined gateway result that GatewaySubmitTask encrypts.
     */
    final String data;

    GatewayAuthListener(Addmoney owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try {
                DocumentSnapshot result = task.getResult();
                Addmoney.cipherIv = ((result.get("ivvalue2")).toString());
                Addmoney.cipherPassword = ((result.get("passwordvalue2")).toString());
                Addmoney.cipherSalt = ((result.get("saltvalue2")).toString());

                new Thread(new GatewaySubmitTask(this)).start();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
