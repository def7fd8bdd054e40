/*
 * Displays the p_assess layout and does nothing else.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.os.Bundle;

public class P_AssessActivity extends Activity{
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_assess);
	}

}
