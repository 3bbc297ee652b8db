/*
 * Holds one process-wide Context in a static field, which DensityUtil reads.
 */
package com.d.a;

import android.content.Context;

/**
 * 只是用来放globle的Context，不为其他的用。
 *
 */
public final class AppContext {
	public static Context context;
}
