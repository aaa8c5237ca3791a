package com.velrinor.factory.activity;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        activities.add(activity);
        notifyActivities();
    }

    /**
     * Tells every tracked activity its distance from the top of the stack (0 = top).
     */
    private static void notifyActivities() {
        // The walk reads a copy taken on the caller's thread, so a push or remove made while it
        // runs cannot shift the positions under it.
        final ArrayList<Activity> activities = new ArrayList<>(ActivityStack.activities);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The walk starts at the newest entry. With three activities, index 2 gets 0,
                    // index 1 gets 1 and index 0 gets 2.
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity activity = activities.get(i);
                        if (activity instanceof StackAwareActivity) {
                            // Each call is caught on its own, so one failing callback does not
                            // stop the rest.
                            try {
                                ((StackAwareActivity) activity).onStackPositionChanged(activities.size() - 1 - i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
        notifyActivities();
    }

}
