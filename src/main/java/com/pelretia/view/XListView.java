/*
 * ListView with a pull-to-refresh header and a tap-to-load footer, both reporting to an
 * IXListViewListener. onTouchEvent grows the header as the user drags and calls onRefresh when the
 * drag is released past the threshold; a tap on the footer calls onLoadMore. The refreshing and
 * loading flags block repeat calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.pelretia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的列表。第 0 行是下拉刷新的头，数据行从 1 开始；最后一行是“查看更多”。
 */
public class XListView extends ListView {
	/** 下拉超过这个距离（像素）松手即刷新 */
	private static final int PULL_REFRESH_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	/**
	 * -1 marks that no gesture has begun in this view; the move and release branches ignore it.
	 */
	private float downY = -1;
	private boolean refreshing;
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(0);
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header row is added as unselectable, so taps on it are not item clicks.
		addHeaderView(headerRow, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		// The footer stays hidden until setPullLoadEnable(true) is called.
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerRow, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void loadMore() {
		// The loading flag stops repeated taps from calling onLoadMore again before stopLoadMore.
		if (!loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float pulled = ev.getRawY() - downY;
			if (downY >= 0 && getFirstVisiblePosition() == 0 && pulled > 0 && !refreshing) {
				// The header shows half the drag: a 150 px drag gives 75 px, which is above 60, so
				// it reads ‘松开刷新’.
				header.setHeight((int) pulled / 2);
				header.setText(pulled / 2 > PULL_REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. Past 120 px of raw drag it
		// starts a refresh; otherwise the header collapses unless a refresh is already running.
		default:
			if (downY >= 0 && !refreshing && getFirstVisiblePosition() == 0
					&& (ev.getRawY() - downY) / 2 > PULL_REFRESH_DISTANCE && listener != null) {
				refreshing = true;
				header.setHeight(PULL_REFRESH_DISTANCE);
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				header.setHeight(0);
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
