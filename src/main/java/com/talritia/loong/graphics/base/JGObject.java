/*
 * Reference counter: retain increments, and release decrements but never below zero and reports
 * whether the count is zero.
 */
package com.talritia.loong.graphics.base;

public class JGObject {
	private int refence = 0;
	
	public boolean release(){
		if(refence > 0){
			refence--;
		}
		
		return refence == 0;
	}
	
	public void retain(){
		refence++;
	}
}
