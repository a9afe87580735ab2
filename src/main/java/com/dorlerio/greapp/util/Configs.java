/*
 * Shared constants for cache times, a server root, image load sizes and list kinds. The cache
 * values are products, for example 6 * 60 = 360, 6 * 60 * 60 = 21600 and 3 * 24 * 60 = 4320, and
 * they are not final, so any code can change them. The IMAGE_LOAD values 1 to 7 and the LISTVIEW
 * values 1 to 9 overlap, so an int alone does not say which group it comes from.
 */
package com.dorlerio.greapp.util;

public class Configs {

	public static final int LOCAL_MAX_ITEMCOUNT = 100;
	/**
	 * cache times
	 */

	public static int Content_ListCacheTime = 5;

	public static int Content_ContentCacheTime = 6 * 60;

	public static int ImageCacheTime = 6 * 60 * 60;

	public static int Content_DefaultCacheTime = 3 * 24 * 60;

	public static int DiscussCacheTime = 60;

	/**
	 * server address
	 */
	public static final String KAOTUOFU_ROOTURL = "http://app.example/iphone/";
	public static final int IMAGE_LOAD_BIG = 1;
	public static final int IMAGE_LOAD_MIDDLE = 2;
	public static final int IMAGE_LOAD_SAMLL = 3;
	public static final int IMAGE_LOAD_BIGLIST = 4;
	public static final int IMAGE_LOAD_GIF = 5;
	public static final int IMAGE_LOAD_USER = 6;
	public static final int IMAGE_LOAD_USERSmall = 7;

	public static final int LISTVIEW_Humor_All = 1;
	public static final int LISTVIEW_Humor_Word = 2;
	public static final int LISTVIEW_Humor_Image = 3;
	public static final int LISTVIEW_Activity = 4;
	public static final int LISTVIEW_Reply = 5;
	public static final int LISTVIEW_User_Collect = 6;
	public static final int LISTVIEW_Setting = 7;
	public static final int LISTVIEW_Other_Recommend = 8;
	public static final int LISTVIEW_Humor_Post = 9;

}
