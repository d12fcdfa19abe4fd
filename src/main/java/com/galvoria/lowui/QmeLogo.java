/*
 * Plays a timed splash animation. The constructor loads thirteen PNG images through
 * World.findResource and centres a drawing box in the view, sized from the qme and qme_http
 * images. cycle advances a tick counter on each call and calls close once the counter reaches 50.
 * paint draws the frame for the current tick. Ticks 0–14 step through icon images with their own
 * offsets, 15–23 uncover the qme image under a widening clip while a rotated phone image moves,
 * 24–31 slide the qme_alpha image up, 32–34 fade in the http image, and later ticks hold the final
 * picture.
 */
package com.galvoria.lowui;

import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QmeLogo extends UI {

	// 绘图源x,y及宽,高
	private int draw_x, draw_y, draw_w, draw_h;
	private Image rotateBitmap;
	/**
	 * Frame counter read by paint; only cycle changes it, counting from 0 up to 50.
	 */
	private int iPlaying_Tick = 0;
	private boolean bPaint = true;
	
	//按ResName次序加
	
	private final short IMG_IDX_QME1 = 0;
	/**
	 * Each index is a position in ResName and bitmap_qme, so reordering ResName changes which
	 * image each constant names.
	 */
	private final short IMG_IDX_QME2 = 1;
	private final short IMG_IDX_QME3 = 2;
	private final short IMG_IDX_QME4 = 3;
	private final short IMG_IDX_QME5 = 4;
	private final short IMG_IDX_QME6 = 5;
	private final short IMG_IDX_QME7 = 6;
	private final short IMG_IDX_QME8 = 7;
	private final short IMG_IDX_QME9 = 8;
    private final short IMG_IDX_QME = 9;    
    private final short IMG_IDX_QME_ALPHA = 10;
    private final short IMG_IDX_QME_HTTP = 11;
    private final short IMG_IDX_QME_PHONE = 12;

	/*
	 * 图片切换数组 写图片文件名 1。qme1.png 2.qme2.png 3。qme3.png 4. qme4.png 5. qme5.png
	 * 6。qme6.png 7。qme7.png 8. qme8.png 9.qme9.png 10.qme.png 11.qme_alpha.png 12.qme_http.png 
	 * 13. qme_phone.png
	 */

	private final String[] ResName = { "qme1", "qme2", "qme3", "qme4", "qme5",
			"qme6", "qme7", "qme8", "qme9", "qme","qme_alpha","qme_http","qme_phone" };
	
	/*---------动画帧时序规定----------*/
	
	/*图标动画关键帧索引号 0帧 - 14帧*/
	private final short Action_Icon[] = {IMG_IDX_QME1, IMG_IDX_QME3,
			IMG_IDX_QME4, IMG_IDX_QME6, IMG_IDX_QME7, IMG_IDX_QME8,
			IMG_IDX_QME8, IMG_IDX_QME9,IMG_IDX_QME6, IMG_IDX_QME6,
			IMG_IDX_QME7, IMG_IDX_QME8,IMG_IDX_QME8, IMG_IDX_QME9,
			IMG_IDX_QME6};
	
	/*底部Qme部分字符y轴跳动源y, 24帧 - 31帧*/
	private final int  alpha_moveY[] = {49, 3, -1, -8, -26, -33, -36, -36};
	/*底部HTTP部分y轴跳动源 32帧到34帧*/
	private final int  http_moveY[] = {5, 2, 0};
	/*底部HTTP部分alpha值，32帧到34帧*/
	private final int  http_alpha[] = {70, 100, 255};
	/*底部手机文字框旋转角度, 第15帧到23帧*/
	private final int  phone_angle[] = {355, 60, 170, 215, 247, 355, 17, 37,
			90};
	/*底部手机文字框移动xy，第15帧到23帧*/
	private final int  phone_moveXY[] = {20, -13, 13, -10, 68, -8, 83, -14, 93,
			-6, 136, -8, 142, -16, 145, -16, 177, 6};
	/*底部手机文字框clip宽度，15帧到23帧*/
	private final int  phone_clip[] = {83, 83, 83, 102, 120, 175, 175, 200, 200};
	
	/*---------动画帧时序规定完成----------*/
	
	/*图标动画各帧的x,y偏移，与Action_Icon一一对应*/
	private final int  actiion_moveXY[] = {14, 12, -11, -12, -16, -23,
		-1, -15,
		-1, -23,
		-1, -30,
		-1, -30,
		-1, -37,
		-1, -15,
		-1, -15,
		-1, -23,
		-1, -30,
		-1, -30,
		-1, -37,
		-1, -15};

	/*
	 * bitmap_qme 中图数据片的取 1->qme1.png取值标号为0 2->qme2.png取值标号为1
	 * 3->qme3.png取值标号为2; 4-qme4.png取值标号为3;5-qme5.png取值标号为4;
	 * 6-qme6.png取值标号为5;7-qme7.png取值标号为6;8->qme8取值标号为7;9-qme9.png取值标号为8;
	 * 10-qme.png取值标号为9 ;11-qme_alpha.png 取值标号为10;12->qme_http.png取值标号为11;13-qme_phone取值标号为12
	 * 图片数组的最大位置为12.
	 */
	private Image[] bitmap_qme = new Image[ResName.length];
	
	private int view_w = 0, view_h = 0;

	/**
	 * Images must be loaded before setValue, which reads the sizes of images 9 and 11.
	 */
	public QmeLogo() {

		// -----读取图片文件,并放入图片数组中-------//
		for (int i = 0; i < ResName.length; i++) {
			loadImage(i);
		}

		// 动画屏幕的宽高都设置
		view_w = World.viewWidth;
		view_h = World.viewHeight;

		// -----给绘图参数赋初值-------//
		setValue();
		
	}

	/**
	 * 根据文件名加载图片
	 * 
	 * @param resName
	 *            图片名称
	 * @return Image
	 */

	private Image getBitmap(String resName) throws IOException {
		// A bare name such as "qme1" becomes "/qme1.png"; a name that already contains a dot is
		// used unchanged.
		if (resName.indexOf(".") == -1)
			resName = "/" + resName + ".png";

		byte[] data = World.findResource(resName, true);
		Image image = Image.createImage(data, 0, data.length, "world:"
				+ resName);
		return image;
	}

	/**
	 * 加载指定图片，最多尝试3次
	 * 
	 * @param num
	 *            图片的序号
	 */
	private void loadImage(int num) {
		// The counter advances before each attempt, so a thrown exception still uses up one of the
		// three tries. An image that loads stops the loop, and after three failures the slot stays
		// null.
		for (int i = 0; i < 3;) {
			if (null != bitmap_qme[num])
				break;
			String name = ResName[num];
			i++;
			try {
				bitmap_qme[num] = getBitmap(name);
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * 给绘图参数赋初值
	 */
	private void setValue() {

		// -----给绘图大小赋值 ------//
		draw_w = bitmap_qme[IMG_IDX_QME].getWidth();
		// The box height stacks the http image below the qme image, which matches the final
		// frame's placement of the http image at draw_y + draw_h - 10.
		draw_h = bitmap_qme[IMG_IDX_QME].getHeight()
						+ bitmap_qme[IMG_IDX_QME_HTTP].getHeight();

		// Centres the box; a 240-wide view and a 200-wide image, for example, give draw_x = 20.
		draw_x = (view_w - draw_w) / 2;
		draw_y = (view_h - draw_h) / 2;

	}

	// 播放50帧后关闭
	public void cycle() {
		// Once the tick reaches 50, each further call goes to close instead of counting.
		if (iPlaying_Tick < 50) {
			iPlaying_Tick++;
		} else
			close();
	}

	// ----------------绘图-----------------------//
	public void paint(Graphics g) {

		// ----白色填充整个背景 ---/
		g.setColor(0xffffff);
		// Each phase below subtracts the lengths of the earlier tables from the tick to index its
		// own tables. For tick 20 the phone phase uses index 5, which gives a clip width of 175,
		// an angle of 355 and an offset of (136, -8).
		g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		
		// 动画阶段
		if (iPlaying_Tick < 35) {

			// 图标动画 0--14帧
			if (iPlaying_Tick < Action_Icon.length)
				g.drawImage(bitmap_qme[Action_Icon[iPlaying_Tick]], draw_x
						+ actiion_moveXY[iPlaying_Tick * 2], draw_y
						+ actiion_moveXY[iPlaying_Tick * 2 + 1]);

			// 底部手机文字框图标动画15帧-23帧
			if (iPlaying_Tick >= Action_Icon.length
					&& (iPlaying_Tick - Action_Icon.length) < phone_angle.length) {

				// 手机镂空部分
				g.setClip(draw_x, draw_y - 36, phone_clip[iPlaying_Tick
						- Action_Icon.length], draw_h + 36);

				/*
				 * 绘制底部部分图标（遮住部分字）
				 */
				g.drawImage(bitmap_qme[9], draw_x, draw_y);

				/* 重置clip */
				g.setClip(draw_x, draw_y - 36, 200, draw_h + 36);

				/* 旋转图片bitmap_qme_phone */
				rotateBitmap = Image.createRotateImage("", bitmap_qme[12],
						phone_angle[iPlaying_Tick - Action_Icon.length]);
				/* 绘制旋转后的图片 */
				g.drawImage(rotateBitmap, draw_x
						+ phone_moveXY[(iPlaying_Tick - Action_Icon.length) * 2],
						draw_y
								+ phone_moveXY[(iPlaying_Tick - Action_Icon.length) * 2 + 1]);
			}

			/*
			 * 底部字第一块阴影部分,24 -->31帧
			 */
			if (iPlaying_Tick >= Action_Icon.length + phone_angle.length
					&& (iPlaying_Tick - Action_Icon.length - phone_angle.length) < alpha_moveY.length) {
				
				// 重置clip
				g.setClip(0, 0, view_w, view_h);

				// The clip was just reset to the whole view, so the qme image is drawn unclipped
				// under the sliding alpha image. At tick 27 the index is 3, and the alpha image
				// sits 8 pixels above draw_y.
				g.drawImage(bitmap_qme[9], draw_x, draw_y);

				g
						.drawImage(
								bitmap_qme[10],
								draw_x,
								draw_y
										+ alpha_moveY[iPlaying_Tick
												- Action_Icon.length
												- phone_angle.length]);

			}

			/* 底部http角标alpha动画,为第32帧到第34帧 */
			if (iPlaying_Tick >= Action_Icon.length + phone_angle.length
					+ alpha_moveY.length
					&& (iPlaying_Tick - Action_Icon.length - phone_angle.length - alpha_moveY.length) < 3) {

				// 绘制alpha前的各种元素
				g.drawImage(bitmap_qme[9], draw_x, draw_y);
				// 最终图片alpha下字的位置写到最终图片的y位置
				g.drawImage(bitmap_qme[10], draw_x, draw_y
						+ alpha_moveY[alpha_moveY.length - 1]);

				// 半透明效果

				g
						.setAlphaValue(
								http_alpha[iPlaying_Tick - Action_Icon.length
										- phone_angle.length
										- alpha_moveY.length]);

				// 绘制http图片位置最终位置往上走10
				g.drawImage(bitmap_qme[11], draw_x, draw_y + draw_h
						+ http_moveY[iPlaying_Tick - Action_Icon.length
								- phone_angle.length - alpha_moveY.length]
						- 10);
			}
		}
		// 最终画面停留至结束
		else {
			// 绘制最终界面
			g.drawImage(bitmap_qme[IMG_IDX_QME], draw_x, draw_y);
			// The alpha image stays at the last table offset, -36, where the http phase also left
			// it.
			g.drawImage(bitmap_qme[10], draw_x, draw_y
					+ alpha_moveY[alpha_moveY.length - 1]);
			// Drawn 10 pixels above draw_y + draw_h, the same position the http phase reaches at
			// tick 34, where http_moveY is 0.
			g.drawImage(bitmap_qme[11], draw_x, draw_y + draw_h - 10);
		}

	}
}
