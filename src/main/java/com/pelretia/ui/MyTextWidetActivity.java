/*
 * Shows a text asset whose name comes from the "URL" extra. The title is ‘关于我们’ for us_info.txt
 * and ‘帮助’ for anything else, and the menu button closes the screen.
 */
package com.pelretia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelretia.util.ImageUtil;

/**
 * 文本页面：显示 assets 中由 extra "URL" 指定的文本（帮助 help_info.txt，关于我们 us_info.txt）
 */
public class MyTextWidetActivity extends BaseActivity {
	private ImageButton menuBtn;
	private TextView title5;
	private TextView mytext_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytextwidet);
		String url = getIntent().getStringExtra("URL");
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		title5 = (TextView) findViewById(R.id.title5);
		mytext_content = (TextView) findViewById(R.id.mytext_content);
		title5.setText("us_info.txt".equals(url) ? "关于我们" : "帮助");
		mytext_content.setText(readText(url));
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 读取 assets 中的文本，读不到时为空 */
	private String readText(String name) {
		try {
			// The whole asset is read into memory and decoded as UTF-8. A missing or unreadable
			// asset leaves the text empty instead of closing the screen.
			return new String(ImageUtil.readStream(getAssets().open(name)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
