/*
 * Holds the resource id that UpdateCheckTask formats into its prompts.
 */
package lib.umeng;

import mylib.android.R;

public final class UmengResources {
	
	// string resource: format of the new-version message (app name, update log)
	public static final int TITLE_RES_ID = R.string.update_message_format;
	
}
