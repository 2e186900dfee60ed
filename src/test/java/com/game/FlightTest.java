/*
 * Drives whole levels through the running activity with scripted down, move, up and wait steps,
 * then reads the player, the named layers and the sound pool to check aiming, launch, scrolling,
 * bonus pickup, quest completion and the saved result. Each test starts from the start menu of the
 * activity GameCase launches; the first test taps through the menus, and the others open the level
 * directly with openLevel. Waits let the game's own frames run, so each asserted value is read
 * after the game has moved on from the last input.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talredex.GameCase;
import com.talredex.R;
import com.talredex.WilBasic;
import com.talredex.WilLine;
import com.talredex.WilSettings;
import com.talredex.WilSimpleSprite;
import com.talredex.WilText;
import org.junit.Test;

/** Aim, flight, bonuses, landing and the result screen, played through mainActivity. */
public class FlightTest extends GameCase {

  /**
   * Opens the level as the level select screen would and returns the player built for it.
   */
  private Player openLevel(int level) {
    startLevel(level);
    return WilSettings.getPlayer();
  }

  /**
   * Keeps the item with the largest x, so the same tile can be followed before and after
   * scrolling; returns null for an empty layer and expects every item to be a WilSimpleSprite.
   */
  private static WilSimpleSprite rightmost(String layerName) {
    WilSimpleSprite right = null;
    for (WilBasic b : layer(layerName).getData().values()) {
      if (right == null || ((WilSimpleSprite) b).getX() > right.getX()) {
        right = (WilSimpleSprite) b;
      }
    }
    return right;
  }

  @Test
  public void dragAimsTheCannonAndReleaseFiresAtThePulledAngle() throws Exception {
    tap(layer(2).getElementById("guiStartMenu1"));
    tap(layer(2).getElementById("level1"));
    step("wait 100");
    Player p = WilSettings.getPlayer();
    float w = p.getWidth();
    // Presses on the player's centre, using its width for both axes.
    step("down " + (p.getX() + w / 2) + " " + (p.getY() + w / 2));
    assertTrue(p.isTouch());
    assertTrue(effectPlayed(R.raw.cannon));
    // Pulls half a width left and half a width down from the cannon rest point (xStart, yStart).
    step("move " + (p.xStart - w / 2) + " " + (p.yStart + w / 2));
    assertEquals(p.xStart - w / 2, p.getX(), 0f);
    WilSimpleSprite barrel = (WilSimpleSprite) layer("cannon").getElementById("cannon2");
    // The barrel follows the player at 0.176 of its width, and both aim lines are anchored at
    // whole-pixel offsets from the barrel.
    assertEquals(p.getX() + w * 0.176f, barrel.getX(), 0.01f);
    WilLine line1 = (WilLine) layer("back2").getElementById("cannonLine1");
    WilLine line2 = (WilLine) layer("cannon").getElementById("cannonLine2");
    assertEquals((int) (barrel.getX() + 4), line1.getP1().getX(), 0f);
    assertEquals((int) (barrel.getY() + 12), line2.getP1().getY(), 0f);
    // A point right of and below the rest point is not accepted as a pull, so the player keeps the
    // x of the last accepted one.
    step("move " + (p.xStart + w) + " " + (p.yStart + w));
    assertEquals(p.xStart - w / 2, p.getX(), 0f);
    step("up " + (p.xStart + w) + " " + (p.yStart + w));
    assertTrue(p.isFlying());
    // The launch uses the last accepted pull (-w/2, +w/2), of length sqrt(2)·w/2, times 4, at 45
    // degrees; for w = 100 that is a speed of about 282.8 with each velocity component about 200.
    double speed = Math.sqrt(2) * w / 2 * 4;
    assertEquals(speed * Math.cos(Math.PI / 4), p.velocityX, 0.01);
    assertEquals(speed * Math.sin(Math.PI / 4), p.velocityY, 0.01);
    assertTrue(effectPlayed(R.raw.startfly));
    assertNull(layer("cannon").getElementById("cannon2"));
  }

  @Test
  public void flightScrollsTheWorldInLayersAndFlyUpSpendsEnergy() throws Exception {
    Player p = openLevel(2);
    WilSimpleSprite far = rightmost("back1"), near = rightmost("back5");
    float farX = far.getX(), nearX = near.getX();
    // Pulls 0.9 of a width left and 0.9 down from the rest point, the launch the other tests
    // reuse.
    launchPlayer(-0.9f, 0.9f);
    step("wait 400");
    float vy = p.pVector.getY();
    step("wait 300");
    assertTrue(p.pVector.getY() < vy);
    // In flight the player stays at a fifth of the screen width while the world scrolls past it.
    assertEquals(WilSettings.CurrentXRes / 5f, p.getX(), 0f);
    assertTrue(WilSettings.globalXScreen > 0);
    // Over the same flight the far layer back1 moves 0.4 times as far as the near layer back5,
    // within 0.05.
    assertEquals(0.4, (far.getX() - farX) / (near.getX() - nearX), 0.05);
    assertTrue(p.getScore() > 0);
    assertTrue(((WilText) layer("gui").getElementById("guiDistanceText")).message.startsWith("Score: "));
    // While flying, a press anywhere starts fly-up and its animation, and the release ends it.
    step("down 400 100");
    assertTrue(p.isFlyUp());
    assertTrue(p.isAnimation());
    step("wait 300");
    assertTrue(p.getEnergy() < 100);
    step("up 400 100");
    assertFalse(p.isFlyUp());
  }

  @Test
  public void bonusesAppearAndPayOutAndQuestsCompleteTheLevel() throws Exception {
    Player p = openLevel(1);
    step("wait 100");
    // Bonuses the world has not placed yet; the count must fall once the flight scrolls some of
    // them in.
    int unplaced = p.world.bonuses.size();
    assertTrue(WilSettings.bonuses.size() > 1);
    assertTrue(unplaced > 0);
    launchPlayer(-0.9f, 0.9f);
    // Polls in 50 ms steps for up to 3 s until the first quest point is recorded.
    for (int i = 0; i < 60 && p.questAdded == 0; i++) {
      step("wait 50");
    }
    assertTrue(p.questAdded >= p.levManager.getNeedQuests(1));
    assertTrue(p.getScore() >= 50);
    assertTrue(effectPlayed(R.raw.takebonus) || effectPlayed(R.raw.takebonus2));
    assertTrue(effectPlayed(R.raw.wow));
    boolean complete = false;
    // Any of the message sprites may be the level-complete one, so each is compared pixel by pixel
    // with that image.
    for (WilBasic m : layer("messages").getData().values()) {
      complete |= ((WilSimpleSprite) m).getBmp() != null && same(((WilSimpleSprite) m).getBmp(), "gui/level_complete_800.png");
    }
    assertTrue(complete);
    assertTrue(p.world.bonuses.size() < unplaced);
  }

  @Test
  public void landingSavesTheScoreCompletesTheLevelAndShowsTheResult() throws Exception {
    Player p = openLevel(1);
    launchPlayer(-0.9f, 0.9f);
    // waitFor gives up after five seconds without failing, so the next assertion is what catches a
    // flight that never landed.
    waitFor("GameResult");
    assertEquals("GameResult", WilSettings.getGameStatus());
    int score = WilSettings.preferences.getInt("LastScore", 0);
    assertTrue(score > 0);
    // The landing score is both the last score and the top of level 1's table, and completing
    // level 1 raises the highest allowed level to 2.
    assertEquals(score, WilSettings.preferences.getInt("Score_1_1", 0));
    assertEquals(1, WilSettings.preferences.getInt("LevelComplete_1", 0));
    assertEquals(2, p.levManager.getMaxAllowLevel());
  }
}
