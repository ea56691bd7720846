package player.compat;

/**
 * A part of the app that holds a media player; {@link PlayerCompat} attaches listeners to it.
 */
public interface PlayerComponent {}
