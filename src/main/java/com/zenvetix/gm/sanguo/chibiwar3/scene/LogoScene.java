/*
 * Startup logo screen. It marks itself as the first screen, attaches the animated "logoFlash"
 * sprite at (331, 138) and moves to the menu once the logo listener reports the animation
 * finished. If the sprite cannot be created it goes straight to the menu, so startup never waits
 * on a logo that was not built.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.WSWEntity;

import org.andengine.entity.sprite.AnimatedSprite;

public class LogoScene extends SceneBase {

    public LogoScene() {
        super(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        isFirstScreen = true;
        final AnimatedSprite animatedLogo = WSWEntity.createAnimatedSprite(
                this, 131 + 200, 138, "logoFlash");
        if (animatedLogo != null) {
            getScene().attachChild(animatedLogo);
            AppHelper.showAnimatedLogo(animatedLogo,
                    new AppHelper.ILogoListener() {
                        @Override
                        public void onLogoStarted() {
                        }

                        @Override
                        public void onLogoFinished() {
                            goOn();
                        }
                    });
        } else {
            goOn();
        }
    }

    private void goOn() {
        transitScene(MenuScene.class);
    }
}
