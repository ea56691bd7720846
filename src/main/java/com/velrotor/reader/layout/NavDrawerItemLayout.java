/*
 * A navigation-drawer entry that inflates an icon-and-title row, reads its target activity and
 * launch options from XML attributes, and starts that activity when the host calls handleClick.
 * handleClick stores the calling BaseActivity in the activity field. validateUser, showLoginDialog
 * and launchActivity all read that field, so handleClick must run before any of them. When
 * validate is set and the network is up, control passes to NavDrawerValidateUserTask instead of
 * launching; otherwise the activity is launched directly. Subclasses change the behaviour by
 * overriding validateUser and launchActivity.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cleverpush.CleverPush;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemLayout extends LinearLayout {

    /**
     * Resource name of this view's id, or null when the id can't be resolved; the base
     * launchActivity adds it as the extra_nav_drawer_item_id extra only when it is non-null.
     */
    protected String itemId;
    /**
     * Passed to startActivityForResult; the default -1 is negative, so Android treats the launch
     * as one that returns no result.
     */
    protected int requestCode = -1;
    protected String title;
    protected String activityClass;
    protected boolean newTask;
    protected boolean validate;
    protected boolean showWhenNotValidated;
    /**
     * Set by handleClick and null until the first click.
     */
    protected BaseActivity activity;
    public CleverPush cleverPush;
    /**
     * Number of CleverPush notifications, captured once in the constructor as a decimal string and
     * not refreshed afterwards.
     */
    public String notificationCount;

    public NavDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setFocusable(true);
        // Inflated with attachToRoot true, so the row's views become children of this layout,
        // where setIcon and setTitle find them by id.
        LayoutInflater.from(context).inflate(R.layout.nav_drawer_item, this, true);
        try {
            itemId = Application.getInstance().getResourceIdName(getId());
        } catch (Resources.NotFoundException e) {
            // The item keeps no id when the view id cannot be resolved
        }

        cleverPush = CleverPush.getInstance(context);
        notificationCount = String.valueOf(cleverPush.getNotifications().size());

        // Defaults when an attribute is absent: newTask true, requestCode -1, validate false, no
        // icon and no title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavDrawerItemLayout, 0, 0);
        activityClass = ta.getString(R.styleable.NavDrawerItemLayout_activityClass);
        newTask = ta.getBoolean(R.styleable.NavDrawerItemLayout_newTask, true);
        requestCode = ta.getInt(R.styleable.NavDrawerItemLayout_requestCode, -1);
        validate = ta.getBoolean(R.styleable.NavDrawerItemLayout_validate, false);
        // Defaults to the opposite of the XML validate value; a later setValidate call does not
        // recompute it.
        showWhenNotValidated = ta.getBoolean(R.styleable.NavDrawerItemLayout_showWhenNotValidated, !validate);
        int icon = ta.getResourceId(R.styleable.NavDrawerItemLayout_icon, 0);
        int titleStringId = ta.getResourceId(R.styleable.NavDrawerItemLayout_title, 0);
        // A missing icon attribute yields 0, which hides the icon view.
        setIcon(icon);
        // The int argument boxes to the Integer overload, which resolves the string and calls
        // setTitle(String). A subclass override of setTitle(String) therefore already runs here,
        // before the subclass constructor body.
        if (titleStringId > 0) {
            setTitle(titleStringId);
        }
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // after this.
        ta.recycle();
    }

    protected void validateUser() {
        AuthenticateManager authenticateManager =  GenericComponentWrapper.getComponent(activity.getApplication()).getAuthenticateManager();

        NavDrawerValidateUserTask.Companion
                .validateUser(
                        authenticateManager,
                        activity,
                        this
                );
    }

    /**
     * With validate set, the launch decision is left to NavDrawerValidateUserTask, and the
     * progress indicator is shown first. Without validate, the activity starts at once.
     */
    public void handleClick(BaseActivity activity) {
        this.activity = activity;

        if (validate) {
            if (NetworksUtility.isNetworkAvailable()) {
                (activity).showProgress(true);
                validateUser();
            } else {
                // Offline, only a toast is shown and nothing launches.
                Toast.makeText(this.activity, R.string.no_network_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            launchActivity();
        }
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot dismiss it. Its only button
     * opens LoginBuyActivity.
     */
    protected void showLoginDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.login_dialog_icon)
                .setTitle(R.string.login_required_title)
                .setMessage(R.string.login_required_message)
                .setNegativeButton(R.string.login_required_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(activity, LoginBuyActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false).show();
    }

    public boolean isShowWhenNotValidated() {
        return showWhenNotValidated;
    }

    public boolean isNewTask() {
        return newTask;
    }

    public boolean isValidate() {
        return validate;
    }

    protected void launchActivity() {
        // A null or empty class name makes the click do nothing.
        if (activityClass != null && activityClass.length() > 0) {
            Intent i = ActivityUtility.getIntentForClass(activityClass);
            // getIntentForClass may return null, so the flags and the launch are both guarded
            // against it.
            if (i != null && isNewTask()) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            }
            if (i != null) {
                if (getItemId() != null) {
                    i.putExtra("extra_nav_drawer_item_id", getItemId());
                }
                activity.startActivityForResult(i, requestCode);
                // Zero enter and exit animations suppress the transition.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    public void setIcon(int icon) {
        ImageView icon_view = findViewById(R.id.nav_drawer_item_icon);
        // Any id of 0 or below hides the icon; only a positive id is loaded.
        icon_view.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
        if (icon > 0) {
            icon_view.setImageResource(icon);
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
        ((TextView) findViewById(R.id.nav_drawer_item_title)).setText(title);
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public void setTitle(Integer resId) {
        // The id is resolved to a string, then passed to setTitle(String), which keeps it in title
        // and shows it.
        setTitle(ContextHolder.Companion.getInstance().appResources.getString(resId));
    }
}
