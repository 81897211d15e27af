/*
 * Keeps a running count of added profiles in the shared preferences.
 */
package app.sollelia.fragments;

import android.content.Context;

import app.sollelia.update.UserPreferences;

/**
 * Counts the profiles added, in the preferences.
 */
public class FeedbackFragment {

    public static void recordProfileAdd(Context context) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        // A missing key reads as 0, so the first call stores 1.
        preferences.saveInteger("pre_profiles_added", preferences.getInteger("pre_profiles_added", 0) + 1);
    }
}
