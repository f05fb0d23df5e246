package com.garretia.cardgames.menu.left;

import android.graphics.Bitmap;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperBitmapTextureAtlasSource;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.texture.MenuLeftTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

/*
 * Abstract container for the profile controls of the left menu.
 */
public abstract class CGProfileMenu extends Entity implements CGHelperButton.IHelperButtonListener, CGNetworkManager.INetworkManagerSignListener, CGHelperAlert.IHelperAlertListener {
    
    /** Action code: nothing to do after login. */
    protected static final int UL_NOTHING = 10000;
    
    /** Action code to start an invite after the next successful login. */
    protected static final int UL_INVITE = 10004;
    
    /** Action code to show the inbox after the next successful login. */
    protected static final int UL_INBOX = 10005;
    
    /** One of specified codes to execute after next successfully login process
     * is finished.
     */
    protected int afterLoginAction = UL_NOTHING;
    
    /** Button helper to log in or out from network service. */
    protected CGHelperButton signButton;
    
    /** Button helper to send invite request. */
    protected CGHelperButton inviteButton;
    
    /** Button helper to show inbox. */
    protected CGHelperButton inboxButton;
    
    /** Sprite to display profile photo. */
    private Sprite playerPhoto;
    
    /** Label to display player name. */
    private Text playerName;
    
    /** Constructor method.
     * 
     * @param parent parent entity to attach
     * @param pX position of entity on X axis
     * @param pY position of entity on Y axis
     * @param pWidth width of block
     * @param pHeight height of block
     */
    protected CGProfileMenu(final Entity parent, final float pX, final float pY,
        final float pWidth, final float pHeight) {
        
        // Every child is placed at a fraction of mWidth and mHeight, so the size passed here fixes
        // the layout. For example, a 200 by 100 block puts the sign button at (60, 70) and the
        // photo at (140, 72). The buttons must exist before updateProfile runs, because it changes
        // their state and visibility.
        super(pX, pY, pWidth, pHeight);
        
        // create menu buttons only
        createButtons();
        
        // update entire profile drawing
        updateProfile();
        
        // attach to parent
        parent.attachChild(this);
        
        // register for login in/out events
        CGNetworkManager.getInstance().addSignListener(this);
    }
    
    /** Method to destroy entity. */
    public void destroy() {
        // Clear the pending action first, so no invite or inbox is started from this menu once
        // destruction has begun.
        afterLoginAction = UL_NOTHING;
        
        // Unregister before the buttons are nulled below. The sign and invitation callbacks
        // dereference inboxButton and call updateProfile, so a late event would otherwise reach a
        // half-destroyed menu.
        CGNetworkManager.getInstance().removeSignListener(this);
        
        if (signButton != null) {
            signButton.destroy();
            signButton = null;
        }
        
        // The photo and name are part of the drawn scene, so they are detached and disposed on the
        // update thread. Their fields become null only when these tasks run.
        if (playerPhoto != null) {
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    playerPhoto.detachSelf();
                    playerPhoto.dispose();
                    playerPhoto = null;
                }
            });
        }
        
        if (playerName != null) {            
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    playerName.detachSelf();
                    playerName.dispose();
                    playerName = null;
                }
            });
        }
        
        if (inviteButton != null) {
            inviteButton.destroy();
            inviteButton = null;
        }
        
        if (inboxButton != null) {
            inboxButton.destroy();
            inboxButton = null;
        }
        
        // Queued after the photo and name tasks, so the block itself is detached and disposed
        // last, together with its remaining children.
        CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }
    
    /** Method to create main menu buttons. */
    private void createButtons() {
        // Only the second region and label differ from the other two. updateProfile sets this
        // button to SELECTED while signed in and to NORMAL otherwise.
        signButton = new CGHelperButton(mWidth * 0.3f, mHeight * 0.7f,
            CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.LOGINBUTTONNORMAL_2X_ID),
            CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.LOGINBUTTONSELECTED_2X_ID),
            CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.LOGINBUTTONNORMAL_2X_ID),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_play_signinbutton),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_play_signoutbutton),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_play_signinbutton),
            CGConstant.COLOR_BLACK,
            CGConstant.COLOR_BLACK,
            CGConstant.COLOR_LIGHTGRAY,
            CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        attachChild(signButton);
        
        // Hidden until signed in; updateProfile shows or hides it together with inboxButton.
        inviteButton = new CGHelperButton(mWidth * 0.3f, mHeight * 0.3f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INVITEBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INVITEBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INVITEBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_invitebutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_invitebutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_invitebutton),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // By default make button invisible.
        inviteButton.setVisible(false);
        attachChild(inviteButton);
        
        // The label starts with the count of pending invitations. onInvitationChange rewrites it
        // with the new count, and sign-out puts it back to zero.
        inboxButton = new CGHelperButton(mWidth * 0.7f, mHeight * 0.3f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INBOXBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INBOXBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.INBOXBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + CGNetworkManager.getInstance().getInvitationNumber() + ")",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + CGNetworkManager.getInstance().getInvitationNumber() + ")",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + CGNetworkManager.getInstance().getInvitationNumber() + ")",
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        inboxButton.setVisible(false);
        attachChild(inboxButton);
    }
    
    /** Method to update user profile part of menu. */
    private void updateProfile() {
        
        // check if signed in
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            signButton.setState(CGHelperButton.ButtonState.SELECTED);
            inviteButton.setVisible(true);
            inboxButton.setVisible(true);
            
            // The photo sprite is built once per signed-in period. The null check keeps repeated
            // updateProfile calls from attaching duplicate sprites.
            if (playerPhoto == null) {
                // update profile
                Bitmap image = CGNetworkManager.getInstance().getPlayerPhoto();
                
                ITextureRegion region;
                // test if image is loaded
                if (image != null) {
                    CGHelperBitmapTextureAtlasSource bitmapTextureAtlasSource = new CGHelperBitmapTextureAtlasSource(image);
                    // Each call loads a new 80 by 80 atlas, and the photo is placed at its origin.
                    BitmapTextureAtlas texture = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 80, 80, TextureOptions.BILINEAR);
                    texture.load();
                    
                    region = TextureRegionFactory.createFromSource(texture, bitmapTextureAtlasSource, 0, 0);
                } else {
                    // The placeholder stands in until the photo arrives; onPlayerPhotoLoaded swaps
                    // the region on the same sprite.
                    region = CGGraphicManager.getInstance().getPlayerPlaceholderTextureRegion();
                }
                
                playerPhoto = new Sprite(mWidth * 0.7f, mHeight * 0.72f, region, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
                attachChild(playerPhoto);
            }
            
            if (playerName == null) {
                // update player name
                String name = CGNetworkManager.getInstance().getPlayerName();
                
                // With no name available no label is created. The field stays null, so a later
                // updateProfile call while signed in tries again.
                if (name != null) {
                    playerName = new Text(mWidth * 0.7f, mHeight * 0.56f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12), name, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
                    playerName.setColor(CGConstant.COLOR_BLACK);
                    attachChild(playerName);
                }
            }
        } else {
            signButton.setState(CGHelperButton.ButtonState.NORMAL);
            inviteButton.setVisible(false);
            inboxButton.setVisible(false);
            
            // not logged in, remove
            if (playerPhoto != null) {
                // Removal is deferred to the update thread in the same way as in destroy. The
                // fields are nulled at once, so a later sign-out or destroy does not queue it again.
                final Sprite removedPhoto = playerPhoto;
                playerPhoto = null;
                CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        removedPhoto.detachSelf();
                        removedPhoto.dispose();
                    }
                });
            }
            
            if (playerName != null) {
                final Text removedName = playerName;
                playerName = null;
                CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        removedName.detachSelf();
                        removedName.dispose();
                    }
                });
            }
        }
    }
    
    /**
     * Returns false for every button; this class starts no action on touch.
     */
    @Override
    public boolean onHelperButtonTouch(CGHelperButton button, ButtonState buttonState) {
        return false;
    }
    
    
    //****************************************************************************
    //*************** CGNetworkManager.INetworkManagerSignListener ***************
    //****************************************************************************
    
    /** Called when login procedure succeeded. */
    @Override
    public void onSignInSucceeded() {
        // update profile
        updateProfile();
        
        // update buttons
        updateButtons();
        
        // Only UL_INVITE and UL_INBOX trigger anything. UL_NOTHING and any other value fall
        // through silently.
        switch (afterLoginAction) {
            case UL_INVITE:
                CGNetworkManager.getInstance().startInvite();
                break;
                
            case UL_INBOX:
                CGNetworkManager.getInstance().showInbox();
                break;
        }
        
        // Reset after handling, so a requested invite or inbox runs for one login only.
        afterLoginAction = UL_NOTHING;
    }

    /** Method called when sign out request was performed. */
    @Override
    public void onSignOutSucceeded() {
        // update profile
        updateProfile();
        
        // update buttons
        updateButtons();
        
        // Signing out drops any pending action, so a request made before sign-out is not carried
        // into a later login.
        afterLoginAction = UL_NOTHING;
        
        // update text
        inboxButton.updateButton(CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (0)",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (0)",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (0)");
    }

    /** Method to reflect change on player's photo. */
    @Override
    public void onPlayerPhotoLoaded() {
        // take image
        Bitmap image = CGNetworkManager.getInstance().getPlayerPhoto();
        
        // Only an existing sprite gets the new texture. When there is no sprite yet, the photo is
        // picked up when updateProfile next builds one.
        if (image != null) {
            if (playerPhoto != null) {
                CGHelperBitmapTextureAtlasSource bitmapTextureAtlasSource = new CGHelperBitmapTextureAtlasSource(image);
                BitmapTextureAtlas texture = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 80, 80, TextureOptions.BILINEAR);
                texture.load();

                ITextureRegion region = TextureRegionFactory.createFromSource(texture, bitmapTextureAtlasSource, 0, 0);
                
                playerPhoto.setTextureRegion(region);
            }
        }
    }

    /** Method called when invited count is changed. */
    @Override
    public void onInvitationChange(int invitedCount) {
        // All three states get the same text. For example, invitedCount 3 gives the inbox label
        // followed by " (3)".
        inboxButton.updateButton(CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invitedCount + ")",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invitedCount + ")",
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invitedCount + ")");
    }
    
    /** Method to update buttons.
     * <p>Abstract method.
     */
    protected abstract void updateButtons();
    
    
    //****************************************************************************
    //*********************** CGHelperAlert.IHelperAlertListener *****************
    //****************************************************************************
    
    /** Called when user pressed button in alert dialog. */
    @Override
    public void onHelperAlertButtonClick(CGHelperAlert helperAlert) {
        // nothing here
    }

    /** Called when user pressed cancel button in alert window. */
    @Override
    public void onHelperAlertCancelClick(CGHelperAlert helperAlert) {
        // nothing here
    }
}
