// Stands in for Cloud Firestore's DocumentReference (com.google.firebase.firestore, not served by any registry).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    // A missing document answers a snapshot without fields, as Firestore does.
    public Task<DocumentSnapshot> get() {
        Map<String, Map<String, Object>> documents = store.collections.get(collection);
        // The task returned here is already complete; Firestore completes its task later.
        return Tasks.forResult(new DocumentSnapshot(documents == null ? null : documents.get(id)));
    }
}
