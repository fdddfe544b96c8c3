/*
 * Filters the city names for the search drop-down. performFiltering builds the match list from the
 * adapter's full snapshot, and publishResults installs it as the adapter's visible items and
 * refreshes the view.
 */
package com.veltebex.lingtumap.city;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制搜索输入过滤
 */
final class CityFilter extends Filter {
	final CityAdapter owner;

	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		if (owner.allItems == null) {
			synchronized (owner.lock) {
				owner.allItems = new ArrayList(owner.items);
			}
		}
		if (constraint == null || constraint.length() == 0) {
			synchronized (owner.lock) {
				ArrayList list = new ArrayList(owner.allItems);
				results.values = list;
				results.count = list.size();
			}
		} else {
			// Matching is case-insensitive. An entry passes if its paired pinyins string or its
			// name starts with the typed text, or failing that, if any space-separated word of
			// either does. For example, typing "Bj" matches an entry whose pinyins entry is "bj".
			String prefix = constraint.toString().toLowerCase();
			ArrayList values = owner.allItems;
			int count = values.size();
			ArrayList newValues = new ArrayList(count);
			for (int j = 0; j < count; j++) {
				Object item = values.get(j);
				String name = item.toString().toLowerCase();
				// Index j relies on pinyins lining up with allItems entry by entry.
				String pinyin = owner.pinyins.get(j).toString().toLowerCase();// 获取列表的拼音字符串

				if (pinyin.startsWith(prefix))
					newValues.add(item);
				else if (name.startsWith(prefix))
					newValues.add(item);
				else {
					String words[] = name.split(" ");
					int k = words.length;
					int l = 0;
					do {
						if (l >= k)
							break;
						String word = words[l];
						if (word.startsWith(prefix)) {
							newValues.add(item);
							break;
						}
						l++;
					} while (true);
					words = pinyin.split(" ");
					k = words.length;
					l = 0;
					do {
						if (l >= k)
							break;
						String word = words[l];
						if (word.startsWith(prefix)) {
							newValues.add(item);
							break;
						}
						l++;
					} while (true);
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}
		return results;
	}

	protected final void publishResults(CharSequence constraint,
			FilterResults results) {
		owner.items = (List) results.values;
		// An empty result invalidates the list instead of merely refreshing it.
		if (results.count > 0)
			owner.notifyDataSetChanged();
		else
			owner.notifyDataSetInvalidated();
	}

	CityFilter(CityAdapter adapter) {
		super();
		owner = adapter;
	}
}
