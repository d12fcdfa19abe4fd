/*
 * Text node that splits its string into lines, sizes itself to fit them and draws only the first
 * showLength characters. setShowLength lets an action such as JGActionTypeWriter reveal the text
 * gradually.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class JGTextSprite extends JGNode{
	private String[] showStrings;
	private int color;
	private int fontSize;
	private Font font;
	private int showLength;
	private int totalLength;
	private String text;
	private int maxWidth;

	public JGTextSprite(String text, int color, int fontSize, int maxWidth){
		super();
		this.text = text;
		this.showLength = text.length();
		this.color = color;
		this.fontSize = fontSize;
		this.maxWidth = maxWidth;
		
		this.font = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, fontSize);

		// maxWidth −1 means no wrapping: one line whose width is measured from the whole text, and
		// showLength counts every character, newlines included.
		if(maxWidth == -1){
			this.maxWidth = font.stringWidth(text);
			this.showStrings = new String[]{text};
		}else{
			List<String> linesList = new ArrayList<String>();
			String line = "";
			for(char c: text.toCharArray()){
				int lineWidth = font.stringWidth(line);
				int charWidth = font.charWidth(c);
				// A newline ends the line without being stored. A character that would overflow
				// starts the next line, so a single too-wide character on an empty line yields an
				// empty line first.
				if(c == '\n'){
					linesList.add(line);
					line = "";
				}else if(lineWidth + charWidth > this.maxWidth){
					linesList.add(line);
					line = String.valueOf(c);
				}else{
					line = line + c;
				}
			}
			
			if(!line.equals("")){
				linesList.add(line);
			}
			
			showStrings = new String[linesList.size()];
			linesList.toArray(showStrings);
			
			// Recounted from the stored lines, so newlines are excluded from the shown and total
			// lengths.
			showLength = 0;
			for(String string: showStrings){
				this.showLength = this.showLength + string.length();
			}
		}
		
		totalLength = showLength;
		
		if(showStrings.length > 0) {
			int textMaxWidth = 0;
			for(String string: showStrings){
				int w = font.stringWidth(string) + 10;
				if(w > textMaxWidth){
					textMaxWidth = w;
				}
			}
			
			if(textMaxWidth < this.maxWidth){
				this.maxWidth = textMaxWidth;
			}
			
			setContentSize(new Point(this.maxWidth, showStrings.length * font.getHeight()));
		}else{
			setContentSize(new Point(0,0));
		}
	}

	@Override
	public void draw(Graphics g) {
		if(showStrings == null || showStrings.length == 0 || showLength == 0){
			return;
		}
		
		int oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(font);
		g.setColor(color);
		
		int showLength = 0;
		int startY = 0;
		for(String string: showStrings){
			boolean last = false;
			// With lines "abc" and "defg" and showLength 5, the first line is drawn whole, the
			// second is cut to "de", and the loop stops.
			if(showLength + string.length() < this.showLength){
				showLength += string.length();
			}else{
				last = true;
				string = string.substring(0, this.showLength - showLength);
			}
			g.drawString(string, 0, startY, Graphics.TOP|Graphics.LEFT);
			
			startY += font.getHeight();
			
			if(last){
				break;
			}
		}

		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	public int getShowLength() {
		return showLength;
	}

	public int getStringRows(){
		return showStrings.length;
	}
	
	public int getTotalLength() {
		return totalLength;
	}

	public void setShowLength(int showLength) {
		this.showLength = showLength;
	}
}
