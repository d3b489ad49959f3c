/*
 * Holds the drawing state shared by character-window drawers: a MyDraw whose text paint is set to
 * bold, anti-aliased fill, and the display scale read from ScreenManager when the object is built.
 * Subclasses multiply base-unit positions by scale and draw through mMd; army-type icons come from
 * ImageCache.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDCharacterWindowCommon extends CanvasDrawer {
	

	
	/**
	 * Created in init and shared by every draw call, so paint changes such as text size or shadow
	 * persist between calls.
	 */
	protected MyDraw mMd;
	
	/**
	 * Copied from the display scale once in init; it is not updated if the display scale changes
	 * later.
	 */
	protected float scale;
	
	
	public CDCharacterWindowCommon() {
		init();
	}
	
	
	/**
	 * Called from the constructor, so an override runs before any subclass field initialisers.
	 */
	protected void init() {
		
		mMd = new MyDraw();
		
		Paint p = mMd.getTextPaint();
		p.setFakeBoldText(true);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		
		
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		
		scale = ds;
	}
	
	
	
	
	// 兵種画像
	protected final static Bitmap getArmyTypeIcon(int type) {
		return ImageCache.getInstance().getArmyTypeIcon(type);
	}
	
	
	
	/**
	 * Converts the center (cx, cy) from base units and draws the icon at size by size; an unknown
	 * type with no bitmap draws nothing.
	 */
	protected void drawArmyType(Canvas canvas, float cx, float cy, float size, int army_type) {
		Bitmap ico = getArmyTypeIcon(army_type);
		if (ico != null) {
			float x = cx * scale;
			float y = cy * scale;
			mMd.drawIcon(canvas, ico, 256, x, y, size, size);
		}
	}
	
}
