/*
 * Loading scene that adds nothing to LoadingSceneBase; its onStart only calls the base.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import com.zenvetix.andengine.scene.LoadingSceneBase;

public class LoadingScene extends LoadingSceneBase {

    @Override
    public void onStart() {
        super.onStart();
    }

}
