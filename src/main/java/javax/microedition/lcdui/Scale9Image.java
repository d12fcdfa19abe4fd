/*
 * Stretches a source image to a target size by nine-slice scaling: the four corners keep their
 * size, the four edges stretch along one axis and the centre stretches along both. The constructor
 * sets the size and default borders. split and setWidthAndHeight change them and drop the cached
 * result, which getImage then rebuilds lazily through create. When gl.enable is set, create
 * renders through createBitmap into a texture-backed Image; otherwise it paints the nine regions
 * with drawRegion into a plain bitmap. draw paints the nine regions directly with drawRegionGL on
 * every call and never touches the cache.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;

public class Scale9Image   {

	/**
	 * Border sizes in destination pixels; create and draw also use them unchanged as source region
	 * sizes, while createBitmap divides them by the source scale first.
	 */
	private int top, bottom, left, right;
	
	/**
	 * Target size of the stretched result.
	 */
	private int width, height;
	
	private Image src;
	
	/**
	 * Last built result; set to null whenever the size or borders change so getImage rebuilds it.
	 */
	private Image cache;
	
	public Scale9Image(String imgPath, int width, int height){
		this(ImageManager.getImage(imgPath, false), width, height);
	}
	
	/**
	 * A width or height of -1 means the source image's own size. Borders default to a third of
	 * each dimension, e.g. 90 by 60 gives left and right 30, top and bottom 20, leaving a 30 by 20
	 * centre.
	 */
	public Scale9Image(Image src, int width, int height){
		this.src = src;
		if(width == -1){
			this.width = this.src.getWidth();
		}else{
			this.width = width;
		}
		if(height == -1){
			this.height = this.src.getHeight();
		}else{
			this.height = height;
		}
		split(this.height / 3, this.height / 3, this.width / 3, this.width / 3);
		
		setWidthAndHeight(this.width, this.height);
	}
	
	public Image create(){
		// Either branch stores the built Image in cache before returning it.
		if(gl.enable){
			Image rs = new Image();
			rs.bitmap = createBitmap();
			// The texture key appends width XOR height to the source name, e.g. 90 and 60 give
			// 102, and the texture keeps a back-reference to this object in its scale9 field.
			rs.texture = Texture.createFromBitmap(rs.bitmap, "scale9:" + src.getName() + (width ^ height), true, false);
			rs.texture.scale9 = this;
			
			cache = rs;
		}else{
			// Here source borders equal destination borders, so only the edge strips and centre
			// change size.
			Bitmap rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			android.graphics.Canvas c = new android.graphics.Canvas(rs);
			Paint p = new Paint();
			Matrix m = new Matrix();
			
			int wImg = src.getWidth();
			int hImg = src.getHeight();
			
			c.clipRect(0, 0, width, height);
			
			// Regions are drawn in this order: four corners, then the left, top, right and bottom
			// edges, then the centre.
			World.instance.g.drawRegion(c, src, m, 0, 0, left, top, 0, 0, 0, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, wImg - right, 0, right, top, 0, width - right, 0, right, top, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, 0, hImg - bottom, left, bottom, 0, 0, height - bottom, left, bottom, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, wImg - right, hImg - bottom, right, bottom, 0, width - right, height - bottom, right, bottom, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, 0, top, left, hImg - top - bottom, 0, 0, top, left, height - top - bottom, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, left, 0, wImg - left - right, top, 0, left, 0, width - left - right, top, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, wImg - right, top, right, hImg - top - bottom, 0, width - right, top, right, height - top - bottom, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, left, hImg - bottom, wImg - left - right, bottom, 0, left, height - bottom, width - left - right, bottom, Graphics.LEFT | Graphics.TOP, p);
			World.instance.g.drawRegion(c, src, m, left, top, wImg - left - right, hImg - top - bottom, 0, left, top, width - left - right, height - top - bottom, Graphics.LEFT | Graphics.TOP, p);
			
			cache = Image.createImage(rs);
		}
		
		return cache;
	}
	
	/**
	 * Returns null unless gl.enable is set. Uses the source bitmap while it is still usable,
	 * otherwise reloads pixels by the texture's resource name.
	 */
	public Bitmap createBitmap(){
		Bitmap rs = null;
		if(gl.enable){
			Bitmap src_bmp;
			if(this.src.bitmap != null && !this.src.bitmap.isRecycled()){
				src_bmp = this.src.bitmap;
			}else{
				src_bmp = Texture.createBitmap(this.src.texture.resName);
			}
			
			rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			android.graphics.Canvas c = new android.graphics.Canvas(rs);
			Paint p = new Paint();
			
			int wImg = src_bmp.getWidth();
			int hImg = src_bmp.getHeight();
			
			// border sizes in source bitmap pixels; the right and bottom borders reuse the left and top sizes
			int left0 = Math.round( left * 1f / src.transform.getScaleH() );
			int top0 = Math.round(top * 1f / src.transform.getScaleV() );
			int right0 = left0;
			int bottom0 = top0;
			
			// With left 30 and a horizontal scale of 1.5, left0 and right0 are round(20.0) = 20,
			// so a 100-pixel-wide source gives a 60-pixel middle strip that is stretched to width
			// minus left and right.
			int wImg0 = wImg - left0 - right0;
			int hImg0 = hImg - top0 - bottom0;
			
			c.clipRect(0, 0, width, height);
			
			c.drawBitmap(src_bmp, Tool.createRect(0, 0, left0, top0), Tool.createRect(0, 0, left, top), p);
			c.drawBitmap(src_bmp, Tool.createRect(wImg - right0, 0, right0, top0), Tool.createRect(width - right, 0, right, top), p);
			c.drawBitmap(src_bmp, Tool.createRect(0, hImg - bottom0, left0, bottom0), Tool.createRect(0, height - bottom, left, bottom), p);
			c.drawBitmap(src_bmp, Tool.createRect(wImg - right0, hImg - bottom0, right0, bottom0), Tool.createRect(width - right, height - bottom, right, bottom), p);
			c.drawBitmap(src_bmp, Tool.createRect(0, top0, left0, hImg - top0 - bottom0), Tool.createRect(0, top, left, height - top - bottom), p);
			c.drawBitmap(src_bmp, Tool.createRect(left0, 0, wImg0, top0), Tool.createRect(left, 0, width - left - right, top), p);
			c.drawBitmap(src_bmp, Tool.createRect(wImg - right0, top0, right0, hImg - top0 - bottom0), Tool.createRect(width - right, top, right, height - top - bottom), p);
			c.drawBitmap(src_bmp, Tool.createRect(left0, hImg - bottom0, wImg0, bottom0), Tool.createRect(left, height - bottom, width - left - right, bottom), p);
			c.drawBitmap(src_bmp, Tool.createRect(left0, top0, wImg0, hImg0), Tool.createRect(left, top, width - left - right, height - top - bottom), p);
			
			// Caches an Image that holds only the bitmap; when called from create, cache is
			// replaced by the texture-backed image afterwards.
			Image small_img = new Image();
			small_img.bitmap = rs;
			cache = small_img;
			
			rs = small_img.bitmap;
		}
		
		return rs;
	}
	
	/**
	 * Draws at x, y from the source texture, recomputing all nine regions each call. Logs and
	 * returns if src or its texture is null, and restores an empty texture before drawing.
	 */
	public void draw(float x, float y){
		Graphics g = World.instance.g;
		
		if(this.src == null){
			Log.e("gl20", "scale9 src is null.");
			return;
		}else if(this.src.getTexture() == null){
			Log.e("gl20", "scale9 src.texture is null.");
			return;
		}
		
		if(this.src.getTexture().isEmpty()){
			this.src.getTexture().restore();
		}
		
		int wImg = src.getWidth();
		int hImg = src.getHeight();
		
		g.drawRegionGL(src, 0, 0, left, top, 0, x, y, left, top, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, wImg - right, 0, right, top, 0, x + width - right, y, right, top, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, 0, hImg - bottom, left, bottom, 0, x, y + height - bottom, left, bottom, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, wImg - right, hImg - bottom, right, bottom, 0, x + width - right, y + height - bottom, right, bottom, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, 0, top, left, hImg - top - bottom, 0, x, y + top, left, height - top - bottom, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, left, 0, wImg - left - right, top, 0, x + left, y, width - left - right, top, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, wImg - right, top, right, hImg - top - bottom, 0, x + width - right, y + top, right, height - top - bottom, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, left, hImg - bottom, wImg - left - right, bottom, 0, x + left, y + height - bottom, width - left - right, bottom, Graphics.LEFT | Graphics.TOP);
		g.drawRegionGL(src, left, top, wImg - left - right, hImg - top - bottom, 0, x + left, y + top, width - left - right, height - top - bottom, Graphics.LEFT | Graphics.TOP);
	}
	
	public int getHeight() {
		return height;
	}
	
	public Image getImage(){
		// Rebuilds on first use, after invalidation, or when the cached image has no texture.
		if(cache == null || cache.getTexture() == null){
			create();
		}
		
		return cache;
	}

	public int getWidth() {
		return width;
	}
	
	/**
	 * Frees the cached image and clears the reference; cache must be non-null, so getImage or
	 * create has to run first.
	 */
	public void manualRelease() {
		cache.release();
		cache = null;
	}
	
	/**
	 * Only drops the cache reference without freeing it, and does nothing when src is null.
	 */
	public void release(){
		if(src != null){
			cache = null;
		}
	}
	
	public void setWidthAndHeight(int width, int height){
		this.width = width;
		this.height = height;
		
		cache = null;
	}
	
	/**
	 * The middle strips get height minus top minus bottom and width minus left minus right, so
	 * borders larger than the target leave them no room.
	 */
	public void split(int top, int bottom, int left, int right){
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		
		cache = null;
	}

}
