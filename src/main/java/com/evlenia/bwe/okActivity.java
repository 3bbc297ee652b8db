package com.evlenia.bwe;

import android.app.Activity;

/**
 * The base of the app's pages.
 */
public class okActivity extends Activity {
    /** Set by the home page (Zhuye): the page the "main window only" clipboard check runs on. */
    public boolean isMainPage;
}
