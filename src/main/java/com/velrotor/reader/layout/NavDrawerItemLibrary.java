/*
 * Drawer item whose title is always the library_title string. It is set after the base
 * constructor, so it replaces any title given in XML.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

public class NavDrawerItemLibrary extends NavDrawerItemLayout {
	
	public NavDrawerItemLibrary(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(ResourcesUtilities.getString(R.string.library_title));
	}
}
