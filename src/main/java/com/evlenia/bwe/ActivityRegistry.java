package com.evlenia.bwe;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The open pages, each under its own key (page name + counter), so that one page can close all
 * the others.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    /** Grows on every register, so two pages built from one prefix never share a key. */
    public int counter;
    private final LinkedHashMap<String, Activity> pages = new LinkedHashMap<String, Activity>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(String key, Activity activity) {
        pages.put(key, activity);
        counter++;
    }

    /** Pages call this from both finish and onDestroy, so a key that is gone already is fine. */
    public void unregister(String key) {
        pages.remove(key);
    }

    /** Finishes every registered page; a page's own finish may call this again while it runs. */
    public void finishAll() {
        ArrayList<Activity> open = new ArrayList<Activity>(pages.values());
        pages.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
