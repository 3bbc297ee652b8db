/*
 * Declares no methods; BaiGundong only stores an instance of it.
 */
package com.tellelor.hengxiahuadong;

public interface ItemClickListener {
}
