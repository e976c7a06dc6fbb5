// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

/** Keeps the Music objects made for it. */
public class MusicManager {
    protected final List<Music> mAudioEntities = new ArrayList<Music>();

    public void add(final Music pMusic) {
        mAudioEntities.add(pMusic);
    }

    public boolean remove(final Music pMusic) {
        return mAudioEntities.remove(pMusic);
    }

    /** Releases every Music and forgets them. */
    public void releaseAll() {
        for (final Music music : mAudioEntities) {
            music.release();
        }
        mAudioEntities.clear();
    }
}
