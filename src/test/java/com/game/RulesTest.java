/*
 * Checks the game's rules by calling levelManager, the player and the world directly instead of
 * through touches. Score tables and stars are read and written through the shared preferences, and
 * WilSettings.curLevel is set first because each table belongs to that level. Player and world
 * tests stop the game's frames, so only the calls made here change their state. Timestamp fields
 * such as lastCheckEnergy, lockFlyUp and lastUseTime are moved into the past so that an update
 * sees a chosen amount of elapsed time without sleeping.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.GameCase;
import com.talredex.WilBasic;
import com.talredex.WilImageFactory;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import org.junit.Test;

/** The game's rules: score tables and stars, aiming, fly-up, combos, bonuses, the world. */
public class RulesTest extends GameCase {

  /**
   * A new manager over the app's assets, reading and writing the same preferences the game uses.
   */
  private levelManager levels() {
    return new levelManager(activity.get().getAssets());
  }

  @Test
  public void topFiveKeepsTheBestScoresBestFirst() {
    WilSettings.curLevel = 2;
    levelManager levels = levels();
    // Seven scores in mixed order go into level 2's table; only the five best remain.
    for (int score : new int[] {50, 90, 10, 70, 30, 60, 5}) {
      levels.saveScore(score, 0, 2);
    }
    // Index 0 of getScores is 0 and the ranks sit at 1 to 5: after 50, 90, 10, 70, 30, 60, 5 the
    // table is 90, 70, 60, 50, 30, so 10 and 5 are dropped, the best is 90 and the lowest 30.
    assertArrayEquals(new int[] {0, 90, 70, 60, 50, 30}, levels.getScores());
    assertEquals(90, levels.getMaxScore(2));
    assertEquals(30, levels.getMinScore(2));
  }

  @Test
  public void completionNeedsTheQuestsAndAScoreThatEntersTheTable() {
    WilSettings.curLevel = 1;
    levelManager levels = levels();
    int need = levels.getNeedQuests(1);
    // One quest short of the level's need, so even the first score of 100 does not complete it.
    levels.saveScore(100, need - 1, 1);
    assertFalse(levels.checkLevComplete(1));
    assertEquals(1, levels.getMaxAllowLevel());
    // Fills the table to 100, 90, 80, 70, 60, so its lowest entry becomes 60.
    for (int score : new int[] {90, 80, 70, 60}) {
      levels.saveScore(score, 0, 1);
    }
    // With enough quests, a score of 10 that is below the table's lowest entry still does not
    // complete the level; 200 enters the table and does.
    levels.saveScore(10, need, 1);
    assertFalse(levels.checkLevComplete(1));
    levels.saveScore(200, need, 1);
    assertTrue(levels.checkLevComplete(1));
    assertEquals(2, levels.getMaxAllowLevel());
    // With every level marked complete, the highest allowed level is one past the last level.
    for (int level = 1; level <= levels.NumLevels; level++) {
      WilSettings.preferences.edit().putInt("LevelComplete_" + level, 1).commit();
    }
    assertEquals(levels.NumLevels + 1, levels.getMaxAllowLevel());
  }

  @Test
  public void starsFollowTheDescendingThresholdsOfCompleteLevels() {
    WilSettings.curLevel = 3;
    levelManager levels = levels();
    // Thresholds for three, two and one star, strictly descending.
    int[] need = levels.getNeedScores(3);
    assertTrue(need[0] > need[1] && need[1] > need[2]);
    WilSettings.preferences.edit().putInt("Score_3_1", need[0]).putInt("LastScore", need[1]).commit();
    // Without LevelComplete_3 the level has no star count (-1), and the last score earns 0 stars
    // whatever its size.
    assertEquals(-1, levels.getNumStars(3));
    assertEquals(0, levels.getLastNumStars());
    WilSettings.preferences.edit().putInt("LevelComplete_3", 1).commit();
    // Pairs of top score and expected stars: need[0] gives 3, anything from need[1] to just below
    // need[0] gives 2, need[2] gives 1, just below it 0, and a top score of 0 gives -1.
    int[][] cases = {{need[0], 3}, {need[1], 2}, {need[0] - 1, 2}, {need[2], 1}, {need[2] - 1, 0}, {0, -1}};
    for (int[] c : cases) {
      WilSettings.preferences.edit().putInt("Score_3_1", c[0]).commit();
      assertEquals("score " + c[0], c[1], levels.getNumStars(3));
    }
    // LastScore is need[1], so once the level is complete it earns 2 stars.
    assertEquals(2, levels.getLastNumStars());
  }

  /** Scrolls the world the given number of screens, a quarter screen a frame. */
  private static void scroll(World world, int screens) {
    // Each frame moves the world a quarter of the screen width to the left and then updates it, so
    // four frames make one screen.
    for (int i = 0; i < 4 * screens; i++) {
      world.globalMoveX(-WilSettings.CurrentXRes / 4);
      world.update(0);
    }
  }

  private Player level(int number) throws Exception {
    startLevel(number);
    // The game's frames stop here, so what the tests below assert comes only from their own calls.
    stopDrawing();
    return WilSettings.getPlayer();
  }

  @Test
  public void dragIsClampedToTheCircleAndLaunchNeedsAPullOnBothAxes() throws Exception {
    Player p = level(2);
    float w = p.getWidth();
    p.setTouch();
    // A drag 5 widths to the left is clamped to 1.3 widths from the rest point, truncated to whole
    // pixels.
    p.setXYTouch(p.xStart - 5 * w, p.yStart);
    assertEquals(p.xStart - (int) (w * 1.3), p.getX(), 0.001f);
    assertEquals(p.yStart, p.getY(), 0.001f);
    // A drag ahead of the rest point leaves the last clamped position as it was.
    p.setXYTouch(p.xStart + 10, p.yStart + 10);
    assertEquals(p.xStart - (int) (w * 1.3), p.getX(), 0.001f);
    p.setXYTouch(p.xStart - w, p.yStart);
    // A pull along x alone does not launch; one with both an x and a y offset does.
    p.setFlying(0, 0);
    assertFalse(p.isFlying());
    p.setXYTouch(p.xStart - w, p.yStart - w / 2);
    p.setFlying(0, 0);
    assertTrue(p.isFlying());
    // The angle is atan2 of the pull in degrees, truncated: for (w, -w/2) that is -26.57, read as
    // -26; the speed is 2·4·hypot(w, w/2), about 894.4 for w = 100.
    assertEquals((int) Math.toDegrees(Math.atan2(-w / 2, w)), (int) p.getAngle());
    assertTrue(p.pVector.getY() < 0);
    assertEquals(2 * 4 * Math.hypot(w, w / 2), p.pVector.magnitude(), 0.1);
  }

  @Test
  public void flyUpSpendsThirtyEnergyASecondTurnsUpAndTheLockHoldsItOneSecond() throws Exception {
    Player p = level(2);
    // Launch with a pull of one width left and half a width down.
    p.setXYTouch(p.xStart - p.getWidth(), p.yStart + p.getWidth() / 2);
    p.setFlying(0, 0);
    double heading = p.pVector.getDirection();
    p.flyUpStart();
    // The last energy check is put 200 ms back, so the update charges 0.2 s at 30 a second, 6 of
    // 100, leaving 94, and fly-up turns the heading up by more than 15 degrees.
    p.lastCheckEnergy = System.currentTimeMillis() - 200;
    p.updatePlayer(0);
    assertEquals(94, p.getEnergy(), 0.5);
    assertTrue(p.pVector.getDirection() > heading + 15);

    // The lock ends fly-up and its animation at once, and for the next second fly-up charges
    // nothing, so energy stays at 94.
    p.setLockFlyUp();
    assertFalse(p.isFlyUp());
    assertFalse(p.isAnimation());
    p.flyUpStart();
    p.lastCheckEnergy = System.currentTimeMillis() - 200;
    p.updatePlayer(0);
    assertEquals(94, p.getEnergy(), 0.5);
    // Once the lock is more than 1000 ms old, another 200 ms costs 6 more and leaves 88.
    p.lockFlyUp = System.currentTimeMillis() - 1001;
    p.lastCheckEnergy = System.currentTimeMillis() - 200;
    p.updatePlayer(0);
    assertEquals(88, p.getEnergy(), 0.5);
    // Energy is capped at 100: 88 plus 50 gives 100.
    p.addEnergy(50);
    assertEquals(100, p.getEnergy(), 0f);
  }

  @Test
  public void comboRaisesTheMultiplierWithinASecondAndResetsAfter() throws Exception {
    Player p = level(2);
    // scoreAdd returns the points added and the combo multiplier: a first pickup has none, and
    // each one within a second of the last goes to x2 and then x3, so 10 + 20 + 30 makes 60.
    assertArrayEquals(new int[] {10, 0}, p.scoreAdd(10, false));
    assertArrayEquals(new int[] {10, 2}, p.scoreAdd(10, false));
    assertArrayEquals(new int[] {10, 3}, p.scoreAdd(10, false));
    assertEquals(60, p.getScore());
    // The true flag adds its 5 points without a combo and returns zeros, yet the combo runs on, so
    // the next 10 is taken at x4 for 40.
    assertArrayEquals(new int[] {0, 0}, p.scoreAdd(5, true));
    assertArrayEquals(new int[] {10, 4}, p.scoreAdd(10, false));
    // Moving the last use more than a second back resets the combo, so the next 10 is plain: 60 +
    // 5 + 40 + 10 makes 115.
    p.lastUseTime -= 1001;
    assertArrayEquals(new int[] {10, 0}, p.scoreAdd(10, false));
    assertEquals(115, p.getScore());
  }

  @Test
  public void eachBonusTypeAppliesItsEffect() throws Exception {
    Player p = level(2);
    p.setXYTouch(p.xStart - p.getWidth(), p.yStart + p.getWidth() / 2);
    p.setFlying(0, 0);
    // Expected score gain for each bonus type, indexed by type with index 0 unused; lastUseTime is
    // zeroed before each use so that no combo multiplies the points.
    int[] points = {0, 50, 75, 100, 0, 0, 250, 75, 50, 0, 75, 75};
    for (int type = 1; type <= 11; type++) {
      int before = p.getScore();
      p.lastUseTime = 0;
      // Type 7 is the only bonus built with the last flag set to true.
      new Bonus(type, activity.get().getAssets(), 300, 200, type == 7).use(p);
      assertEquals("type " + type, points[type], p.getScore() - before);
      // Type 4 sets speed 720 at 50 degrees and type 9 speed 480 at -50; 100 ms later both read
      // -140 degrees, and 2001 ms after that their acceleration has ended.
      if (type == 4) {
        assertEquals(720, p.pVector.magnitude(), 0.1);
        assertEquals(50, p.pVector.getDirection(), 0.1);
        p.upAccelerationUpdate(p.upAccelerationLastUpdTime + 100);
        assertEquals(-140, p.pVector.getDirection(), 0.1);
        p.upAccelerationUpdate(p.upAccelerationLastUpdTime + 2001);
        assertFalse(p.isAcceleration());
      } else if (type == 9) {
        assertEquals(480, p.pVector.magnitude(), 0.1);
        assertEquals(-50, p.pVector.getDirection(), 0.1);
        p.downAccelerationUpdate(p.downAccelerationLastUpdTime + 100);
        assertEquals(-140, p.pVector.getDirection(), 0.1);
        p.downAccelerationUpdate(p.downAccelerationLastUpdTime + 2001);
        assertFalse(p.isDownAcceleration());
      }
    }
    // Exactly one of the eleven types adds a quest point.
    assertEquals(1, p.questAdded);
    boolean energyMessage = false;
    for (WilBasic m : layer("messages").getData().values()) {
      // The energy message is found by identity with the factory's bitmap for that image.
      energyMessage |= ((WilSimpleSprite) m).getBmp() == WilImageFactory.getImage("gui/addEnergyMes_800.png");
    }
    assertTrue(energyMessage);
    // From an energy of 50, waiting 1.7 s must bring it to exactly 70.
    p.energy = 50;
    Thread.sleep(1700);
    assertEquals(70, p.getEnergy(), 0f);
  }

  @Test
  public void bonusColumnsArePlacedOnceAsTheWorldScrolls() throws Exception {
    World world = level(1).world;
    // A second update places no new bonuses, so each column is placed only once.
    world.update(0);
    int placed = WilSettings.bonuses.size();
    world.update(0);
    assertEquals(placed, WilSettings.bonuses.size());
    // Column 20 is still waiting in world.bonuses and is removed once one screen has scrolled.
    assertTrue(world.bonuses.containsKey(20));
    scroll(world, 1);
    assertFalse(world.bonuses.containsKey(20));
    float pw = WilSettings.playerWidth;
    boolean column20 = false;
    for (Bonus b : WilSettings.bonuses.values()) {
      // A placed bonus of column 20 has a world x (screen x plus globalXScreen) of 20 player
      // widths and sits one player width above globalYScreen.
      column20 |= Math.round((b.getX() + WilSettings.globalXScreen) / pw) == 20
          && b.getY() == WilSettings.globalYScreen - pw;
    }
    assertTrue(column20);
  }

  @Test
  public void backgroundsStayFilledAheadOfEachLayer() throws Exception {
    World world = level(2).world;
    scroll(world, 3);
    // After three screens, each listed background layer is filled at least 1.5 screens beyond its
    // own position, globalXScreen times its move factor, while layer 2 is never filled.
    for (int n : new int[] {1, 3, 5, 6}) {
      assertTrue("layer " + n, WilSettings.globalXFilledByBG[n]
          >= WilSettings.globalXScreen * world.coefMoveBylayers[n] + 1.5 * WilSettings.CurrentXRes);
    }
    assertEquals(0, WilSettings.globalXFilledByBG[2], 0f);
  }

  @Test
  public void theWorldScrollsUpAndStopsAtTheGround() throws Exception {
    World world = level(2).world;
    WilSimpleSprite sky = (WilSimpleSprite) layer("back0").getData().values().iterator().next();
    float skyY = sky.getY(), ground = WilSettings.CurrentYRes;
    // A move down from the ground is refused and leaves globalYScreen at the screen height; a move
    // up of 50 shifts the sky sprite by 50 as well.
    assertFalse(world.globalMoveY(-10));
    assertEquals(ground, WilSettings.globalYScreen, 0f);
    assertTrue(world.globalMoveY(50));
    assertEquals(skyY + 50, sky.getY(), 0f);
    // From ground + 50, a move of -30 brings it to ground + 20, but a second -30 would pass the
    // ground and is refused whole rather than cut short.
    assertTrue(world.globalMoveY(-30));
    assertFalse(world.globalMoveY(-30));
    assertEquals(ground + 20, WilSettings.globalYScreen, 0f);
  }
}
