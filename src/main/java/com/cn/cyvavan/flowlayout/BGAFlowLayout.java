/*
 * Places children left to right and wraps them onto new lines when the width runs out, stacking
 * the lines top to bottom. onMeasure measures each child and fills the lines list, and onLayout
 * reads that list, so layout depends on the last measure pass. Spacing defaults to 10dp and can be
 * set from XML attributes. When expandChildren is set, every line except the last spreads its
 * leftover width evenly over its views.
 */
package com.cn.cyvavan.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;

public class BGAFlowLayout extends ViewGroup {
	private int horizontalSpacing;
	private int verticalSpacing;
	private boolean expandChildren;

	/**
	 * Rebuilt on each onMeasure and read by onLayout; each entry holds the views of one row.
	 */
	private List<FlowLine> lines = new ArrayList();

	public BGAFlowLayout(Context paramContext) {
		this(paramContext, null);
		initDefaultSpacing(paramContext);
	}

	public BGAFlowLayout(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public BGAFlowLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.expandChildren = true;
		initDefaultSpacing(paramContext);
		readAttributes(paramContext, paramAttributeSet);
	}

	private void initDefaultSpacing(Context paramContext) {
		this.horizontalSpacing = dpToPx(paramContext, 10.0F);
		this.verticalSpacing = dpToPx(paramContext, 10.0F);
	}

	public static int dpToPx(Context paramContext, float paramFloat) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramFloat, paramContext.getResources().getDisplayMetrics());
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BGAFlowLayout);
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			int i2 = typedArray.getIndex(i);
			// styleable indices: 0 horizontal spacing, 2 vertical spacing, 1 expand children
			if (i2 == 0) {
				// The current value is the fallback, so an attribute that is absent keeps the 10dp
				// default.
				this.horizontalSpacing = typedArray.getDimensionPixelOffset(i2, this.horizontalSpacing);
			} else if (i2 == 2) {
				this.verticalSpacing = typedArray.getDimensionPixelOffset(i2, this.verticalSpacing);
			} else if (i2 == 1) {
				this.expandChildren = typedArray.getBoolean(i2, this.expandChildren);
			}
		}
		typedArray.recycle();
	}

	protected void onMeasure(int itemWidthMeasureSpec, int itemHeightMeasureSpec) {
		// Only the size of the width spec is used, whatever its mode, so the view takes the full
		// width it is offered.
		int paramInt1 = View.MeasureSpec.getSize(itemWidthMeasureSpec);
		int paramInt2 = View.MeasureSpec.getSize(itemHeightMeasureSpec);
		int paramInt3 = View.MeasureSpec.getMode(itemHeightMeasureSpec);
		int i = 0;
		this.lines.clear();
		FlowLine localFlowLine = new FlowLine(paramInt1);
		int j = getChildCount();
		for (int k = 0; k < j; k++) {
			View localView = getChildAt(k);
			measureChild(localView, itemWidthMeasureSpec, itemHeightMeasureSpec);
			// A view that doesn't fit closes the current line, and a new line is started for it.
			if (!localFlowLine.tryAddView(localView)) {
				this.lines.add(localFlowLine);
				localFlowLine = new FlowLine(paramInt1);
				localFlowLine.tryAddView(localView);
			}
		}
		// The line still being filled is appended here; with no children it is an empty line of
		// height 0.
		if (!this.lines.contains(localFlowLine)) {
			this.lines.add(localFlowLine);
		}
		int m = this.lines.size();
		Object localObject = null;
		for (int i1 = 0; i1 < m; i1++) {
			localObject = (FlowLine) this.lines.get(i1);
			// Example: lines of height 40 and 50 with 10 spacing give 40 + 10 + 50 = 100; spacing
			// is added only between lines.
			i += ((FlowLine) localObject).lineHeight;
			if (i1 != m - 1) {
				i += this.verticalSpacing;
			}
		}
		// 1073741824 is the value of MeasureSpec.EXACTLY. An exact height is kept; in any other
		// mode the height wraps the lines plus vertical padding.
		if (paramInt3 == 1073741824) {
			paramInt3 = paramInt2;
		} else {
			paramInt3 = i + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(paramInt1, paramInt3);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		int i = this.lines.size();
		int j = getPaddingTop();
		for (int k = 0; k < i; k++) {
			FlowLine localFlowLine = (FlowLine) this.lines.get(k);
			// The last line keeps its measured widths, so a short final row isn't stretched across
			// the width.
			if ((this.expandChildren) && (k != i - 1)) {
				localFlowLine.layoutViews(true, j);
			} else {
				localFlowLine.layoutViews(false, j);
			}
			j += localFlowLine.lineHeight + this.verticalSpacing;
		}
	}

	final class FlowLine {
		private List<View> views;
		private int availableWidth;
		private int currentWidth;
		private int usedWidth;
		int lineHeight;

		public FlowLine(int paramInt) {
			this.views = new ArrayList();
			// Usable width excludes the layout's horizontal padding, because views are placed
			// starting at paddingLeft.
			this.availableWidth = (paramInt - getPaddingLeft() - getPaddingRight());
		}

		public final boolean tryAddView(View paramView) {
			// wouldOverflow stores the width the line would have into currentWidth; usedWidth
			// takes that value only when the view is accepted. Example: available 300, spacing 10,
			// views 100 wide: 100, then 210, then 320 is rejected.
			if (wouldOverflow(paramView.getMeasuredWidth())) {
				return false;
			}
			this.views.add(paramView);
			this.usedWidth = this.currentWidth;
			int i = paramView.getMeasuredHeight();
			// The line's height is that of its tallest view.
			this.lineHeight = (this.lineHeight >= i ? this.lineHeight : i);
			return true;
		}

		private boolean wouldOverflow(int paramInt) {
			if (this.views.size() == 0) {
				this.currentWidth = (this.usedWidth + paramInt);
			} else {
				// Spacing counts only before a second or later view, never before the first.
				this.currentWidth = (this.usedWidth + BGAFlowLayout.this.horizontalSpacing + paramInt);
			}
			return this.currentWidth > this.availableWidth;
		}

		public final void layoutViews(boolean paramBoolean, int paramInt) {
			if (this.views.size() == 0) {
				return;
			}
			int i = BGAFlowLayout.this.getPaddingLeft();
			int size = this.views.size();
			// Integer division shares the leftover width evenly. Example: available 300, used 210,
			// 2 views give 45 each, so both become 145 wide and the row ends at 300; any remainder
			// stays empty.
			int extra = (this.availableWidth - this.usedWidth) / size;
			int viewWidth;
			int viewHeight;
			for (int j = 0; j < size; j++) {
				View view = (View) this.views.get(j);
				viewWidth = view.getMeasuredWidth();
				viewHeight = view.getMeasuredHeight();
				if (paramBoolean) {
					viewWidth += extra;
					// Views are measured again at their wider exact size before layout, so their
					// content lays out at the new width.
					if (extra > 0) {
						view.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
					}
				}
				int viewTop = paramInt + (int) ((this.lineHeight - viewHeight) / 2.0D + 0.5D);
				view.layout(i, viewTop, i + viewWidth, viewTop + viewHeight);
				i += viewWidth + BGAFlowLayout.this.horizontalSpacing;
			}
		}
	}
}
