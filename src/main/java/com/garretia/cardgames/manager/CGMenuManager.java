/*
 * Coordinates a bottom bar, left and right slide-in menus and a modal web view on a parent scene,
 * keeping the bar's two button states in step with which menu is open. This class only shows,
 * hides and clears bottomBar, menuLeft and menuRight, so they must be set from outside it before
 * the show and key methods run. init stores the scene, prepares menu graphics and fonts, and
 * registers for theme and deck changes. Menus and the modal report when they are hidden, and that
 * nulls the matching field, so later null checks mean "not on screen".
 */
package com.garretia.cardgames.manager;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.menu.CGBottomBar;
import com.garretia.cardgames.menu.CGMenuLeft;
import com.garretia.cardgames.menu.CGMenuRight;
import com.garretia.cardgames.view.CGModalView;

import java.util.ArrayList;

public abstract class CGMenuManager implements CGHelperMenu.IHelperMenuViewListener, CGModalView.IModalViewListener, CGThemeManager.IThemeManagerListener, CGDeckManager.IDeckManagerListener
{
	/* LISTENERS */
	public interface IMenuManagerListener
	{
		public void onShowMenu();
	};
	
	/**
	 * The contains check in addListener rejects duplicates, so a listener added twice is notified
	 * once.
	 */
	protected ArrayList<IMenuManagerListener> listeners;
	
	public synchronized void addListener(IMenuManagerListener listener)
	{
		if (!listeners.contains(listener))
		{
	    	listeners.add(listener);
		}
	}
	public synchronized void removeListener(IMenuManagerListener listener)
	{
		if (listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}	
	/**
	 * Runs after either menu is shown and notifies listeners in the order they were registered.
	 */
	protected synchronized void fireOnShowMenu()
	{
		IMenuManagerListener listener;
		for (int iListener = 0; iListener < listeners.size(); iListener++)
		{
    		listener = listeners.get(iListener);
    		listener.onShowMenu();
		}
	}
	
	/* CLASS VARIABLES */
	static protected CGHelperScene parentScene = null;
	
	protected CGBottomBar bottomBar;
	protected CGMenuLeft menuLeft;
	protected CGMenuRight menuRight;
	protected CGModalView modalView;
	
	/* GETTERS / SETTERS */
	public static CGHelperScene getParentScene()
	{
		return parentScene;
	}
	public void setParentScene(CGHelperScene _parentScene)
	{
		parentScene = _parentScene;
	}
    	
	/* CONSTRUCTOR */
    protected CGMenuManager()
    {
    	listeners = new ArrayList<IMenuManagerListener>();
    }

	/* PUBLIC FUNCTIONS */
	public void init(CGHelperScene _parentScene)
	{
		setParentScene(_parentScene);
		CGGraphicManager.getInstance().prepareMenuGraphics();
		CGFontManager.getInstance().prepareMenuFont();
		
		//Receive update on theme and deck changes
		CGThemeManager.getInstance().addListener(this);
		CGDeckManager.getInstance().addListener(this);
	}
	
    public void onBackKeyPressed()
    {
    	if (modalView != null)
    	{
    		hideModal();
    	}
    }
    
    /**
     * Toggles the left menu based on the left button's state. When that state is DISABLED neither
     * branch runs, so the key does nothing while the bar is disabled.
     */
    public void onMenuKeyPressed()
    {
    	CGHelperButton.ButtonState leftState = bottomBar.getLeftButtonState();
    	if (leftState == CGHelperButton.ButtonState.SELECTED)
    	{
    		hideMenuLeft();
    	} else if (leftState == CGHelperButton.ButtonState.NORMAL)
    	{
    		showMenuLeft();
    	}
    }
    
    public void enableBottomBar()
    {
    	bottomBar.setLeftButtonState(CGHelperButton.ButtonState.NORMAL);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.NORMAL);
    }
    
    public void disableBottomBar()
    {
    	bottomBar.setLeftButtonState(CGHelperButton.ButtonState.DISABLED);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.DISABLED);
    }
    
    public void showMenuLeft()
    {
    	// If the right menu is still on screen it is hidden and the left one appears after a
    	// delay; otherwise the left menu shows at once. Either way menuLeft must be non-null here.
    	if (menuRight != null)
    	{
			menuRight.hide();
			menuLeft.showWithDelay();
    	} else
    	{
			menuLeft.show();
    	}
		bottomBar.setLeftButtonState(CGHelperButton.ButtonState.SELECTED);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.NORMAL);
		fireOnShowMenu();
    }
	
	public void hideMenuLeft()
	{
		// Closing the left menu also closes any open modal.
		if (modalView != null)
		{
			hideModal();
		}
		if (menuLeft != null)
		{
			menuLeft.hide();
		}
    	bottomBar.setLeftButtonState(CGHelperButton.ButtonState.NORMAL);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.NORMAL);
	}
    
    public void showMenuRight()
    {
    	if (menuLeft != null)
    	{
    		if (modalView != null)
    		{
    			hideModal();
    		}
	   		menuLeft.hide();
	   		menuRight.showWithDelay();
    	} else
    	{
    		menuRight.show();
    	}
		bottomBar.setLeftButtonState(CGHelperButton.ButtonState.NORMAL);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.SELECTED);
		fireOnShowMenu();
    }
    
	public void hideMenuRight()
	{
		if (menuRight != null)
		{
			menuRight.hide();
		}
    	bottomBar.setLeftButtonState(CGHelperButton.ButtonState.NORMAL);
    	bottomBar.setRightButtonState(CGHelperButton.ButtonState.NORMAL);
	}
	
	public void showModal(final String URL)
	{
    	// The modal is created right away, while the web view appears only once the UI thread runs
    	// the posted task.
    	modalView = new CGModalView(getParentScene(), this);
    	
    	//We need to be on the UiThread to display WebView
		CGMainActivity.getMainActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CGMainActivity.getMainActivity().displayWebViewWithURL(URL);
			}
		});
	}
	
	public void hideModal()
	{
		// The guard lets hideModal be called repeatedly without effect once the modal is gone.
		if (modalView != null)
		{
			modalView.destroy();
			modalView = null;
		}
	}
	
	/* IHELPERMENUVIEW LISTENER IMPLEMENTATION */
	@Override
	public void onHelperMenuHidden(CGHelperMenu helperMenu)
	{
		//Menu has been hidden
		if (helperMenu == menuLeft)
		{
			menuLeft = null;
		}
		if (helperMenu == menuRight)
		{
			menuRight = null;
		}
	}
	
	/* IMODALVIEW LISTENER IMPLEMENTATION */
	@Override
	public void onModalViewHidden(CGModalView _modal)
	{
		// The same identity check as for menus keeps a late callback from an earlier modal from
		// clearing a newer one.
		if (_modal == this.modalView)
		{
			this.modalView = null;
		}
	}
	
	/* ITHEMEMANAGER LISTENER IMPLEMENTATION */
	@Override
	public void onThemeChange()
	{
		// hideMenuRight also resets both bar buttons to NORMAL, even when the left menu is the one
		// open.
		hideMenuRight();
	}
	
	/* IDECKMANAGER LISTENER IMPLEMENTATION */
	@Override
	public void onDeckChange()
	{
		hideMenuRight();
	}
}
