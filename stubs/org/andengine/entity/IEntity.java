// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity;

/** A node of the entity tree; Entity is the implementation. */
public interface IEntity {
    float getX();
    float getY();
    void setX(float pX);
    void setPosition(float pX, float pY);
    float getSceneX();
    float getSceneY();
    float getRotation();
    void setRotation(float pRotation);
    void setAlpha(float pAlpha);
    boolean isVisible();
    void setVisible(boolean pVisible);
    IEntity getParent();
    void setParent(IEntity pParent);
    boolean hasParent();
    void attachChild(IEntity pEntity);
    boolean detachChild(IEntity pEntity);
    boolean detachSelf();
    void onUpdate(float pSecondsElapsed);
}
