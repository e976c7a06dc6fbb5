// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.texture.region;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Makes regions from asset images, sized from the PNG header (IHDR width and height). */
public class TextureRegionFactory {

    public static TextureRegion createFromAsset(final AssetManager pAssetManager, final String pAssetPath) {
        final int[] size = readPngSize(pAssetManager, pAssetPath);
        return new TextureRegion(pAssetPath, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(final AssetManager pAssetManager, final String pAssetPath, final int pColumns, final int pRows) {
        final int[] size = readPngSize(pAssetManager, pAssetPath);
        return new TiledTextureRegion(pAssetPath, size[0], size[1], pColumns, pRows);
    }

    /**
     * Only the PNG header is read, so a non-PNG asset throws IllegalArgumentException and no
     * pixels are loaded, unlike AndEngine's factories, which decode the whole bitmap into a
     * texture atlas.
     */
    private static int[] readPngSize(final AssetManager pAssetManager, final String pAssetPath) {
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            final DataInputStream data = new DataInputStream(in);
            final byte[] head = new byte[16];
            data.readFully(head);
            if ((head[0] & 0xFF) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                    || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R') {
                throw new IllegalArgumentException("Not a PNG image: " + pAssetPath);
            }
            final int width = data.readInt();
            final int height = data.readInt();
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Bad PNG size in " + pAssetPath);
            }
            return new int[] { width, height };
        } catch (final IOException e) {
            throw new IllegalArgumentException("Cannot read image asset " + pAssetPath, e);
        }
    }
}
