/*
 * Supplies the app-specific values that CGConstant asks for. The app name and Parse app name come
 * from string resources, the version is parsed from the package's versionName, and the tablet
 * flags and bottom bar height come from boolean and dimension resources. The setter overrides
 * write protected fields of the base class rather than returning values.
 */
package com.garretia.scopapro;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garretia.cardgames.CGConstant;

public class SPConstant extends CGConstant
{
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SPConstant(Context pContext)
	{
		super(pContext);
	}
	
	// ===========================================================
	// Constants
	// ===========================================================
	
	public static final float CARD_DETAILSCALE = 0.75f;
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	@Override
	public String getAppName()
	{
		return context.getString(R.string.app_name);
	}
	
	@Override
	public float getAppVersion()
	{
		float version = 0;
		
		try
		{
			// A version name such as "1.5" gives 1.5f; one with two dots, such as "1.5.2", throws
			// NumberFormatException, which is caught and leaves 0.
			version = Float.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return version;
	}

	@Override
	public String getParseAppName()
	{
		return context.getString(R.string.parse_app_name);
	}

	@Override
	protected void setIsTablet()
	{
		// Read from a boolean resource, so the value can differ by resource qualifier, such as
		// screen size, without code changes.
		isTablet = context.getResources().getBoolean(R.bool.istablet);
	}
	
	@Override
	protected void setIsTabletForAdv()
	{
		isTabletForAdv = context.getResources().getBoolean(R.bool.adv_istablet);
	}

	@Override
	protected void setBottomBarHeight()
	{
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen
		// density; CGModalView uses this value to place its panel.
		bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.adv_height);
	}
}
