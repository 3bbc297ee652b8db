package com.lormemex.share.duihua;

/**
 * Told which share target (package and activity) the user picked in a share list.
 */
public interface OnTargetPickedListener {
    /**
     * Called with the package and activity names of the target that was picked.
     */
    void onTargetPicked(String packageName, String activityName);
}
