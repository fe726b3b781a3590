package lib.umeng;

public final class UmengResources {
	
	// string resource: format of the new-version message (app name, update log)
	public static final int TITLE_RES_ID = 2131099662;
	
}
