/*
 * Activity that only runs the base onCreate and sets no layout.
 */
package com.pelretia.ui;

import android.os.Bundle;

public class Market_TaskActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
