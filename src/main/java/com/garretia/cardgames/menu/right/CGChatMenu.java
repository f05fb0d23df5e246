/*
 * Shows a single chat toggle button under a titled yellow bar and broadcasts each toggle to
 * registered IChatMenuListener objects. The chat state is not stored or read anywhere here; the
 * button's visual state, passed back in the touch callback, is the only record. A touch on NORMAL
 * selects the button and reports true, and a touch on SELECTED reverts it and reports false.
 * Listener add, remove and notify share the object's lock, and destroy defers scene-graph removal
 * to the update thread.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.cardgames.texture.MenuRightTexture;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.color.Color;

public class CGChatMenu extends Entity implements IHelperButtonListener {
	/*
	 * Button
	 */
	private CGHelperButton chatButton;

	/*
	 * Listener
	 */
	private ArrayList<IChatMenuListener> listeners = new ArrayList<IChatMenuListener>();

	/**
	 * onChatChange receives true when the button has just become SELECTED and false when it has
	 * returned to NORMAL.
	 */
	public interface IChatMenuListener {
		void onChatChange(final boolean isChatVisible);
	}

	/**
	 * A listener already in the list is not added again, so each one is notified at most once per
	 * change.
	 */
	public synchronized void addListener(final IChatMenuListener chatListener) {
		if (!listeners.contains(chatListener)) {
			listeners.add(chatListener);
		}
	}

	public synchronized void removeListener(final IChatMenuListener chatListener) {
		if (listeners.contains(chatListener)) {
			listeners.remove(chatListener);
		}
	}

	/**
	 * Calls listeners in the order they were added, on the thread that handled the touch, while
	 * holding this menu's lock.
	 */
	protected synchronized void fireOnChatChange(final boolean isChatVisible) {
		IChatMenuListener chatListener;
		for (int i = 0; i < listeners.size(); i++) {
			chatListener = listeners.get(i);
			chatListener.onChatChange(isChatVisible);
		}
	}

	public CGChatMenu(final Entity parent, float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);

		/* Create buttons */
		createButtons();

		/* Attach */
		parent.attachChild(this);
	}

	public void destroy() {
		if (chatButton != null) {
			chatButton.destroy();
			chatButton = null;
		}

		// Detach and dispose run on the engine's update thread so the entity is not removed in the
		// middle of a frame; the button is released beforehand on the calling thread.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				CGChatMenu.this.detachChildren();
				CGChatMenu.this.detachSelf();
				CGChatMenu.this.dispose();
			}

		});
	}

	/* ************************************** */
	/* Buttons */
	/* ************************************** */

	private void createButtons() {
		/* Create title */
		final Text chatText = new Text(mWidth * 0.5f, mHeight * 0.68f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_14),
				CGMainActivity.getMainActivity().getString(R.string.menuright_chat_chattitle), CGMainActivity.getMainActivity()
						.getVertexBufferObjectManager());
		chatText.setColor(Color.WHITE);
		// The title is centred at half the width, and the bar is 15 units wider than the text and
		// attached first so the text draws on top.
		final Rectangle chatBackground = new Rectangle(mWidth * 0.5f, mHeight * 0.68f, chatText.getWidth() + 15, chatText.getHeight(), CGMainActivity
				.getMainActivity().getVertexBufferObjectManager());
		chatBackground.setColor(CGConstant.COLOR_YELLOW);
		attachChild(chatBackground);
		attachChild(chatText);

		/* Create chat button */
		this.chatButton = new CGHelperButton(mWidth * 0.5f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.CHATBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.CHATBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.CHATBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_chat_chatdisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_chat_chatenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_chat_chatdisabled),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		attachChild(chatButton);
	}

	/* ************************************** */
	/* Callback */
	/* ************************************** */

	@Override
	public boolean onHelperButtonTouch(final CGHelperButton helperButton, final ButtonState state) {
		boolean returnValue = false;

		if (!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
			if (helperButton == chatButton) {
				// The branch uses the state passed in by the button. NORMAL becomes SELECTED with
				// true fired, and SELECTED becomes NORMAL with false fired. Any other state, such
				// as DISABLED, changes nothing and returns false.
				if (state == ButtonState.NORMAL) {
					CGSoundManager.getInstance().playSound(SoundType.CLICK);

					chatButton.setState(ButtonState.SELECTED);

					fireOnChatChange(true);

					returnValue = true;
				} else if (state == ButtonState.SELECTED) {
					CGSoundManager.getInstance().playSound(SoundType.CLICK);

					chatButton.setState(ButtonState.NORMAL);

					fireOnChatChange(false);

					returnValue = true;
				}
			}
		}

		return returnValue;
	}
}
