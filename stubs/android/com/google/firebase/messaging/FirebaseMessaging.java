// Stand-in for com.google.firebase.messaging.FirebaseMessaging, which no registry serves. No
// messaging host is contacted: topic calls succeed at once with a real, already completed
// com.google.android.gms.tasks.Task (its listeners run on the main thread), and the topics are
// kept in a set a test can read through getSubscribedTopics() (not a member of the real class).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> subscribedTopics = Collections.synchronizedSet(new LinkedHashSet<>());

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any topic name is accepted here; the real class throws IllegalArgumentException for
        // names outside its allowed pattern.
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Test-readable record of the topics subscribed so far; not in the real library. */
    public Set<String> getSubscribedTopics() {
        synchronized (subscribedTopics) {
            return new LinkedHashSet<>(subscribedTopics);
        }
    }
}
