/*
 * Integer ids for regions of the game texture; CGLoadingScene passes SPINNER_ID with
 * TextureType.GAME to CGGraphicManager.getTextureRegion to get the loading spinner. Interface
 * fields are implicitly public static final compile-time constants, so code that uses them takes
 * in the values when it is compiled. Values run from 0 to 35 with no gap or repeat.
 */
package com.garretia.cardgames.texture;

public interface GameTexture {
	public final static int ARROWRED_ID = 0;
	public final static int ARROWYELLOW_ID = 1;
	public final static int BACKGROUNDALERT_ID = 2;
	public final static int BACKGROUNDMENU_ID = 3;
	public final static int BUTTONENDRED_ID = 4;
	public final static int BUTTONENDYELLOW_ID = 5;
	public final static int BUTTONGRAY_ID = 6;
	public final static int BUTTONNEXT_ID = 7;
	public final static int BUTTONPREV_ID = 8;
	public final static int BUTTONRED_ID = 9;
	public final static int BUTTONYELLOW_ID = 10;
	public final static int CHATWITHMESSAGE_2X_ID = 11;
	/**
	 * This id is declared before 12 but holds 13; lookups go by the value, so declaration order
	 * carries no meaning here.
	 */
	public final static int CHATWITHOUTMESSAGEDISABLED_2X_ID = 13;
	public final static int CHATWITHOUTMESSAGE_2X_ID = 12;
	public final static int CLOSEBUTTON_2X_ID = 14;
	public final static int CLOSEMENUBUTTON_2X_ID = 15;
	public final static int DOTRED_ID = 16;
	public final static int DOTYELLOW_ID = 17;
	public final static int ENDGAMEFACEBOOK_2X_ID = 18;
	public final static int ENDGAMEGOOGLE_2X_ID = 19;
	public final static int ENDGAMERATE_2X_ID = 20;
	public final static int ENDMATCHEYE_ID = 21;
	public final static int LASTMOVE_2X_ID = 22;
	public final static int MULTIPLAYERGAMETYPE_2X_ID = 23;
	public final static int OPTIONSMENUBUTTON_2X_ID = 24;
	public final static int POINTGRAY_ID = 25;
	public final static int POINTRED_ID = 26;
	public final static int POINTWHITE_ID = 27;
	public final static int POINTYELLOW_ID = 28;
	public final static int SETTINGSMENUBUTTON_2X_ID = 29;
	public final static int SINGLEGAMETYPE_2X_ID = 30;
	public final static int SPINNER_ID = 31;
	public final static int TABLECARDS_ID = 32;
	public final static int TABLEPOINTS_ID = 33;
	public final static int TIMER_ID = 34;
	public final static int TURN_ID = 35;
}
