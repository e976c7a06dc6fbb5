// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite showing one tile of a tiled region (its size is one tile). An animation steps through
 * frames (tiles) with given durations; loop count 0 plays once, n plays n more times,
 * LOOP_CONTINUOUS (-1) forever. Frame indices given to the listener are positions in the frame list.
 */
public class AnimatedSprite extends Sprite {
    private static final int LOOP_CONTINUOUS = -1;

    private final ITiledTextureRegion mTiledTextureRegion;
    private int mCurrentTileIndex;
    private boolean mAnimationRunning;
    private long[] mFrameDurations;
    private int[] mFrames;
    private int mFrameIndex, mLoopCount, mRemainingLoopCount;
    private float mFrameElapsedMs;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mTiledTextureRegion = pTiledTextureRegion;
    }

    public int getTileCount() {
        return mTiledTextureRegion == null ? 0 : mTiledTextureRegion.getTileCount();
    }

    public int getCurrentTileIndex() {
        return mCurrentTileIndex;
    }

    /**
     * Only the number is stored, unlike AndEngine, where this also switches which tile of the
     * region the sprite draws.
     */
    public void setCurrentTileIndex(final int pTileIndex) {
        mCurrentTileIndex = pTileIndex;
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    public void stopAnimation(final int pTileIndex) {
        mAnimationRunning = false;
        mCurrentTileIndex = pTileIndex;
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop) {
        animate(pFrameDurationEach, pLoop, null);
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
        final long[] durations = new long[Math.max(1, getTileCount())];
        java.util.Arrays.fill(durations, pFrameDurationEach);
        animate(durations, null, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
    }

    public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
        animate(pFrameDurations, pFrames, pLoopCount, null);
    }

    /** pFrames null means tiles 0..n-1 with n = pFrameDurations.length. */
    public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
        if (pFrames != null && pFrames.length != pFrameDurations.length) {
            throw new IllegalArgumentException("pFrameDurations and pFrames must have the same length");
        }
        mFrameDurations = pFrameDurations.clone();
        mFrames = pFrames == null ? null : pFrames.clone();
        mLoopCount = mRemainingLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mFrameIndex = 0;
        mFrameElapsedMs = 0;
        mAnimationRunning = true;
        mCurrentTileIndex = tileOf(0);
        if (pAnimationListener != null) {
            pAnimationListener.onAnimationStarted(this, pLoopCount);
            pAnimationListener.onAnimationFrameChanged(this, -1, 0);
        }
    }

    private int tileOf(final int pFrameIndex) {
        return mFrames == null ? pFrameIndex : mFrames[pFrameIndex];
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (mAnimationRunning) {
            mFrameElapsedMs += pSecondsElapsed * 1000;
            final IAnimationListener listener = mAnimationListener;
            while (mAnimationRunning && mFrameElapsedMs >= Math.max(1, mFrameDurations[mFrameIndex])) {
                mFrameElapsedMs -= Math.max(1, mFrameDurations[mFrameIndex]);
                int next = mFrameIndex + 1;
                if (next >= mFrameDurations.length) {
                    if (mRemainingLoopCount == 0) {
                        mAnimationRunning = false;
                        if (listener != null) {
                            listener.onAnimationFinished(this);
                        }
                        break;
                    }
                    if (mRemainingLoopCount > 0) {
                        mRemainingLoopCount--;
                    }
                    if (listener != null) {
                        listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
                    }
                    next = 0;
                }
                final int old = mFrameIndex;
                mFrameIndex = next;
                mCurrentTileIndex = tileOf(next);
                if (listener != null) {
                    listener.onAnimationFrameChanged(this, old, next);
                }
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    /** Told about an animation's start, frame changes, finished loops and its end. */
    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);
        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);
        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);
        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
