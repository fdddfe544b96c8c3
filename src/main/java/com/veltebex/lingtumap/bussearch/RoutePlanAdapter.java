/*
 * List adapter for route plans. Each item is a Map whose "routelength" value is shown as the total
 * length. Its "planinfo" ArrayList of transfer strings is drawn as a single table row. Each
 * transfer adds a walk icon, an arrow, a subway or bus icon and the transfer text, so n transfers
 * add 4n views.
 */
package com.veltebex.lingtumap.bussearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltebex.lingtumap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 路线规划列表适配器
 */
public final class RoutePlanAdapter extends BaseAdapter {

	// 上下文
	private Context context;

	// 布局填充器
	private LayoutInflater inflater;

	// 路线规划数据
	private List items;

	public RoutePlanAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		// Counts every item, though getView builds views only for positions 0 to 9.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A new view is inflated each time instead of reusing convertView, so the table starts
		// empty and rows never pile up. Positions outside 0 to 9 return convertView unchanged.
		if (position >= 0 && position < 10) {// 布局中的列表显示前10个路线
			// 绑定布局
			view = inflater.inflate(R.layout.lt_busplan_listitem, null);
			// 路线总长
			((TextView) view.findViewById(R.id.routelength))
					.setText((CharSequence) ((Map) items.get(position))
							.get("routelength"));
			// 路线规划信息
			TableLayout tablelayout = (TableLayout) view
					.findViewById(R.id.planlayout);
			// 读取路线规划信息
			@SuppressWarnings("unchecked")
			ArrayList planinfo = ((ArrayList) ((Map) items.get(position))
					.get("planinfo"));

			// All transfers share this one row, so a plan stays on a single horizontal line.
			TableRow tablerow = new TableRow(context);
			tablerow.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			tablerow.setOrientation(TableRow.HORIZONTAL);

			for (int i = 0; i < planinfo.size(); i++) {
				ImageView walkIcon = new ImageView(context);
				walkIcon.setBackgroundResource(R.drawable.lt_tag_walk);
				tablerow.addView(walkIcon);
				TextView arrowText = new TextView(context);
				arrowText.setText("->");
				tablerow.addView(arrowText);

				ImageView lineIcon = new ImageView(context);
				String transfer = (String) planinfo.get(i);
				// Text containing the subway word gets the subway icon; any other text, even
				// empty, gets the bus icon.
				if (transfer.contains("地铁")) {
					lineIcon.setBackgroundResource(R.drawable.lt_tag_subway);
				} else {
					lineIcon.setBackgroundResource(R.drawable.lt_tag_bus);
				}
				tablerow.addView(lineIcon);
				TextView lineText = new TextView(context);
				lineText.setText(transfer);
				tablerow.addView(lineText);
			}
			tablelayout.addView(tablerow);
		}

		return view;
	}
}
