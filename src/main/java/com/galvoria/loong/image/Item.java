/*
 * Pairs a cached object with a reference count; acquire and release adjust it under lock and
 * return the new value.
 */
package com.galvoria.loong.image;

/**
 * 简单封装一个对象，并且可以通过acquire和release将对象缓存，供别的情况使用
 */
class Item {
	public Object item;
	public int ref;

	public int acquire() {
		synchronized (this) {
			return ++ref;
		}
	}

	public int release() {
		synchronized (this) {
			return --ref;
		}
	}
}
