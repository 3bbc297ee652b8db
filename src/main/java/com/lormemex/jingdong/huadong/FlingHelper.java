/*
 * Converts between fling velocity and fling distance with a deceleration curve built from the
 * platform's scroll friction. getFlingDistance and getFlingVelocity are inverses of each other.
 * Both read physicalCoeff, which only the constructor sets, so an instance must exist before
 * either static method is called.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.view.ViewConfiguration;

public final class FlingHelper {
	private static float decelerationExponent;
	private static float physicalCoeff;
	private static float scrollFriction;

	static {
		scrollFriction = ViewConfiguration.getScrollFriction();
		decelerationExponent = (float) (Math.log(0.78) / Math.log(0.9));

	}

	public FlingHelper(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Static state: each new instance overwrites the coefficient for every caller, using that
		// context's density.
		physicalCoeff = 160.0F * density * 386.0878F * 0.84F;
	}

	public static double getFlingDistance(int velocity) {
		double logForVel = Math.log((double) (0.35F * (float) Math.abs(velocity) / (scrollFriction * physicalCoeff)));
		float expFactor = decelerationExponent;
		return Math.exp((expFactor / (expFactor - 1.0D)) * logForVel) * (double) (scrollFriction * physicalCoeff);
	}

	public static int getFlingVelocity(double distance) {
		float vel = scrollFriction * physicalCoeff;
		double exp = Math.exp(((double) decelerationExponent - 1.0D) * Math.log(distance / (double) vel) / (double) decelerationExponent);

		// Uses the same 0.35 factor as getFlingDistance in double form, and the result is made
		// positive, so callers pick the sign.
		return Math.abs((int) (exp * scrollFriction * physicalCoeff / 0.3499999940395355));

	}

}
