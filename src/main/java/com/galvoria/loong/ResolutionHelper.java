/*
 * Maps layout coordinates onto the device view. init must run before any transform: it picks an
 * x/y scale relative to a 480 by 320 layout and an image scale relative to 800 by 480, with fixed
 * values for three known sizes. The trans methods multiply by scale, pixelToPointF divides by it,
 * and toScaledPixel applies the image scale. One lazily created shared instance holds this state.
 */
package com.galvoria.loong;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;

public class ResolutionHelper
{
	private static ResolutionHelper instance = null;

	public static Point convertToWorldCoordinate(int x, int y)
	{
		Point point = new Point();
		// Treats x and y as percentages of the view: 50 on an 800-wide view gives 400.
		x = (int) ((x * World.viewWidth) / 100.0);
		y = (int) ((y * World.viewHeight) / 100.0);
		point.set(x, y);

		return point;
	}

	public static ResolutionHelper sharedResolutionHelper()
	{
		if (instance == null)
		{
			instance = new ResolutionHelper();
		}
		return instance;
	}

	private Point viewSize;
	private Rectangle contentViewRect;
	private PointF scale;
	private PointF imageScale;

	private ResolutionHelper()
	{

	}

	/**
	 * @return the imageScale
	 */
	public PointF getImageScale()
	{
		return imageScale;
	}

	public Point getViewSize()
	{
		return viewSize;
	}

	/**
	 * 初始化分辨率帮助类
	 */
	public void init(Point viewSize)
	{

		this.viewSize = new Point(viewSize);
		if (this.viewSize.x == 480 && this.viewSize.y == 320)
		{
			contentViewRect = new Rectangle(0, 0, this.viewSize.x,
					this.viewSize.y);
			scale = new PointF(1.0f, 1.0f);
			imageScale = new PointF(0.6f, 0.6f);
		}
		else if (this.viewSize.x == 800 && this.viewSize.y == 480)
		{
			contentViewRect = new Rectangle(0, 0, this.viewSize.x,
					this.viewSize.y);
			scale = new PointF(1.667f, 1.5f);
			imageScale = new PointF(1.0f, 1.0f);
		}
		else if (this.viewSize.x == 854 && this.viewSize.y == 480)
		{
			contentViewRect = new Rectangle(0, 0, this.viewSize.x,
					this.viewSize.y);
			scale = new PointF(1.779f, 1.5f);
			imageScale = new PointF(1.0f, 1.0f);
		}
		else
		{
			contentViewRect = new Rectangle(0, 0, this.viewSize.x,
					this.viewSize.y);
			// For other sizes, 1280 by 720 gives scale 2.667 by 2.25 and image scale min(1.6, 1.5)
			// = 1.5, so images fit both axes.
			scale = new PointF(this.viewSize.x * 1.0f / 480,
					this.viewSize.y * 1.0f / 320);
			float imgScale = Math.min(this.viewSize.x * 1.0f / 800,
					this.viewSize.y * 1.0f / 480);
			imageScale = new PointF(imgScale, imgScale);
		}
	}

	public PointF pixelToPointF(PointF pixel)
	{
		PointF p = new PointF(pixel.x, pixel.y);
		p.x /= scale.x;
		p.y /= scale.y;
		return p;
	}

	public void setViewSize(Point viewSize)
	{
		// Replaces only the stored size; scale and image scale keep the values set by init.
		this.viewSize = viewSize;
	}

	public int toScaledPixel(int iPixel)
	{
		// With image scale 0.6, 100 becomes 60; the cast truncates toward zero.
		if(getImageScale().x!=1.0)
		{
			int uPixel = (int)(iPixel * getImageScale().x);
			return uPixel;
		}
		else
		{
			return iPixel;
		}
	}

	public Point transPoint(Point point)
	{
		Point p = new Point(point);
		// Compound assignment on Point's int fields truncates each scaled value. contentViewRect
		// sits at the origin in every init branch, so the offset adds zero.
		p.x *= scale.x;
		p.y *= scale.y;
		p.x += contentViewRect.x;
		p.y += contentViewRect.y;
		return p;
	}

	public PointF transPointF(PointF pointF)
	{
		PointF p = new PointF(pointF.x, pointF.y);
		p.x *= scale.x;
		p.y *= scale.y;
		p.x += contentViewRect.x;
		p.y += contentViewRect.y;
		return p;
	}

	public Rectangle transRect(Rectangle rect)
	{
		Rectangle r = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		r.x *= scale.x;
		r.y *= scale.y;
		r.width *= scale.x;
		r.height *= scale.y;
		r.x += contentViewRect.x;
		r.y += contentViewRect.y;
		return r;
	}
}
