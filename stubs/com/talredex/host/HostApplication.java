/*
 * Stand-in for the device's media decoder, not part of the game: the application Robolectric
 * starts the game in. It gives Robolectric's MediaPlayer media info for the raw sound resources,
 * so that MediaPlayer.create makes and prepares players as on a device.
 */
package com.talredex.host;

import android.app.Application;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HostApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }
}
