/*
 * Lists the cities known to CityCode2 and lets the user pick one. The name and its code are stored
 * in the shared config and in the local store under loginInfo, then MainActivity is reopened and
 * this screen closes.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelretia.util.SharedData;
import com.pelretia.wigit.CityCode2;
import com.pelretia.wigit.CityName;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：选中的城市记入用户配置和本地，回到首页
 */
public class CityActivity extends BaseActivity {
	/** 城市代码从 100001 起连续编号 */
	private static final int FIRST_CITY_CODE = 100001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		final List<String> cities = new ArrayList<String>();
		// Codes are probed upward from 100001 until the first code with no name. If 100001–100003
		// have names and 100004 has none, three cities are listed; any gap ends the list early.
		for (int code = FIRST_CITY_CODE; CityCode2.getCityName(code) != null; code++) {
			cities.add(CityCode2.getCityName(code));
		}
		ListView city_list = (ListView) findViewById(R.id.city_list);
		city_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = cities.get(position);
				// The code is looked up again from the chosen name, not from the list position.
				String code = CityName.getCityCode(name);
				userconf.setU_CityName(name);
				userconf.setU_CityCode(code);
				SharedData.saveMy_CityName(CityActivity.this, "my_cityname", name, "loginInfo");
				SharedData.saveMy_CityCode(CityActivity.this, "my_citycode", code, "loginInfo");
				// MainActivity is started fresh and this screen is finished, so Back does not
				// return to the city list.
				startActivity(new Intent(CityActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
