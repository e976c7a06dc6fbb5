// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/** A node of the entity tree; Entity is the implementation. */
public interface IEntity {
    float getX();
    float getY();
    void setX(float pX);
    void setY(float pY);
    void setPosition(float pX, float pY);
    float getInitialX();
    float getInitialY();
    float getSceneX();
    float getSceneY();
    float getRotation();
    void setRotation(float pRotation);
    float getAlpha();
    void setAlpha(float pAlpha);
    void setColor(Color pColor);
    void setColor(float pRed, float pGreen, float pBlue);
    boolean isVisible();
    void setVisible(boolean pVisible);
    boolean isIgnoreUpdate();
    void setIgnoreUpdate(boolean pIgnoreUpdate);

    IEntity getParent();
    void setParent(IEntity pParent);
    boolean hasParent();
    int getChildCount();
    IEntity getChild(int pIndex);
    IEntity getFirstChild();
    void attachChild(IEntity pEntity);
    boolean detachChild(IEntity pEntity);
    void detachChildren();
    boolean detachSelf();

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);
    boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
    void clearUpdateHandlers();
    void registerEntityModifier(IEntityModifier pEntityModifier);
    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
    void clearEntityModifiers();

    void onUpdate(float pSecondsElapsed);
    void reset();
    float[] convertLocalToSceneCoordinates(float pX, float pY);
    float[] convertSceneToLocalCoordinates(float pX, float pY);
    Object getUserData();
    void setUserData(Object pUserData);
}
