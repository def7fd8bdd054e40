/*
 * Displays the p_taskinfor layout and adds nothing beyond the plain Activity lifecycle.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.os.Bundle;

public class P_TaskInforActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_taskinfor);
	}

}
