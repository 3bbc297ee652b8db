/*
 * Declares one callback method, onDefaultSort, that implementers supply.
 */
package com.selrorio.keshi;

// 回调接口
public  interface ActionCallback {
    void onDefaultSort();
}
