/*
 * Hosts the game's surface view and turns touches and the back key into scene changes and player
 * control. onStart rebuilds the shared WilSettings state, assets, preferences, scene and audio. It
 * also attaches the view with this activity as its touch listener. onTouch branches on the current
 * scene id and hit-tests that scene's GUI elements at the touch point. A scene change always calls
 * WilSettings.setGameScene followed by sf.restart. In the game scene, touches also drive the
 * player: dragging it and releasing launches it, and holding while it flies makes it climb. Every
 * piece of state these handlers read is reached through static WilSettings members.
 */
package com.talredex;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gui.GuiGame;
import com.gui.GuiGameResult;
import com.gui.GuiScore;
import com.gui.GuiSelectLevel;
import com.gui.GuiStart;

import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives touches for the surface view and key presses for the window.
 */
public class mainActivity extends Activity implements View.OnTouchListener {
    Timer t = new Timer();
    WilScene mainScene;
    WilDrawerTask mainUpdater;
    protected int check = 1;
    ImageView tmp_img;
    Bitmap bmp_tmp;
    WilSimpleSprite spr_bg1;
    WilSimpleSprite spr_player;


    WilSimpleSprite backGround;
    WilSimpleSprite nowinner;

    WilSimpleSprite humanWins;
    WilSimpleSprite humanLoses;

    WilSimpleSprite o;
    WilSimpleSprite x;

    WilSimpleSprite davidmd;

    int step;
    AssetManager am;
    float px;
    float py;


    int w, h;// width and height

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes are made before any content view is set, which requestWindowFeature
        // requires; setContentView is called only later, in onStart.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


    }

    @Override
    public void onStart() {
        // onStart runs each time the activity becomes visible. The surface view, settings, scene
        // and sounds are therefore rebuilt on every return, which also reloads the sounds released
        // in onStop.
        super.onStart();
        this.am = getAssets();

        WilSurfaceView sf = new WilSurfaceView(this);
        // Settings are generated from the display, the new surface view and the assets before any
        // other WilSettings setup here. The first scene is chosen before the view is attached with
        // setContentView.
        WilSettings.GenerateSettings(getWindowManager().getDefaultDisplay(), sf, am);
        WilSettings.setTargetFrameRate(60);

        // Init Assets
        WilImageFactory.init(am);
        // Preferences are stored in a static field so other code can read them; MODE_PRIVATE keeps
        // them to this app.
        WilSettings.preferences = getSharedPreferences("FlyBear", Context.MODE_PRIVATE);
        // Init Sounds Manager
        WilSettings.initSounds();

        // Set Game Scene
        WilSettings.setGameScene("StartMenu");

        // Every touch on the surface view is routed to onTouch below.
        sf.setOnTouchListener(this);
        setContentView(sf);

        WilMusicManager.initSounds(this);
        WilMusicManager.loadSounds();
        WilMusicManager.playMusic();

        // The sound manager's instance is requested before initSounds and loadSounds run.
        WilSoundManager.getInstance();
        WilSoundManager.initSounds(this);
        WilSoundManager.loadSounds();
        Log.d("mainActivity", "panda mainActivity 1");
    }

    public void onPause() {
        // The game is paused whenever the activity leaves the foreground.
        super.onPause();
        WilSettings.gamePause(true);
    }

    public void onStop() {
        // Sounds are released once the activity is hidden; onStart loads them again.
        WilSoundManager.onDestroy();
        super.onStop();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        // Check if back was pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Return 'true' to prevent further propagation of the key event
            if (WilSettings.sf.getCurrentSceneId() == "StartMenu") {
                // Back on the start menu closes the activity; from any other scene it returns to
                // the start menu and restarts the surface.
                finish();
            } else {
                WilSettings.setGameScene("StartMenu");
                WilSettings.sf.restart();
            }
            // The back key is consumed in both cases, so the system does not also close the
            // activity from another scene.
            res = true;
        } else {
            // Let the system handle all other key events
            res = super.onKeyDown(keyCode, event);
        }

        // Return result
        return res;
    }

    public boolean onTouch(View arg0, MotionEvent evt) {//onTouch function
        int xTh;
        int yTh;

        // While a scene switch is running, touches are ignored but still reported as handled.
        if (!WilSettings.setGameSceneRun) {
            if (WilSettings.sf.getCurrentSceneId() == "GameScene") {
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    // The game GUI is looked up in the layer whose number is stored under "gui" in
                    // layersGameId, and the same number is used to look up its buttons.
                    GuiGame guG = (GuiGame) WilSettings.sf.getCurScene().getLayerByNum(WilSettings.layersGameId.get("gui").intValue()).getElementById("guiGame");
                    // While paused, only Menu and Resume respond; any other touch is consumed
                    // without effect.
                    if (WilSettings.isGamePaused()) {
                        if (guG.getElement(WilSettings.layersGameId.get("gui"), "guiMenu").isSelected(xTh, yTh)) {
                            WilSettings.setGameScene("StartMenu");
                            WilSettings.sf.restart();

                            // Return immediately after a scene restart so no further handling runs
                            // for this event.
                            return true;
                        } else if (guG.getElement(WilSettings.layersGameId.get("gui"), "guiResume").isSelected(xTh, yTh)) {
                            ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiMenu")).setHide();
                            ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiResume")).setHide();

                            // Resume hides the two overlay buttons before unpausing, mirroring the
                            // Pause branch that shows them.
                            WilSettings.gamePause(false);
                        }

                        return true;
                    } else {
                        if (guG.getElement(WilSettings.layersGameId.get("gui"), "guiPause").isSelected(xTh, yTh)) {
                            ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiMenu")).setShow();
                            ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiResume")).setShow();
                            // Pausing shows the Menu and Resume buttons, which the paused branch
                            // above then checks.
                            WilSettings.gamePause(true);
                        } else if (guG.getElement(WilSettings.layersGameId.get("gui"), "guiMusic").isSelected(xTh, yTh)) {
                            // The call returns the new music state. True selects the button_music
                            // image and false selects button_music2, with the file name built from
                            // screenRes.
                            boolean setAudio = WilSettings.audioSetPlayMusic();

                            if (setAudio == true) {
                                ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiMusic")).newBmp("gui/buttons/button_music_" + WilSettings.screenRes + ".png");
                            } else {
                                ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiMusic")).newBmp("gui/buttons/button_music2_" + WilSettings.screenRes + ".png");
                            }
                        } else if (guG.getElement(WilSettings.layersGameId.get("gui"), "guiSound").isSelected(xTh, yTh)) {
                            // Same pattern for sounds: the returned state picks button_sound or
                            // button_sound2.
                            boolean setAudio = WilSettings.audioSetPlaySounds();

                            if (setAudio == true) {
                                ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiSound")).newBmp("gui/buttons/button_sound_" + WilSettings.screenRes + ".png");
                            } else {
                                ((WilSimpleSprite) guG.getElement(WilSettings.layersGameId.get("gui"), "guiSound")).newBmp("gui/buttons/button_sound2_" + WilSettings.screenRes + ".png");
                            }
                        } else if ((WilSettings.getPlayer().isSelected(xTh, yTh)) && !WilSettings.getPlayer().isFlying()) {
                            // GUI buttons are tested before the player. Touching the player while
                            // it is on the ground starts a drag.
                            WilSettings.getPlayer().setTouch();
                        } else if (WilSettings.getPlayer().isFlying()) {
                            // Any touch that hits no button while the player is flying starts a
                            // climb, which lasts until the finger is lifted.
                            WilSettings.getPlayer().flyUpStart();
                        }
                    }
                }
                // Moves update the dragged position only while a drag is active and the player is
                // not yet flying.
                if (evt.getAction() == MotionEvent.ACTION_MOVE) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    if (WilSettings.getPlayer().isTouch() && !WilSettings.getPlayer().isFlying()) {
                        WilSettings.getPlayer().setXYTouch(xTh, yTh);
                    }
                }
                if (evt.getAction() == MotionEvent.ACTION_UP) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    if (WilSettings.getPlayer().isTouch() && !WilSettings.getPlayer().isFlying()) {
                        // Releasing a drag launches the player using the release point.
                        WilSettings.getPlayer().setFlying(xTh, yTh);
                    } else if (WilSettings.getPlayer().isFlying()) {
                        if (WilSettings.getPlayer().isFlyUp()) {
                            // Lifting the finger ends a climb started on ACTION_DOWN, so the
                            // player climbs only while the finger is held.
                            WilSettings.getPlayer().flyUpStop();
                        }
                    }
                }
            } else if (WilSettings.sf.getCurrentSceneId() == "StartMenu") {
                // The start menu GUI lives in layer 4, and its buttons are looked up in layer 2.
                GuiStart gs = (GuiStart) WilSettings.sf.getCurScene().getLayerByNum(4).getElementById("StartMenu");
                Log.d("ontouch", "guiStartMenu1 " + gs);
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    // The first button opens level selection, the second opens scores, and the
                    // third closes the activity.
                    if (gs.getElement(2, "guiStartMenu1").isSelected(xTh, yTh)) {
                        WilSettings.setGameScene("SelectLevel");
                        WilSettings.sf.restart();
                    } else if (gs.getElement(2, "guiStartMenu2").isSelected(xTh, yTh)) {
                        WilSettings.setGameScene("ScoreMenu");
                        WilSettings.sf.restart();
                    } else if (gs.getElement(2, "guiStartMenu3").isSelected(xTh, yTh)) {
                        finish();
                    } else if (gs.getElement(2, "guiMusic").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlayMusic();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement(2,
                                    "guiMusic")).newBmp("gui/buttons/button_music_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement(2,
                                    "guiMusic")).newBmp("gui/buttons/button_music2_" + WilSettings.screenRes + ".png");
                        }
                    } else if (gs.getElement(2, "guiSound").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlaySounds();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement(2, "guiSound")).newBmp("gui/buttons/button_sound_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement(2, "guiSound")).newBmp("gui/buttons/button_sound2_" + WilSettings.screenRes + ".png");
                        }
                    }
                }
            } else if (WilSettings.sf.getCurrentSceneId() == "ScoreMenu") {
                // The score GUI's getElement takes only an element id, with no layer number.
                GuiScore gs = (GuiScore) WilSettings.sf.getCurScene().getLayerByNum(4).getElementById("GuiScore");
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    Log.d("ontouch", "ScoreMenu " + gs);
                    if (gs.getElement("guiBack").isSelected(xTh, yTh)) {
                        WilSettings.setGameScene("StartMenu");
                        WilSettings.sf.restart();
                    } else if (gs.getElement("guiMusic").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlayMusic();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement("guiMusic")).newBmp("gui/buttons/button_music_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement("guiMusic")).newBmp("gui/buttons/button_music2_" + WilSettings.screenRes + ".png");
                        }
                    } else if (gs.getElement("guiSound").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlaySounds();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement("guiSound")).newBmp("gui/buttons/button_sound_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement("guiSound")).newBmp("gui/buttons/button_sound2_" + WilSettings.screenRes + ".png");
                        }
                    }
                }

            } else if (WilSettings.sf.getCurrentSceneId() == "GameResult") {
                // On the result screen, buttons are looked up in layer 1.
                GuiGameResult gs = (GuiGameResult) WilSettings.sf.getCurScene().getLayerByNum(4).getElementById("GameResult");
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    if (gs.getElement(1, "guiMenu").isSelected(xTh, yTh)) {
                        WilSettings.setGameScene("StartMenu");
                        WilSettings.sf.restart();
                    } else if (gs.getElement(1, "guiNext").isSelected(xTh, yTh)) {
                        // Next level is curLevel + 1. The level is set before the scene switch and
                        // restart.
                        WilSettings.setGameLevel(WilSettings.curLevel + 1);
                        WilSettings.setGameScene("GameScene");
                        WilSettings.sf.restart();
                    } else if (gs.getElement(1, "guiAgain").isSelected(xTh, yTh)) {
                        // Again reloads the current level number; Next above adds one to it.
                        WilSettings.setGameLevel(WilSettings.curLevel);
                        WilSettings.setGameScene("GameScene");
                        WilSettings.sf.restart();
                    }
                }
            } else if (WilSettings.sf.getCurrentSceneId() == "SelectLevel") {
                // Level selection keeps its buttons in layer 1. Paging, back and audio buttons are
                // tested before the level tiles.
                GuiSelectLevel gs = (GuiSelectLevel) WilSettings.sf.getCurScene().getLayerByNum(4).getElementById("SelectLevel");
                Log.d("GuiSelectLevel", "GuiSelectLevel gs: " + gs);
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    xTh = (int) evt.getX();
                    yTh = (int) evt.getY();
                    Log.d("ontouch", "ScoreMenu " + gs);
                    if (gs.getElement(1, "guiBack").isSelected(xTh, yTh)) {
                        WilSettings.setGameScene("StartMenu");
                        WilSettings.sf.restart();
                    } else if (gs.getElement(1, "guiMusic").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlayMusic();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement(1, "guiMusic")).newBmp("gui/buttons/button_music_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement(1, "guiMusic")).newBmp("gui/buttons/button_music2_" + WilSettings.screenRes + ".png");
                        }
                    } else if (gs.getElement(1, "guiSound").isSelected(xTh, yTh)) {
                        boolean setAudio = WilSettings.audioSetPlaySounds();

                        if (setAudio == true) {
                            ((WilSimpleSprite) gs.getElement(1, "guiSound")).newBmp("gui/buttons/button_sound_" + WilSettings.screenRes + ".png");
                        } else {
                            ((WilSimpleSprite) gs.getElement(1, "guiSound")).newBmp("gui/buttons/button_sound2_" + WilSettings.screenRes + ".png");
                        }
                    } else if (gs.getElement(1, "guiPageLeft").isSelected(xTh, yTh)) {
                        gs.pageLeft();
                    } else if (gs.getElement(1, "guiPageRight").isSelected(xTh, yTh)) {
                        gs.pageRight();
                    } else {
                        // The map goes from level number to its tile sprite. A tapped tile passes
                        // its key to setGameLevel, so tile key 3 starts level 3, and then the game
                        // scene is loaded.
                        ConcurrentHashMap<Integer, WilBasic> levels = gs.getLevelsTouch();

                        for (Iterator<Integer> it = levels.keySet().iterator(); it.hasNext(); ) {
                            Integer key = it.next();
                            WilSimpleSprite value = (WilSimpleSprite) levels.get(key);

                            if (value.isSelected(xTh, yTh)) {
                                WilSettings.setGameLevel(key);
                                WilSettings.setGameScene("GameScene");
                                WilSettings.sf.restart();
                            }
                        }
                    }
                }
            }
        }

        // Returning true on every event, including ACTION_DOWN, keeps the view delivering the
        // later ACTION_MOVE and ACTION_UP events of the same gesture.
        return true;// indicate event was handled
    }

    public void check(String chk) {
        // Logs the given text together with the check field.
        Log.d("check", "MainCheck " + chk + " " + this.check);
    }

}
