/*
 * Persists user and app state in one private SharedPreferences file named "Preferences":
 * credentials with a registered flag, per-topic flags, a notification id sequence, usage counters,
 * and rating and feedback flags. Each constructor call reassigns the static handle, so every
 * instance shares the same file, and an instance must be built before any method runs. Writes use
 * apply, which queues the disk write while later reads in the process already see the new value.
 */
package com.telveto.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {
    /**
     * Static, so the latest constructor call sets it for all instances; it stays null until the
     * first construction.
     */
    private static SharedPreferences preferences;

    public UserPreferences(Context context) {
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /**
     * All four values go into one editor, so they are saved together by a single apply.
     */
    public void saveCredentials(String username, String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putBoolean("registered", true);
        editor.putBoolean("guest", true);
        editor.apply();
    }

    public boolean isGuest() {
        return true;
    }

    public boolean isRegistered() {
        return preferences.getBoolean("registered", false);
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    /**
     * Keys are "topic_" plus the name, so "news" becomes "topic_news". Unsubscribing writes false
     * rather than removing the key, which reads the same as never subscribed.
     */
    public void subscribeToTopic(String topic) {
        preferences.edit().putBoolean("topic_" + topic, true).apply();
    }

    public boolean isTopicSubscribed(String topic) {
        return preferences.getBoolean("topic_" + topic, false);
    }

    public void unsubscribeFromTopic(String topic) {
        preferences.edit().putBoolean("topic_" + topic, false).apply();
    }

    /**
     * Returns the stored value and saves the next one, so a fresh install yields 0, then 1, 2 and
     * so on.
     */
    public int nextNotificationId() {
        int nextId = preferences.getInt("notificationId", 0);
        preferences.edit().putInt("notificationId", nextId + 1).apply();
        return nextId;
    }

    /**
     * "openApp" starts from 0 and is a separate counter from "openAppCount", which starts from 1.
     */
    public void incrementOpenApp() {
        int openAppCount = preferences.getInt("openApp", 0);
        preferences.edit().putInt("openApp", openAppCount + 1).apply();
    }

    public int getOpenApp() {
        return preferences.getInt("openApp", 0);
    }

    public void setRated() {
        preferences.edit().putBoolean("rated", true).apply();
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    public void setDelayedFeedback() {
        preferences.edit().putBoolean("delayed_feedback", true).apply();
    }

    public boolean isDelayedFeedback() {
        return preferences.getBoolean("delayed_feedback", false);
    }

    /**
     * These four counters default to 1 when absent, so the first increment stores 2.
     */
    public int getOpenAppCount() {
        return preferences.getInt("openAppCount", 1);
    }

    public int getSearchCount() {
        return preferences.getInt("searchCount", 1);
    }

    public int getOpenMoviePageCount() {
        return preferences.getInt("openMoviePageCount", 1);
    }

    public int getRedirectCount() {
        return preferences.getInt("redirectCount", 1);
    }

    public void incrementOpenAppCount() {
        int openAppCount = getOpenAppCount();
        preferences.edit().putInt("openAppCount", openAppCount + 1).apply();
    }

    public void incrementSearchCount() {
        int searchCount = getSearchCount();
        preferences.edit().putInt("searchCount", searchCount + 1).apply();
    }

    public void incrementOpenMoviePageCount() {
        int openMoviePageCount = getOpenMoviePageCount();
        preferences.edit().putInt("openMoviePageCount", openMoviePageCount + 1).apply();
    }

    public void incrementRedirectCount() {
        int redirectCount = getRedirectCount();
        preferences.edit().putInt("redirectCount", redirectCount + 1).apply();
    }

}
