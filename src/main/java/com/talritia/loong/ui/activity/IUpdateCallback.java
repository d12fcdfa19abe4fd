package com.talritia.loong.ui.activity;

/**
 * Callback handed to CheckUpdateActivity.open; nothing calls it yet.
 */
public interface IUpdateCallback {
}
