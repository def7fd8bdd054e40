/*
 * Lays its children out side by side, with the menu at four fifths of the width and the body at
 * full width, and shows one or the other by scrolling horizontally. currentScreen records which
 * one is shown and is re-applied on every layout.
 */
package com.pelretia.wigit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单容器：第一个子控件是左侧菜单（第 0 屏），第二个是主体（第 1 屏，默认显示）
 */
public class SlidingMenuView extends ViewGroup {
	private int currentScreen = 1;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 菜单宽度：容器宽度的五分之四 */
	private int menuWidth() {
		return getWidth() * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// For example, at width 500 the menu is 400 wide and the body, 500 wide, is placed at
			// 400–900; scrolling to 400 shows the body.
			int childWidth = i == 0 ? width * 4 / 5 : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Re-applying the scroll after layout keeps the chosen screen. It also makes a snap done
		// before the first layout, when getWidth was still 0, take effect.
		scrollTo(currentScreen == 0 ? 0 : menuWidth(), 0);
	}

	/** 菜单和主体之间切换 */
	public void setScreen() {
		snapToScreen(isDefaultScreenShowing() ? 0 : 1);
	}

	public boolean isDefaultScreenShowing() {
		return currentScreen == 1;
	}

	public void snapToScreen(int whichScreen) {
		currentScreen = whichScreen;
		scrollTo(whichScreen == 0 ? 0 : menuWidth(), 0);
	}
}
