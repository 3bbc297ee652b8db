/*
 * An empty interface; ObservableScrollView.setScrollViewListener takes an object of this type.
 */
package com.lormemex.zsqdlb.keshi;

public interface ScrollViewListener { 
  
}
