/*
 * Shows a rules editor where the player edits the target points and switches three optional rules
 * on or off, and saves them only after a confirmation. The points value and the three button
 * states are held here as pending edits and are not written to SPGameManager directly. After each
 * edit, checkRules compares them with the manager's stored points and rules bitmask and shows the
 * save button and a warning only when something differs. Confirming the save alert sends the
 * pending points and the bitmask built by updateRules to every registered IRulesMenuListener. In a
 * multiplayer game, touching any setting opens a lock alert instead of changing it.
 */
package com.garretia.scopapro.menu.right;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.right.CGRulesMenu;
import com.garretia.cardgames.texture.MenuRightTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * Passed as the listener to every CGHelperButton and CGHelperAlert it creates, so both button
 * touches and alert button clicks come back through the interface methods below.
 */
public class SPRulesMenu extends CGRulesMenu implements CGHelperAlert.IHelperAlertListener
{
	/**
	 * Notified in the order listeners were added; addListener keeps out duplicates, so each
	 * listener is called at most once per change.
	 */
	private ArrayList<IRulesMenuListener> listeners = new ArrayList<IRulesMenuListener>();
	private CGHelperButton saveButton;
    private Text warning;
    /**
     * Pending target points, edited only in memory; loadData resets it from SPGameManager, and it
     * reaches the game only through onRulesChange after the user confirms.
     */
    private int points;
    private CGHelperButton pointsButton;
    private Text pointLabel;
    private CGHelperButton reBelloButton;
    private CGHelperButton napolaButton;
    private CGHelperButton scopaAssiButton;
    /**
     * Only the save-confirmation alert is kept here, so the alert callbacks can tell it apart from
     * the multiplayer lock alerts, which are never stored.
     */
    private CGHelperAlert rulesAlert;

	//
	// Public Methods
	//

	public SPRulesMenu(Entity pParent, float pX, float pY, float pWidth, float pHeight)
    {
        // createButtons reads mWidth and mHeight to lay out children, so it must run after the
        // superclass constructor.
        super(pParent, pX, pY, pWidth, pHeight);
        // Buttons
        this.createButtons();
        // Listeners
        this.addListener(SPMenuManager.getInstance());
        // The menu manager is registered before the game manager, so it receives onRulesChange
        // first.
        this.addListener(SPGameManager.getInstance());
	}

	/**
	 * The contains check makes repeated registration a no-op, which keeps a listener from being
	 * notified twice.
	 */
	public synchronized void addListener(IRulesMenuListener pListener) 
	{
		if (!listeners.contains(pListener))
		{
			listeners.add(pListener);
		}
	}
	
	/**
	 * Removing a listener that was never added does nothing.
	 */
	public synchronized void removeListener(IRulesMenuListener pListener) 
	{
		if (listeners.contains(pListener))
		{
			listeners.remove(pListener);
		}
	}

	/**
	 * Passes the same points and bitmask to each listener in list order; the method is
	 * synchronized like add and remove, so the list is not changed by another thread mid-loop.
	 */
	protected synchronized void fireOnRulesChange(int pPoints, int pGameRules)
	{
		for (int i = 0; i < listeners.size(); i++) 
		{
			IRulesMenuListener listener = listeners.get(i);
			listener.onRulesChange(pPoints, pGameRules);
		}
	}

    @Override
    public void loadData()
    {
        // Throws away any unsaved points edit by reloading the stored value and refreshing the
        // label inside the points button.
        this.points = SPGameManager.getInstance().getPoints();
        this.pointLabel.setText(String.valueOf(this.points));

        // All three toggles are reset to NORMAL first, so a rule that was disabled since the last
        // load does not stay selected from an earlier visit.
        this.reBelloButton.setState(CGHelperButton.ButtonState.NORMAL);
        this.napolaButton.setState(CGHelperButton.ButtonState.NORMAL);
        this.scopaAssiButton.setState(CGHelperButton.ButtonState.NORMAL);

        // Each rule is looked up by its bit value in GameRules, the same value updateRules ORs
        // into the bitmask.
        if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value))
        {
            this.reBelloButton.setState(CGHelperButton.ButtonState.SELECTED);
        }

        if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value))
        {
            this.napolaButton.setState(CGHelperButton.ButtonState.SELECTED);
        }

        if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.SCOPA_ASSI.value))
        {
            this.scopaAssiButton.setState(CGHelperButton.ButtonState.SELECTED);
        }

        // With the buttons now mirroring the stored settings, this recomputes whether the save
        // button and warning should be shown.
        this.checkRules();
    }

	@Override
	public void destroy()
	{
		// Listeners
		this.removeListener(SPMenuManager.getInstance());
		// Unregisters before tearing down children, so a later rules change no longer reaches this
		// menu's managers through this list.
		this.removeListener(SPGameManager.getInstance());
		// Button
		if(this.pointsButton != null)
		{
			this.pointsButton.destroy();
			this.pointsButton = null;
		}
		// Labels
		if(this.pointLabel != null)
		{
			// Detaching and disposing happen on the engine update thread; the field is set to null
			// inside the runnable, so it stays non-null until that thread runs it.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			pointLabel.detachSelf();
	    			pointLabel.dispose();
	    			pointLabel = null;
	    		}
			});
		}
		// Button
		if(this.reBelloButton != null)
		{
			this.reBelloButton.destroy();
			this.reBelloButton = null;
		}
		if(this.napolaButton != null)
		{
			this.napolaButton.destroy();
			this.napolaButton = null;
		}
		if(this.scopaAssiButton != null)
		{
			this.scopaAssiButton.destroy();
			this.scopaAssiButton = null;
		}
		// Button
		if(this.saveButton != null)
		{
			this.saveButton.destroy();
			this.saveButton = null;
		}
		// Labels
		if(this.warning != null)
		{
			// Same deferred teardown as the points label: the warning text is detached, disposed
			// and cleared on the update thread.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			warning.detachSelf();
	    			warning.dispose();
	    			warning = null;
	    		}
			});
		}
		// Alerts
		if(this.rulesAlert != null)
		{
			// Drops the save-confirmation alert if one is still open, so it cannot call back into
			// a destroyed menu through this field.
			this.rulesAlert.destroy();
			this.rulesAlert = null;
		}
		// Super
		super.destroy();
	}

	//
	// Private Methods
	//

	private void createButtons()
	{		
		// Save button
        ITextureRegion menuTexture = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.RULESSAVE_ID);
		// AndEngine positions entities by their centre with y growing upward, so a centre half a
		// texture height below mHeight puts the button flush against the top edge.
		this.saveButton = new CGHelperButton(mWidth * 0.5f, mHeight - menuTexture.getHeight() * 0.5f, menuTexture, menuTexture, menuTexture, 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rulessave),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rulessave),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rulessave),
				Color.WHITE, Color.WHITE, Color.WHITE, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
				CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this
		);
		// Hidden until checkRules finds the pending settings differ from the stored ones.
		this.saveButton.setVisible(false);
		this.attachChild(this.saveButton);
		// Warning label
		this.warning = new Text(mWidth * 0.5f, mHeight * 0.2f * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_ruleswarning), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.warning.setColor(CGConstant.COLOR_RED);
		this.warning.setHorizontalAlign(HorizontalAlign.CENTER);
		// Starts hidden and is always shown and hidden together with the save button in
		// checkRules.
		this.warning.setVisible(false);
		this.attachChild(this.warning);		
		// Points label
		Text pointsLabel = new Text(mWidth * 0.2f, mHeight * 0.68f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_pointstitle), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		pointsLabel.setColor(Color.WHITE);
		// The background shares the label's centre and is 15 units wider than the text, which
		// leaves a margin of about 7.5 on each side.
		Rectangle pointsLabelBg = new Rectangle(mWidth * 0.2f, mHeight * 0.68f, pointsLabel.getWidth() + 15, pointsLabel.getHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());		
		pointsLabelBg.setColor(CGConstant.COLOR_YELLOW);
		// The background is attached before the text, so it is drawn first and the text appears on
		// top.
		this.attachChild(pointsLabelBg);
		this.attachChild(pointsLabel);
		// Points button
		this.pointsButton = new CGHelperButton(mWidth * 0.2f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.RULESPOINTS_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.RULESPOINTS_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.RULESPOINTS_ID), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_pointsenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_pointsenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_pointsenabled),
				CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), 
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this
		);
		// Being a child of the points button, the number is placed in the button's local
		// coordinates, centred horizontally and at 60 percent of its height; loadData later
		// replaces its text with the stored points.
		this.pointLabel = new Text(pointsButton.getWidth() * 0.5f, pointsButton.getHeight() * 0.60f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_32), String.valueOf(SPGameManager.getInstance().getPoints()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.pointLabel.setColor(Color.WHITE);
		this.pointsButton.attachChild(pointLabel);
		this.attachChild(this.pointsButton);
		// Re bello label
		Text reBelloLabel = new Text(mWidth * 0.4f, mHeight * 0.68f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rebellotitle), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		reBelloLabel.setColor(Color.WHITE);
		Rectangle reBelloLabelBg = new Rectangle(mWidth * 0.4f, mHeight * 0.68f, reBelloLabel.getWidth() + 15, reBelloLabel.getHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());		
		reBelloLabelBg.setColor(CGConstant.COLOR_YELLOW);
		this.attachChild(reBelloLabelBg);
		this.attachChild(reBelloLabel);
    	// Re Bello button
		this.reBelloButton = new CGHelperButton(mWidth * 0.4f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.REBELLOBUTTONNORMAL_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.REBELLOBUTTONSELECTED_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.REBELLOBUTTONNORMAL_2X_ID), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rebellodisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rebelloenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_rebellodisabled),
				CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), 
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this
		);
		// Settings sit in four columns at 20, 40, 60 and 80 percent of the width, with titles at
		// 68 percent and buttons at 40 percent of the height. This button uses the normal texture
		// and the disabled text for both its first and third states, and the selected texture with
		// the enabled text for the second.
		this.attachChild(this.reBelloButton);
		// Napola label
		Text napolaLabel = new Text(mWidth * 0.6f, mHeight * 0.68f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_napolatitle), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		napolaLabel.setColor(Color.WHITE);
		Rectangle napolaLabelBg = new Rectangle(mWidth * 0.6f, mHeight * 0.68f, napolaLabel.getWidth() + 15, napolaLabel.getHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());		
		napolaLabelBg.setColor(CGConstant.COLOR_YELLOW);
		this.attachChild(napolaLabelBg);
		this.attachChild(napolaLabel);
		// Napola button
		this.napolaButton = new CGHelperButton(mWidth * 0.6f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.NAPULABUTTONNORMAL_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.NAPULABUTTONSELECTED_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.NAPULABUTTONNORMAL_2X_ID), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_napoladisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_napolaenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_napoladisabled),
				CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), 
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this
		);
		// Built like the Re Bello toggle, in the 60 percent column.
		this.attachChild(this.napolaButton);
		// Scopa Assi label
		Text scopaAssiLabel = new Text(mWidth * 0.8f, mHeight * 0.68f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_scopaassititle), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		scopaAssiLabel.setColor(Color.WHITE);
		Rectangle scopaAssiLabelBg = new Rectangle(mWidth * 0.8f, mHeight * 0.68f, scopaAssiLabel.getWidth() + 15, scopaAssiLabel.getHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());		
		scopaAssiLabelBg.setColor(CGConstant.COLOR_YELLOW);
		this.attachChild(scopaAssiLabelBg);
		this.attachChild(scopaAssiLabel);
		// Scopa Assi button
		this.scopaAssiButton = new CGHelperButton(mWidth * 0.8f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SCOPAASSIBUTTONNORMAL_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SCOPAASSIBUTTONSELECTED_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SCOPAASSIBUTTONNORMAL_2X_ID), 
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_scopaassidisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_scopaassienabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rules_scopaassidisabled),
				CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), 
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this
		);
		// Built like the other toggles, in the 80 percent column.
		this.attachChild(this.scopaAssiButton);
	}
	
	private void checkRules()
	{
		// The bitmask is rebuilt from the live button states, so it reflects edits that have not
		// been saved.
		int rules = this.updateRules();
		
		// Example: stored points 21 and only RE_BELLO enabled; pressing the points button gives
		// 31, so the save button appears. Cycling on through 41, 51 and 11 back to 21, with the
		// toggles untouched, hides it again.
		if ((this.points == SPGameManager.getInstance().getPoints()) && (rules == SPGameManager.getInstance().getRules()))
        {
            this.saveButton.setVisible(false);
            this.warning.setVisible(false);
        }
        else
        {
            this.saveButton.setVisible(true);
            this.warning.setVisible(true);
        }
	}
	
	private int updateRules()
    {
        // Starts empty, so with no toggle selected the result is 0. Each selected toggle ORs in
        // its own bit; with Re Bello and Scopa Assi selected the result is RE_BELLO.value |
        // SCOPA_ASSI.value.
        int rules = 0;
        if (this.reBelloButton.getState() == CGHelperButton.ButtonState.SELECTED)
        {
            rules |= SPGameManager.GameRules.RE_BELLO.value;
        }
        if (this.napolaButton.getState() == CGHelperButton.ButtonState.SELECTED)
        {
            rules |= SPGameManager.GameRules.NAPOLA.value;
        }
        if (this.scopaAssiButton.getState() == CGHelperButton.ButtonState.SELECTED)
        {
            rules |= SPGameManager.GameRules.SCOPA_ASSI.value;
        }
        return rules;
    }	

	//
	// Interface Implementation
	//

	@Override
	public boolean onHelperButtonTouch(CGHelperButton pButton, CGHelperButton.ButtonState pState)
	{
        // Returning true tells the caller the touch was handled; every branch that ignores the
        // touch sets false.
        boolean result = true;

        // Touches are ignored while any helper alert is on screen, so settings cannot change
        // behind an open dialog.
        if (CGHelperAlert.getIsHelperAlertDisplayed())
        {
            result = false;
        }
        else if (!CGHelperMenu.getIsEntityVisibleRecusive(this))
        {
            // A touch is also ignored unless this menu and all of its ancestors are visible.
            result = false;
        }
        else if (pButton == this.pointsButton)
        {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
            // In multiplayer the settings are locked. The lock alert is not kept in rulesAlert, so
            // its close button is ignored by both alert callbacks.
            if (SPGameManager.getInstance().getIsMultiPlayerGame())
            {
                CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerruleslock),
                										  	  CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton),
                										  	  null,
                										  	  CGMenuManager.getParentScene(),
                										  	  this
                ); 
                helperAlert.show();
            }
            else
            {
                // Cycle the target points 11, 21, 31, 41, 51
                this.points += 10;
                // Starting from 11 the value steps through 21, 31, 41 and 51, and 61 wraps back to
                // 11. A stored value off this cycle, such as 15, goes 25, 35, 45, then 55 wraps to
                // 11.
                if (this.points > 51)
                {
                    this.points = 11;
                }
                this.pointLabel.setText(String.valueOf(this.points));
                this.checkRules();
            }
        }
        else if (pButton == this.reBelloButton)
        {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
            if (SPGameManager.getInstance().getIsMultiPlayerGame())
            {
                CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerruleslock),
                										 	  CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton),
                										 	  null,
                										 	  CGMenuManager.getParentScene(),
                										 	  this
                ); 
                helperAlert.show();
            }
            else
            {
                // The toggle flips based on the state the button reports with the touch; any other
                // reported state leaves the button unchanged.
                if (pState == CGHelperButton.ButtonState.NORMAL)
                {
                    this.reBelloButton.setState(CGHelperButton.ButtonState.SELECTED);
                }
                else if (pState == CGHelperButton.ButtonState.SELECTED)
                {
                    this.reBelloButton.setState(CGHelperButton.ButtonState.NORMAL);
                }
                // Every toggle is followed by checkRules, so the save button tracks whether the
                // settings differ from the stored ones after each touch.
                this.checkRules();
            }
        }
        else if (pButton == this.napolaButton)
        {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
            if (SPGameManager.getInstance().getIsMultiPlayerGame())
            {
                CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerruleslock),
															  CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton),
															  null,
															  CGMenuManager.getParentScene(),
															  this
                ); 
                helperAlert.show();
            }
            else
            {
                if (pState == CGHelperButton.ButtonState.NORMAL)
                {
                    this.napolaButton.setState(CGHelperButton.ButtonState.SELECTED);
                }
                else if (pState == CGHelperButton.ButtonState.SELECTED)
                {
                    this.napolaButton.setState(CGHelperButton.ButtonState.NORMAL);
                }
                this.checkRules();
            }
        }
        else if (pButton == this.scopaAssiButton)
        {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
            if (SPGameManager.getInstance().getIsMultiPlayerGame())
            {
                CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerruleslock),
                   										 	  CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton),
                   										 	  null,
                   										 	  CGMenuManager.getParentScene(),
                   										 	  this
                ); 
                helperAlert.show();
            }
            else
            {
                if (pState == CGHelperButton.ButtonState.NORMAL)
                {
                	this.scopaAssiButton.setState(CGHelperButton.ButtonState.SELECTED);
                }
                else if (pState == CGHelperButton.ButtonState.SELECTED)
                {
                	this.scopaAssiButton.setState(CGHelperButton.ButtonState.NORMAL);
                }
                this.checkRules();
            }
        }
        else if (pButton == this.saveButton)
        {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
            // On the first hand the confirmation only names the level. Otherwise it uses the
            // losing message, which gets the level name and the stored target points, not the
            // pending ones.
            if (SPGameManager.getInstance().getGame().getIsFirstHand())
            {   
                String msgNewGame = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), SPGameManager.getInstance().getLevelName());
                // Kept in rulesAlert so that onHelperAlertButtonClick can recognise this alert's
                // confirmation and apply the edits.
                this.rulesAlert = new CGHelperAlert(msgNewGame,
                									CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                 								    CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                 								    CGMenuManager.getParentScene(),
                 								    this
                );
                
                this.rulesAlert.show();
            }
            else
            {                
                String msgNewGame = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), SPGameManager.getInstance().getLevelName(), SPGameManager.getInstance().getPoints());
                this.rulesAlert = new CGHelperAlert(msgNewGame,
                									CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                								    CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                								    CGMenuManager.getParentScene(),
                								    this
                );
                
                this.rulesAlert.show();
            }
        }
        else
        {
            result = false;
        }

		return result;
	}
	
	@Override
	public void onHelperAlertButtonClick(CGHelperAlert pAlert)
	{
		// Only the save-confirmation alert triggers a change; lock alerts and any stale alert fall
		// through.
		if(pAlert == this.rulesAlert)
		{
			this.rulesAlert = null;
			// The field is cleared first so this alert's callbacks stop matching. Listeners then
			// get the pending points and a bitmask recomputed from the button states at the moment
			// of confirmation. The save button is not hidden here; it changes only at the next
			// checkRules.
			this.fireOnRulesChange(this.points, this.updateRules());
		}
	}

	@Override
	public void onHelperAlertCancelClick(CGHelperAlert pAlert)
	{
		if(pAlert == this.rulesAlert)
		{
			// Cancelling only forgets the alert; the pending edits and the visible save button
			// stay, so the user can save later or reload.
			this.rulesAlert = null;
		}
	}
	
	//
	// Listeners
	//

	public interface IRulesMenuListener 
	{	
		/**
		 * Receives the confirmed target points and the rules bitmask, one GameRules bit for each
		 * enabled rule.
		 */
		public void onRulesChange(int pPoints, int pGameRules);
	}
}
