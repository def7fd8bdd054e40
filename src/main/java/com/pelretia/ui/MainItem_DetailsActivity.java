/*
 * Displays the mainitem_details layout when created, with no behaviour beyond inflating that
 * layout.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 首页-项目具体信息界面
 */
public class MainItem_DetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainitem_details);
	}

}
