/*
 * Help overlay that any scene touch dismisses by calling showParentScene, returning false so the
 * touch counts as not consumed.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class HelpScene extends SceneBase {

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        showParentScene();
        return false;
    }

}
