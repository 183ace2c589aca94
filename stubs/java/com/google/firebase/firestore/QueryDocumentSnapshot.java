// Stands in for Cloud Firestore's QueryDocumentSnapshot (com.google.firebase.firestore, not served by any registry):
// a document found by a query, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(Map<String, Object> data) {
        super(data);
    }

    public Map<String, Object> getData() {
        return data;
    }
}
