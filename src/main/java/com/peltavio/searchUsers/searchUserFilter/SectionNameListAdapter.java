/*
 * Binds Section models to rows exactly as the class list does: the same layout, the same recycling
 * through the row tag, and ClassNameListAdapter's ViewHolder for the name text view.
 */
package com.peltavio.searchUsers.searchUserFilter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section;

import java.util.List;

public class SectionNameListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference; the caller's list is what getCount and getView read.
	 */
	private List<Section> sectionList;

	public SectionNameListAdapter(Context mContext, List<Section> sectionList) {
		this.mContext = mContext;
		this.sectionList = sectionList;
	}

	/**
	 * An empty list reports no rows, so getView is never asked for a missing section.
	 */
	public int getCount() {
		// Reports no rows when the list is empty
		if (sectionList.size() > 0)
			return sectionList.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return sectionList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ClassNameListAdapter.ViewHolder holder = null;

		if (row == null) {
			// mContext must be an Activity for this cast to succeed.
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.class_section_list_item, parent, false);

			holder = new ClassNameListAdapter.ViewHolder(row);

			row.setTag(holder);
		} else {
			// The tag is the holder set when a row was inflated, so the cast holds for rows this
			// adapter created.
			holder = (ClassNameListAdapter.ViewHolder) row.getTag();
		}

		Section currentMember = sectionList.get(position);

		// A null section leaves the recycled row's earlier text in place.
		if (currentMember != null) {

			holder.tvClsssName.setText(currentMember.getName());

		}

		return row;
	}

	static class ViewHolder {
		TextView tvClsssName;

		public ViewHolder(View row) {
			tvClsssName = (TextView) row.findViewById(R.id.tvClassSectionName);
		}
	}

}
