/*
 * Exercises the engine classes directly under Robolectric without starting the game. Scenes hold
 * WilLayer objects whose items are kept by id, drawn into a 100x100 bitmap, moved, selected and
 * removed. Sprites are built over bitmaps of one colour, so drawn pixels can be checked by colour.
 * Timed behaviour is driven by passing chosen times to update instead of waiting, and audio clips,
 * vectors and memory text are checked through their results, with MediaPlayer state read through
 * its shadow.
 */
package com.talredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The engine's layers, scenes, drawables, vectors and memory text, as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

  /**
   * Builds a sprite over a w x h bitmap of one colour; setXY afterwards places it at (x, y).
   */
  private static WilSimpleSprite sprite(float x, float y, int w, int h, int color) {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    WilSimpleSprite s = new WilSimpleSprite(x, y, b);
    s.setXY(x, y);
    return s;
  }

  /** Draws every layer of the scene, bottom first, as the drawer task does. */
  private static Bitmap draw(WilScene scene) {
    Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(frame);
    // Layers are drawn in index order, each with its own Paint, so higher layers paint over lower
    // ones.
    for (int k = 0; k < scene.getLayCount(); k++) {
      for (WilBasic item : scene.getLayerByNum(k).getData().values()) {
        item.draw(canvas, scene.getLayerByNum(k).p);
      }
    }
    return frame;
  }

  @Test
  public void layersHoldDrawMoveSelectAndDeleteItems() {
    // Three layers; layer 1's Paint draws the line, circle, polyline and point in blue, 3 px wide.
    WilScene scene = new WilScene(0, 0, 3, null);
    scene.getLayerByNum(1).p.setColor(Color.BLUE);
    scene.getLayerByNum(1).p.setStrokeWidth(3);
    WilSimpleSprite back = sprite(0, 0, 100, 40, Color.GREEN);
    scene.getLayerByNum(0).add(back);
    scene.setCurLay(1);
    scene.addItem(new WilLine(0, 60, 99, 60));
    scene.addItem(new WilCircle(80, 85, 6));
    // Polyline values are x, y pairs, (0,95) to (20,95) to (20,75), so (10,95) and (20,80) lie on
    // it.
    scene.addItem(new WilPolyLine(new int[] {0, 95, 20, 95, 20, 75}));
    scene.addItem(new WilPoint(50, 90));
    scene.setCurLay(2);
    WilText text = new WilText(50, 20, "W", RuntimeEnvironment.getApplication().getAssets(), "font.ttf", 30, Color.RED);
    // Red "W" at (50, 20); since glyph placement depends on the font, only some red pixel on row
    // 20 between x 35 and 64 is required.
    scene.addItem(text, "text");

    Bitmap frame = draw(scene);
    assertEquals(Color.GREEN, frame.getPixel(5, 5));
    assertEquals(Color.BLUE, frame.getPixel(40, 60));
    assertEquals(Color.BLUE, frame.getPixel(80, 85));
    assertEquals(Color.BLUE, frame.getPixel(10, 95));
    assertEquals(Color.BLUE, frame.getPixel(20, 80));
    assertEquals(Color.BLUE, frame.getPixel(50, 90));
    int red = 0;
    for (int x = 35; x < 65; x++) {
      red += frame.getPixel(x, 20) == Color.RED ? 1 : 0;
    }
    assertTrue(red > 0);

    scene.setCurLay(0);
    // Selection searches the current layer: the 100x40 back sprite covers (10,10) but not (10,50)
    // until its layer is moved down 30.
    assertSame(back, scene.selectSprite(10, 10));
    assertNull(scene.selectSprite(10, 50));
    scene.getLayerByNum(0).moveY(30);
    assertSame(back, scene.selectSprite(10, 50));
    // After deleteFromLayer the layer is empty, and the next frame is transparent at (5,5).
    back.deleteFromLayer();
    assertEquals(0, scene.getLayerByNum(0).getSize());
    assertEquals(0, draw(scene).getPixel(5, 5));

    // One sprite moves wholly left of the screen and one has no image file; after a draw only one
    // of the two is left, and the missing file leaves getBmp null.
    WilSimpleSprite offLeft = sprite(-5, 0, 10, 10, Color.RED);
    WilSimpleSprite missing = new WilSimpleSprite("none.png", RuntimeEnvironment.getApplication().getAssets());
    missing.newBmp("none.png");
    scene.getLayerByNum(0).add(offLeft);
    scene.getLayerByNum(0).add(missing);
    offLeft.moveTo(-20, 0, 0);
    // A move with duration 0 is done on the first update after it starts, so offLeft sits at x -20
    // with its right edge at -10.
    offLeft.update(offLeft.moveToStart + 1);
    draw(scene);
    assertNull(missing.getBmp());
    assertEquals(1, scene.getLayerByNum(0).getSize());
  }

  @Test
  public void layerIdsCountOnAndSelectionTakesTheFirstIdHit() {
    WilLayer layer = new WilLayer(0);
    WilSimpleSprite a = sprite(0, 0, 10, 10, Color.RED);
    WilSimpleSprite b = sprite(0, 0, 10, 10, Color.RED);
    WilSimpleSprite c = sprite(20, 0, 10, 10, Color.RED);
    // Unnamed adds number their ids from 0, and the named add still uses up a number, so b gets 2
    // and get(1) finds nothing.
    layer.add(a);
    layer.add(c, "named");
    layer.add(b);
    assertSame(a, layer.get(0));
    assertNull(layer.get(1));
    assertSame(b, layer.get(2));
    assertSame(c, layer.getElementById("named"));
    // a and b overlap at (5,5) and the first id added wins; a point inside only the named sprite c
    // selects nothing.
    assertSame(a, layer.select(5, 5));
    assertNull(layer.select(25, 5));
    // delete takes the id as a string, so "0" removes a.
    layer.delete("0");
    assertNull(layer.get(0));
    assertEquals(2, layer.getSize());
    layer.clear();
    assertEquals(0, layer.getSize());
  }

  @Test
  public void scenesClampTheirLayersAndLayerMovesTakeSpritesAndLinesOnly() {
    WilScene scene = new WilScene(0, 0, 3, null);
    // An index past the end is clamped to the last layer, 2 of 3, and getLayerByNum(3) gives null.
    scene.setCurLay(9);
    assertEquals(2, scene.getCurlayNum());
    assertNull(scene.getLayerByNum(3));
    WilSimpleSprite s = sprite(10, 10, 5, 5, Color.RED);
    WilLine line = new WilLine(10, 5, 20, 5);
    WilCircle circle = new WilCircle(10, 10, 3);
    scene.addItem(s, "s");
    scene.addItem(line, "line");
    scene.addItem(circle, "circle");
    WilLayer layer = scene.getCurLay();
    // Layer moves shift sprites and both ends of lines but not circles: s goes to (13, 8), the
    // line to (13,3)-(23,3), and the circle stays at x 10.
    layer.moveX(3);
    layer.moveY(-2);
    assertEquals(13, s.getX(), 0f);
    assertEquals(8, s.getY(), 0f);
    assertEquals(13, line.getP1().getX(), 0f);
    assertEquals(23, line.getP2().getX(), 0f);
    assertEquals(3, line.getP2().getY(), 0f);
    assertEquals(10, circle.center.getX(), 0f);
    // setXY moves the sprite to (1, 2) and leaves the line where moveX put it.
    layer.setXY(1, 2);
    assertEquals(1, s.getX(), 0f);
    assertEquals(13, line.getP1().getX(), 0f);
  }

  @Test
  public void hitTestsLeaveEdgesOutAndCollisionsCanLookBothWays() {
    WilSimpleSprite outer = sprite(0, 0, 40, 40, Color.RED);
    // Hits are strict: on a 40-wide sprite at 0, x 0 and x 40 miss while (1,1) hits, and a hidden
    // sprite is never hit.
    assertTrue(outer.isSelected(1, 1));
    assertFalse(outer.isSelected(0, 10));
    assertFalse(outer.isSelected(40, 10));
    outer.setHide();
    assertFalse(outer.isSelected(10, 10));
    WilSimpleSprite inner = sprite(10, 10, 5, 5, Color.RED);
    WilSimpleSprite overlapping = sprite(30, 30, 20, 20, Color.RED);
    WilSimpleSprite touching = sprite(40, 0, 10, 10, Color.RED);
    // With false the check looks one way only, so outer collides with inner but not inner with
    // outer; true checks from both sides, and sprites that only share the edge x = 40 do not
    // collide.
    assertTrue(outer.collidesWith(inner, false));
    assertFalse(inner.collidesWith(outer, false));
    assertTrue(inner.collidesWith(outer, true));
    assertTrue(overlapping.collidesWith(outer, false));
    assertFalse(outer.collidesWith(touching, true));
    WilCircle circle = new WilCircle(new WilPoint(0, 0), 5);
    // For radius 5, (3,3) lies sqrt(18), about 4.24, away and hits, while (3,4) lies exactly 5
    // away, on the edge, and misses.
    assertTrue(circle.isSelected(3, 3));
    assertFalse(circle.isSelected(3, 4));
    WilPoint point = new WilPoint(2, 3);
    // A point is hit only on exact float equality, so y 3.5 misses.
    assertTrue(point.isSelected(2, 3));
    assertFalse(point.isSelected(2, 3.5f));
  }

  @Test
  public void spritesAnimateFadeMoveFollowAndExpireOnTime() throws Exception {
    WilScene scene = new WilScene(0, 0, 2, null);
    WilSettings.mainScene = scene;
    WilSimpleSprite s = sprite(0, 0, 10, 10, Color.RED);
    Bitmap frame1 = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    Bitmap frame2 = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    // Both frames are put straight into the image cache under the paths loadAnimation reads.
    WilImageFactory.data.put("animations/walk_1.png", frame1);
    WilImageFactory.data.put("animations/walk_2.png", frame2);
    Bitmap own = s.getBmp();
    s.loadAnimation("walk", "walk", "png", 100, 2, false, 0);
    s.playAnimation("walk");
    // Frames last 100 ms: at 50 the sprite still shows its own bitmap, at 150 the second frame,
    // and by 300 the non-looping animation has ended and the original bitmap is back.
    s.updateAnimation(50);
    assertSame(own, s.getBmp());
    s.updateAnimation(150);
    assertSame(frame2, s.getBmp());
    s.updateAnimation(300);
    assertFalse(s.isAnimation());
    assertSame(own, s.getBmp());

    scene.addItem(s, "s");
    long now = System.currentTimeMillis();
    // Fade to 0 and move to (100, 40), both over one second; at a quarter of the way opacity is
    // 255 - 63.75, truncated to 191, and the position is (25, 10).
    s.opacityTo(0, 1);
    s.moveTo(100, 40, 1);
    s.update(s.toOpacityTimeStart + 250);
    assertEquals(191, s.opacity);
    assertEquals(25, s.getX(), 0.5f);
    assertEquals(10, s.getY(), 0.5f);
    // Well past the end, both values sit exactly on their targets.
    s.update(now + 2000);
    assertEquals(0, s.opacity);
    assertEquals(100, s.getX(), 0f);

    WilSimpleSprite follower = sprite(0, 0, 4, 4, Color.RED);
    scene.addItem(follower, "f");
    // Follows the item with id "s" at offset (5, 6), so with s at (100, 40) the follower lands at
    // (105, 46).
    follower.watchFor("s", 0, 5, 6, false);
    follower.update(now);
    assertEquals(105, follower.getX(), 0f);
    assertEquals(46, follower.getY(), 0f);
    // hideOnTime hides at once and shows again after the given 0.5 s.
    follower.hideOnTime(0.5f);
    assertTrue(follower.hide);
    follower.update(System.currentTimeMillis() + 600);
    assertFalse(follower.hide);

    // With a 1 s lifetime the sprite is still in its layer at 999 ms and gone at 1001 ms; the
    // follower then also leaves the layer on its next update.
    s.setTimeShow(1);
    s.update(s.timeCreate + 999);
    assertSame(s, scene.getCurLay().getElementById("s"));
    s.update(s.timeCreate + 1001);
    assertNull(scene.getCurLay().getElementById("s"));
    follower.update(now);
    assertNull(scene.getCurLay().getElementById("f"));
  }

  @Test
  public void textsMoveFadeFollowAndExpireOnTime() {
    WilScene scene = new WilScene(0, 0, 1, null);
    WilText text = new WilText(0, 0, "x", RuntimeEnvironment.getApplication().getAssets(), "font.ttf", 20, Color.RED);
    scene.addItem(text, "t");
    // Move to (100, 200) over 2 s and fade to 55 over 1 s; at 500 ms the text is a quarter of the
    // way, at (25, 50), with opacity 255 - 0.5·200 = 155.
    text.moveTo(100, 200, 2);
    text.opacityTo(55, 1);
    text.update(text.moveToStart + 500);
    assertEquals(25, text.getX(), 0.5f);
    assertEquals(50, text.getY(), 0.5f);
    assertEquals(155, text.opacity);
    float width = text.getWidth();
    // Width follows the message, "xx" being twice "x" within half a pixel, and height exceeds the
    // font size of 20.
    text.setMessage("xx");
    assertEquals(2 * width, text.getWidth(), 0.5f);
    assertTrue(width > 0 && text.getHeight() > 20);
    WilSimpleSprite leader = sprite(30, 40, 4, 4, Color.RED);
    // Follows the leader at (30, 40) with offset (1, 2), landing at (31, 42) once the move is
    // over.
    text.watchFor(leader, 1, 2);
    text.update(text.moveToStart + 3000);
    assertEquals(31, text.getX(), 0f);
    assertEquals(42, text.getY(), 0f);
    // The lifetime is in seconds: after 5 s the text is gone from its layer.
    text.setTimeShow(5);
    text.update(text.timeCreate + 5001);
    assertNull(scene.getCurLay().getElementById("t"));
  }

  @Test
  public void audioClipsPlayAgainAfterStopLoopOnRequestAndReleaseOnDestroy() throws Exception {
    // MediaPlayer.create takes the context that WilSettings keeps.
    WilSettings.context = RuntimeEnvironment.getApplication();
    WilAudioClip clip = new WilAudioClip(R.raw.music2, 1);
    clip.play();
    // The private player is read by reflection, and ASSERT makes any call made in a wrong state
    // fail the test.
    MediaPlayer first = (MediaPlayer) GameCase.field(WilAudioClip.class, clip, "player");
    shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    assertTrue(first.isPlaying());
    // stop leaves the first player released in END, and loop then makes a new player that loops.
    clip.stop();
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    clip.loop();
    MediaPlayer again = (MediaPlayer) GameCase.field(WilAudioClip.class, clip, "player");
    assertTrue(again.isPlaying());
    assertTrue(again.isLooping());
    // onDestroy releases the current player as well.
    clip.onDestroy();
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
  }

  @Test
  public void vectorsProjectRotateAndScale() {
    WilVector v = new WilVector(3f, 4f);
    assertEquals(5, v.magnitude(), 0f);
    assertEquals(25, v.magnitude2(), 0f);
    // Projecting (3,4) onto (2,0) keeps only the x part, (3,0), and the zero vector's unit vector
    // has magnitude 0.
    WilVector onX = v.vectorProjectionOnto(new WilVector(2f, 0f));
    assertEquals(3, onX.getX(), 1e-5f);
    assertEquals(0, onX.getY(), 1e-5f);
    assertEquals(0, new WilVector(0f, 0f).getUnitVector().magnitude(), 0f);
    // getMulScalar gives a new vector of magnitude 10 and leaves v at 5.
    WilVector doubled = v.getMulScalar(2);
    assertEquals(10, doubled.magnitude(), 1e-5f);
    assertEquals(5, v.magnitude(), 0f);
    // A double second argument builds from magnitude and direction in degrees: 2 at 90 degrees is
    // (0, 2).
    WilVector polar = new WilVector(2f, 90.0);
    assertEquals(0, polar.getX(), 1e-5f);
    assertEquals(2, polar.getY(), 1e-5f);
    polar.addDirection(30);
    assertEquals(89, polar.getDirection(), 1e-4);
    assertEquals(2, polar.magnitude(), 1e-5f);
    // Setting -90 degrees keeps magnitude 2 and gives (0, -2); adding (1,1) and subtracting (0,3)
    // then gives (1, -4).
    polar.setDirection(-90);
    assertEquals(-2, polar.getY(), 1e-5f);
    polar.addVector(new WilVector(1f, 1f));
    polar.subVector(new WilVector(0f, 3f));
    assertEquals(1, polar.getX(), 1e-5f);
    assertEquals(-4, polar.getY(), 1e-5f);
  }

  @Test
  public void memoryTextPicksTheLargestWholeUnit() {
    // The unit is the largest of bytes, Kb, Mb and Gb in which the count is at least 1, truncated:
    // 1536 bytes is 1 Kb and 5000000 is 4 Mb; Gb is the largest unit, so 2048 Gb stays in Gb, and
    // negative counts stay in bytes.
    assertEquals("1023 bytes", WilMemUtil.bytes2str(1023));
    assertEquals("1 Kb", WilMemUtil.bytes2str(1536));
    assertEquals("4 Mb", WilMemUtil.bytes2str(5000000));
    assertEquals("2048 Gb", WilMemUtil.bytes2str(2048L << 30));
    assertEquals("-5 bytes", WilMemUtil.bytes2str(-5));
    // The status gives the memory used and then the total, each with its own unit.
    assertTrue(WilMemUtil.getMemStatusStr().matches("\\d+ (bytes|Kb|Mb|Gb) of \\d+ (bytes|Kb|Mb|Gb) used"));
  }
}
