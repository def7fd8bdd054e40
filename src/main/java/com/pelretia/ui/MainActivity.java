/*
 * Builds the home screen inside a SlidingMenuView. Through the LocalActivityManager,
 * LeftMenuActivity is embedded in the left sliding tab and TestitemActivity in the body, each by
 * adding the activity's decor view to its container. getXiala then walks the body's view tree and
 * makes every ImageButton with id menuBtn toggle the menu via setScreen. onResume and onPause
 * report to MobclickAgent.
 */
package com.pelretia.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;
import com.pelretia.wigit.SlidingMenuView;

/**
 * 首页
 * */
public class MainActivity extends ActivityGroup {

	private ViewGroup tabcontent;
	private SlidingMenuView slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 这句是隐藏标题栏的
		setContentView(R.layout.mainindex);
		
		slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		ViewGroup left_sliding_tab = (ViewGroup) slidingMenuView.findViewById(R.id.left_sliding_tab);
		Intent i = new Intent(this, LeftMenuActivity.class);
		View v = getLocalActivityManager().startActivity(LeftMenuActivity.class.getName(), i).getDecorView();
		// Clearing the container first leaves exactly one embedded view in it.
		left_sliding_tab.removeAllViews();
		left_sliding_tab.addView(v);

		// 主体内容区域
		tabcontent = (ViewGroup) slidingMenuView.findViewById(R.id.sliding_body);

		showDefaultTab();
	}

	/** 首次进去主界面显示页面 */
	void showDefaultTab() {
		Intent i = new Intent(this, TestitemActivity.class);
		View v = getLocalActivityManager().startActivity(TestitemActivity.class.getName(), i).getDecorView();

		tabcontent.removeAllViews();
		tabcontent.addView(v);
		// Buttons inside the embedded activity have their own listeners, so this walk is what
		// links them to the menu owned by this activity.
		getXiala(v);
	}

	/**
	 * 递归查找菜单按钮，点击时切换侧滑菜单
	 */
	private void getXiala(View v) {
		// Only leaf views are checked; a ViewGroup is always recursed into, so an ImageButton is
		// matched in the else branch.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				getXiala(c);
			}
		} else {
			if (v instanceof ImageButton) {
				if (v.getId() == R.id.menuBtn) {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							slidingMenuView.setScreen();
						}
					});
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause must be called in pairs to record this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
