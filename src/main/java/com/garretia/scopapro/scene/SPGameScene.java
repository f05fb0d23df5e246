package com.garretia.scopapro.scene;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.scene.CGGameScene;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;

public class SPGameScene extends CGGameScene
{
	/**
	 * Init scene
	 */
	@Override
	public void initScene()
	{
		// The base scene is set up before the managers. The menu and game managers are then given
		// this scene.
		super.initScene();
		
		/* Create menu manager */
		SPMenuManager.getInstance().init(this);
		
		/* Init stats manager */
		SPStatsManager.getInstance().init();
		
		/* Create game manager */
		SPGameManager.getInstance().init(this);
	}
	
	/**
	 * Scene stopped
	 */
	@Override
	public void onStop()
	{
		/* Stop stats manager */
		SPStatsManager.getInstance().onStop();
		
		/* Stop game manager */
		SPGameManager.getInstance().onStop();
		
		// The stats and game managers are stopped before the base scene stops.
		super.onStop();
	}
	
	/**
	 * Back key pressed
	 */
	@Override
	public void onBackKeyPressed()
	{
		// The menu manager gets the back key before the base scene handles it.
		SPMenuManager.getInstance().onBackKeyPressed();
		
		super.onBackKeyPressed();
	}
	
	/**
	 * On menu key pressed
	 */
	@Override
	public void onMenuKeyPressed()
	{
		// While an alert is showing, the menu key reaches only the base scene and not the menu
		// manager.
		if (helperAlert == null)
			SPMenuManager.getInstance().onMenuKeyPressed();
		
		super.onMenuKeyPressed();
	}
	
	/**
	 * Helper alert cancel button clicked
	 */
	@Override
	public void onHelperAlertCancelClick(CGHelperAlert helperAlert)
	{
		super.onHelperAlertCancelClick(helperAlert);
		
		SPStatsManager.getInstance().onBackKeyPressed();
		
		SPGameManager.getInstance().onBackKeyPressed();
		
		/* Hide banner */
		CGMainActivity.getMainActivity().runOnUiThread(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	CGMainActivity.getMainActivity().hideBanner();
		    }
		});
		
		// Cancelling the alert ends the whole process. The stats and game managers run their
		// back-key handling first.
		System.exit(0);
	}
	
	/**
	 * Helper alert button clicked
	 */
	@Override
	public void onHelperAlertButtonClick(CGHelperAlert helperAlert)
	{
		super.onHelperAlertButtonClick(helperAlert);
	}
}
