/*
 * Works out the aiming trajectory for the side whose turn it is and hands it to the shared
 * AimingLine singleton. show takes start point, force and angle from the player or PC globals
 * based on GameWorkflow.sLeftToRight, draws into the layer named layerAimingLine, then makes that
 * layer visible.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.util.EntityHelper;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;

public class AimingLineEx
{
	/** Hide the aiming line. */
	public static void hide(){
		AimingLine.instance().show(false);
	}
	
	/**
	 * Show the aiming line.
	 * 
	 * @param hero - The attacker object.
	 */
	private static boolean sDrawAimLine = false;
	public static void show(final AnimatedSprite hero){
		// The flag is true only while draw runs, so a nested show call made during drawing returns
		// without drawing.
		if(!sDrawAimLine){
			sDrawAimLine = true;
			
			final boolean mapOnLeftBank = GameWorkflow.sLeftToRight;
			// The X offset from the hero depends on which bank the map is on; the Y offset is
			// always 65.
			final float startX = hero.getX() + (mapOnLeftBank? 45: 10);
			final float startY = hero.getY() + 40 + 25;
			final float initialV = mapOnLeftBank? GlobalData.gPlayerChosenForce: GlobalData.gPCChosenForce;
			final float angle = mapOnLeftBank? GlobalData.gPlayerChosenAngle: GlobalData.gPCChosenAngle;
			final IEntity parent = EntityHelper.getEntity(LogicHelper.instance(), "layerAimingLine");
			
			AimingLine.instance().draw(parent, 
					startX, startY, initialV, angle, Def.CONFIG_CHIBIWORLD_GRAVITY);
		
			sDrawAimLine = false;
			
			// Show the aiming line.
			AimingLine.instance().show(true);
		}
	}
}
