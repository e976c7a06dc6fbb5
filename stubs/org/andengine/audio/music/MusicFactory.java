// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/** Makes a Music for an asset that exists and adds it to the manager. */
public class MusicFactory {

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close();
        final Music music = new Music(pAssetPath);
        pMusicManager.add(music);
        return music;
    }
}
