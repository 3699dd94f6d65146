/*
 * Feeds the pay grid from a list of PayModel. Each cell shows the model's icon, name and tag
 * image, with the images looked up as drawables by name.
 */
package com.renbevio.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevio.pay.R;
import com.renbevio.pay.model.PayModel;

import java.util.List;

/** The pay options of the pay dialog. An item's id is its PayModel's id, which PayMain dispatches on. */
public class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<PayModel> list;

	public GridViewAdapter(Context context, List<PayModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the model's id, not the position, so an item click handler receives the id.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates pay_item only when no recycled view is given. Otherwise the old cell is filled
		// again, so every field must be set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_item, parent, false);
		}
		PayModel payModel = list.get(position);
		((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(drawable(payModel.getImg()));
		((TextView) convertView.findViewById(R.id.item_name)).setText(payModel.getName());
		((ImageView) convertView.findViewById(R.id.item_tag)).setImageResource(drawable(payModel.getTypeImg()));
		return convertView;
	}

	private int drawable(String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
