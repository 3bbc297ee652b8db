package com.tellelor.hengxiahuadong;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An abstract base class for adapters that provide views that can be used inside a {@link FancyCoverFlow}.
 * <p/>
 * Internally the views get wrapped by a {@link FancyCoverFlowItemWrapper}.
 * 
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

	/**
	 * This is final, so subclasses supply only the inner view through getCoverFlowItem2.
	 */
	@Override
	public final View getView(int i, View reuseableView, ViewGroup viewGroup) {
		// The parent must be a FancyCoverFlow; any other parent throws ClassCastException.
		final FancyCoverFlow coverFlow = (FancyCoverFlow) viewGroup;

		/*
		 * We need to get the concrete view from the concrete implementation of this class derived from
		 * getCoverFlowItem2() and add it to a host view - if one hasn't already been created.
		 * After that, we will configure the host view by its respective attributes.
		 */

		FancyCoverFlowItemWrapper host = null;
		View child = null;

		if (reuseableView != null) {
			host = (FancyCoverFlowItemWrapper) reuseableView;
			child = host.getChildAt(0);
			// The old child is detached so it can be passed to getCoverFlowItem2 for reuse and
			// then added again below.
			host.removeAllViews();
		} else {
			host = new FancyCoverFlowItemWrapper(viewGroup.getContext());
		}

		child = getCoverFlowItem2(i, child, viewGroup);

		if (child == null) {
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
		}

		// If the reflection property changed, we need to renew the view
		if (coverFlow.reflectionEnabled != ((FancyCoverFlowItemWrapper) host).reflectionEnabled) {

			// We need to transfer the new state to the host view
			((FancyCoverFlowItemWrapper) host).reflectionEnabled = coverFlow.reflectionEnabled;

			// We need to set a software layer in order to have reflections rendered
			if (Build.VERSION.SDK_INT >= 11) {
				// A software layer is used while reflections are on, and a hardware layer
				// otherwise.
				host.setLayerType(
						coverFlow.reflectionEnabled ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE,
						null);
			}
			((FancyCoverFlowItemWrapper) host).measureChild();
		}

		// After the host view has been configured we can attach the child view to the host
		if (coverFlow.reflectionEnabled) {

			// The reflection gap (gap between the view and it's reflection)
			int reflectionGap = coverFlow.getReflectionGap();

			// Each change to the gap or ratio re-runs measureChild so the child's scale matches
			// the new setting.
			if (reflectionGap != ((FancyCoverFlowItemWrapper) host).reflectionGap) {
				// Recalculate the view's size
				((FancyCoverFlowItemWrapper) host).reflectionGap = reflectionGap;
				((FancyCoverFlowItemWrapper) host).measureChild();
			}

			float reflectionRatio = coverFlow.getReflectionRatio();

			if (reflectionRatio != ((FancyCoverFlowItemWrapper) host).reflectionRatio) {
				// Recalculate the view's size
				((FancyCoverFlowItemWrapper) host).reflectionRatio = reflectionRatio;
				((FancyCoverFlowItemWrapper) host).measureChild();
			}
		}

		((FancyCoverFlowItemWrapper) host).addView(child);
		// The host takes the child's layout params, so the item width set by the subclass also
		// sizes the host.
		host.setLayoutParams(child.getLayoutParams());

		return host;
	}

	/**
	 * Concrete implementations of this class need to return the view that should be displayed within the cover flow.
	 */
	public abstract View getCoverFlowItem2(int i, View reuseableView, ViewGroup viewGroup);
	 
}
