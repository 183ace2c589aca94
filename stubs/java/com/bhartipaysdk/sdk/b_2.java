// Stands in for the payment gateway SDK's entry point (com.bhartipaysdk.sdk.b_2; the SDK is not to be had and its
// real API is unknown, so its names are kept). A billing stand-in: no money moves, so every payment comes back unpaid
// (RESULT_CANCELED for request 1011) to the caller's onActivityResult, on the main thread. Only a test, by calling
// payNext, makes the next payment come back paid.
package com.bhartipaysdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import b.c.a.d_2;
import b.c.a.e_2;

import java.lang.reflect.Method;

public class b_2 {

    private static String paidReference;

    // For tests only: the next payment is answered paid, with this gateway reference.
    public static void payNext(String reference) {
        paidReference = reference;
    }

    public static void a(final Activity activity, d_2 request) {
        final int resultCode;
        final Intent data;
        if (paidReference != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra("pg_result", new e_2("success", "Payment successful", paidReference));
            paidReference = null;
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        }
        // No payment screen of its own: the result goes straight to the caller's onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, 1011, resultCode, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
