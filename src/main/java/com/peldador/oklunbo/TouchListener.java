/*
 * Empty marker interface that MyGallery stores through set触摸.
 */
package com.peldador.oklunbo;

public interface TouchListener {
}
