/*
 * Displays the pay layout as its content, with no other behavior of its own.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
	}

}
