/*
 * Opens the Shengcheng screen with the JSON that GoodsLoader produces, marked with faxian set to
 * 1, and applies a fade transition. The adapter's context must be an Activity for the transition
 * call.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Intent;

import com.evlenia.bwe.Shengcheng;

import org.json.JSONObject;

/**
 * Callback that opens the share composition screen for prepared item data.
 */
final class ShareResultOpener implements GoodsLoader.LoadCallback {
    private final FriendCircleAdapter adapter;

    ShareResultOpener(FriendCircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(JSONObject composeData) {
        // Uses the adapter's package-visible context field to start the screen.
        Intent intent = new Intent(adapter.context, Shengcheng.class);
        intent.putExtra("json", composeData.toString());
        intent.putExtra("faxian", 1);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
