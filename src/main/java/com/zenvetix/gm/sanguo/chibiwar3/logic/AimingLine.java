package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.util.Log;

import com.zenvetix.andengine.util.EntityUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

/**
 * Pool of node shapes behind one shared trajectory preview; every node drawn is tracked in
 * pathNodes so it can be detached and returned to the pool.
 */
public class AimingLine extends GenericPool<Shape> {
	protected static final String TAG = "AI";
	
	private ArrayList<Shape> pathNodes = new ArrayList<Shape>();  	// An array used to store the drawing node.
	private boolean mHideWhenRecyled = false; 						// A flag indicating whether to hide the entity when its been recyled. 
	private IEntity mParent = null;
	private ITextureRegion mTextureRegion = null;					// The textureRegion object to define each shape. A line is used if it's not set.
	private Color mColor = null;									// The color object to define the color of line.
	
	private boolean mDotted = true;
	private int mNodeCount = 10;									// Total number of points used to draw the trajectory. 
	private int mNodeDistanceX = 50;								// The absolute distance between two nodes on X-axis
	private int mWidth = 5;											// The width of samples shape to draw line. 
	private int mLengthX = 5;										// The length of samples shape to draw line. 
	
	private float mMinX = -Float.MAX_VALUE;							// The minimum of x position.
	private float mMaxX = Float.MAX_VALUE;							// The maximum of x position.
	private float mMinY = -Float.MAX_VALUE;							// The minimum of y position.
	private float mMaxY = Float.MAX_VALUE;							// The maximum of y position.
	
	private static AimingLine sInstance = null;
	
	/**
	 * Created on the first call; the null check has no locking, so call it from one thread.
	 */
	public static AimingLine instance(){
		if(sInstance == null)
			sInstance = new AimingLine();
		
		return sInstance;
	}
	
	/**
	 * Show the aiming line.
	 */
	public void draw(final IEntity pParent, 
			final float pStartX, final float pStartY, final float pInitialV, final float pAngle, final float pTrajectory_G){
		Log.d(TAG, "show path line: (x0, y0) = (" + pStartX + ", " + pStartY + 
				"), (v0, angle) = (" + pInitialV + ", " + pAngle + "), g = " + pTrajectory_G);
		
		// Pre-conditions
		final int totalNodeCount = mNodeCount;
		// Settings are copied once so the whole pass uses one consistent set of values.
		final int totalNodeDistanceX = mNodeDistanceX;
		final int width = mWidth;
		final int length = mLengthX;
		// A zero speed or any zero setting returns before undraw, so the line already on screen
		// stays as it was.
		if(pParent == null || 0 == pInitialV || 0 == totalNodeCount || 0 == totalNodeDistanceX || 0 == width || 0 == length || pathNodes == null){
			return;
		}
		
		// Old nodes must go back to the pool before new ones are obtained; otherwise they stay
		// attached and the pool allocates fresh shapes on every call.
		undraw();

		// The definition of initial conditions.
		mParent = pParent;
		float angle = pAngle;
		// The angle is in degrees.
		float pXVel = (float) Math.cos(MathUtils.degToRad(angle)) * pInitialV;
		float pYVel = (float) Math.sin(MathUtils.degToRad(angle)) * pInitialV;
		float xPos = pStartX;	
		float yPos = pStartY;
		
		// Calculate the position of each sample on the trajectory according to the total No.
		for(int i=0; i < totalNodeCount; i++){
			// Each sample moves a fixed step along X in the direction of travel; a purely vertical
			// shot steps along Y by the same amount instead.
			if(pXVel > 0){
				xPos += totalNodeDistanceX;
			}else if(pXVel<0){
				xPos -= totalNodeDistanceX;
			}
			if(0 != pXVel){
				// Time to cover one X step, e.g. a step of 50 at an X speed of 100 gives t = 0.5.
				float t = totalNodeDistanceX / Math.abs(pXVel);
				// Half the velocity change before the position and half after, so each sample lies
				// on y0 + vy*t + g*t*t/2; with g = 270 and t = 0.5 the Y speed grows by 135 per sample.
				pYVel += 0.5 * pTrajectory_G * t;
				yPos  += pYVel * t;
				pYVel += 0.5 * pTrajectory_G * t;
			}else{
				if(pYVel>0){
					yPos += totalNodeDistanceX;
				}else if(pYVel<0){
					yPos -= totalNodeDistanceX;
				}
			}
			
			// Stop drawing as soon as the position goes out of bounds.
			if(!(MathUtils.isInBounds(mMinX, mMaxX, xPos) && MathUtils.isInBounds(mMinY, mMaxY, yPos)))
				break;
			
			// A null pool item ends the line early. A Line node runs from the sample point by
			// length on X and length*vy/vx on Y, following the current slope; with no X speed it
			// is vertical.
			final Shape node = obtainPoolItem();
			if(node == null){
				break;
			}
			
			// Reset the position of the node. If the node is a line object, deal with it specifically.
			if(node instanceof Line){
				((Line)node).setPosition(xPos, yPos, xPos + (0 != pXVel? length : 0), yPos + (0 != pXVel? length*pYVel/pXVel: length));
			}else{
				// Sprites are only placed; their rotation is left unchanged.
				node.setPosition(xPos, yPos);
			}
			
			// Attach the node to the given parent layer.
			pParent.attachChild(node);
			// Tracked so undraw can detach and recycle it later.
			pathNodes.add(node);
		}
	}
	
	/** Hide/Show the line. */
	public void show(final boolean pShow){
		// With a parent set, the whole parent layer is toggled and the individual nodes are left
		// alone.
		if(mParent != null){
			mParent.setVisible(pShow);
		}else if(pathNodes != null){
			final Iterator<Shape> iterNodes = pathNodes.iterator();
			while(iterNodes.hasNext()){
				Shape node = iterNodes.next();
				if(node != null)
					node.setVisible(pShow);
			}
			
			pathNodes.clear(); 
		}
	}
	
	/** Undraw the aiming line. */
	public void undraw(){
		mParent = null;
		
		if(pathNodes != null){
			final Iterator<Shape> iterNodes = pathNodes.iterator();
			while(iterNodes.hasNext()){
				Shape node = iterNodes.next();
				if(node != null){
					node.detachSelf();
					// Detached first so a pooled shape is never still attached to the scene.
					this.recyclePoolItem(node);
				}
			}
			pathNodes.clear(); 
		}
	}
	
	public boolean isDotted() {
		return mDotted;
	}

	public void setDotted(boolean dotted) {
		this.mDotted = dotted;
	}
	
	public Color getColor() {
		return mColor;
	}

	public void setColor(Color color) {
		// Null means white.
		if(color == null)
			color = Color.WHITE;
		
		// Only a changed color is pushed to existing nodes; nodes allocated later get it in
		// onAllocatePoolItem.
		if(mColor==null || !mColor.equals(color)){
			mColor = color;
			// Update all the colors of shapes.
			final Iterator<Shape> iterNodes = pathNodes.iterator();
			while(iterNodes.hasNext()){
				Shape node = iterNodes.next();
				if(node != null)
					node.setColor(color);
			}
		}
	}
	
	public boolean isHideWhenRecyled() {
		return mHideWhenRecyled;
	}

	public void setHideWhenRecyled(boolean hideWhenRecyled) {
		this.mHideWhenRecyled = hideWhenRecyled;
	}
	
	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		if(mWidth != width){
			mWidth = width;
			final Iterator<Shape> iterNodes = pathNodes.iterator();
			while(iterNodes.hasNext()){
				Shape node = iterNodes.next();
				// Sprite nodes have no line width and are skipped.
				if(node != null && node instanceof Line )
					((Line)node).setLineWidth(width);
			}
		}
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	public void setTextureRegion(ITextureRegion textureRegion) {
		// Affects only shapes allocated afterwards; shapes already pooled keep their type.
		this.mTextureRegion = textureRegion;
	}
	
	@Override
	protected void onHandleRecycleItem(final Shape pNode) {
		super.onHandleRecycleItem(pNode);
		// Recycled nodes stop updating until they are obtained again.
		pNode.setIgnoreUpdate(true);
		
		if(mHideWhenRecyled)
			pNode.setVisible(false);
	}
	
	@Override
	protected Shape onAllocatePoolItem() {
		Shape shape = null;
		if(mTextureRegion != null){
			 shape = EntityUtil.createSprite(0, 0, mTextureRegion);
		}else{
			// The coordinates are placeholders that draw overwrites.
			shape = EntityUtil.createLine(0, 0, 1, 1, mWidth);
		}
		
		if(mColor != null){
			shape.setColor(mColor);
		}
		
		return shape; 
	}
	
	@Override
	protected void onHandleObtainItem(final Shape pNode) {
		super.onHandleObtainItem(pNode);
		// Clears state left from the previous use before draw places the node.
		pNode.reset();
		
		if(mHideWhenRecyled)
			pNode.setVisible(true);
	}

	public IEntity getParent() {
		return mParent;
	}

	public void setParent(IEntity parent) {
		this.mParent = parent;
	}

	public int getNodeCount() {
		return mNodeCount;
	}

	public void setNodeCount(int count) {
		this.mNodeCount = count;
	}

	public int getNodeDistanceX() {
		return mNodeDistanceX;
	}

	public void setNodeDistanceX(int distanceX) {
		this.mNodeDistanceX = distanceX;
	}
	
	public int getLengthX() {
		return mLengthX;
	}

	public void setLengthX(int length) {
		this.mLengthX = length;
	}

	public void setBoundsX(final float min, final float max){
		this.mMinX = min;
		this.mMaxX = max;
	}
	
	public void setBoundsY(final float min, final float max){
		this.mMinY = min;
		this.mMaxY = max;
	}
}
