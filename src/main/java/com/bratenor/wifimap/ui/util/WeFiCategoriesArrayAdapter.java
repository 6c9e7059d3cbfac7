/*
 * Shows category icons with their titles in a list, reading two parallel lists by position instead
 * of the adapter's own storage. The images list sets the row count, so the titles list must be at
 * least as long.
 */
package com.bratenor.wifimap.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenor.wifimap.ui.R;

import java.util.ArrayList;

/**
 * adapter showing the icons associated with node categories along with their titles
 */
public class WeFiCategoriesArrayAdapter extends ArrayAdapter<Drawable> {

	private ArrayList<Drawable> m_images;
	private ArrayList<String> m_titles;
	private Context m_context;

	public WeFiCategoriesArrayAdapter(Context context, ArrayList<Drawable> images, ArrayList<String> titles) {

		// No items go to the base class; getCount and getView are overridden, and the layout given
		// here is never inflated.
		super(context, android.R.layout.select_dialog_item);
		m_images = images;
		m_titles = titles;
		m_context = context;

	}

	@Override
	public int getCount() {
		// Only the images list is counted; a shorter titles list makes getView throw on the
		// missing position.
		return m_images.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses a recycled row when one is passed in, inflating a new one only otherwise.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) m_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.category_list_item, null);
		}

		Drawable imageItem = m_images.get(position);
		// A null image or title leaves that view untouched, so a recycled row keeps its previous
		// content.
		if (imageItem != null) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.category_icon);
			if (imageView != null) {
				imageView.setImageDrawable(imageItem);
			}
		}

		String textItem = m_titles.get(position);
		if (textItem != null) {
			TextView textView = (TextView) view
					.findViewById(R.id.category_title);
			if (textView != null) {
				textView.setText(textItem);
			}
		}

		return view;
	}

}
