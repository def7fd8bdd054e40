/*
 * Process-wide registry of live activities, filled and emptied by Location's lifecycle callbacks.
 * exit finishes each registered activity and clears the list.
 */
package com.pelretia.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出程序：关闭所有打开的界面
 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void exit() {
		// Iterating over a copy keeps the loop valid if removeActivity runs while activities are
		// being finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
