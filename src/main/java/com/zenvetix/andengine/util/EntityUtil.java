package com.zenvetix.andengine.util;

import com.zenvetix.andengine.WSWAndEngineActivity;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Builds engine entities with the activity's vertex buffer object manager.
 */
public class EntityUtil {

	/**
	 * @return a sprite of the region's size at (pX, pY)
	 */
	public static Sprite createSprite(float pX, float pY, ITextureRegion pTextureRegion) {
		return new Sprite(pX, pY, pTextureRegion, getVBOM());
	}

	/**
	 * @return a line from (pX1, pY1) to (pX2, pY2)
	 */
	public static Line createLine(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
		return new Line(pX1, pY1, pX2, pY2, pLineWidth, getVBOM());
	}

	/**
	 * @return a rectangle with its top-left corner at (pX, pY)
	 */
	public static Rectangle createRectangle(float pX, float pY, float pWidth, float pHeight) {
		return new Rectangle(pX, pY, pWidth, pHeight, getVBOM());
	}

	private static VertexBufferObjectManager getVBOM() {
		return WSWAndEngineActivity.getInstance().getVertexBufferObjectManager();
	}
}
