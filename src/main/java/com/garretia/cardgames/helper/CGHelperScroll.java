/*
 * Paged viewer that shows a loading message and spinning icon until a subclass passes its pages to
 * updatePage. It then shows one page at a time, with previous and next buttons and a row of dots
 * marking the current page. A subclass starts fetching in loadData and calls updatePage: a
 * non-empty list builds pages, buttons and dots and shows currentPageNumber, while an empty list
 * swaps the loading text for the error text. Button touches wrap around both ends and are ignored
 * while an alert is open or the scroll is not visible. destroy releases everything, queuing scene
 * changes on the update thread.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;

public abstract class CGHelperScroll extends Entity implements CGHelperButton.IHelperButtonListener{

    // Protected Variables

    protected CGHelperButton backButton;
    protected CGHelperButton nextButton;
    protected List<CGHelperPage> pages;
    /**
     * Index into pages of the visible page. updatePage shows this index, so a subclass must set it
     * in range before calling updatePage; it starts at 0.
     */
    protected int currentPageNumber;
    /**
     * Only ever set to false in this class, by the constructor and by destroy.
     */
    protected boolean isDataLoaded;

    // Private Variables

    private CGHelperPage currentPage;

    private Text loadingText;
    private Text errorText;
    private Sprite loadingSpinnerSprite;

    /**
     * One red dot per page, in page order, so an index into pages is also an index here.
     */
    private List<Sprite> pageIndicatorSprites;
    /**
     * A single yellow dot moved onto the current page's red dot, which is hidden so the yellow one
     * takes its place.
     */
    private Sprite currentPageIndicatorSprite;

    /**
     * Kept so the rotation can be unregistered in hideSpinner or destroy.
     */
    private LoopEntityModifier loadingSpinnerModifier;

    // Constructor

    public CGHelperScroll(Entity parent, float pX, float pY, float pWidth, float pHeight) {
        // The texts and spinner are placed from mWidth and mHeight, so they use the size given
        // here; the scroll attaches itself to parent only after they exist.
        super(pX, pY, pWidth, pHeight);

        // Variable
        this.isDataLoaded = false;

        // Loading text
        this.loadingText = new Text(mWidth*.5f, mHeight*.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14),
                CGMainActivity.getMainActivity().getString(R.string.helper_downloadinprogress), CGMainActivity.getMainActivity().getVertexBufferObjectManager()) ;
        loadingText.setColor(CGConstant.COLOR_DARKGRAY);
        loadingText.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(loadingText);

        // Error text
        this.errorText = new Text(mWidth*.5f, mHeight*.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14),
                CGMainActivity.getMainActivity().getString(R.string.helper_alert_messageerror), CGMainActivity.getMainActivity().getVertexBufferObjectManager()) ;
        errorText.setColor(CGConstant.COLOR_DARKGRAY);
        errorText.setHorizontalAlign(HorizontalAlign.CENTER);
        // Stays hidden until updatePage receives an empty list.
        errorText.setVisible(false);
        attachChild(errorText);

        // Spinner
        displaySpinner();

        // Add parent entity
        parent.attachChild(this);
    }

    // Spinner Methods

    public void displaySpinner() {
        // Register spinner rotation
        final ITextureRegion spinnerTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.SPINNER_ID);
        // The spinner sits below the centred loading text, at 30% of the height.
        this.loadingSpinnerSprite = new Sprite(mWidth*.5f, mHeight*.3f, spinnerTextureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        attachChild(this.loadingSpinnerSprite);

        // One full turn, 0 to 360 degrees in one second, repeated endlessly by the loop modifier.
        final RotationModifier rotationModifier = new RotationModifier(1, 0, 360);
        loadingSpinnerModifier = new LoopEntityModifier(rotationModifier);
        this.loadingSpinnerSprite.registerEntityModifier(loadingSpinnerModifier);
    }

    /**
     * Does nothing once the spinner is gone; otherwise it hides the spinner at once, stops its
     * rotation and queues its detach and dispose.
     */
    public void hideSpinner() {
        // Detach spinner
        if (this.loadingSpinnerSprite != null) {
            this.loadingSpinnerSprite.setVisible(false);
            this.loadingSpinnerSprite.unregisterEntityModifier(loadingSpinnerModifier);
            loadingSpinnerModifier = null;
            // The field is nulled at once, so destroy does not queue this sprite's removal again.
            final Sprite hiddenSpinnerSprite = this.loadingSpinnerSprite;
            this.loadingSpinnerSprite = null;
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // The local copy is used because the field is already null by the time this
                    // runs.
                    hiddenSpinnerSprite.detachSelf();
                    hiddenSpinnerSprite.dispose();
                }
            });
        }
    }

    // Destructor

    public void destroy() {
        // Detach loading text
        if (loadingText != null) {
            // Each removal is queued on the update thread, and the fields are nulled inside the
            // runnables, so they stay set until those run.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    loadingText.detachSelf();
                    loadingText.dispose();
                    loadingText = null;
                }
            });
        }

        // Detach error text
        if (errorText != null) {
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    errorText.detachSelf();
                    errorText.dispose();
                    errorText = null;
                }
            });
        }

        // Detach spinner
        if (loadingSpinnerSprite != null) {
            // The rotation is stopped right away rather than with the queued detach.
            loadingSpinnerSprite.unregisterEntityModifier(loadingSpinnerModifier);
            loadingSpinnerModifier = null;
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    loadingSpinnerSprite.detachSelf();
                    loadingSpinnerSprite.dispose();
                    loadingSpinnerSprite = null;
                }
            });
        }
        isDataLoaded = false;

        // Detach buttons
        if (backButton != null) {
            backButton.destroy();
            backButton = null;
        }
        if (nextButton != null) {
            nextButton.destroy();
            nextButton = null;
        }

        // Detach page
        if ((pages != null) && (pages.size() > 0)) {
            // Detach page indicator sprites
            pageIndicatorSprites.clear();
            // The dots are only dropped from the list here; they are children of this entity, so
            // the final detachChildren removes them from the scene. They exist only when pages is
            // non-empty, which the enclosing check matches.
            pageIndicatorSprites = null;
            currentPageIndicatorSprite = null;
            currentPage = null;

            // Detach pages
            for (final CGHelperPage page : pages) {
                // Each page queues its own detach and dispose on the update thread.
                page.destroy();
            }
            pages.clear();
            pages = null;
        }

        // Detach this
        CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }

    // Update Game Data

    protected void updatePage(List<CGHelperPage> pages) {
        // pages must not be null, since size() is called on it at once. The list is kept by
        // reference, so destroy later clears the caller's list.
        this.pages = pages;

        // Data loaded successfully
        if (this.pages.size() > 0) {
            // Create pages
            createPages();

            // Create buttons
            createButtons();

            // Create page indicator
            createPageIndicators();

            // UI
            loadingText.setVisible(false);
            // Pages, buttons and dots are all built before setCurrentPage runs, because it reads
            // both pages and the dot list.
            hideSpinner();

            // Set current page
            setCurrentPage(currentPageNumber);
        }
        // Error loading data
        else {
            // UI
            loadingText.setVisible(false);
            // An empty list is treated as a failed load: no pages, buttons or dots are built, and
            // only the error text is shown.
            hideSpinner();
            errorText.setVisible(true);
        }
    }

    // Buttons

    private void createButtons() {
        // Back button
        backButton = new CGHelperButton(mWidth*.08f, mHeight*.5f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONPREV_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONPREV_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONPREV_ID), CGMenuManager.getParentScene(),this);
        // The buttons sit at 8% and 92% of the width, vertically centred. This scroll is passed as
        // their listener, so their touches reach onHelperButtonTouch.
        attachChild(backButton);

        // Next button
        nextButton = new CGHelperButton(mWidth*.92f, mHeight*.5f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONNEXT_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONNEXT_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONNEXT_ID), CGMenuManager.getParentScene(),this);
        attachChild(nextButton);
    }

    // Helper page indicators

    private void createPageIndicators() {
        pageIndicatorSprites = new ArrayList<Sprite>();

        for (int i = 0; i < pages.size(); i++) {
            // Dots start at 0,0 and are moved into place once the yellow dot's width is known.
            Sprite pageIndicatorSprite = new Sprite(0, 0, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.DOTRED_ID),
                    CGMainActivity.getMainActivity().getVertexBufferObjectManager());
            attachChild(pageIndicatorSprite);
            pageIndicatorSprites.add(pageIndicatorSprite);
        }

        // Current indicator sprite 
        this.currentPageIndicatorSprite = new Sprite(0, 0, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.DOTYELLOW_ID),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        attachChild(this.currentPageIndicatorSprite);

        // Compute page indicator width
        final float pageIndicatorSpriteWidth = this.currentPageIndicatorSprite.getWidth();
        // The yellow dot's width is used as every dot's width and spacing. E.g. 4 pages of 20 px
        // give a row 80 px wide.
        final float totalPageIndicatorWidth = pageIndicatorSpriteWidth * pages.size();

        // Position page indicators, centered in the bottom band
        final float pageIndicatorY = mHeight*0.2f * 0.5f;
        // Centre of the first dot: the row's left edge (mWidth - total)/2 plus half a dot width.
        // E.g. mWidth 400, dot 20, 4 pages: (400 - 80 + 20)/2 = 170, then 190, 210 and 230, a row
        // from 160 to 240 centred on 200.
        float pageIndicatorX = (mWidth-totalPageIndicatorWidth+pageIndicatorSpriteWidth)*0.5f;
        final float pageIndicatorOffset = pageIndicatorSpriteWidth;
        // Each dot is one dot width after the last, so the dots touch. All share y = mHeight*0.1,
        // the middle of the bottom 20% band the pages leave free.
        for (final Sprite pageIndicatorSprite : pageIndicatorSprites) {
            pageIndicatorSprite.setPosition(pageIndicatorX, pageIndicatorY);
            pageIndicatorX += pageIndicatorOffset;
        }
    }

    // Pages

    private void createPages() {
        for (final CGHelperPage page : pages) {
            // Each page spans the full width and the top 80% of the height, centred at 0.2h +
            // 0.8h/2 = 0.6h. E.g. mHeight 500 gives a page 400 high centred at 300, covering 100
            // to 500. It is placed before populatePage so its content can use that size.
            page.positionPage(
                    mWidth*.5f,
                    mHeight*0.2f + (mHeight - mHeight*0.2f)*.5f,
                    mWidth,
                    mHeight - mHeight*0.2f);
            page.populatePage();
            // Every page starts hidden; setCurrentPage shows one.
            page.setVisible(false);
            attachChild(page);
        }
    }

    /**
     * currentPageIndex must lie in 0..pages.size()-1, since it indexes both pages and the dot list
     * directly; the touch handler wraps indices to keep them in range.
     */
    protected void setCurrentPage(int currentPageIndex) {
        // Page counter
        this.currentPageNumber = currentPageIndex;

        // Display correct page
        for (final CGHelperPage page : pages) {
            // Hiding every page first leaves exactly one page visible, whatever was shown before.
            page.setVisible(false);
        }
        currentPage = pages.get(this.currentPageNumber);
        currentPage.setVisible(true);

        // Display the correct page indicator
        for (final Sprite pageIndicatorSprite : pageIndicatorSprites) {
            // All red dots are shown again, then the current one is hidden and the yellow dot
            // takes its position, so only the current slot shows yellow.
            pageIndicatorSprite.setVisible(true);
        }
        final Sprite pageIndicatorSprite = pageIndicatorSprites.get(this.currentPageNumber);
        pageIndicatorSprite.setVisible(false);
        this.currentPageIndicatorSprite.setPosition(pageIndicatorSprite);
    }

    // Implementation Methods - CGHelperButton.IHelperButtonListener

    @Override
    public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState buttonState) {
        // Checks if game menu is closed, and modal alert is not open
        if (CGHelperAlert.getIsHelperAlertDisplayed() || !CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            // The touch is left unhandled while an alert is displayed, or when
            // CGHelperMenu.getIsEntityVisibleRecusive reports this scroll as not visible.
            return false;
        }

        // User sound
        if (button == backButton) {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

            // Move to the previous page
            int pageNumber = (currentPageNumber-1);
            // Previous wraps from the first page to the last: with 5 pages, index 0 goes to 4.
            if (pageNumber < 0) {
                pageNumber = (pages.size() - 1);
            }

            setCurrentPage(pageNumber);

            return true;

        } else if (button == nextButton) {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

            // Move to the next page
            int pageNumber = (currentPageNumber+1);
            // Next wraps from the last page to the first: with 5 pages, index 4 goes to 0.
            if (pageNumber > (pages.size() - 1)) {
                pageNumber = 0;
            }

           setCurrentPage(pageNumber);

            return true;
        }

        // Touches from any other button are not handled here.
        return false;
    }

    // Abstract Method

    public abstract void loadData();
}
