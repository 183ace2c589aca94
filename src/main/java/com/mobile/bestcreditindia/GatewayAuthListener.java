package com.mobile.bestcreditindia;

import b.e.a.d.h.c_2;
import b.e.a.d.h.h_2;

import com.google.firebase.firestore.DocumentSnapshot;

// Loads the cipher parameters, then submits the gateway result
class GatewayAuthListener implements c_2<DocumentSnapshot> {
    final Addmoney owner;

    final String data;

    GatewayAuthListener(Addmoney owner1, String data1) {
        owner = owner1;
        data = data1;
    }

    @Override
    public void a(h_2<DocumentSnapshot> task) {
        if (task.o()) {
            try {
                DocumentSnapshot result = task.k();
                Addmoney.cipherIv = ((result.e("ivvalue2")).toString());
                Addmoney.cipherPassword = ((result.e("passwordvalue2")).toString());
                Addmoney.cipherSalt = ((result.e("saltvalue2")).toString());

                new Thread(new GatewaySubmitTask(this)).start();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
