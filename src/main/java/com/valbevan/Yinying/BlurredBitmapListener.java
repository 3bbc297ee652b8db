/*
 * Replaces an image that has finished loading with a blurred copy, when the target
 * PaletteImageView has blurEnabled set, and hands the result to that view. The blur runs on a copy
 * shrunk to 40% with RenderScript's intrinsic blur. If blurring is off or throws, the original
 * bitmap is used instead. The view then gets setBitmap followed by setRadius(0, true). That order
 * is needed because setRadius builds its mask from the scaled bitmap that setBitmap has just
 * produced.
 */
package com.valbevan.Yinying;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.c.a.b.f.LoadingListener;

public final class BlurredBitmapListener implements LoadingListener
{
    final PaletteImageView paletteView;

    public BlurredBitmapListener(final PaletteImageView paletteView)
    {
        this.paletteView = paletteView;
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap)
    {
        Bitmap blurredBitmap = null;

        try
        {
            if (this.paletteView.blurEnabled)
            {
                final Context context = this.paletteView.getContext();

                // Shrinking first widens the visible blur once the view stretches the result back
                // up. For example, a 1000x600 image becomes 400x240, so the 25 px radius covers a
                // larger share of the picture.
                final Bitmap inBitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.round(bitmap.getWidth() * 0.4f),
                        Math.round(bitmap.getHeight() * 0.4f),
                        false);

                // This is a second bitmap with the same size, used as the output buffer; both
                // allocations below need matching dimensions.
                final Bitmap outBitmap = Bitmap.createBitmap(inBitmap);

                // A fresh RenderScript context is created on every load and destroyed at the end
                // of the block.
                final RenderScript rs = RenderScript.create(context);

                final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

                final Allocation inAllocation = Allocation.createFromBitmap(rs, inBitmap);
                final Allocation outAllocation = Allocation.createFromBitmap(rs, outBitmap);

                // 25 is the largest radius the intrinsic blur accepts.
                script.setRadius(25.0f);
                script.setInput(inAllocation);
                // forEach writes the blurred pixels into outAllocation, and copyTo moves them back
                // into outBitmap's memory.
                script.forEach(outAllocation);
                outAllocation.copyTo(outBitmap);
                // Destroying the allocations, script and context releases their native resources;
                // the bitmaps stay valid.
                inAllocation.destroy();
                outAllocation.destroy();
                script.destroy();
                rs.destroy();

                blurredBitmap = outBitmap;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Covers both blur disabled and a failed blur, so the view always receives a bitmap.
        if (blurredBitmap == null) blurredBitmap = bitmap;
        this.paletteView.setBitmap(blurredBitmap);
        this.paletteView.setRadius(0, true);
    }

    @Override
    public final void onLoadingFailed(final View view)
    {
    }
}
