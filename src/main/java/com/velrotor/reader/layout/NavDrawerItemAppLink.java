package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.BaseActivity;

/**
 * Drawer entry that opens another app of the publisher; a flavour says which in openAppLink.
 */
public class NavDrawerItemAppLink extends NavDrawerItemLayout {

    protected final Context mContext;

    public NavDrawerItemAppLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void handleClick(BaseActivity activity) {
        this.activity = activity;
        openAppLink();
    }

    public void openAppLink() {
        launchActivity();
    }
}
