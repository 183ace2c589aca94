// Stands in for Cloud Firestore's FirebaseFirestore (com.google.firebase.firestore, not served by any registry):
// an in-memory document store holding the app's one cloud document, answering through the real Task API.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    // collection name -> document id -> fields
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
        Map<String, Object> upiValues = new HashMap<>();
        upiValues.put("ivvalue2", "3f7a1c9e5b2d8046");
        upiValues.put("passwordvalue2", "bci-upi-cipher-2");
        upiValues.put("saltvalue2", "a9c4e1f7");
        Map<String, Map<String, Object>> upiAuth = new LinkedHashMap<>();
        upiAuth.put("upivalues2", upiValues);
        collections.put("upiauth2", upiAuth);
    }

    /**
     * This needs no initialised FirebaseApp, unlike Firestore, which throws when there is no
     * default app.
     */
    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }
}
