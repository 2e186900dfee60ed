/*
 * The start command, not part of the game: runs mainActivity under Robolectric on a screen of
 * -Dscreen=WIDTHxHEIGHT pixels (800x480 when not given), then plays the script file -Dscript, a
 * step a line:
 *   tap X Y | down X Y | move X Y | up X Y   touches through the surface view's touch listener
 *   back                                     the back key
 *   pause | resume                           the activity leaves / comes back to the foreground
 *   wait MS                                  real time passes, and Android's clock with it
 *   shot FILE.png                            writes the last posted frame
 * After each step it prints the current screen, on the game screen the player's score and energy,
 * and once the activity finishes, that it finished.
 */
package com.talredex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.game.Player;
import com.talredex.WilSettings;
import com.talredex.mainActivity;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class Start {
  private static final long FRAME_MS = 16;
  private static long downTime;

  @Test
  public void run() throws Exception {
    ActivityController<mainActivity> activity = launch(System.getProperty("screen", "800x480"));
    System.out.println("start -> " + state(activity));
    for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
      if (line.isBlank() || line.startsWith("#")) {
        continue;
      }
      step(activity, line);
      System.out.println(line + " -> " + state(activity));
    }
  }

  /** Starts mainActivity, fullscreen, on a landscape screen of the given pixel size. */
  public static ActivityController<mainActivity> launch(String size) {
    String[] wh = size.split("x");
    RuntimeEnvironment.setQualifiers("w" + wh[0] + "dp-h" + wh[1] + "dp-land-mdpi");
    ActivityController<mainActivity> activity = Robolectric.buildActivity(mainActivity.class);
    activity.setup();
    return activity;
  }

  /** Plays one script line. */
  public static void step(ActivityController<mainActivity> activity, String line) throws Exception {
    String[] w = line.trim().split("\\s+");
    switch (w[0]) {
      case "tap":
        touch(MotionEvent.ACTION_DOWN, w);
        touch(MotionEvent.ACTION_UP, w);
        break;
      case "down":
        touch(MotionEvent.ACTION_DOWN, w);
        break;
      case "move":
        touch(MotionEvent.ACTION_MOVE, w);
        break;
      case "up":
        touch(MotionEvent.ACTION_UP, w);
        break;
      case "back":
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        break;
      case "pause":
        activity.pause().stop();
        break;
      case "resume":
        activity.restart().resume();
        break;
      case "wait":
        for (long left = Long.parseLong(w[1]); left > 0; left -= FRAME_MS) {
          Thread.sleep(Math.min(left, FRAME_MS));
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, FRAME_MS)));
        }
        break;
      case "shot":
        screen().saveFrame(w[1]);
        break;
      default:
        throw new IllegalArgumentException("unknown step: " + line);
    }
  }

  /** The screen the game draws on now. */
  public static ShadowScreen screen() {
    return Shadow.extract(WilSettings.sf);
  }

  private static void touch(int action, String[] w) {
    long now = SystemClock.uptimeMillis();
    if (action == MotionEvent.ACTION_DOWN) {
      downTime = now;
    }
    MotionEvent event = MotionEvent.obtain(
        downTime, now, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
    WilSettings.sf.dispatchTouchEvent(event);
    event.recycle();
  }

  private static String state(ActivityController<mainActivity> activity) {
    if (activity.get().isFinishing()) {
      return "finished";
    }
    String state = "screen " + WilSettings.getGameStatus();
    if ("GameScene".equals(WilSettings.getGameStatus())) {
      Player player = WilSettings.getPlayer();
      state += ", score " + player.getScore() + ", energy " + Math.round(player.getEnergy());
    }
    return state;
  }
}
