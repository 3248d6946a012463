/*
 * Adds the key of each dismissed task notification to the dismissedTasks set in the task_activity
 * preferences, trimming the set to 200 keys.
 */
package com.cynonex.privateclaw.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.Set;

import unnamed.CollectionHelpers;
import unnamed.EmptySets;

public final class TaskNotificationDismissed extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(context);
        String taskKey = intent.getStringExtra("taskKey");
        // Broadcasts without a taskKey are ignored.
        if (taskKey == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("task_activity", Context.MODE_PRIVATE);
        Set<String> keys = sharedPreferences.getStringSet("dismissedTasks", EmptySets.EMPTY);
        // The stored set is copied before adding, and the copy is written back.
        Set mutableSet = CollectionHelpers.toMutableSet(keys);
        mutableSet.add(taskKey);
        // keep only the most recent 200 dismissed tasks
        while (mutableSet.size() > 200) {
            mutableSet.remove(CollectionHelpers.firstElement(mutableSet));
        }
        // apply saves the change asynchronously.
        sharedPreferences.edit().putStringSet("dismissedTasks", mutableSet).apply();
    }
}
