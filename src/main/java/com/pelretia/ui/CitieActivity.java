/*
 * Lists the tiles (ItemDemo entries) returned by Magnets.getAllMag. Each row has a button that
 * adds an unselected tile or removes a selected one. After every add or remove, the whole list is
 * reloaded from Magnets and the adapter redraws. The back key and the menu button both open
 * MainActivity and finish this screen.
 */
package com.pelretia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretia.wigit.ItemDemo;
import com.pelretia.wigit.Magnets;

import java.util.ArrayList;
import java.util.List;

public class CitieActivity extends Activity {
	
	private ListView citielist;
	/**
	 * Replaced wholesale after each add or remove; the adapter reads this outer field directly, so
	 * it sees the new list.
	 */
	private List<ItemDemo> itemlist = new ArrayList<ItemDemo>();
	private ImageButton menuBtn;
	private TextView title5;
	private ImageButton tuihui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citie_list);
		
		citielist = (ListView) findViewById(R.id.citielist);
		// Loads itemlist before the adapter is attached, so the first getCount already has the
		// data.
		initData();
		CitieAdapter adapter = new CitieAdapter(this);
		citielist.setAdapter(adapter);
        
        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        
        title5 = (TextView) findViewById(R.id.title5);
        title5.setText("磁贴列表");
        
        menuBtn.setOnClickListener(new ButtonClick());

	}
	
	private void initData() {
		itemlist = Magnets.getAllMag(this);
	}
	
	// Back key returns to the main screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event navigates; repeats from a held key are skipped. The method
		// returns false for every key, reporting it as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish(); 
			}
		return false;
		
	}
	class ButtonClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent tointent=new Intent();
			
			// Only menuBtn has a case; any other view id builds an unused Intent and does nothing.
			switch(v.getId()){
			case R.id.menuBtn:
				//跳转至主Activity
				tointent.setClass(getApplicationContext(), MainActivity.class);
			    startActivity(tointent);
			    finish();
				break;
			}
		}
		
	}
	
	public class CitieAdapter extends BaseAdapter
	{

		private LayoutInflater lif;
		private Context c;

		public CitieAdapter(Context c)
		{
			this.c = c;
			lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{
			return itemlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent)
		 {
			// Recycles convertView when possible. Every field and click listener below is set
			// again each time, so a reused row never keeps the previous tile's state.
			if (convertView == null)
			{
				convertView = lif.inflate(R.layout.citie_item, null);
			}

			final ItemDemo demo = itemlist.get(position);

			ImageView item_pic = (ImageView) convertView.findViewById(R.id.item_pic);
			TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
			TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);
			Button item_btn = (Button) convertView.findViewById(R.id.item_btn);

			
			item_pic.setBackgroundResource(demo.getPic());
			
			item_name.setText(demo.getLongTitle());
			item_desc.setText(demo.getDesc());

			// isSelect chooses the row's mode. Selected tiles get a remove button, unselected ones
			// an add button, each with its own drawable.
			if (demo.isSelect())
			{
				item_btn.setText(" - 移除");
				item_btn.setTextColor(Color.WHITE);
				item_btn.setBackgroundColor(Color.TRANSPARENT);
				item_btn.setBackgroundResource(R.drawable.citie_yichu);
				item_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// After removing, the list is fetched again from Magnets instead of edited
						// in place. notifyDataSetChanged then makes the ListView call getCount and
						// getView on the fresh list.
						Magnets.removeMag(CitieActivity.this, demo);
						itemlist = Magnets.getAllMag(CitieActivity.this);
						notifyDataSetChanged();

					}
				});
			} else
			{
				item_btn.setText(" + 添加");
				item_btn.setTextColor(Color.WHITE);
				item_btn.setBackgroundColor(Color.TRANSPARENT);
				item_btn.setBackgroundResource(R.drawable.citie_tianjia);
				item_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Adding mirrors the remove path: update Magnets, reload itemlist, then
						// redraw.
						Magnets.addMag(CitieActivity.this, demo);
						itemlist = Magnets.getAllMag(CitieActivity.this);
						notifyDataSetChanged();

					}
				});
			}

			return convertView;
		}

	}
}
