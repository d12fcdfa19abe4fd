package com.galvoria.lowui;

/**
 * The old arena challenge screen. World.arena is only tested for null and never set, so the class
 * holds nothing.
 */
public class ChallengeArena {
}
