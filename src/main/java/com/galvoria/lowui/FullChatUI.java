package com.galvoria.lowui;

/**
 * The old full-screen chat. World.fullChatUI is only tested for null and never set, so the class
 * holds nothing.
 */
public class FullChatUI {
}
