/*
 * Adapter over a list of DetailEntity chat messages. It inflates each row from the message's own
 * layout and fills in its date and text.
 */
package com.pelretia.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretia.ui.R;

import java.util.List;

/**
 * 聊天列表：每条消息用它自己的行布局（自己发的 list_say_me_item，对方发的 list_say_he_item）
 */
public class DetailAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<DetailEntity> list;

	public DetailAdapter(Context context, List<DetailEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, matching the two values getItemViewType returns. The list recycles
		// a row only into a position of the same type, which is why getView inflates only when
		// convertView is null.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any layout other than list_say_me_item maps to type 1, so a third layout would be handed
		// rows inflated from another one.
		return list.get(position).getLayoutID() == R.layout.list_say_me_item ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DetailEntity entity = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(entity.getLayoutID(), parent, false);
		}
		((TextView) convertView.findViewById(R.id.talk_date)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.talk_text)).setText(entity.getText());
		return convertView;
	}
}
