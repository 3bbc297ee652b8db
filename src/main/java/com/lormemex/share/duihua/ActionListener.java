/*
 * Callback interface with one no-argument method, called when an action happens.
 */
package com.lormemex.share.duihua;

public interface ActionListener {
    void onAction();
}
