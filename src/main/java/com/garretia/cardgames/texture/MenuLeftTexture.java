/*
 * Integer ids for regions of the left-menu texture, numbered 0 to 32 with no gap or repeat, one
 * per constant. As interface fields they are public static final compile-time constants, so code
 * using them takes in the values when it is compiled and must be rebuilt if a value changes.
 * Several buttons come as a NORMAL and SELECTED pair with consecutive ids, such as LOGIN at 12 and
 * 13.
 */
package com.garretia.cardgames.texture;

public interface MenuLeftTexture {
	public final static int APPSMOBBUTTONNORMAL_2X_ID = 0;
	public final static int APPSMOBBUTTONSELECTED_2X_ID = 1;
	public final static int FACEBOOKBUTTONNORMAL_2X_ID = 2;
	public final static int GAMECENTERACHIEVEMENTS_2X_ID = 3;
	public final static int GAMECENTERLEADERBOARDS_2X_ID = 4;
	public final static int GOOGLEPLUSBUTTONNORMAL_2X_ID = 5;
	public final static int GUIDEBUTTONNORMAL_2X_ID = 6;
	public final static int GUIDECLOSE_ID = 7;
	public final static int INBOXBUTTONNORMAL_2X_ID = 8;
	public final static int INFOBUTTONNORMAL_2X_ID = 9;
	public final static int INFOBUTTONSELECTED_2X_ID = 10;
	public final static int INVITEBUTTONNORMAL_2X_ID = 11;
	public final static int LOGINBUTTONNORMAL_2X_ID = 12;
	public final static int LOGINBUTTONSELECTED_2X_ID = 13;
	public final static int MAILBUTTONNORMAL_2X_ID = 14;
	public final static int MOREGAMESBUTTONNORMAL_2X_ID = 15;
	public final static int MOREGAMESBUTTONSELECTED_2X_ID = 16;
	public final static int NEWGAME_2X_ID = 17;
	public final static int NEWMULTIGAMEBUTTONNORMAL_2X_ID = 18;
	public final static int NEWMULTIGAMEBUTTONSELECTED_2X_ID = 19;
	public final static int PLAYBUTTONNORMAL_2X_ID = 20;
	public final static int PLAYBUTTONSELECTED_2X_ID = 21;
	public final static int PROFILEBUTTONBORMAL_2X_ID = 22;
	public final static int PROFILEBUTTONSELECTED_2X_ID = 23;
	public final static int RATEBUTTONNORMAL_2X_ID = 24;
	public final static int RULESBUTTONNORMAL_2X_ID = 25;
	public final static int SHAREBUTTONNORMAL_2X_ID = 26;
	public final static int SHAREBUTTONSELECTED_2X_ID = 27;
	public final static int STATSBUTTONNORMAL_2X_ID = 28;
	public final static int STATSBUTTONSELECTED_2X_ID = 29;
	/**
	 * TIPS is the only entry in this set with a DISABLED id, at 30, just before its NORMAL id at
	 * 31.
	 */
	public final static int TIPSBUTTONDISABLED_2X_ID = 30;
	public final static int TIPSBUTTONNORMAL_2X_ID = 31;
	public final static int TWITTERBUTTONNORMAL_2X_ID = 32;
}
