// Stands in for Cloud Firestore's DocumentSnapshot (com.google.firebase.firestore, not served by any registry).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    /**
     * A dotted key is looked up as one flat field name here, unlike Firestore, where the dots
     * reach into nested fields.
     */
    public Object get(String key) {
        return data == null ? null : data.get(key);
    }
}
