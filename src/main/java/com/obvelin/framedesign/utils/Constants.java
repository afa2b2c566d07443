/*
 * Shared constants for the app: folder names, file prefixes, intent keys, request codes and ad
 * unit ids.
 */
package com.obvelin.framedesign.utils;

public class Constants {
	
	public static final String APP_FOLDER = "Fab Frame";
	
	public static final String DEFAULT_FILE_PREFIX = "FF";

	public final static String SELECTED_PHOTO = "SELECTED_PHOTO";
	/**
	 * Request codes 100, 102 and 156 are distinct, so activity results can be told apart by code.
	 */
	public final static int REQUEST_CODE_EDIT_ACTIVITY = 100;
	
	//camera
	public static final String CAMERA_PICTURE_PREFIX = "FF_CAM_";
	public static  final int CAMERA_TAKE_A_PICTURE = 102;
	public static final int CHOOSE_PHOTO_REQUEST_CODE = 156;
	public static final String APP_CACHE_FOLDER = ".FabFrameCache";
	/**
	 * FrameActivity and PreviewActivity use these ids for their banners and interstitials.
	 */
	public static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static final String AD_UNIT_ID_INT = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	
}
