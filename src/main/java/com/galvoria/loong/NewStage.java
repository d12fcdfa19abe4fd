package com.galvoria.loong;

import java.io.IOException;

/**
 * State of the old tile-map stage that World, Battle and Npc still consult. No map is loaded in
 * this client, so isMapLoadOk stays false.
 */
public class NewStage {

	public static boolean isMapLoadOk;
	public static boolean scriptMoveMap;
	/** The door the player is touching, null when none. */
	public static Object touchDoor;
	public static int hasNewMail;
	public static int screenY;
	public static int MINIMAP_X, MINIMAP_W, MINIMAP_H;
	/** Display settings kept in RMS "MONSTER_DISPLAY_QUANLIT". */
	public static byte displayQuanlity;
	public static byte useFileConnection;

	/** The map's default images: nothing in this client draws the tile map, so none are loaded. */
	public static void initDefaultImage() throws IOException {
	}
}
