/*
 * Drawer item that starts its configured activity in the current task with a slide-in animation
 * passed as ActivityOptions, ignoring newTask. If ActivityOptions can't be loaded it starts
 * without options. An unknown class name is only logged.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class NavDrawerItemSlideIn extends NavDrawerItemLayout {
	private final static String TAG = NavDrawerItemSlideIn.class.getSimpleName();

	public NavDrawerItemSlideIn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void launchActivity() {
		if (activityClass != null && activityClass.length() > 0) {
			try {
				Class<?> clazz = Class.forName(activityClass);
				Intent i = new Intent(getContext(), clazz);
				// Unlike the base class, the extra is added even when the item id is null.
				i.putExtra("extra_nav_drawer_item_id", getItemId());
				try {
					Bundle b = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_enter, R.anim.slide_in_exit).toBundle();
					activity.startActivityForResult(i, requestCode, b);
				} catch (NoClassDefFoundError e) {
					activity.startActivityForResult(i, requestCode);
				}
			} catch (ClassNotFoundException e) {
				L.i(TAG, e.getMessage(), e);
			}
		}
	}

}
