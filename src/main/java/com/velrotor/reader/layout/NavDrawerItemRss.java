/*
 * Drawer item for RSS. Whether it needs validation comes from an app boolean resource rather than
 * the XML attribute, and its validation is tagged with ValidationSource.Rss. Launching opens the
 * configured activity in a new cleared task without animation.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.authenticate.ValidationSource;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

public class NavDrawerItemRss extends NavDrawerItemLayout {
	private final static String TAG = NavDrawerItemRss.class.getSimpleName();

	public NavDrawerItemRss(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Runs after the base constructor, so it overrides the XML validate value but leaves
		// showWhenNotValidated as computed from XML.
		setValidate(Application.getInstance().getBooleanResource(R.bool.rss_requires_validation));
	}

	@Override
	protected void validateUser() {
		AuthenticateManager authenticateManager =  GenericComponentWrapper.getComponent(activity.getApplication()).getAuthenticateManager();

		NavDrawerValidateUserTask.Companion
				.validateUser(
						authenticateManager,
						activity,
						this,
						ValidationSource.Rss.INSTANCE
				);
	}

	@Override
	protected void launchActivity() {
		if (activityClass != null && activityClass.length() > 0) {
			try {
				Class<?> clazz = Class.forName(activityClass);
				Intent i = new Intent(getContext(), clazz);
				// These flags are added regardless of newTask.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
				i.putExtra("extra_nav_drawer_item_id", getItemId());
				try {
					// ActivityOptions carrying zero enter and exit animations. If that class can't
					// be loaded at runtime, the NoClassDefFoundError handler starts the activity
					// without options.
					Bundle b = ActivityOptions.makeCustomAnimation(activity, 0, 0).toBundle();
					activity.startActivityForResult(i, requestCode, b);
				} catch (NoClassDefFoundError e) {
					activity.startActivityForResult(i, requestCode);
				}
				activity.overridePendingTransition(0, 0);
			} catch (ClassNotFoundException e) {
				L.i(TAG, e.getMessage(), e);
			}

		}
	}
}
