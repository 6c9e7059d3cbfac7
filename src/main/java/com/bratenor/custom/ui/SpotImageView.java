package com.bratenor.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratenor.custom.ui.type.SpotCategory;

/**
 * A hotspot's icon in the lists: the category's image over a blue background for a public
 * venue, or a green one otherwise.
 */
public class SpotImageView extends ImageView
{
	public SpotImageView(Context context)
	{
		super(context);
	}

	public SpotImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setCategoryImage(SpotCategory category, boolean isPublic)
	{
		setBackgroundResource(isPublic ? R.drawable.blue_background : R.drawable.green_background);
		setImageResource(category.getCategoryDrawableId());
	}
}
