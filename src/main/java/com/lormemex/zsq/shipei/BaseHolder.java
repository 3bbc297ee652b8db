package com.lormemex.zsq.shipei;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the list holders: each adapter's onBindViewHolder casts to it and binds the row's JSON
 * or, in the map-backed lists, the row's map.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called on every rebind of a recycled holder, so it must set every view it uses and clear
     * stale ones.
     */
    public abstract void bind(JSONObject item, int position);

    /** Holders that read only JSON get a map row as a JSON object. */
    public void bind(Map<String, String> item, int position) {
        // The map's values stay strings in the JSON object, so holders reading numbers get strings
        // to parse.
        bind(new JSONObject(item), position);
    }
}
