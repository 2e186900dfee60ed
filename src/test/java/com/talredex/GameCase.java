package com.talredex;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import com.talredex.host.Start;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the game as the start command does, on an 800x480 screen, one activity per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
  protected ActivityController<mainActivity> activity;

  @Before
  public void launch() {
    WilSettings.selectLevCurPage = 1;
    WilSettings.curLevel = 1;
    activity = Start.launch("800x480");
  }

  @After
  public void close() {
    activity.pause().stop().destroy();
  }

  protected void step(String line) throws Exception {
    Start.step(activity, line);
  }

  protected void tap(WilBasic item) throws Exception {
    WilSimpleSprite s = (WilSimpleSprite) item;
    step("tap " + (s.getX() + s.getWidth() / 2) + " " + (s.getY() + s.getHeight() / 2));
  }

  protected static WilLayer layer(int num) {
    return WilSettings.sf.getCurScene().getLayerByNum(num);
  }

  protected static WilLayer layer(String name) {
    return layer(WilSettings.layersGameId.get(name));
  }

  protected static WilSimpleSprite gui(String id) {
    return (WilSimpleSprite) layer("gui").getElementById(id);
  }

  /** Switches to a screen the way mainActivity does. */
  protected static void open(String screen) {
    WilSettings.setGameScene(screen);
    WilSettings.sf.restart();
  }

  /** Opens a level the way the level select screen does. */
  protected static void startLevel(int level) {
    WilSettings.setGameLevel(level);
    open("GameScene");
  }

  /** Stops the game's frames, so that only the test moves the game on. */
  protected static void stopDrawing() {
    WilSettings.sf.stopTimer();
  }

  /** Once the level shows, drags the player from the cannon by (dx, dy) widths and lets go. */
  protected void launchPlayer(float dx, float dy) throws Exception {
    step("wait 100");
    com.game.Player p = WilSettings.getPlayer();
    float w = p.getWidth();
    step("down " + (p.getX() + w / 2) + " " + (p.getY() + w / 2));
    step("move " + (p.xStart + dx * w) + " " + (p.yStart + dy * w));
    step("up " + (p.xStart + dx * w) + " " + (p.yStart + dy * w));
  }

  /** Waits up to five seconds for the given screen. */
  protected void waitFor(String screen) throws Exception {
    for (int i = 0; i < 100 && !screen.equals(WilSettings.getGameStatus()); i++) {
      step("wait 50");
    }
  }

  protected static Object field(Class<?> type, Object owner, String name) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  /** Names of the music clips whose player is playing now. */
  protected static List<String> playingMusic() throws Exception {
    List<String> playing = new ArrayList<>();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) field(WilMusicManager.class, null, "mSoundPoolMap")).entrySet()) {
      MediaPlayer player = (MediaPlayer) field(WilAudioClip.class, e.getValue(), "player");
      if (player != null && player.isPlaying()) {
        playing.add((String) e.getKey());
      }
    }
    return playing;
  }

  protected static SoundPool effects() throws Exception {
    return (SoundPool) field(WilSoundManager.class, null, "mSoundPoolSounds");
  }

  protected static boolean effectPlayed(int rawId) throws Exception {
    return shadowOf(effects()).wasResourcePlayed(rawId);
  }

  protected static boolean same(android.graphics.Bitmap shown, String image) {
    return shown.sameAs(WilImageFactory.getImage(image));
  }
}
