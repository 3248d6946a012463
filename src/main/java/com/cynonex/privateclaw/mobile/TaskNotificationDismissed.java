package com.cynonex.privateclaw.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Set;

import unnamed.CollectionHelpers;
import unnamed.EmptySets;

/**
 * Adds the dismissed notification's taskKey to the dismissed set in the task_activity preferences.
 */
public final class TaskNotificationDismissed extends BroadcastReceiver {
    @java.lang.Override
    public final void onReceive(Context receiver, Intent intent) {
        String str;
        SharedPreferences sharedPreferences;
        Set mutableSet;
        receiver.getClass();
        intent.getClass();
        str = intent.getStringExtra("taskKey");
        if (str == null) {
            return;
        }
        sharedPreferences = receiver.getSharedPreferences("task_activity", 0);
        Set<String> keys = sharedPreferences.getStringSet("dismissedTasks", EmptySets.EMPTY);
        // A set returned by getStringSet must not be modified, so it is copied before adding.
        mutableSet = CollectionHelpers.toMutableSet(keys);
        mutableSet.add(str);
        // keep only the most recent 200 dismissed tasks
        while (mutableSet.size() > 200) {
            // Bounds the stored set at 200 entries.
            mutableSet.remove(CollectionHelpers.firstElement(mutableSet));
        }
        sharedPreferences.edit().putStringSet("dismissedTasks", mutableSet).apply();
    }
}
