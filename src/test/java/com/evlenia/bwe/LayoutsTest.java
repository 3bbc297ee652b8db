package com.evlenia.bwe;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/**
	 * Inflated in the app theme, so the theme attributes that the layouts refer to resolve as they
	 * do in the app.
	 */
	private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

	/** Each layout inflates, with every view class it names. */
	@Test
	public void layoutsInflate() throws Exception {
		for (Field f : R.layout.class.getFields()) {
			try {
				// Attached to a real parent, so each layout's root layout_ attributes are read
				// against that parent, as in the app.
				LayoutInflater.from(context).inflate(f.getInt(null), new FrameLayout(context), true);
			} catch (RuntimeException e) {
				// The layout's field name goes into the failure, so a broken layout can be found
				// among all of them.
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}

	/** The drawable ids the code names by number (drawable://…, <img src>) load. */
	@Test
	public void numberedDrawablesLoad() {
		// Kept as raw numbers because the code refers to these drawables only by number; any
		// change to the resources that shifts the generated ids makes these fail.
		int[] ids = {2131230844, 2131230894, 2131230895, 2131230896, 2131230897, 2131230908, 2131230945, 2131230965,
				2131231002, 2131231003, 2131231022, 2131231023, 2131231123, 2131231200, 2131231201, 2131231306,
				2131231307, 2131231308, 2131231318, 2131231320};
		for (int id : ids) assertNotNull(context.getResources().getDrawable(id));
	}
}
