/*
 * Plays the menus through the running activity: taps land on a sprite's centre through GameCase,
 * open switches screens directly, and each test checks the status, sprites, preferences, music
 * players and sound pool that result. button finds the same control on each screen, as each screen
 * keeps it in a different layer or container. assertShown compares the drawn frame with a sprite's
 * own bitmap, so it shows that the sprite was drawn and not only that it is present. Lifecycle
 * steps such as pause, resume and back go through Start.step like touches.
 */
package com.talredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import com.game.levelManager;
import com.gui.GuiGameResult;
import com.gui.GuiScore;
import com.gui.GuiSelectLevel;
import com.talredex.host.Start;
import org.junit.Test;

/** The menus, buttons, pause, back key and lifecycle, played through mainActivity. */
public class ScreensTest extends GameCase {
  /**
   * The four screens that carry the music and sound buttons.
   */
  private static final String[] SCREENS = {"StartMenu", "SelectLevel", "ScoreMenu", "GameScene"};

  /**
   * The start menu keeps its buttons on layer 2, level select on layer 1, the score screen inside
   * the GuiScore element of layer 4, and the game scene on the gui layer.
   */
  private static WilSimpleSprite button(String screen, String id) {
    switch (screen) {
      case "StartMenu": return (WilSimpleSprite) layer(2).getElementById(id);
      case "SelectLevel": return (WilSimpleSprite) layer(1).getElementById(id);
      case "ScoreMenu":
        return (WilSimpleSprite) ((GuiScore) layer(4).getElementById("GuiScore")).getElement(id);
      default: return gui(id);
    }
  }

  /** The frame shows the sprite: a pixel near its top, clear of any word, is its bitmap's. */
  private void assertShown(WilSimpleSprite s) throws Exception {
    step("wait 150");
    // Waits 150 ms so a frame is drawn, then compares the pixel at half the width and a tenth of
    // the height, above any words drawn over the middle.
    int cx = s.getWidth() / 2, cy = s.getHeight() / 10;
    assertEquals(s.getBmp().getPixel(cx, cy), Start.screen().pixel((int) s.getX() + cx, (int) s.getY() + cy));
  }

  /**
   * Compares only the centre pixel of the shown bitmap and of the named image, which is enough to
   * tell the two states of a button apart.
   */
  private static boolean shows(WilSimpleSprite s, String image) {
    android.graphics.Bitmap b = WilImageFactory.getImage(image);
    return s.getBmp().getPixel(s.getWidth() / 2, s.getHeight() / 2) == b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
  }

  @Test
  public void launchShowsTheStartMenuAndPlaysOneTrack() throws Exception {
    assertEquals("StartMenu", WilSettings.getGameStatus());
    mainActivity a = activity.get();
    // The window is full screen and the activity is declared landscape.
    assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
    for (String id : new String[] {"guiStartMenu1", "guiStartMenu2", "guiStartMenu3", "guiMusic", "guiSound"}) {
      assertShown((WilSimpleSprite) layer(2).getElementById(id));
    }
    assertTrue(shows(button("StartMenu", "guiMusic"), "gui/buttons/button_music_800.png"));
    // Exactly one of the music tracks is playing at launch.
    assertEquals(1, playingMusic().size());
    assertTrue(playingMusic().get(0).matches("music[123]"));
    WilSoundManager.playSound("wind");
    assertTrue(effectPlayed(R.raw.wind));
    // At a resolution of 640 the factory has no image for that background path;
    // GenerateSettings(800, 600) then gives a y scale of 1.25, 600/480.
    WilSettings.screenRes = 640;
    WilImageFactory.init(a.getAssets());
    assertNull(WilImageFactory.getImage("backgrounds/1/back3_640.jpg"));
    WilSettings.GenerateSettings(800, 600);
    assertEquals(1.25f, WilSettings.ScaleFactorY, 0f);
  }

  @Test
  public void musicButtonSwitchesMusicOnEveryScreenAndIsRemembered() throws Exception {
    // On each screen the first tap stops the music and swaps the button image, and the second
    // starts exactly one track again.
    for (String screen : SCREENS) {
      open(screen);
      tap(button(screen, "guiMusic"));
      assertTrue(screen, playingMusic().isEmpty());
      assertTrue(screen, shows(button(screen, "guiMusic"), "gui/buttons/button_music2_800.png"));
      tap(button(screen, "guiMusic"));
      assertEquals(screen, 1, playingMusic().size());
      assertTrue(screen, shows(button(screen, "guiMusic"), "gui/buttons/button_music_800.png"));
    }
    // Music turned off is stored as audioPlayMusic and stays off, with the off image, after pause
    // and resume.
    open("StartMenu");
    tap(button("StartMenu", "guiMusic"));
    assertFalse(WilSettings.preferences.getBoolean("audioPlayMusic", true));
    step("pause");
    step("resume");
    assertTrue(playingMusic().isEmpty());
    assertTrue(shows(button("StartMenu", "guiMusic"), "gui/buttons/button_music2_800.png"));
  }

  @Test
  public void soundButtonSwitchesEffectsOnEveryScreenAndSilencesThem() throws Exception {
    for (String screen : SCREENS) {
      open(screen);
      tap(button(screen, "guiSound"));
      // Each tap flips audioPlaySounds and the button image on every screen.
      assertTrue(screen, shows(button(screen, "guiSound"), "gui/buttons/button_sound2_800.png"));
      assertFalse(WilSettings.preferences.getBoolean("audioPlaySounds", true));
      tap(button(screen, "guiSound"));
      assertTrue(screen, shows(button(screen, "guiSound"), "gui/buttons/button_sound_800.png"));
      assertTrue(WilSettings.preferences.getBoolean("audioPlaySounds", false));
    }
    // With effects off, pressing the player plays neither the cannon nor the launch sound; with
    // them back on, pressing it in level 2 plays the cannon sound.
    tap(button("GameScene", "guiSound"));
    step("wait 100");
    tap(WilSettings.getPlayer());
    assertFalse(effectPlayed(R.raw.cannon));
    assertFalse(effectPlayed(R.raw.startfly));
    tap(button("GameScene", "guiSound"));
    startLevel(2);
    tap(WilSettings.getPlayer());
    assertTrue(effectPlayed(R.raw.cannon));
  }

  @Test
  public void levelSelectShowsPagesOfBoxesAndStartsUnlockedLevels() throws Exception {
    levelManager levels = new levelManager(activity.get().getAssets());
    // Level 1 is complete with its three-star score, so its box is gold, level 2 is open and level
    // 3 locked grey, and only level 1 gets an entry on layer 4.
    WilSettings.preferences.edit().putInt("LevelComplete_1", 1)
        .putInt("Score_1_1", levels.getNeedScores(1)[0]).commit();
    tap(layer(2).getElementById("guiStartMenu1"));
    assertEquals("SelectLevel", WilSettings.getGameStatus());
    assertEquals(30, layer(2).getSize());
    assertTrue(shows((WilSimpleSprite) layer(2).getElementById("level1"), "gui/seleclLevel/levelBoxGold_800.png"));
    assertTrue(shows((WilSimpleSprite) layer(2).getElementById("level2"), "gui/seleclLevel/levelBox_800.png"));
    assertTrue(shows((WilSimpleSprite) layer(2).getElementById("level3"), "gui/seleclLevel/levelBoxGrey_800.png"));
    assertNotNull(layer(4).getElementById("level1"));
    assertNull(layer(4).getElementById("level2"));
    assertShown((WilSimpleSprite) layer(2).getElementById("level8"));
    float firstX = ((WilSimpleSprite) layer(2).getElementById("level1")).getX();

    // After one page right and the 900 ms slide, level 9 stands where level 1 stood, within a
    // pixel; a page left puts level 1 back.
    tap(layer(1).getElementById("guiPageRight"));
    step("wait 900");
    assertEquals(firstX, ((WilSimpleSprite) layer(2).getElementById("level9")).getX(), 1f);
    tap(layer(1).getElementById("guiPageLeft"));
    step("wait 900");
    assertEquals(firstX, ((WilSimpleSprite) layer(2).getElementById("level1")).getX(), 1f);

    // A locked level does not start; back returns to the start menu, and an open level starts the
    // game with curLevel set to it.
    tap(layer(2).getElementById("level3"));
    assertEquals("SelectLevel", WilSettings.getGameStatus());
    tap(layer(1).getElementById("guiBack"));
    assertEquals("StartMenu", WilSettings.getGameStatus());
    tap(layer(2).getElementById("guiStartMenu1"));
    tap(layer(2).getElementById("level2"));
    assertEquals("GameScene", WilSettings.getGameStatus());
    assertEquals(2, WilSettings.curLevel);
  }

  @Test
  public void pagingStopsAtTheFirstAndLastPageWithTheArrowsParked() throws Exception {
    open("SelectLevel");
    GuiSelectLevel select = (GuiSelectLevel) layer(4).getElementById("SelectLevel");
    WilSimpleSprite left = (WilSimpleSprite) layer(1).getElementById("guiPageLeft");
    WilSimpleSprite right = (WilSimpleSprite) layer(1).getElementById("guiPageRight");
    float onScreenRight = right.getX();
    // Paging left from page 1 stays on page 1 with the left arrow off screen; five pages right
    // stop at page 4 with the right arrow past the screen width, and one page left brings it back
    // to its first x.
    select.pageLeft();
    assertEquals(1, WilSettings.selectLevCurPage);
    assertTrue(left.getX() < 0);
    for (int i = 0; i < 5; i++) {
      select.pageRight();
    }
    assertEquals(4, WilSettings.selectLevCurPage);
    assertTrue(right.getX() >= WilSettings.CurrentXRes);
    assertTrue(left.getX() > 0);
    select.pageLeft();
    assertEquals(onScreenRight, right.getX(), 0f);
  }

  @Test
  public void pauseFreezesTheGameUntilResumeAndMenuLeaves() throws Exception {
    startLevel(2);
    com.game.Player player = WilSettings.getPlayer();
    launchPlayer(-0.9f, 0.9f);
    step("wait 300");
    // Pause shows the menu and resume buttons; while paused, sound can still be toggled, yet
    // score, player y and the game clock stay fixed over 300 ms.
    tap(gui("guiPause"));
    assertTrue(WilSettings.isGamePaused());
    assertShown(gui("guiMenu"));
    assertShown(gui("guiResume"));
    int score = player.getScore();
    float y = player.getY();
    long clock = WilSettings.getTime();
    tap(gui("guiSound"));
    step("wait 300");
    assertTrue(WilSettings.isGamePaused());
    assertTrue(WilSettings.audioGetPlaySounds());
    assertEquals(score, player.getScore());
    assertEquals(y, player.getY(), 0f);
    assertEquals(clock, WilSettings.getTime());

    // Resume hides the menu button and lets the score grow again; menu from a new pause goes to
    // the start menu.
    tap(gui("guiResume"));
    assertFalse(WilSettings.isGamePaused());
    assertTrue(gui("guiMenu").hide);
    step("wait 300");
    assertTrue(player.getScore() > score);
    tap(gui("guiPause"));
    tap(gui("guiMenu"));
    assertEquals("StartMenu", WilSettings.getGameStatus());
  }

  @Test
  public void backKeyReturnsToTheStartMenuAndClosesTheAppThere() throws Exception {
    // Back from each other screen goes to the start menu without finishing the activity, and back
    // from the start menu finishes it.
    for (String screen : new String[] {"SelectLevel", "ScoreMenu", "GameScene", "GameResult"}) {
      open(screen);
      step("back");
      assertEquals(screen, "StartMenu", WilSettings.getGameStatus());
      assertFalse(activity.get().isFinishing());
    }
    step("back");
    assertTrue(activity.get().isFinishing());
  }

  @Test
  public void scoresScreenShowsTheLastLevelsTopFive() throws Exception {
    WilSettings.curLevel = 3;
    // Two saved scores for level 3; the other three rows show "-", and shown[0] stays null since
    // rows are numbered from 1.
    WilSettings.preferences.edit().putInt("Score_3_1", 900).putInt("Score_3_2", 450).commit();
    tap(layer(2).getElementById("guiStartMenu2"));
    assertEquals("ScoreMenu", WilSettings.getGameStatus());
    GuiScore scores = (GuiScore) layer(4).getElementById("GuiScore");
    String[] shown = new String[6];
    for (int i = 1; i <= 5; i++) {
      shown[i] = ((WilText) scores.getElement("guiScoreText" + i)).message;
    }
    assertEquals("[null, 900, 450, -, -, -]", java.util.Arrays.toString(shown));
    // The back button is drawn and returns to the start menu.
    assertShown((WilSimpleSprite) scores.getElement("guiBack"));
    tap(scores.getElement("guiBack"));
    assertEquals("StartMenu", WilSettings.getGameStatus());
  }

  @Test
  public void exitClosesTheApp() throws Exception {
    // The third start menu button finishes the activity.
    tap(layer(2).getElementById("guiStartMenu3"));
    assertTrue(activity.get().isFinishing());
  }

  @Test
  public void leavingTheForegroundPausesAndReleasesSoundsAndComingBackRebuilds() throws Exception {
    startLevel(2);
    WilSurfaceView before = WilSettings.sf;
    android.media.SoundPool pool = effects();
    step("pause");
    assertTrue(WilSettings.isGamePaused());
    // After pausing, the old pool's PlayerBase state reads 0; resume builds a new surface view and
    // a new pool, opens the start menu and plays effects through the new pool.
    assertEquals(0, field(android.media.PlayerBase.class, pool, "mState"));
    step("resume");
    assertNotEquals(before, WilSettings.sf);
    assertEquals("StartMenu", WilSettings.getGameStatus());
    assertShown((WilSimpleSprite) layer(2).getElementById("guiStartMenu1"));
    assertNotEquals(pool, effects());
    WilSoundManager.playSound("cannon");
    assertTrue(effectPlayed(R.raw.cannon));
    // Destroying and creating the surface again leaves the start menu drawn.
    WilSettings.sf.surfaceDestroyed(WilSettings.sf.getHolder());
    WilSettings.sf.surfaceCreated(WilSettings.sf.getHolder());
    assertShown((WilSimpleSprite) layer(2).getElementById("guiStartMenu1"));
  }

  @Test
  public void levelOneHintsShowAndGoAtLaunch() throws Exception {
    // Level 2 has neither hint; they are shown on level 1 only.
    startLevel(2);
    step("wait 100");
    assertNull(gui("guiHelpEnergy"));
    assertNull(gui("guiHelpBonus"));
    startLevel(1);
    step("wait 100");
    WilSimpleSprite energyBar = gui("guiEnergyBG");
    // The energy hint sits just below the energy bar and the bonus hint level with the helpBonus
    // sprite; 300 ms after launch the bonus hint is gone and the energy hint has begun to fade.
    assertEquals(energyBar.getY() + energyBar.getHeight(), gui("guiHelpEnergy").getY(), 0f);
    WilSimpleSprite helpBonus = (WilSimpleSprite) layer("bonuses").getElementById("helpBonus");
    assertEquals(helpBonus.getY(), gui("guiHelpBonus").getY(), 0f);
    assertShown(gui("guiHelpBonus"));
    WilSimpleSprite energyHint = gui("guiHelpEnergy");
    launchPlayer(-0.9f, 0.9f);
    step("wait 300");
    assertNull(gui("guiHelpBonus"));
    assertTrue(energyHint.opacity < 255);
  }

  /**
   * Stores the last score, its quests and the completion flag for curLevel, opens the result
   * screen and returns its GuiGameResult element.
   */
  private GuiGameResult result(int score, int quests, boolean complete) {
    WilSettings.preferences.edit().putInt("LastScore", score).putInt("LastScoreQuests", quests)
        .putInt("LevelComplete_" + WilSettings.curLevel, complete ? 1 : 0).commit();
    open("GameResult");
    return (GuiGameResult) layer(4).getElementById("GameResult");
  }

  @Test
  public void resultScreenShowsScoreQuestsStarsAndTheWayOn() throws Exception {
    WilSettings.curLevel = 4;
    levelManager levels = new levelManager(activity.get().getAssets());
    int[] need = levels.getNeedScores(4);
    // need[3] is the level's quest need, and a score of need[1] earns two stars.
    result(need[1], need[3], true);
    // 900 ms lets the result screen finish building before it is read.
    step("wait 900");
    assertEquals("Total score: " + need[1], ((WilText) layer(1).getElementById("guiScoreText")).message);
    WilText quests = (WilText) layer(1).getElementById("guiScoreTextQuests");
    assertEquals("Quest points: " + need[3] + "/" + need[3], quests.message);
    // Met quests are shown in 0xFF373A27; unmet ones in 0xFF92081F, as checked further on.
    assertEquals(0xFF373A27, quests.color);
    WilSimpleSprite star3 = (WilSimpleSprite) layer(2).getElementById("stars3");
    // With two stars, stars2 shows star_1 and stars3 star_2, and stars3 stands one star width
    // right of the centre.
    assertTrue(same(((WilSimpleSprite) layer(2).getElementById("stars2")).getBmp(), "gui/star_1_800.png"));
    assertTrue(same(star3.getBmp(), "gui/star_2_800.png"));
    assertEquals(WilSettings.CurrentXRes / 2 + star3.getWidth(), star3.getX(), 0f);
    // On a complete level "again" is parked left of the screen and "next" opens level 5; on a
    // failed level "next" is parked and "again" replays the current level.
    assertTrue(((WilSimpleSprite) layer(1).getElementById("guiAgain")).getX() < 0);
    tap(layer(1).getElementById("guiNext"));
    assertEquals("GameScene", WilSettings.getGameStatus());
    assertEquals(5, WilSettings.curLevel);

    result(10, 0, false);
    step("wait 100");
    assertTrue(((WilSimpleSprite) layer(1).getElementById("guiNext")).getX() < 0);
    tap(layer(1).getElementById("guiAgain"));
    assertEquals(5, WilSettings.curLevel);
    assertEquals("GameScene", WilSettings.getGameStatus());

    result(10, 0, false);
    step("wait 100");
    // A failed result shows quests in the red colour, and menu returns to the start menu.
    assertEquals(0xFF92081F, ((WilText) layer(1).getElementById("guiScoreTextQuests")).color);
    tap(layer(1).getElementById("guiMenu"));
    assertEquals("StartMenu", WilSettings.getGameStatus());
  }
}
