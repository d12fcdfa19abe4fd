/*
 * Stores what is needed to rebuild an Image, plus the reference count that ImageManager's cache
 * relies on. With GL on it keeps only a copy of the Image, and getImage hands that same copy to
 * every caller. Otherwise it keeps the bitmap, a copy of the matrix and the size, grey, rotation
 * and scale attributes, and getImage builds a new Image from the bitmap and copies them back. The
 * count starts at zero; retain raises it, and release lowers it but never below zero, returning
 * the new value.
 */
package com.talritia.loong.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gl.gl;

import javax.microedition.lcdui.Image;

public class ImageWapper {

	private Bitmap img;
	private Matrix mat=null;
	private float designH = -1f;
	private float designW = -1f;
	private boolean isGray = false;
	boolean isRotate90 = false;
	private float scaleX=1f;
	private float scaleY=1f;
	private int ref;
	
	Image copy;
	
	public ImageWapper(Image img){
		copyAttributesFrom(img);
		this.ref=0;
	}
	
	public void copyAttributesFrom(Image x) {
		if(gl.enable){
			this.copy=x.copy();
		}else{
			this.img = x.getBitmap();
			Matrix temp=x.getMatrix();
			if(temp!=null){
				// A new identity matrix post-concatenated with the source's matrix gives an
				// independent copy, so later changes to the source's matrix do not reach the
				// wrapper.
				this.mat=new Matrix();
				mat.postConcat(temp);
			}
			this.designH = x.getDesignH();
			this.designW = x.getDesignW();
			this.isGray = x.isGray();
			this.isRotate90=x.isRotate90();
			this.scaleX = x.getScaleX();
			this.scaleY = x.getScaleY();
		}
	}
	
	public Bitmap getBitmap() {
		return img;
	}


	public float getDesignH() {
		return designH;
	}

	public float getDesignW() {
		return designW;
	}

	public Image getImage(String name){
		if(gl.enable){
			return this.copy;
		}else{
			Image r = Image.createImage(this.img);
			r.setName(name);
			r.copyAttributesFrom(this);
			return r;
		}
	}
	
	public Matrix getMatrix() {
		return mat;
	}

	public int getRef() {
		return ref;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public boolean isGray() {
		return isGray;
	}

	public boolean isRotate90() {
		return isRotate90;
	}

	public int release() {
		if(this.ref>0){
			this.ref--;
		}
		return this.ref;
	}

	public int retain() {
		this.ref++;
		return this.ref;
	}

	public void setDesignH(float designH) {
		this.designH = designH;
	}

	public void setDesignW(float designW) {
		this.designW = designW;
	}

	public void setMatrix(Matrix mat) {
		this.mat = mat;
	}
	
}
