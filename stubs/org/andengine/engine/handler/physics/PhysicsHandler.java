// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

/** Each frame: velocity += acceleration*dt, then position += velocity*dt, rotation += angular velocity*dt. */
public class PhysicsHandler implements IUpdateHandler {
    private final IEntity mEntity;
    private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY, mAngularVelocity;

    public PhysicsHandler(final IEntity pEntity) {
        mEntity = pEntity;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        onUpdate(pSecondsElapsed, mEntity);
    }

    /**
     * Always moves the entity. AndEngine's PhysicsHandler can be turned off with setEnabled and
     * then skips this step, but this stub has no such switch.
     */
    protected void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        mVelocityX += mAccelerationX * pSecondsElapsed;
        mVelocityY += mAccelerationY * pSecondsElapsed;
        if (mAngularVelocity != 0) {
            pEntity.setRotation(pEntity.getRotation() + mAngularVelocity * pSecondsElapsed);
        }
        pEntity.setPosition(pEntity.getX() + mVelocityX * pSecondsElapsed, pEntity.getY() + mVelocityY * pSecondsElapsed);
    }

    /** Stops all motion. */
    @Override
    public void reset() {
        mVelocityX = mVelocityY = mAccelerationX = mAccelerationY = mAngularVelocity = 0;
    }

    public float getVelocityX() {
        return mVelocityX;
    }

    public float getVelocityY() {
        return mVelocityY;
    }

    public void setVelocityX(final float pVelocityX) {
        mVelocityX = pVelocityX;
    }

    public void setVelocityY(final float pVelocityY) {
        mVelocityY = pVelocityY;
    }

    public void setAccelerationY(final float pAccelerationY) {
        mAccelerationY = pAccelerationY;
    }

    public float getAngularVelocity() {
        return mAngularVelocity;
    }
}
