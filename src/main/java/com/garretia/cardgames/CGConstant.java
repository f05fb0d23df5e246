/*
 * Computes device-dependent layout metrics for the card games from a Context. The constructor
 * reads the display size in pixels, rejects portrait, and derives scales against a 960x640
 * reference scene. It calls three abstract setters so subclasses decide tablet status, ad tablet
 * status and bottom bar height. Every area getter multiplies fixed design-unit offsets by
 * getCardScale, so positions scale together with card sizes. The class also holds shared z-index,
 * timing and color constants.
 */
package com.garretia.cardgames;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garretia.advmanager.AdvManager;
import com.garretia.cardgames.game.CGCard;

import org.andengine.util.adt.color.Color;

public abstract class CGConstant
{

  // debug
  public static final String DEBUG_TAG = "Card Games";

  public static final boolean DEBUG_MODE = false;
  /**
   * Always false, whatever DEBUG_MODE is, because the left operand of the && is the literal false.
   */
  public static final boolean DEBUG_ROBOTMODE = false && DEBUG_MODE;

  public static final boolean SAMSUNG_STORE = true;

  public abstract String getParseAppName();

  public abstract String getAppName();

  public abstract float getAppVersion();

  // device type
  protected boolean isTablet;

  public boolean getIsTablet()
  {
    return this.isTablet;
  }

  /**
   * Read only by getAdvManagerDeviceType. Layout getters use isTablet instead, and subclasses set
   * each flag independently.
   */
  protected boolean isTabletForAdv;

  public boolean getIsTabletForAdv()
  {
    return this.isTabletForAdv;
  }

  protected Context context;

  // camera values
  private static final float SCENE_WIDTH = 960;
  /**
   * Reference landscape scene size. The area getters express their offsets in these design units
   * before scaling them.
   */
  private static final float SCENE_HEIGHT = 640;

  protected float cameraWidth;

  public float getCameraWidth()
  {
    return this.cameraWidth;
  }

  protected float cameraHeight;

  public float getCameraHeight()
  {
    return this.cameraHeight;
  }

  /**
   * The smaller of the two axis ratios to the reference scene, so the whole 960x640 design fits on
   * screen.
   */
  protected float cameraScale;

  public float getCameraScale()
  {
    return this.cameraScale;
  }

  /**
   * The larger axis ratio, which shows how much spare room the other axis has.
   */
  protected float cameraScaleMax;

  public float getCameraScaleMax()
  {
    return this.cameraScaleMax;
  }

  // app values
  protected float bottomBarHeight;

  public float getBottomBarHeight()
  {
    return this.bottomBarHeight;
  }

  /**
   * bottomBarHeight divided by the bar's 100-unit design height.
   */
  private float bottomBarScale;

  public float getBottomBarScale()
  {
    return this.bottomBarScale;
  }

  // background
  public static final int BACKGROUND_ZINDEX = -100;

  // cards
  public static final float CARD_WIDTH = 132;
  public static final float CARD_HEIGHT = 220;
  public static final float CARD_MARGINLATERAL = 8;
  public static final float CARD_MARGINSCOPA = 10;
  public static final int CARDFRONT_ZINDEX = 1;
  public static final int CARDBACK_ZINDEX = -1;
  public static final int CARD_ZINDEX = 0;
  public static final float CARD_HIGHLIGHTTIME = 1.5f;
  public static final float CARD_FLIPTIME_0 = 0.1f;
  public static final float CARD_FLIPTIME_1 = 0.2f;
  public static final float CARD_MOVETIME_0 = 0.3f;

  // table
  protected static final float TABLE_PHONEMARGINLATERAL = 30;
  protected static final float TABLE_PHONEMARGINMIDDLE = 20;
  protected static final float TABLE_PHONEMARGINBOTTOM = 10;
  protected static final float TABLE_TABLETMARGINLATERAL = 25;
  protected static final float TABLE_TABLETMARGINMIDDLE = 25;
  protected static final float TABLE_TABLETMARGINBOTTOM = 25;
  public static final int TABLE_ZINDEX = 2;
  public static final int TABLEVIEW_ZINDEX = 3;
  public static final int TABLEMOVE_ZINDEX = 4;
  public static final float TABLE_TURNTIME = 0.3f;

  // buttons
  public static final int MENU_ZINDEX = 7;
  public static final float MENU_SEPARATORMARGIN = 14;
  public static final float MENU_SEPARATORHEIGHT = 2;
  public static final float MENU_BUTTONHEIGHT = 100;
  public static final float MENU_TIME = 0.3f;

  // bottom bar
  public static final int BOTTOMBAR_ZINDEX = 5;
  protected static final float BOTTOMBAR_HEIGHT = 100;

  // alert
  public static final int ALERT_ZINDEX = 9;
  public static final float ALERT_TIME = 0.3f;

  // alert close
  public static final int ALERTCLOSE_ZINDEX = 10;

  // colors
  public static final Color COLOR_BLACK = new Color(0, 0, 0, 1);
  public static final Color COLOR_BLACK_ALPHA = new Color(0, 0, 0, 0.5f);
  public static final Color COLOR_LIGHTGRAY = new Color(0.7019608f, 0.7019608f, 0.7019608f, 1);
  public static final Color COLOR_DARKGRAY = new Color(0.4f, 0.4f, 0.4f, 1);
  public static final Color COLOR_RED = new Color(0.8f, 0.23921569f, 0.23921569f, 1);
  public static final Color COLOR_YELLOW = new Color(1f, 0.74509805f, 0.3529412f, 1);
  public static final Color COLOR_YELLOW_ALPHA_0 = new Color(1f, 0.74509805f, 0.3529412f, 0.1f);
  public static final Color COLOR_GREEN = new Color(0.26666668f, 0.70980394f, 0.32941177f, 1);

  /**
   * Maps isTabletForAdv, not isTablet, to the ad manager's device type.
   */
  public AdvManager.DeviceType getAdvManagerDeviceType()
  {
    return this.isTabletForAdv ? AdvManager.DeviceType.DEVICE_TABLET : AdvManager.DeviceType.DEVICE_PHONE;
  }

  /**
   * Only MEDIA_MOUNTED counts as writable. A read-only mount passes the readable check below but
   * fails this one.
   */
  public boolean getIsExternalStorageWritable()
  {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state))
    {
      return true;
    }
    return false;
  }

  public boolean getIsExternalStorageReadable()
  {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    {
      return true;
    }
    return false;
  }

  // ****************************************************************************
  // constructor
  // ****************************************************************************
  protected CGConstant(final Context pContext)
  {
    // set context
    this.context = pContext;

    // set flags
    this.setIsTablet();
    // These abstract setters run inside the superclass constructor, before any subclass field
    // initializers and before the camera values exist, so overrides can rely only on context.
    this.setIsTabletForAdv();

    // set camera values
    this.cameraWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    this.cameraHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    // Landscape is required. A display narrower than it is tall logs and throws AssertionError,
    // which aborts construction; a square display passes.
    if (this.cameraWidth < this.cameraHeight)
    {
      Log.d(CGConstant.DEBUG_TAG, "CGConstant ERROR device is not landscape!");
      throw new AssertionError();
    }
    // Example: 1920x1080 gives 1920/960 = 2.0 and 1080/640 = 1.6875. The width ratio is not the
    // smaller one, so the else branch sets cameraScale to 1.6875 and cameraScaleMax to 2.0; equal
    // ratios also take the else branch.
    if ((this.cameraWidth / CGConstant.SCENE_WIDTH) < (this.cameraHeight / CGConstant.SCENE_HEIGHT))
    {
      this.cameraScale = this.cameraWidth / CGConstant.SCENE_WIDTH;
      this.cameraScaleMax = this.cameraHeight / CGConstant.SCENE_HEIGHT;
    }
    else
    {
      this.cameraScale = this.cameraHeight / CGConstant.SCENE_HEIGHT;
      this.cameraScaleMax = this.cameraWidth / CGConstant.SCENE_WIDTH;
    }

    // set app values
    this.setBottomBarHeight();

    // bottomBarHeight is read only after setBottomBarHeight has run. A 150-pixel bar gives 150 /
    // 100 = 1.5.
    this.bottomBarScale = this.bottomBarHeight / CGConstant.BOTTOMBAR_HEIGHT;
  }

  protected abstract void setIsTablet();

  protected abstract void setIsTabletForAdv();

  protected abstract void setBottomBarHeight();

  /**
   * Takes the smaller of the bar scale and the camera scale. For example, 1.5 and 1.6875 give 1.5.
   */
  public float getScale()
  {
    return (this.bottomBarScale < this.cameraScale ? this.bottomBarScale : this.cameraScale);
  }

  public float getCardWidth()
  {
    return CGConstant.CARD_WIDTH * this.getCardScale();
  }

  public float getCardWidthWithMargin()
  {
    return (CGConstant.CARD_WIDTH + CGConstant.CARD_MARGINLATERAL) * this.getCardScale();
  }

  public float getCardHeight()
  {
    return CGConstant.CARD_HEIGHT * this.getCardScale();
  }

  public float getMarginScopa()
  {
    return CGConstant.CARD_MARGINSCOPA * this.getCardScale();
  }

  /**
   * Tablets use the capped getScale, so cards shrink to match a short bottom bar, while phones use
   * cameraScale alone. Every card size and area offset goes through this value.
   */
  public float getCardScale()
  {
    return this.isTablet ? this.getScale() : this.cameraScale;
  }

  public float getTimerAreaX()
  {
    return 50 * this.getCardScale();
  }

  public float getTimerAreaY()
  {
    return this.getCameraHeight() - 20 * this.getCardScale();
  }

  public float getTurnAreaX()
  {
    return 195 * this.getCardScale();
  }

  public float getTurnAreaY()
  {
    // Lies 20 scaled units beyond the camera height, while the timer area sits 20 units inside it.
    return this.getCameraHeight() + 20 * this.getCardScale();
  }

  public float getDeckAreaX()
  {
    return 0;
  }

  public float getDeckAreaY()
  {
    // Deck and player rows share this Y: bar height plus 135 design units on tablets or 120 on
    // phones. For example, a phone with a 100-pixel bar and scale 2 gives 100 + 240 = 340.
    return (this.isTablet ? this.getBottomBarHeight() + 135 * this.getCardScale() : this.getBottomBarHeight() + 120 * this.getCardScale());
  }

  public CGCard.CardOrientation getDeckOrientation()
  {
    return CGCard.CardOrientation.ROTATED;
  }

  public float getTableAreaX()
  {
    return this.getCameraWidth() * 0.5f;
  }

  public float getTableAreaY()
  {
    // The table row sits 380 (tablet) or 360 (phone) scaled units above the bar, between the
    // player row and the opponent row.
    return (this.isTablet ? this.getBottomBarHeight() + 380 * this.getCardScale() : this.getBottomBarHeight() + 360 * this.getCardScale());
  }

  public float getTableAreaWidth()
  {
    return this.getCameraWidth() * 0.95f;
  }

  public float getTableAreaHeight()
  {
    return CGConstant.CARD_HEIGHT * this.getCardScale();
  }

  public float getPlayerAreaX()
  {
    return this.getCameraWidth() * 0.5f;
  }

  public float getPlayerAreaY()
  {
    return (this.isTablet ? this.getBottomBarHeight() + 135 * this.getCardScale() : this.getBottomBarHeight() + 120 * this.getCardScale());
  }

  public float getPlayerAreaWidth()
  {
    return 412 * this.getCardScale();
  }

  public float getPlayerAreaHeight()
  {
    return CGConstant.CARD_HEIGHT * this.getCardScale();
  }

  public float getPlayerTakenCardsAreaX()
  {
    // Measured in from the right edge: 91 design units on tablets and 96 on phones. The opponent's
    // taken-cards area reuses this X.
    return (this.isTablet ? this.getCameraWidth() - 91 * this.getCardScale() : this.getCameraWidth() - 96 * this.getCardScale());
  }

  public float getPlayerTakenCardsAreaY()
  {
    return this.getPlayerAreaY();
  }

  public float getPlayerLastMoveY()
  {
    // Shifted half a card height toward the table, which lies at a larger Y than the player row.
    return this.getPlayerAreaY() + this.getCardHeight() * 0.5f;
  }

  public float getOpponentAreaX()
  {
    return this.getCameraWidth() * 0.5f;
  }

  public float getOpponentAreaY()
  {
    return (this.isTablet ? this.getBottomBarHeight() + 625 * this.getCardScale() : this.getBottomBarHeight() + 600 * this.getCardScale());
  }

  public float getOpponentAreaWidth()
  {
    return this.getPlayerAreaWidth();
  }

  public float getOpponentAreaHeight()
  {
    return this.getPlayerAreaHeight();
  }

  public float getOpponentTakenCardsAreaX()
  {
    return this.getPlayerTakenCardsAreaX();
  }

  public float getOpponentTakenCardsAreaY()
  {
    return this.getOpponentAreaY();
  }

  public float getOpponentLastMoveY()
  {
    // Mirrors the player version: shifted half a card height toward the table, which lies at a
    // smaller Y than the opponent row.
    return this.getOpponentAreaY() - this.getCardHeight() * 0.5f;
  }
}
