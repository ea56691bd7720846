/*
 * Exposes the kmenu_webview view id as one int constant.
 */
package resources;

public final class ResourceIds {

  public static final int resourceId = R.id.kmenu_webview;
}
