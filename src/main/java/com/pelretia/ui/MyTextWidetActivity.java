package com.pelretia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
			InputStream in = getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
