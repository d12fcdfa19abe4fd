/*
 * Shows pending player prizes as a grid menu item. syncPlayerPrize fills a list from a network
 * segment and shows or hides the item, paintWidget draws the number pending as a badge, and openUI
 * builds a dialog for the first prize only. The dialog's layout depends on the prize type. Its
 * claim button shows messages and sends a request without touching the list; removePrizeList is
 * what drops the head prize.
 */
package com.galvoria.newui;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.StartPanel;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.PlayerPrize;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class PlayerPrizeMenuItem extends GridMenuItem {
	/**
	 * Pending prizes in the order received; index 0 is the one openUI shows and removePrizeList
	 * removes.
	 */
	private List<PlayerPrize> prizeList = new ArrayList<PlayerPrize>();

	public PlayerPrizeMenuItem() {
		super("PlayerPrizeMenuItem", "icon_get_prize", "icon_get_prize_p");

	}

	@Override
	public void openUI() {
		// Does nothing until the inherited pressCooldown reaches 1000, or while there is no prize
		// to show.
		if (pressCooldown < 1000 || prizeList.size() <= 0)
			return;

		// Panel input is switched off here, and of the handlers built below only the close
		// button's handler switches it back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		final PlayerPrize psi = prizeList.get(0);

		byte[] b = CommonComponent.getUIPanel().loadForm("frmPlayerPrize");
		final UIContainer con = CommonComponent.getUIPanel().createFromFile(b,
				null, null);
		final Composite container = con.getContainer();

		con.findWidget("btnTitle").setbackgroudImage("title_gotprize");

		con.findWidget("lblPrizeTitle").addStyleFlag(STYLE_HCENTER);
		con.findWidget("lblPrizeTitle").setFtColor(0xffff00);
		con.findWidget("lblDesc").addStyleFlag(STYLE_HCENTER);

		con.findWidget("btn1").setbackgroudImage("cha");
		// Event 32768 swaps in the "cha_anxia" image and 32769 restores "cha"; event 3 re-enables
		// the panel and closes the dialog. Any other event returns false so it stays unhandled.
		con.findWidget("btn1").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 32769) {

					con.findWidget("btn1").setbackgroudImage("cha");
				} else if (event.event == 32768) {

					con.findWidget("btn1").setbackgroudImage("cha_anxia");
				} else if (event.event == 3) {

					CommonComponent.getUIPanel().switchUIEnable(true, true,
							true, true);
					con.close();
				} else
					return false;
				return true;

			}
		});

		con.findWidget("button").setbackgroudImage("task_con_get");
		// Same image swap as the close button; on event 3 it opens two system messages, the first
		// built from the prize title, and sends request (48, 56). The dialog stays open and
		// prizeList is unchanged.
		con.findWidget("button").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 32769) {

					con.findWidget("button").setbackgroudImage("task_con_get");
				} else if (event.event == 32768) {

					con.findWidget("button").setbackgroudImage(
							"task_con_get_pressed");
				} else if (event.event == 3) {

					String d1 = Utilities
							.getLocalizeString(R.string.PlayerPrizeMenuItem_get);
					String d2 = Utilities
							.getLocalizeString(R.string.PlayerPrizeMenuItem_get2);
					MessageDialogue.openSystemMsg("", d1
							+ psi.getPrizeTitle() + d2, null);

					String get = Utilities
							.getLocalizeString(R.string.PlayerPrizeMenuItem_lingjiang);
					MessageDialogue.openSystemMsg("", get, null);

					Utilities.sendRequest((byte) 48, (byte) 56);
				} else
					return false;
				return true;
			}
		});

		con.findWidget("lblPrizeTitle").setTitle(psi.getPrizeTitle());
		con.findWidget("lblDesc").setTitle(psi.getPrizeDesc());

		if (psi != null) {

			// Type 4 reads getItem, 5 the comp fields, 8 getFate and 6 getResources; any other
			// type adds nothing beyond the title and description labels.
			switch (psi.getPrizeType()) {
			case 4: {
				final GameItem item = psi.getItem();

				ImageViewer bgImage = new ImageViewer("");
				bgImage.setbackgroudImage("beibaogekong");
				if (item != null && item.getIcon() != null)
					bgImage.setImage(item.getIcon());
				// The 70-by-70 slot always shows the empty-slot background, with the item icon on
				// top when there is one; event 3 on it opens a ShowObjectDialog at the touch point
				// only if the item exists.
				bgImage.setBound(new Rectangle(155, 50, 70, 70));
				container.addChild(bgImage);

				bgImage.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							if (item != null) {
								new ShowObjectDialog("", item, -1, -1,
										new int[0], new String[0],
										event.param.eventX, event.param.eventY,
										null).open();
							}
							return true;
						}
						return false;
					}
				});

				if (item != null) {
					// Text is the name, " x " and the count cast to int, coloured by the item's
					// quanlity.
					ColorLabel name = new ColorLabel(item.name + " x "
							+ (int) item.count);
					name.setFtColor(Tool.getQuanlityColor(item.quanlity));
					name.addStyleFlag(STYLE_HCENTER);
					name.setBound(new Rectangle(5, 125, 370, 35));
					container.addChild(name);
				}

			}
				break;
			case 5: {

				Button btn1 = new Button("", "");
				btn1.setbackgroudImage("weixuandi1");
				// Places btn1 with its right edge at x 190 and its vertical centre at 100 (85 +
				// 15); a 60-pixel-high image spans y 70 to 130.
				btn1.setBound(new Rectangle(190
						- btn1.getBackgroudImage().getWidth(), 85
						- btn1.getBackgroudImage().getHeight() / 2 + 15, btn1
						.getBackgroudImage().getWidth(), btn1
						.getBackgroudImage().getHeight()));
				container.addChild(btn1);

				if (psi.getCompHead() != null) {
					Button btn2 = new Button("", "");
					btn2.setbackgroudImage("portrait:" + psi.getCompHead());
					// The portrait starts 2 pixels further left than btn1 and is bottom-aligned
					// with it at h / 2 + 100, where h is btn1's image height.
					btn2.setBound(new Rectangle(190
							- btn1.getBackgroudImage().getWidth() - 2, btn1
							.getBackgroudImage().getHeight() / 2 + 85 + 15
							- btn2.getBackgroudImage().getHeight(), btn2
							.getBackgroudImage().getWidth(), btn2
							.getBackgroudImage().getHeight()));
					container.addChild(btn2);
				}

				StartPanel sp = new StartPanel();
				// The StartPanel starts 10 pixels above btn1's bottom (h / 2 + 90) and is 30 high,
				// so it overlaps the frame's lower edge; its show count is getCompQuality.
				sp.setBound(new Rectangle(190
						- btn1.getBackgroudImage().getWidth(), btn1
						.getBackgroudImage().getHeight() / 2 + 85 + 5, btn1
						.getBackgroudImage().getWidth(), 30));
				sp.setShowMode(0);
				sp.setShowCount(psi.getCompQuality());
				container.addChild(sp);

				String d1 = Utilities
						.getLocalizeString(R.string.GetPrizeMenuItem_GetComp);
				ColorLabel desc = new ColorLabel(d1);
				desc.addStyleFlag(STYLE_HCENTER);
				desc.setBound(new Rectangle(190, 55, 190, 30));
				container.addChild(desc);

				ColorLabel compName = new ColorLabel(psi.getCompName());
				compName.addStyleFlag(STYLE_HCENTER);
				compName.setBound(new Rectangle(190, 90, 190, 30));
				compName.setFtColor(Tool.getQuanlityColor(psi.getCompQuality()));
				container.addChild(compName);

			}
				break;
			case 8: {
				final Fate item = psi.getFate();

				ImageViewer bgImage = new ImageViewer("");
				bgImage.setbackgroudImage("beibaogekong");
				if (item != null && item.icon != null)
					bgImage.setImage(item.icon);
				bgImage.setBound(new Rectangle(155, 50, 70, 70));
				container.addChild(bgImage);

				bgImage.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							if (item != null) {
								new ShowObjectDialog("", item, -1, -1,
										new int[0], new String[0],
										event.param.eventX, event.param.eventY,
										null).open();
							}
							return true;
						}
						return false;
					}
				});

				if (item != null) {
					ColorLabel name = new ColorLabel(item.name);
					name.setFtColor(Tool.getQuanlityColor(item.quality));
					name.addStyleFlag(STYLE_HCENTER);
					name.setBound(new Rectangle(5, 125, 370, 35));
					container.addChild(name);
				}
			}
				break;
			case 6: {
				// Counts positive entries to centre the rows in a 160-pixel band: with two
				// positive entries y starts at (160 - 80) / 2 + 10 = 50, and rows go at 50 and 90.
				int[] rr = psi.getResources();
				int i1 = 0;
				for (int i : rr) {
					if (i > 0)
						i1++;
				}
				int hHeight = 40;
				int hKeyi = 10;
				int y = (160 - i1 * hHeight) / 2 + hKeyi;

				int index = 0;
				for (int i = 0; i < psi.getResources().length; i++) {
					// At most three rows are drawn, while the starting y counts every positive
					// entry, e.g. four give (160 - 160) / 2 + 10 = 10. Indexes 0 to 3 pick the
					// icon; a higher index gets an empty image name.
					if (psi.getResources()[i] > 0 && index < 3) {
						index++;
						Button btn1 = new Button("", "");
						String ss = "";
						switch (i) {
						case 0:
							ss = "task_bonus_money";
							break;
						case 1:
							ss = "icon_currency";
							break;
						case 2:
							ss = "credit";
							break;
						case 3:
							ss = "icon_physicalpower";
							break;
						default:
							break;
						}
						btn1.setbackgroudImage(ss);
						btn1.setBound(new Rectangle(120, y, 65, 35));
						container.addChild(btn1);

						ColorLabel count = new ColorLabel(Utilities
								.getMoneyString(psi.getResources()[i]));
						count.setBound(new Rectangle(190, y, 150, 35));
						container.addChild(count);
						y += hHeight;
					}
				}
			}
				break;
			default:
				break;
			}
		}

		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
		MediaManager.getInstance().playSound(10, 0);

	}

	/**
	 * The badge appears only while prizes are pending. The clip is widened to the whole view so
	 * the badge can draw outside the widget's own bounds.
	 */
	@Override
	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		if (prizeList.size() > 0) {

			g.setFont(Font.getFontWithSize(18));
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			// Offset is 15 scaled by the image scale's x, e.g. 30 at scale 2. Anchor 17 is
			// Graphics TOP | HCENTER, so the badge image's top sits one font height above y and
			// the count's top half a font height above it, both centred on x.
			int offset = (int) (15 * ResolutionHelper.sharedResolutionHelper()
					.getImageScale().x);
			int x = getX() + offset;
			int y = offset + getY();
			g.drawImage(ImageManager.getImage("tip_number_bg"), x, y
					- g.getFont().getHeight(), 17);

			g.setColor(0xffffff);
			g.drawString(String.valueOf(prizeList.size()), x, y
					- g.getFont().getHeight() / 2, 17);
		}
	}

	/**
	 * Drops the head prize; an empty list is left as is.
	 */
	public void removePrizeList() {
		if (prizeList.size() > 0)
			prizeList.remove(0);
	}

	/**
	 * Payload is a signed count byte followed by that many PlayerPrize records. The list is
	 * cleared only after the count is read, so an IOException part way keeps the prizes loaded
	 * before it. A count byte of 128 or more reads as negative and adds nothing.
	 */
	public void syncPlayerPrize(UWAPSegment net) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				net.readBytes()));
		try {
			byte length = dis.readByte();
			prizeList.clear();
			for (int i = 0; i < length; i++) {
				PlayerPrize pp = new PlayerPrize();
				pp.load(dis);
				prizeList.add(pp);
			}
		} catch (IOException e) {
		}

		// A non-empty list makes the item visible and calls setFirstActived(true); an empty one
		// hides it.
		if (prizeList.size() > 0) {
			this.setFirstActived(true);
			this.setVisible(true);
		} else
			this.setVisible(false);

	}
}
