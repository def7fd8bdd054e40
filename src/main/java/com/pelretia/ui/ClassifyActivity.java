/*
 * Builds a category list: ‘全部服务’ with id 0 first, then each tile from Magnets.getAllMag with its
 * citieid. A tap stores the chosen name and id in the shared config and opens either the market
 * list or the task list.
 */
package com.pelretia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelretia.wigit.ItemDemo;
import com.pelretia.wigit.Magnets;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务分类：全部服务（0）和磁贴目录的 16 类。选中的分类记入用户配置，
 * 再打开来时的列表（Person_or_task "1" 人才市场，"2" 任务大厅）
 */
public class ClassifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify);
		final List<String> names = new ArrayList<String>();
		// names and ids are filled in step, so a row's position indexes both lists.
		final List<Integer> ids = new ArrayList<Integer>();
		names.add("全部服务");
		ids.add(0);
		for (ItemDemo demo : Magnets.getAllMag(this)) {
			names.add(demo.getTitle());
			ids.add(demo.getCitieid());
		}
		ListView classify_list = (ListView) findViewById(R.id.classify_list);
		classify_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userconf.setClassify(names.get(position));
				userconf.setClassifyid(ids.get(position));
				Intent intent = new Intent();
				// Only "1" opens the person market; any other value, null included, opens the task
				// list.
				if ("1".equals(userconf.getPerson_or_task())) {
					intent.setClass(ClassifyActivity.this, Market_PersonActivity.class);
				} else {
					intent.setClass(ClassifyActivity.this, TaskListActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.in, R.anim.out);
				// This screen is finished after the switch, so Back skips it.
				finish();
			}
		});
	}
}
