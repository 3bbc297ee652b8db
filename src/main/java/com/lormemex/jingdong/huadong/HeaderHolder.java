/*
 * A view holder whose two bind overloads ignore their data and only store the adapter position as
 * the tag of headerView. The constructor passes a null view to BaseHolder, so headerView must be
 * assigned before bind runs, or bind throws.
 */
package com.lormemex.jingdong.huadong;

import android.view.View;

import com.lormemex.zsq.shipei.BaseHolder;

import java.util.Map;

import org.json.JSONObject;

public final class HeaderHolder extends BaseHolder {
    public View headerView;
    public Okjingdongrongqi item;

    @Override
    public final void bind(JSONObject jSONObject, int i) {
        // 记录位置
        headerView.setTag(i);
    }

    @Override
    public final void bind(Map<String, String> map, int i) {
        // 记录位置
        headerView.setTag(i);
    }

    protected HeaderHolder() {
        super(null);
    }
}
