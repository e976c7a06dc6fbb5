package com.zenvetix.andengine.resource;

import android.content.Context;
import android.graphics.Typeface;

import com.zenvetix.andengine.scene.SceneBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads each scene's textures and fonts from its layout file (assets/scene/Name.json) and
 * hands them out by name. Textures belong to their scene; fonts are global.
 */
public class ResourceManager {

	private static final String LAYOUT_FOLDER = "scene/";

	private final Context mContext;
	private final Map<String, Map<String, TextureRegion>> mSceneTextures = new HashMap<String, Map<String, TextureRegion>>();
	private final Map<String, TextureRegion> mTextures = new HashMap<String, TextureRegion>();
	private final Map<String, Font> mFonts = new HashMap<String, Font>();

	public ResourceManager(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Reads a scene's layout file and, the first time, loads its textures and fonts.
	 * @param pSceneName the scene's simple class name
	 * @return the layout, or null when the scene has no file
	 */
	public JSONObject loadScene(String pSceneName) {
		final String path = LAYOUT_FOLDER + pSceneName + ".json";
		final String json = readAsset(path);
		if (json == null) {
			return null;
		}
		try {
			final JSONObject layout = new JSONObject(json);
			if (!mSceneTextures.containsKey(pSceneName)) {
				mSceneTextures.put(pSceneName, loadTextures(layout.optJSONArray("textures")));
				loadFonts(layout.optJSONArray("fonts"));
			}
			return layout;
		} catch (JSONException e) {
			throw new IllegalStateException("bad layout " + path + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @param pScene the scene whose textures are searched first (may be null)
	 * @param pName
	 * @return the region, or null for an unknown name
	 */
	public TextureRegion getTextureRegion(SceneBase pScene, String pName) {
		if (pName == null) {
			return null;
		}
		final Map<String, TextureRegion> own = pScene == null ? null : mSceneTextures.get(pScene.getClass().getSimpleName());
		final TextureRegion region = own == null ? null : own.get(pName);
		return region != null ? region : mTextures.get(pName);
	}

	/**
	 * @param pScene
	 * @param pName
	 * @return the tiled region (a plain texture counts as one tile)
	 * @throws IllegalArgumentException for an unknown name
	 */
	public TiledTextureRegion getTiledTextureRegion(SceneBase pScene, String pName) {
		final TextureRegion region = getTextureRegion(pScene, pName);
		if (region == null) {
			throw new IllegalArgumentException("unknown texture " + pName);
		}
		if (region instanceof TiledTextureRegion) {
			return (TiledTextureRegion) region;
		}
		return new TiledTextureRegion(pName, region.getWidth(), region.getHeight(), 1, 1);
	}

	/**
	 * @param pScene unused: fonts are global
	 * @param pName
	 * @return the font, or null for an unknown name
	 */
	public Font getFont(SceneBase pScene, String pName) {
		return pName == null ? null : mFonts.get(pName);
	}

	private Map<String, TextureRegion> loadTextures(JSONArray pTextures) throws JSONException {
		final Map<String, TextureRegion> textures = new HashMap<String, TextureRegion>();
		for (int i = 0; pTextures != null && i < pTextures.length(); i++) {
			final JSONObject texture = pTextures.getJSONObject(i);
			final String name = texture.getString("name");
			final String file = texture.getString("file");
			final TextureRegion region;
			if (texture.has("columns") || texture.has("rows")) {
				region = TextureRegionFactory.createTiledFromAsset(mContext.getAssets(), file,
						texture.optInt("columns", 1), texture.optInt("rows", 1));
			} else {
				region = TextureRegionFactory.createFromAsset(mContext.getAssets(), file);
			}
			textures.put(name, region);
			mTextures.put(name, region);
		}
		return textures;
	}

	private void loadFonts(JSONArray pFonts) throws JSONException {
		for (int i = 0; pFonts != null && i < pFonts.length(); i++) {
			final JSONObject font = pFonts.getJSONObject(i);
			mFonts.put(font.getString("name"), new Font(Typeface.DEFAULT, (float) font.optDouble("size", 24),
					toColor(font.optString("color", "#FFFFFF"))));
		}
	}

	/**
	 * @param pColor "#RRGGBB" or "#AARRGGBB"
	 */
	private static Color toColor(String pColor) {
		final int argb = android.graphics.Color.parseColor(pColor);
		return new Color(android.graphics.Color.red(argb) / 255f, android.graphics.Color.green(argb) / 255f,
				android.graphics.Color.blue(argb) / 255f, android.graphics.Color.alpha(argb) / 255f);
	}

	/**
	 * @return the asset's text, or null when it is missing
	 */
	private String readAsset(String pPath) {
		try (InputStream in = mContext.getAssets().open(pPath)) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
