// Stands in for Cloud Firestore's CollectionReference (com.google.firebase.firestore, not served by any registry).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final FirebaseFirestore store;
    private final String name;

    CollectionReference(FirebaseFirestore store, String name) {
        this.store = store;
        this.name = name;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, name, id);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        Map<String, Map<String, Object>> collection = store.collections.get(name);
        if (collection != null) {
            for (Map<String, Object> fields : collection.values()) {
                documents.add(new QueryDocumentSnapshot(fields));
            }
        }
        // The task returned here is already complete, unlike Firestore, whose get completes later
        // after reading the server or cache.
        return Tasks.forResult(new QuerySnapshot(Collections.unmodifiableList(documents)));
    }
}
