/*
 * Stand-in for the outside video player library's cast manager (com.longtailvideo.jwplayer.cast).
 * The app only declares a field of this type and never uses it, so it has no members.
 */
package com.longtailvideo.jwplayer.cast;

public class CastManager {
}
