package com.zenvetix.andengine.config.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entity of a scene layout: what EntityManager builds an entity from.
 */
public class EntityConfig {

	private String mType;
	private String mId;
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private boolean mVisible = true;
	private String mTextureRegion;
	private int mTile;
	private String mFont;
	private String mText;
	private int mMaxChars;
	private final List<EntityConfig> mChildren = new ArrayList<EntityConfig>();

	/**
	 * Reads a layout entity object (a ButtonConfig for "Button" and "PushButton").
	 * @param pJson
	 * @return the config
	 * @throws JSONException when "type" is missing
	 */
	public static EntityConfig fromJson(JSONObject pJson) throws JSONException {
		final String type = pJson.getString("type");
		final EntityConfig config;
		if ("Button".equals(type) || "PushButton".equals(type)) {
			final ButtonConfig button = new ButtonConfig();
			button.setOnButtonUp(pJson.optString("onButtonUp", null));
			button.setOnClick(pJson.optString("onClick", null));
			button.setEnableSound(pJson.optBoolean("enableSound", false));
			config = button;
		} else {
			config = new EntityConfig();
		}
		config.mType = type;
		config.mId = pJson.optString("id", null);
		config.mX = (float) pJson.optDouble("x", 0);
		config.mY = (float) pJson.optDouble("y", 0);
		config.mWidth = (float) pJson.optDouble("width", 0);
		config.mHeight = (float) pJson.optDouble("height", 0);
		config.mVisible = pJson.optBoolean("visible", true);
		config.mTextureRegion = pJson.optString("texture", null);
		config.mTile = pJson.optInt("tile", 0);
		config.mFont = pJson.optString("font", null);
		config.mText = pJson.optString("text", "");
		config.mMaxChars = pJson.optInt("maxChars", 0);
		final JSONArray children = pJson.optJSONArray("children");
		for (int i = 0; children != null && i < children.length(); i++) {
			config.mChildren.add(fromJson(children.getJSONObject(i)));
		}
		return config;
	}

	public String getType() {
		return mType;
	}

	public String getId() {
		return mId;
	}

	public void setId(String pId) {
		mId = pId;
	}

	public float getX() {
		return mX;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public float getY() {
		return mY;
	}

	public void setY(float pY) {
		mY = pY;
	}

	/** @return the width override, 0 for the region's own */
	public float getWidth() {
		return mWidth;
	}

	/** @return the height override, 0 for the region's own */
	public float getHeight() {
		return mHeight;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** @return the texture name ("texture" in a layout file) */
	public String getTextureRegion() {
		return mTextureRegion;
	}

	public void setTextureRegion(String pTextureRegion) {
		mTextureRegion = pTextureRegion;
	}

	public int getTile() {
		return mTile;
	}

	public String getFont() {
		return mFont;
	}

	public String getText() {
		return mText;
	}

	/** @return the text capacity, 0 for the default */
	public int getMaxChars() {
		return mMaxChars;
	}

	public List<EntityConfig> getChildren() {
		return mChildren;
	}
}
