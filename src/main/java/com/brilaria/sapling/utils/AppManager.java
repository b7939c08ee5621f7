package com.brilaria.sapling.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are alive, oldest first. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy, so the stack can be walked to close every screen at once.
 */
public class AppManager {

    /**
     * The live activities, in the order they were created. Read directly by callers that finish
     * every screen but one.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    private static volatile AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pushes the activity once; adding the same activity again does nothing.
     */
    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Removes the activity from the stack and finishes it when it is not finishing already.
     * Called from onDestroy, where the activity is already finishing, this only removes it.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
