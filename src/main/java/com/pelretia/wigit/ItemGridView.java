/*
 * A GridView whose dragged cell is shown as a translucent floating copy in its own window, and
 * which on release either deletes the item or exchanges it with the cell under the finger, both
 * through the adapter. startDrag adds the floating ImageView to the WindowManager. onTouchEvent
 * sends moves to onDrag, the release to stopDrag then onDrop, and a cancel to stopDrag then
 * hideLajixiang. All of these share the window params, the drag point and offset fields, and
 * dragPosition, and drag handling runs only while a floating image exists.
 */
package com.pelretia.wigit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelretia.ui.TestitemActivity;

public class ItemGridView extends GridView {

	/**
	 * Layout of the floating image; startDrag creates it, and onDrag changes x, y and alpha, then
	 * applies them with updateViewLayout.
	 */
	private WindowManager.LayoutParams windowParams;
	private WindowManager windowManager;

	private ImageView dragImageView;

	// 拖拽的项在item中的位置
	private int dragPointX;
	private int dragPointY;

	// 拖拽的项在屏幕中的绝对位置
	private int dragOffsetX;
	private int dragOffsetY;

	// item高度
	private int itemHeight;

	/**
	 * Adapter index of the dragged cell; onTouchEvent handles a drag only while this differs from
	 * INVALID_POSITION, and onDrop deletes or exchanges from it.
	 */
	private int dragPosition;
	private int dropPosition;

	public ItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void startDrag(Bitmap bm, int x, int y) {
		TestitemActivity.ImageAdapter adap = (TestitemActivity.ImageAdapter) getAdapter();
		adap.showLajixiang();

		// Removes any image left from an earlier drag, so at most one floating image is attached
		// at a time.
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Keeps the grabbed point under the finger: the touch point, minus the point inside the
		// item, plus the grid's offset on screen, measured from the top-left that the gravity
		// sets.
		windowParams.x = x - dragPointX + dragOffsetX;
		windowParams.y = y - dragPointY + dragOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable and not focusable, so moves and the release still reach this grid beneath
		// the image.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(this.getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Whatever happens here, the result of super is returned, so normal grid touch handling
		// continues.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// The image is removed before onDrop, but windowManager stays set, and onDrop
				// needs it to read the screen size.
				stopDrag();
				onDrop(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				((TestitemActivity.ImageAdapter) getAdapter()).hideLajixiang();
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.6f;
			windowParams.x = x - dragPointX + dragOffsetX;
			windowParams.y = y - dragPointY + dragOffsetY;
			
			DisplayMetrics metrics = new DisplayMetrics();
			  
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int WIDTH = metrics.widthPixels;
			int HEIGHT = metrics.heightPixels;
			int moveX = x - dragPointX + dragOffsetX;
			int moveY = y - dragPointY + dragOffsetY;
			
			// Corner delete zone: on a 1080x1920 screen this is x > 822 and y > 1597, where the
			// image is tinted red to show that releasing will delete.
			if (moveX > WIDTH * 0.8 - 42 && moveY > HEIGHT * 0.85 - 35) {
				dragImageView.setColorFilter(Color.RED, PorterDuff.Mode.LIGHTEN);
			} else {
				dragImageView.clearColorFilter();
			}
			
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// With itemHeight 0, a tempScrollY of 400 is under 600, so over a cell past index 2 the
		// grid scrolls to 100; a tempScrollY of 250 scrolls it to 0.
		int tempScrollY = y - dragPointY + dragOffsetY;
		if (tempScrollY + itemHeight > 600) {
			this.scrollTo(0, tempScrollY);
		} else {
			if (pointToPosition(x, y) > 2) {
				if (tempScrollY > 300) {
					this.scrollTo(0, tempScrollY - 300);
				} else {
					this.scrollTo(0, 0);
				}
			}
		}
	}

	private void onDrop(int x, int y) {

		// 删除
		TestitemActivity.ImageAdapter adap = (TestitemActivity.ImageAdapter) getAdapter();
		adap.hideLajixiang();
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int WIDTH = metrics.widthPixels;
		int HEIGHT = metrics.heightPixels;
		int moveX = x - dragPointX + dragOffsetX;
		int moveY = y - dragPointY + dragOffsetY;
		// A drop in the corner zone only deletes; the exchange below is for drops elsewhere.
		if (moveX > WIDTH * 0.8 - 42 && moveY > HEIGHT * 0.85 - 35) {
			adap.drop(dragPosition);
			return;
		}

		int tempPosition = pointToPosition(x, y);
		// A drop off every cell leaves the item where it is.
		dropPosition = dragPosition;
		if (tempPosition != INVALID_POSITION) {
			dropPosition = tempPosition;
		}
		if (dropPosition != dragPosition) {
			adap.exchange(dragPosition, dropPosition);
		} 
	}
}
