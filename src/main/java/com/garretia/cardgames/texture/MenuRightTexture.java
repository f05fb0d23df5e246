/*
 * Integer ids for regions of the right-menu texture, numbered 0 to 41 with no gap or repeat. Like
 * the other texture id interfaces, its fields are implicitly public static final compile-time
 * constants that are inlined into the code that uses them. Every NORMAL button id has a SELECTED
 * id one higher. EASY, HARD, HINT, MUSIC, NORMAL and PRO also have a DISABLED id one below NORMAL;
 * for example, EASY uses 6, 7 and 8.
 */
package com.garretia.cardgames.texture;

public interface MenuRightTexture {
	public final static int ADDRULESBUTTONNORMAL_2X_ID = 0;
	public final static int ADDRULESBUTTONSELECTED_2X_ID = 1;
	public final static int CARDBUTTONNORMAL_2X_ID = 2;
	public final static int CARDBUTTONSELECTED_2X_ID = 3;
	public final static int CHATBUTTONNORMAL_2X_ID = 4;
	public final static int CHATBUTTONSELECTED_2X_ID = 5;
	public final static int EASYBUTTONDISABLED_2X_ID = 6;
	public final static int EASYBUTTONNORMAL_2X_ID = 7;
	public final static int EASYBUTTONSELECTED_2X_ID = 8;
	public final static int HARDBUTTONDISABLED_2X_ID = 9;
	public final static int HARDBUTTONNORMAL_2X_ID = 10;
	public final static int HARDBUTTONSELECTED_2X_ID = 11;
	public final static int HINTBUTTONDISABLED_2X_ID = 12;
	public final static int HINTBUTTONNORMAL_2X_ID = 13;
	public final static int HINTBUTTONSELECTED_2X_ID = 14;
	public final static int LEVELBUTTONNORMAL_2X_ID = 15;
	public final static int LEVELBUTTONSELECTED_2X_ID = 16;
	public final static int MULTIPLAYERBUTTONNORMAL_2X_ID = 17;
	public final static int MULTIPLAYERBUTTONSELECTED_2X_ID = 18;
	public final static int MUSICBUTTONDISABLED_2X_ID = 19;
	public final static int MUSICBUTTONNORMAL_2X_ID = 20;
	public final static int MUSICBUTTONSELECTED_2X_ID = 21;
	public final static int NAPULABUTTONNORMAL_2X_ID = 22;
	public final static int NAPULABUTTONSELECTED_2X_ID = 23;
	public final static int NORMALBUTTONDISABLED_2X_ID = 24;
	public final static int NORMALBUTTONNORMAL_2X_ID = 25;
	public final static int NORMALBUTTONSELECTED_2X_ID = 26;
	public final static int PROBUTTONDISABLED_2X_ID = 27;
	public final static int PROBUTTONNORMAL_2X_ID = 28;
	public final static int PROBUTTONSELECTED_2X_ID = 29;
	public final static int REBELLOBUTTONNORMAL_2X_ID = 30;
	public final static int REBELLOBUTTONSELECTED_2X_ID = 31;
	/**
	 * RULESPOINTS and RULESSAVE are the only ids here without a BUTTON state suffix.
	 */
	public final static int RULESPOINTS_ID = 32;
	public final static int RULESSAVE_ID = 33;
	public final static int SCOPAASSIBUTTONNORMAL_2X_ID = 34;
	public final static int SCOPAASSIBUTTONSELECTED_2X_ID = 35;
	public final static int SOUNDBUTTONNORMAL_2X_ID = 36;
	public final static int SOUNDBUTTONSELECTED_2X_ID = 37;
	public final static int SOUNDSBUTTONNORMAL_2X_ID = 38;
	public final static int SOUNDSBUTTONSELECTED_2X_ID = 39;
	public final static int THEMEBUTTONNORMAL_2X_ID = 40;
	public final static int THEMEBUTTONSELECTED_2X_ID = 41;
}
