package com.galvoria.loong;

/**
 * A scene switch in a battle movie, kept beside BattleFilm and TalkFilm. The battle reader creates
 * none, so it carries no data.
 */
public class SwitchFilm {
}
