/*
 * Opponent-matching screen between hero choice and battle. On start it creates the local player
 * and an AI opponent, registers for network messages, starts a one-second countdown from
 * GameConfig.TIME_MATCH and asks for a match, connecting first if needed (type 103 then sends the
 * request). A type-106 reply fixes the network opponent, backdrop and sides; if the countdown runs
 * out first the AI stays. matchEnd then shows both heroes and names and restarts the countdown at
 * 3, and when that passes zero the scene moves to GameScene.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.time.IntervalTimer;
import com.zenvetix.andengine.time.Timer;
import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.NetUtilEx;
import com.zenvetix.util.TimerUtil;
import com.zenvetix.util.WSWEntity;
import com.zenvetix.utilssss.NameRuleUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialIn;

public class MatchScene extends SceneBase implements IntervalTimer.IntervalTimerListener,
        MessageHandler {

    final private boolean TestAI = false;

    public MatchScene() {
        super(false);
    }

    /**
     * The local side is ready from the start; mRightOK turns true in matchEnd once the opponent is
     * fixed, and it decides what countdown expiry and leaving do.
     */
    private boolean mLeftOK = true;
    private boolean mRightOK = false;
    /**
     * Seconds left; showTime shows the entity whose name is this number as a string.
     */
    private int mTimeRemaing = GameConfig.TIME_MATCH;
    private Timer mTimerMatch = null;

    @Override
    public void onStart() {
        super.onStart();
        showReady();

        // 初始化玩家
        GameWorkflow.sPlayer1 = Player.createMyself(UserSettingEx.instance()
                .getHeroId(), UserSettingEx.instance().getUserName());
        // The AI is created up front so a valid opponent exists if no network reply arrives.
        GameWorkflow.sPlayer2 = Player.createAI(NameRuleUtil.getSingleName());

        GlobalData.gLeftHero = GameWorkflow.sPlayer1.getHeroIndex();
        GlobalData.gRightHero = GameWorkflow.sPlayer2.getHeroIndex();

        MinaClientEx.getInstance().setMessageHandler(this);

        startTimer(GameConfig.TIME_MATCH);

        if (MinaClientEx.getInstance().isConnected()) {
            MinaClientEx.getInstance().match(GlobalData.gLeftHero);
        } else {
            MinaClientEx.getInstance().connect();
        }
    }

    @Override
    public void onStop() {
        stopTimer();
        ((ChibiWarEnActivity) ChibiWarEnActivity.getInstance()).hideAD();
        MinaClientEx.getInstance().removeMessageHandler(this);

        super.onStop();
    }

    @Override
    public void onEnginePaused() {
        super.onEnginePaused();
        stopTimer();
        // The server is told the game is closing only after an opponent has been fixed.
        if (mLeftOK && mRightOK) {
            MinaClientEx.getInstance().gameClose();
        }
        transitScene(MenuScene.class);
    }

    @Override
    public boolean onPressBack() {
        stopTimer();
        if (mLeftOK && mRightOK) {
            MinaClientEx.getInstance().gameClose();
        }
        transitScene(ChooseScene.class);
        return true;
    }

    private void showReady() {
        EntityHelper.enableEntity(mEntityManager, "1preadybtn", false, mLeftOK);
        EntityHelper
                .enableEntity(mEntityManager, "2preadybtn", false, mRightOK);
    }

    /**
     * Right-side heroes are mirrored: x = CAMERA_WIDTH - (initialX + width), so initialX 100 and
     * width 200 give CAMERA_WIDTH - 300. If the right hero equals the left hero, the layout entity
     * is already in use on the left, so a new sprite is built at the mirrored x and attached
     * instead of moving it.
     */
    private void showHero(final int index, boolean show, final boolean left) {
        Sprite e;
        e = (Sprite) EntityHelper.getEntity(mEntityManager,
                Player.getHeroName(index) + "pix");
        if (e != null && !left) {
            final float x = Def.CAMERA_WIDTH - (e.getInitialX() + e.getWidth());
            if (index == GlobalData.gLeftHero) {
                e = WSWEntity.createSprite(this, x, e.getY(),
                        Player.getHeroName(index) + "pix", false);
                getScene().getFirstChild().attachChild(e);
            } else {
                e.setPosition(x, e.getY());
            }
        }

        if (e != null) {
            e.setFlippedHorizontal(!left);
            if (!show) {
                e.setVisible(false);
            } else {
                final IEntityModifier.IEntityModifierListener pListener = new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier,
                            IEntity pItem) {
                        pItem.setVisible(true);
                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                    }
                };
                final float x = e.getX();
                // Slides in from 350 px outside its own edge; the listener makes the sprite
                // visible when the move starts.
                final float xFrom = (left ? (x - 350) : (x + 350));
                e.registerEntityModifier(new MoveXModifier(0.88f, xFrom, x,
                        pListener, EaseExponentialIn.getInstance()));
            }
        }

        e = (Sprite) EntityHelper
                .showEntity(mEntityManager, Player.getHeroName(index), show);
        if (e != null && !left) {
            final float x = Def.CAMERA_WIDTH - (e.getInitialX() + e.getWidth());
            if (index == GlobalData.gLeftHero) {
                e = WSWEntity.createSprite(this, x, e.getY(),
                        Player.getHeroName(index));
                getScene().attachChild(e);
            } else {
                e.setPosition(x, e.getY());
            }
        }

        e = (Sprite) EntityHelper.getEntity(mEntityManager, left ? "1pcheck"
                : "2pcheck");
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

    private boolean showTimer = false;

    private void showTime(int remainTime, boolean show) {
        // Only 0..15 have digit entities, so values outside that range, such as -1 after the last
        // tick, draw nothing.
        if (remainTime < 0 || remainTime > 15) {
            return;
        }

        // Digits appear only once showTimer is set in matchEnd, so the first countdown is hidden;
        // "matching" stays up until an opponent is fixed and "vs" appears at 0.
        EntityHelper.showEntity(mEntityManager, String.valueOf(remainTime),
                (showTimer && show));
        EntityHelper.showEntity(mEntityManager, "matching", (!mRightOK && show));
        EntityHelper.showEntity(mEntityManager, "vs", (showTimer && show && remainTime <= 0));
    }

    private void stopTimer() {
        mTimerMatch = TimerUtil.destroy(mTimerMatch);
    }

    private void startTimer(int t) {
        stopTimer();

        // The old value is hidden before it is replaced, or its digit would stay on screen.
        showTime(mTimeRemaing, false);
        mTimeRemaing = t;
        showTime(mTimeRemaing, true);

        mTimerMatch = TimerUtil.destroyAndCreate(mTimerMatch, true, 1.0f, this);
    }

    @Override
    public void onTick(IntervalTimer timer) {
        boolean create = true;

        // Ticks from any other timer are ignored.
        if (timer == mTimerMatch) {
            showTime(mTimeRemaing, false);
            mTimeRemaing--;
            showTime(mTimeRemaing, true);

            if (mTimeRemaing < 0) {
                create = false;
            }

            // The timer is rebuilt each tick while the count is 0 or more; startTimer(3) shows 2,
            // 1, 0, then -1 stops it.
            mTimerMatch = TimerUtil.destroyAndCreate(mTimerMatch, create, 1.0f,
                    this);
            // Expiry of the first countdown with no opponent ends the match with the AI; expiry of
            // the second one after matchEnd starts the game.
            if (!create) {
                if (!mRightOK) {
                    matchEnd();
                } else {
                    GameWorkflow.sLeftToRight = false;
                    transitScene(GameScene.class);
                }
            }
            return;
        }

    }

    @Override
    public void dispatchMessage(Message<Body> msg) {
        if (null == msg) {
            return;
        }

        boolean change = false;
        boolean end = false;
        switch (msg.getType()) {
        // -1 shows the connection-timeout notice and returns to the menu.
        case -1:
            MinaClientEx.getInstance().showConnectTimeOut();
            transitScene(MenuScene.class);
            break;
        case 1:
            GameWorkflow.switchToAI();
            break;
        case 2:
            transitScene(MenuScene.class);
            break;
        case 103:
            MinaClientEx.getInstance().match(GlobalData.gLeftHero);
            break;
        case 106:
            // A reply after the opponent was fixed (the AI on the countdown's expiry) is ignored.
            if (mRightOK) {
                break;
            }
            end = true;
            ChiBiWar3Body body = (ChiBiWar3Body) msg.getBody();
            if (null != body) {
                int g = body.getBg();
                // Backdrops outside 0..4 are ignored and the current gGameScene is kept.
                if (g >= 0 && g < 5) {
                    GlobalData.gGameScene = g;
                }
                g = body.getHeroId();
                if (g >= 0 && g < Def.CONFIG_GAME_HERONUMBER) {
                    // A valid hero id replaces the AI with a network player; the sides swap when
                    // that player is on the left.
                    boolean left = body.getSide() == GameConfig.SIDE_LEFT;
                    change = left;
                    GameWorkflow.sPlayer2 = new Player(Player.TYPE.NETWORK,
                            left, g, body.getName());
                    GlobalData.gRightHero = g;
                } else {
                    // With an invalid hero id the AI is kept under the reply's name, and the side
                    // is chosen at random: nextInt() % 2 is -1, 0 or 1, and only 0 swaps.
                    change = (MathUtils.RANDOM.nextInt() % 2 == 0);
                    GameWorkflow.sPlayer2.setName(body.getName());
                }
                // Swap example: left 2 and right 5 with the opponent on the left become left 5 and
                // right 2, and the local player is moved to the right.
                if (change) {
                    g = GlobalData.gRightHero;
                    GlobalData.gRightHero = GlobalData.gLeftHero;
                    GlobalData.gLeftHero = g;
                    GameWorkflow.sPlayer1.setLeft(!change);
                    GameWorkflow.sPlayer2.setLeft(change);
                }
            }
            break;
        }
        // matchEnd runs after the switch so the reply's hero, name and side are already applied.
        if (end) {
            matchEnd();
        }
    }

    private void matchEnd() {
        // When offline it only shows the timeout notice and returns, leaving mRightOK false.
        if (!NetUtilEx.isOnline(true)) {
            MinaClientEx.getInstance().showConnectTimeOut();
            return;
        }

        {
            // Setting mRightOK first lets showReady, showTime and the next expiry treat the
            // opponent as fixed.
            mRightOK = true;
            showReady();
            showHero(GlobalData.gLeftHero, true, true);
            showHero(GlobalData.gRightHero, true, false);
            EntityHelper.showEntity(mEntityManager, "playernameBar1", true);
            EntityHelper.showEntity(mEntityManager, "playernameBar2", true);
            Text t = EntityHelper.setText(mEntityManager, "name1",
                    GameWorkflow.leftPlayer().getName());
            if (t != null) {
                t.setHorizontalAlign(HorizontalAlign.LEFT);
                t.setVisible(true);
            }
            t = EntityHelper.setText(mEntityManager, "name2",
                    GameWorkflow.rightPlayer().getName());
            if (t != null) {
                // Each name is aligned toward its own screen edge.
                t.setHorizontalAlign(HorizontalAlign.RIGHT);
                t.setVisible(true);
            }

            showTimer = true;
            // A visible 3-second countdown before the battle, now with digits and "vs" shown.
            startTimer(3);
        }
    }
}
