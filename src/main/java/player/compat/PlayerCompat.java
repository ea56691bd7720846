package player.compat;

import com.google.android.exoplayer2.t1_2;

public final class PlayerCompat {

  @Deprecated
  public static void attachPlayerListener(PlayerComponent player, t1_2 listener) {}
}
