/*
 * Stand-in for the device's screen, not part of the game: a Robolectric shadow of SurfaceView.
 * Its holder hands out a Canvas over a Bitmap of the display's size, lets one holder draw at a
 * time like a real surface, and keeps the last posted frame. When the view is attached it tells
 * the registered callbacks that the surface was created and changed, and when it is detached that
 * it was destroyed.
 */
package com.talredex.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
  @RealObject SurfaceView realView;
  private final Surface surface = new Surface();

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return surface;
  }

  @Implementation
  @Override
  protected void onAttachedToWindow() {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) realView.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    surface.frame =
        Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
      callback.surfaceCreated(surface);
    }
    for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
      callback.surfaceChanged(
          surface, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
    }
  }

  @Implementation
  protected void onDetachedFromWindow() {
    for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
      callback.surfaceDestroyed(surface);
    }
    reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
  }

  /** Writes the last posted frame as a PNG file. */
  public void saveFrame(String fileName) throws IOException {
    new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
    surface.lock.lock();
    try (FileOutputStream out = new FileOutputStream(fileName)) {
      surface.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    } finally {
      surface.lock.unlock();
    }
  }

  /** The last posted frame's colour at one pixel. */
  public int pixel(int x, int y) {
    surface.lock.lock();
    try {
      return surface.frame.getPixel(x, y);
    } finally {
      surface.lock.unlock();
    }
  }

  static class Surface extends FakeSurfaceHolder {
    final ReentrantLock lock = new ReentrantLock();
    Bitmap frame;

    @Override
    public Canvas lockCanvas() {
      lock.lock();
      return new Canvas(frame);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
      return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      lock.unlock();
    }

    @Override
    public Rect getSurfaceFrame() {
      return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }
  }

  @ForType(SurfaceView.class)
  interface SurfaceViewReflector {
    @Direct
    void onDetachedFromWindow();
  }
}
