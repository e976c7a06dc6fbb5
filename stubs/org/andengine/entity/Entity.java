// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * A node of the tree: x,y is the top-left corner in the parent's space; children are kept in
 * attach order (= z order). Each frame: update handlers, then modifiers, then children.
 */
public class Entity implements IEntity {
    private IEntity mParent;
    private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    protected float mX, mY;
    protected final float mInitialX, mInitialY;
    protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
    protected float mRotation, mRotationCenterX, mRotationCenterY;
    protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
    protected boolean mVisible = true, mIgnoreUpdate;

    public Entity() {
        this(0, 0);
    }

    public Entity(final float pX, final float pY) {
        mX = mInitialX = pX;
        mY = mInitialY = pY;
    }

    // Position ---------------------------------------------------------------

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setX(final float pX) {
        mX = pX;
    }

    public void setY(final float pY) {
        mY = pY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getInitialX() {
        return mInitialX;
    }

    /** Absolute position: the sum of the positions up the tree. */
    @Override
    public float getSceneX() {
        return mParent == null ? mX : mParent.getSceneX() + mX;
    }

    @Override
    public float getSceneY() {
        return mParent == null ? mY : mParent.getSceneY() + mY;
    }

    /**
     * This only shifts by the summed positions from getSceneX and getSceneY, so scale and rotation
     * here and up the tree are ignored. AndEngine converts through the full local-to-scene
     * transform, and converts back through its inverse.
     */
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        return new float[] { getSceneX() + pX, getSceneY() + pY };
    }

    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        return new float[] { pX - getSceneX(), pY - getSceneY() };
    }

    // Scale and rotation -----------------------------------------------------

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(final float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleCenterX(final float pScaleCenterX) {
        mScaleCenterX = pScaleCenterX;
    }

    /**
     * The centres are only stored and nothing here reads them. In AndEngine they are the pivot
     * that scaling and rotation turn around.
     */
    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    @Override
    public float getRotation() {
        return mRotation;
    }

    @Override
    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }

    // Colour and visibility --------------------------------------------------

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        setColor(pRed, pGreen, pBlue);
        mAlpha = pAlpha;
    }

    /** Takes red, green, blue and alpha from the colour. */
    public void setColor(final Color pColor) {
        setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
    }

    public Color getColor() {
        // Each call builds a new Color, so changing the result leaves the entity as it is.
        // AndEngine returns the entity's own Color object.
        return new Color(mRed, mGreen, mBlue, mAlpha);
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    /** When set, neither this entity nor its children are updated. */
    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

    // Tree -------------------------------------------------------------------

    @Override
    public IEntity getParent() {
        return mParent;
    }

    @Override
    public void setParent(final IEntity pParent) {
        mParent = pParent;
    }

    @Override
    public boolean hasParent() {
        return mParent != null;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public IEntity getChild(final int pIndex) {
        return mChildren.get(pIndex);
    }

    /** The first attached child, or null when there is none. */
    public IEntity getFirstChild() {
        return mChildren.isEmpty() ? null : mChildren.get(0);
    }

    /** Adds the entity on top of the others; it must not have a parent already. */
    @Override
    public void attachChild(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity already has a parent: " + pEntity);
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(final IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        return true;
    }

    public void detachChildren() {
        for (final IEntity child : mChildren) {
            child.setParent(null);
        }
        mChildren.clear();
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    // Handlers and modifiers -------------------------------------------------

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    // Frame ------------------------------------------------------------------

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    /**
     * Runs on snapshots, so handlers, modifiers and listeners may (un)register things or
     * detach entities; anything removed meanwhile is skipped.
     */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (!mUpdateHandlers.isEmpty()) {
            for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
                if (mUpdateHandlers.contains(handler)) {
                    handler.onUpdate(pSecondsElapsed);
                }
            }
        }
        if (!mEntityModifiers.isEmpty()) {
            for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
                if (mEntityModifiers.contains(modifier)) {
                    modifier.onUpdate(pSecondsElapsed, this);
                    if (modifier.isFinished()) {
                        mEntityModifiers.remove(modifier);
                    }
                }
            }
        }
        if (!mChildren.isEmpty()) {
            for (final IEntity child : new ArrayList<IEntity>(mChildren)) {
                if (child.getParent() == this) {
                    child.onUpdate(pSecondsElapsed);
                }
            }
        }
    }

    /** Back to visible, updating, the initial position, no scale and no rotation. */
    public void reset() {
        mVisible = true;
        mIgnoreUpdate = false;
        mX = mInitialX;
        mY = mInitialY;
        mScaleX = mScaleY = 1;
        mRotation = 0;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + mX + ", " + mY + "]";
    }
}
