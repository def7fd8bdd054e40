/*
 * Shows the same mytask layout as MyTask2Activity, with no logic of its own.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.os.Bundle;

public class MyTask3Activity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mytask);		
		 
	} 
	
}
