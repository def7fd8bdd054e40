/*
 * Empty activity with no layout or behaviour of its own.
 */
package com.pelretia.ui;

import android.app.Activity;

public class Personinfor_PicturesActivity extends Activity {
	
}
