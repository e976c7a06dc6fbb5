/*
 * Hero-selection screen. On start it registers as the network client's message handler, shows the
 * saved user name and slides in the saved hero with a check mark on its head button. Events named
 * button_hero<N> switch the hero and save the new index; the ready button moves on to matching
 * only when the online check passes. Back and a type-2 message both return to the menu, and onStop
 * removes the handler so later messages stop reaching this scene.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.NetUtilEx;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseExponentialIn;

public class ChooseScene extends SceneBase implements MessageHandler {

    public ChooseScene() {
        super(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with removeMessageHandler in onStop, so the scene gets messages only while it is
        // active.
        MinaClientEx.getInstance().setMessageHandler(this);

        Text t = EntityHelper.setText(mEntityManager, "name", UserSettingEx
                .instance().getUserName());
        if (t != null) {
            t.setHorizontalAlign(HorizontalAlign.LEFT);
        }
        showHero(UserSettingEx.instance().getHeroId(), true);
    }

    @Override
    public void onStop() {
        MinaClientEx.getInstance().removeMessageHandler(this);
        ((ChibiWarEnActivity) ChibiWarEnActivity.getInstance()).hideAD();
        super.onStop();
    }

    /**
     * The portrait entity is the hero name plus "pix". When shown it slides from 350 px left of
     * its initial x back to that x over 0.88 s. The single "1pcheck" mark is moved to (head.x +
     * 31, head.y + 32) of the hero's head button.
     */
    private void showHero(int index, boolean show) {
        Entity e;
        e = EntityHelper.getEntity(mEntityManager, Player.getHeroName(index)
                + "pix");
        if (e != null) {
            e.setVisible(show);
            if (show) {
                final float x = e.getInitialX();
                e.registerEntityModifier(new MoveXModifier(0.88f, x - 350, x,
                        EaseExponentialIn.getInstance()));
            }
        }

        EntityHelper.showEntity(mEntityManager, Player.getHeroName(index), show);

        e = EntityHelper.getEntity(mEntityManager, "1pcheck");
        if (e != null) {
            if (show) {
                final Entity button = EntityHelper.getEntity(mEntityManager,
                        Player.getHeroName(index) + "head");
                if (button != null) {
                    e.setPosition(button.getX() + 31, button.getY() + 32);
                }
            }
            e.setVisible(show);
        }
    }

    private void selectHero(int index) {
        // Indices outside 0..CONFIG_GAME_HERONUMBER-1 are ignored, so a bad event suffix cannot
        // store an invalid hero id.
        if (index < 0 || index >= Def.CONFIG_GAME_HERONUMBER) {
            return;
        }

        final int oldIndex = UserSettingEx.instance().getHeroId();
        // Without this return, showHero(oldIndex, false) would hide the hero that stays selected.
        if (oldIndex == index) {
            return;
        }

        // The old hero is hidden before the new one is shown because both calls share "1pcheck";
        // the last call leaves it visible on the new head.
        showHero(oldIndex, false);
        showHero(index, true);
        UserSettingEx.instance().setHeroId(index);
    }

    @Override
    public void onEvent(String event) {
        super.onEvent(event);
        if (event.startsWith("button_hero")) {
            // The text after the prefix is parsed, e.g. "button_hero3" selects 3; a non-numeric
            // suffix makes parseInt throw NumberFormatException.
            selectHero(Integer.parseInt(event.substring("button_hero"
                    .length(), event.length())));
        } else if (event.equals("1preadybtn_up")) {
            if (NetUtilEx.isOnline(true)) {
                transitScene(MatchScene.class);
            }
        }

    }

    @Override
    public boolean onPressBack() {
        transitScene(MenuScene.class);
        return true;
    }

    @Override
    public void dispatchMessage(Message<Body> message) {
        if (null == message)
            return;

        // Only type 2 is acted on here; every other message type is ignored.
        switch (message.getType()) {
        case 2:
            transitScene(MenuScene.class);
            break;
        }
    }
}
