/*
 * Holds one deprecated static helper that takes a player and a listener.
 */
package player.compat;

import com.google.android.exoplayer2.Player;

public final class PlayerCompat {

  @Deprecated
  public static void attachPlayerListener(PlayerComponent player, Player.Listener listener) {}
}
