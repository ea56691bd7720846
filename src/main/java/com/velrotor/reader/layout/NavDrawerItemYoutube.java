/*
 * Drawer item that opens YoutubeOverviewActivity in a new cleared task without animation, ignoring
 * the XML activity class and newTask. It passes the playlist id from setPlaylistId, which is null
 * if never set.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.velrotor.reader.ui.YoutubeOverviewActivity;

public class NavDrawerItemYoutube extends NavDrawerItemLayout {

	private String playlistId;
	
	public NavDrawerItemYoutube(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void launchActivity() {
		Intent i = new Intent(getContext(), YoutubeOverviewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		i.putExtra("com.velrotor.areader.youtube.playlist.id", playlistId);
		if (getItemId() != null) {
			i.putExtra("extra_nav_drawer_item_id", getItemId());
		}
		activity.startActivity(i);
		activity.overridePendingTransition(0, 0);
	}
	
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
}
