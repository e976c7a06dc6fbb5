/*
 * Keeps pooled trajectory marker sprites in three pools, one per texture "path1" to "path3", plus
 * lists of the markers currently placed for each side. initPaths must run before drawPathNode,
 * which takes a sprite on every fourth call, cycling through the pools. It attaches the sprite to
 * the path layer and colors it by direction. showPathNodes and hidePathNodes toggle one side's
 * markers, and undrawPathNodes detaches them and returns each to the pool matching its stored
 * type. The counters and hit flags are static and shared by every caller.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.adt.pool.GenericPool;

/**
 * Each instance is a pool whose newly allocated sprites all use the texture region loaded for its
 * path type.
 */
public class FlyPath extends GenericPool<FlyPath.PathIndicatorSprite> {

	/**
	 * Pools for types 1 to 3 stay null until initPaths; drawPathNode and undrawPathNode call them
	 * directly, so initPaths must run first.
	 */
	private static FlyPath path1 = null;
	private static FlyPath path2 = null;
	private static FlyPath path3 = null;
	/**
	 * Markers for left-to-right shots; drawPathNode adds to them, and only undrawPathNodes or
	 * clearPathPools empties them.
	 */
	private static ArrayList<PathIndicatorSprite> leftSidePathNodes = new ArrayList<FlyPath.PathIndicatorSprite>();
	private static ArrayList<PathIndicatorSprite> rightSidePathNodes = new ArrayList<FlyPath.PathIndicatorSprite>();

	private static int UPDATE_INTERVAL_STEPS = 3;
	public static int steps = 0;
	public static int drawingSeq = 0;
	/**
	 * Set just before obtainPoolItem so that a sprite newly allocated by that pool records the
	 * pool's own type, which undrawPathNode later uses to pick the pool.
	 */
	public static int tmpSpriteType;
	/**
	 * showPathNodes reads each flag when coloring the opposite side's markers and then clears it.
	 */
	public static boolean leftHeroHit = false;
	public static boolean rightHeroHit = false;

	private TextureRegion mTextureRegion = null;



	public FlyPath(int pathType) {
		ResourceManager rm = WSWAndEngineActivity.getResourceManager();
		mTextureRegion = rm.getTextureRegion(LogicHelper.instance(), "path"
				+ pathType);
	}
	public static void clearPathPools() {
		// Drops the pools and empties the lists without detaching or recycling the sprites; a
		// later initPaths builds fresh pools.
		path1 = path2 = path3 = null;
		leftSidePathNodes.clear();
		rightSidePathNodes.clear();
	}
	
	public static void showPathNodes(boolean left) {
		if (left) {
			Iterator<PathIndicatorSprite> iter = leftSidePathNodes.iterator();
			while (iter.hasNext()) {
				PathIndicatorSprite tmpSprite = iter.next();
				tmpSprite.setColor(1, 1, 1);
				// Red marks a hit by the opposing hero; otherwise the side keeps the color
				// drawPathNode gave it (green left, blue right).
				if (rightHeroHit)
					tmpSprite.setColor(1, 0, 0);
				else
					tmpSprite.setColor(0, 1, 0);
				tmpSprite.setVisible(true);
			}
			// The flag is consumed, so a second show without a new hit uses the normal color.
			rightHeroHit = false;
		} else {
			Iterator<PathIndicatorSprite> iter = rightSidePathNodes.iterator();
			while (iter.hasNext()) {
				PathIndicatorSprite tmpSprite = iter.next();
				tmpSprite.setColor(1, 1, 1);
				if (leftHeroHit)
					tmpSprite.setColor(1, 0, 0);
				else
					tmpSprite.setColor(0, 0, 1);
				tmpSprite.setVisible(true);
			}
			leftHeroHit = false;
		}
	}

	private static ArrayList<PathIndicatorSprite> getPathNodes(boolean left) {
		return left ? leftSidePathNodes : rightSidePathNodes;
	}

	public static void hidePathNodes(boolean left) {
		ArrayList<PathIndicatorSprite> pathNodes = getPathNodes(left);
		Iterator<PathIndicatorSprite> iter = pathNodes.iterator();
		while (iter.hasNext()) {
			PathIndicatorSprite tmpSprite = iter.next();
			tmpSprite.setVisible(false);
		}
	}

	public static void initPaths() {
		if (null == path1)
			path1 = new FlyPath(1);
		if (null == path2)
			path2 = new FlyPath(2);
		if (null == path3)
			path3 = new FlyPath(3);
	}
	
	public static void drawPathNode(short sceneId, short layerNo,
			boolean leftToRight, float x, float y) {
		drawPathNode(sceneId, layerNo, leftToRight, x, y, true);
	}
	
	

	public static void drawPathNode(short sceneId, short layerNo,
			boolean leftToRight, float x, float y, boolean showPathNode) {

		PathIndicatorSprite sprite = null;

		// steps runs 1, 2, 3, 0, so a marker is placed only when it returns to 0, once per four
		// calls; drawingSeq then cycles 1, 2, 3 so consecutive markers alternate textures.
		steps = ++steps > UPDATE_INTERVAL_STEPS ? 0 : steps;
		if (0 == steps) {
			drawingSeq = ++drawingSeq > 3 ? 1 : drawingSeq;
			tmpSpriteType = drawingSeq;
			switch (drawingSeq) {
			case 1:
				sprite = path1.obtainPoolItem();
				break;
			case 2:
				sprite = path2.obtainPoolItem();
				break;
			case 3:
				sprite = path3.obtainPoolItem();
				break;
			}

			if (null != sprite) {

				sprite.setPosition(x, y); 
				// Detaching first means attachChild never receives a sprite that still has a
				// parent.
				sprite.detachSelf();
				sprite.setVisible(showPathNode);

				Entity layerPath = LogicHelper.instance().getEntityManager()
						.getEntity("layerPath").getEntity();
				// Falls back to the scene child at layerNo when the path layer entity is null.
				if (null != layerPath)
					layerPath.attachChild(sprite);
				else
					LogicHelper.instance().getScene().getChild(layerNo)
							.attachChild(sprite);

				if (leftToRight) {
					sprite.setColor(0, 1, 0);
					leftSidePathNodes.add(sprite);
				} else {
					sprite.setColor(0, 0, 1);
					rightSidePathNodes.add(sprite);
				}
			}
		}
	}

	public static void undrawPathNodes(boolean left, short sceneId,
			short layerNo) {
		ArrayList<PathIndicatorSprite> pathNodes = getPathNodes(left);
		Iterator<PathIndicatorSprite> iter = pathNodes.iterator();
		while (iter.hasNext())
			FlyPath.undrawPathNode(sceneId, layerNo, iter.next());
		pathNodes.clear();
	}

	private static void undrawPathNode(short sceneId, short layerNo,
			PathIndicatorSprite pSprite) {

		pSprite.detachSelf();

		// A sprite whose type is outside 1 to 3 is detached but returned to no pool.
		switch (pSprite.getSpriteType()) {
		case 1:
			path1.recyclePoolItem(pSprite);
			break;
		case 2:
			path2.recyclePoolItem(pSprite);
			break;
		case 3:
			path3.recyclePoolItem(pSprite);
			break;
		}
	}

	public static class PathIndicatorSprite extends Sprite {

		private int _spriteType;

		public PathIndicatorSprite(TextureRegion pTextureRegion, int spriteType) {
			// Starts far off screen; onHandleObtainItem moves it back there on every reuse before
			// drawPathNode positions it.
			super(-888888, -888888, pTextureRegion, WSWAndEngineActivity
					.getInstance().getVertexBufferObjectManager());
			_spriteType = spriteType;
		}
		public int getSpriteType() {
			return _spriteType;
		}
	}

	@Override
	protected PathIndicatorSprite onAllocatePoolItem() {
		return new PathIndicatorSprite(mTextureRegion, tmpSpriteType);
	}

	@Override
	protected void onHandleRecycleItem(PathIndicatorSprite pSprite) {
		// Recycled sprites stop updating and stay hidden while they sit in the pool.
		pSprite.setIgnoreUpdate(true);
		pSprite.setVisible(false);
	}

	@Override
	protected void onHandleObtainItem(PathIndicatorSprite pSprite) {
		pSprite.reset();
		pSprite.setPosition(-888888, -888888);
		pSprite.setVisible(true);
	}
}
