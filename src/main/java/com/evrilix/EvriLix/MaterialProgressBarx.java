package com.evrilix.EvriLix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading spinner: an indeterminate circular ProgressBar.
 */
public class MaterialProgressBarx extends ProgressBar {

    public MaterialProgressBarx(Context context) {
        this(context, null);
    }

    public MaterialProgressBarx(Context context, AttributeSet attrs) {
        // Using the platform's default progressBarStyle gives the circular look, and the
        // one-argument constructor gets it too through this one.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
