/*
 * Abstract base for a game's manager. It keeps the points, the difficulty level and the hint, chat
 * and dealer settings, and it receives level and hint changes as the level and play menu listener
 * it implements. Hint and chat changes are stored and then passed to every registered
 * IGameManagerListener. The parent scene is static, so init or setParentScene on any instance sets
 * it for all, and getParentScene reads it without an instance. Levels 2, 3 and 4 map to the
 * medium, hard and pro names with bonuses of 2 to 4, and every other value counts as easy with a
 * bonus of 1.
 */
package com.garretia.cardgames.manager;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.menu.left.CGPlayMenu;
import com.garretia.cardgames.menu.right.CGLevelMenu;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

public abstract class CGGameManager implements CGLevelMenu.ILevelMenuListener, CGPlayMenu.IPlayMenuListener {

    /**
     * Registered listeners in the order they were added. addListener keeps each one at most once.
     */
    protected ArrayList<IGameManagerListener> listeners = new ArrayList<IGameManagerListener>();

    protected int points;
    protected int level;

    protected boolean isHintEnabled;
    protected boolean isChatEnabled;
    protected boolean isPlayerDealer;

    protected MoPubInterstitial moPubInterstitial;

    /**
     * Static and shared by every manager. It stays null until init or setParentScene runs.
     */
    protected static CGHelperScene parentScene = null;

    protected CGGameManager() {
    }

    public synchronized void addListener(IGameManagerListener listener) {

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(IGameManagerListener listener) {

        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Synchronized on this manager, like addListener and removeListener, so no other thread can
     * change the list during the loop.
     */
    protected synchronized void fireOnHintChange(boolean isHintEnabled) {

        for (int i = 0; i < listeners.size(); i++) {
            IGameManagerListener listener = listeners.get(i);
            listener.onHintChange(isHintEnabled);
        }
    }

    protected synchronized void fireOnChatChange(boolean isChatEnabled) {

        for (int i = 0; i < listeners.size(); i++) {
            IGameManagerListener listener = listeners.get(i);
            listener.onChatChange(isChatEnabled);
        }
    }

    public static CGHelperScene getParentScene() {
        return parentScene;
    }

    public void setParentScene(CGHelperScene scene) {
        parentScene = scene;
    }

    public int getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }

    public boolean getIsHintEnabled() {
        return isHintEnabled;
    }

    public boolean getIsChatEnabled() {
        return isChatEnabled;
    }

    public boolean getIsPlayerDealer() {
        return isPlayerDealer;
    }

    public void setIsPlayerDealer(boolean isPlayerDealer) {
        this.isPlayerDealer = isPlayerDealer;
    }

    public void init(CGHelperScene scene) {
        setParentScene(scene);
    }

    /**
     * Reads the current level field. getLevelNameForLevel applies the same mapping to a level
     * passed in.
     */
    public String getLevelName() {

        String levelName;

        switch (level) {

            case 2:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelmedium);
                break;

            case 3:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelhard);
                break;

            case 4:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelpro);
                break;

            default:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_leveleasy);
                break;

        }

        return levelName;
    }

    public String getLevelNameForLevel(int level) {

        String levelName;

        switch (level) {

            case 2:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelmedium);
                break;

            case 3:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelhard);
                break;

            case 4:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_levelpro);
                break;

            default:
                levelName = CGMainActivity.getMainActivity().getString(R.string.game_leveleasy);
                break;

        }

        return levelName;
    }

    /**
     * Example: level 3 gives 3, while level 0, 1 or 5 each give 1.
     */
    public int getLevelBonus() {

        int levelBonus;

        switch (level) {

            case 2:
                levelBonus = 2;
                break;

            case 3:
                levelBonus = 3;
                break;

            case 4:
                levelBonus = 4;
                break;

            default:
                levelBonus = 1;
                break;

        }

        return levelBonus;
    }

    public int getLevelBonusForLevel(int level) {

        int levelBonus;

        switch (level) {

            case 2:
                levelBonus = 2;
                break;

            case 3:
                levelBonus = 3;
                break;

            case 4:
                levelBonus = 4;
                break;

            default:
                levelBonus = 1;
                break;

        }

        return levelBonus;
    }

    /**
     * Does nothing by default; subclasses can override it.
     */
    @Override
    public void onNewGame() {

    }

    /**
     * Only stores the level. Unlike hint and chat changes, listeners are not told.
     */
    @Override
    public void onLevelChange(int level) {

        this.level = level;
    }

    /**
     * The setting is stored before listeners are called, so a listener that reads getIsHintEnabled
     * sees the new value.
     */
    @Override
    public void onHintChange(boolean isHintEnabled) {

        this.isHintEnabled = isHintEnabled;

        fireOnHintChange(isHintEnabled);
    }

    /**
     * As with hints, the field is set first, so listeners that read getIsChatEnabled see the new
     * value.
     */
    public void onChatChange(boolean isChatEnabled) {

        this.isChatEnabled = isChatEnabled;

        fireOnChatChange(isChatEnabled);
    }

    /**
     * Implemented by objects that react to hint and chat toggles, registered through addListener.
     */
    public interface IGameManagerListener {

        void onHintChange(boolean isHintEnabled);
        void onChatChange(boolean isChatEnabled);

    }

}
