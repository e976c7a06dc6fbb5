// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.audio.music;

/** The play/pause/loop/release state of one piece of music; nothing sounds. */
public class Music {
    private final String mAssetPath;
    private boolean mPlaying, mPaused, mLooping, mReleased;

    Music(final String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    /** Does nothing once released. */
    public void play() {
        if (!mReleased) {
            mPlaying = true;
            mPaused = false;
        }
    }

    public void stop() {
        mPlaying = false;
        mPaused = false;
    }

    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused && !mReleased) {
            mPlaying = true;
            mPaused = false;
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setLooping(final boolean pLooping) {
        mLooping = pLooping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void release() {
        stop();
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
