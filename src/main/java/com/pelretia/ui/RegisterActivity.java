/*
 * Reads the name and password and rejects either one if it is blank after trimming. Otherwise it
 * posts them as form fields to the register URL and shows the server's Remsg; a Recode of "1"
 * closes the screen.
 */
package com.pelretia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelretia.util.HttpClientUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：用户名和密码提交到注册页面，成功后回到登录
 */
public class RegisterActivity extends BaseActivity {
	private EditText register_name, register_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		register_name = (EditText) findViewById(R.id.register_name);
		register_password = (EditText) findViewById(R.id.register_password);
		((Button) findViewById(R.id.register_yes)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Register();
			}
		});
	}

	public void Register() {
		String name = register_name.getText().toString().trim();
		String password = register_password.getText().toString().trim();
		if ("".equals(name) || "".equals(password)) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// The request runs on the UI thread, and BaseActivity's StrictMode policy only logs
			// it.
			String MyData = HttpClientUtil.post(userconf.getRegisterUrl(),
					new BasicNameValuePair("name", name), new BasicNameValuePair("password", password));
			JSONObject MyDataObj = new JSONObject(MyData);
			Toast.makeText(this, MyDataObj.getString("Remsg"), Toast.LENGTH_LONG).show();
			// Any other Recode keeps the screen open with the entered values, so the user can
			// retry.
			if ("1".equals(MyDataObj.getString("Recode"))) {
				finish();
			}
		} catch (RuntimeException e) {
			Toast.makeText(this, "网络连接失败，请检查网络！", Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
		}
	}
}
