/*
 * Custom view that draws the tutorial advisor dialog. When it is attached, it takes the display
 * scale from ScreenManager, loads the advisor bitmaps from ImageCache, and builds a framed window
 * bitmap and a speech-balloon bitmap out of frame pieces. onDraw then picks one layout: an image
 * panel with the window and the advisor icon, a balloon with wrapped text, or bare wrapped text.
 * setText and setImage each clear the other's content, so only one is shown at a time. When
 * detached, it recycles the bitmaps it built and drops its references to the cached ones.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class TutoGunshiDialogView extends MyView
{
	public static final float BASE_W						= 620.0f;
	public static final float BASE_H						= 490.0f;
	/**
	 * Negative, so the image panel's y is (490 - 48) * ds, which is 442 px at ds 1.
	 */
	private static final float PANEL_MARGIN_BOTTOM			= -48.0f;
	
	public static final float BALLOON_W						= 620.0f;
	public static final float BALLOON_H						= 240.0f;
	public static final float WINDOW_W						= 620.0f;
	public static final float WINDOW_H						= 416.0f;
	public static final float PANEL_W						= 576.0f;
	public static final float PANEL_H						= 320.0f;
	private static final float GUNSHI_ICON_W				= 128.0f;
	private static final float GUNSHI_ICON_H				= 128.0f;
	private static final float GUNSHI_CY					= 66.0f;

	/**
	 * Design-space ratios, for example 63 / 620 ≈ 0.102 of the width.
	 */
	public static final float TEXT_X						= 63.0f / 620.0f;
	public static final float TEXT_START_Y					= 64.0f / BASE_H;
	public static final float TEXT_DIST_Y					= 54.0f / BASE_H;
	private static final float TEXT_LINE_H					= 40.0f;
	private static final float TEXT_SIZE					= 30.0f;
	/**
	 * drawMessage starts a new line after this many characters, even without a newline.
	 */
	private static final int LINE_CHAR_NUM					= 18;
	
	public static final int GUN_EMOTION_OPEN_MOUTH			= 0;	// 口パク
	public static final int GUN_EMOTION_CLOSE_MOUTH			= 1;	// 口閉じ状態
	public static final int GUN_EMOTION_SURPRISE			= 2;	// 驚き
	public static final int GUN_EMOTION_DOWN				= 3;	// おとなしい
	public static final int GUN_EMOTION_NUM					= 4;
	public static final int GUN_EMOTION_NONE				= 100;
	
	/**
	 * Indexed by emotion id 0..3; ids 0, 1 and 3 share the same drawable, so only id 2 shows a
	 * different picture.
	 */
	private static final int[] GUNSHI_EMOTION_RESID_TBL = {
		R.drawable.ic_tutorial_gunshikun01,
		R.drawable.ic_tutorial_gunshikun01,
		R.drawable.ic_tutorial_gunshikun02,
		R.drawable.ic_tutorial_gunshikun01,
	};
	
	private Bitmap bmpWindow;
	private Bitmap bmpBalloon;
	private Bitmap bmpImage;
	/**
	 * Filled by loadImage in table order, so the slot index equals the emotion id.
	 */
	private final Bitmap[] bmpGunshi = new Bitmap[GUN_EMOTION_NUM];
	/**
	 * Starts empty, so nothing visible is drawn until setText; setImage sets it to null.
	 */
	private String message = "";
	private boolean isShowBalloon;
	/**
	 * Defaults to 0, the open-mouth id.
	 */
	private int mGunEmotion;
	private int mTextColor = Color.BLACK;
	
	public TutoGunshiDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public TutoGunshiDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TutoGunshiDialogView(Context context) {
		super(context);
	}
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		MyLog.DebugLog("TutoGunshiDialogView", "onAttachedToWindow");

		// The scale is set first because drawWindowImage and the draw methods read it; if the
		// cache is not available, bmpWindow and bmpBalloon stay null and drawWindow and
		// drawBalloon skip them.
		setParams();
		final ImageCache cache = ImageCache.getInstance();
		if( cache.isCacheAvaliable() )
		{
			loadImage();
			drawWindowImage();
		}
	}
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		MyLog.DebugLog("TutoGunshiDialogView", "onDetachedFromWindow");
		
		// Only the window and balloon bitmaps were created by this view, so only they are
		// recycled; bmpImage and the advisor bitmaps came from ImageCache, so just the references
		// are cleared.
		Utility.recycleBitmap(bmpWindow);
		bmpWindow = null;
		Utility.recycleBitmap(bmpBalloon);
		bmpBalloon = null;
		bmpImage = null;
		
		for( int i = 0 ; i < bmpGunshi.length ; i ++ )
		{
			bmpGunshi[i] = null;
		}
	}
	
	private void setParams(){
		final ScreenManager screen = ScreenManager.getInstance();
		final float ds = screen.getDisplayScale();
		setDisplayScale(ds);
	}
	
	private void loadImage(){
		final ImageCache cache = ImageCache.getInstance();
		int i = 0;
		for( int id : GUNSHI_EMOTION_RESID_TBL )
		{
			bmpGunshi[i] = cache.getBitmap(id);
			++i;
		}
	}
	
	// ウィンドウを描画
	private void drawWindowImage(){
		// 背景生成
		final ImageCache cache = ImageCache.getInstance();
		
		// Corners, the top and bottom edges and the centre fill come from the cache; the left and
		// right edges are made by rotating the top-edge piece by -90° and +90°.
		final Bitmap l_t = cache.getBitmap(R.drawable.fr_balloons01_1);
		final Bitmap c_t = cache.getBitmap(R.drawable.fr_balloons01_2);
		final Bitmap r_t = cache.getBitmap(R.drawable.fr_balloons01_3);
		final Matrix m = new Matrix();
		m.setRotate(-90.0f);
		final Bitmap l_c = Bitmap.createBitmap(c_t, 0, 0, c_t.getHeight(), c_t.getWidth(), m, false);
		final Bitmap c_c = cache.getBitmap(R.drawable.fr_balloons01_0);
		m.reset();
		m.setRotate(90.0f);
		final Bitmap r_c = Bitmap.createBitmap(c_t, 0, 0, c_t.getHeight(), c_t.getWidth(), m, false);
		final Bitmap l_b = cache.getBitmap(R.drawable.fr_balloons01_4);
		final Bitmap c_b = cache.getBitmap(R.drawable.fr_balloons01_5);
		final Bitmap r_b = cache.getBitmap(R.drawable.fr_balloons01_8);

		// For example, scale 1.5 gives a 930 x 624 px window.
		final float scale = ScreenManager.getInstance().getDisplayScale();
		final int w = Math.round(WINDOW_W * scale);
		final int h = Math.round(WINDOW_H * scale);
		
		// Bitmap.createBitmap throws on a width or height of zero or less, so composing is skipped
		// and bmpWindow stays null.
		if( w <= 0 || h <= 0 )
		{
			return;
		}
		
		bmpWindow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmpWindow);

		// Positions here are already scaled pixels, while sizes are design units; the centre fill
		// covers 620 - 78 = 542 by 416 - 78 = 338 units inside the 39-unit border.
		float dx = 39.0f * scale;
		float dy = 39.0f * scale;
		drawIcon(canvas, c_c, 273, dx, dy, WINDOW_W - (39 * 2), WINDOW_H - (39 * 2));
		dy = 39 * scale;
		drawIcon(canvas, l_c, 273, 0, dy, 40, WINDOW_H - (39 * 2));
		// Right-hand pieces are passed x = w, the bitmap's right edge.
		drawIcon(canvas, r_c, 289, w, dy, 40, WINDOW_H - (39 * 2));
		dx = 39 * scale;
		drawIcon(canvas, c_t, 273, dx, 0, WINDOW_W - (39 * 2) - 50, 40);
		// The bottom row starts 64 scaled units above the bottom because the bottom pieces are 64
		// units tall.
		dy = h - 64 * scale;
		drawIcon(canvas, c_b, 273, dx, dy, WINDOW_W - (39 * 2), 64);
		
		drawIcon(canvas, l_t, 273, 0, 0, 40, 40);
		drawIcon(canvas, r_t, 289, w, 0, 110, 40);
		dy = h - 64 * scale;
		drawIcon(canvas, l_b, 273, 0, dy, 40, 64);
		drawIcon(canvas, r_b, 289, w, dy, 40, 64);
		
		// 吹き出しを描画
		{
			// The balloon reuses the same pieces at 620 x 240; if its size rounds to zero, the
			// method returns with bmpWindow already built and bmpBalloon left null.
			final int balloon_w = Math.round(BALLOON_W * scale);
			final int balloon_h = Math.round(BALLOON_H * scale);
			if( balloon_w <= 0 || balloon_h <= 0 )
			{
				return;
			}
			bmpBalloon = Bitmap.createBitmap(balloon_w, balloon_h, Bitmap.Config.ARGB_4444);
			Canvas canvas_balloon = new Canvas(bmpBalloon);
			float bl_dx = 39.0f * scale;
			float bl_dy = 39.0f * scale;
			drawIcon(canvas_balloon, c_c, 273, bl_dx, bl_dy, BALLOON_W - (39 * 2), BALLOON_H - (39 * 2));
			bl_dy = 39 * scale;
			drawIcon(canvas_balloon, l_c, 273, 0, bl_dy, 40, BALLOON_H - (39 * 2));
			drawIcon(canvas_balloon, r_c, 289, balloon_w, bl_dy, 40, BALLOON_H - (39 * 2));
			bl_dx = 39 * scale;
			drawIcon(canvas_balloon, c_t, 273, bl_dx, 0, BALLOON_W - (39 * 2) - 50, 40);
			bl_dy = balloon_h - 64 * scale;
			// The bottom edge here is 68 units shorter than the window's because a wider
			// bottom-right piece is used below.
			drawIcon(canvas_balloon, c_b, 273, bl_dx, bl_dy, BALLOON_W - (39 * 2) - 68, 64);
			// This piece replaces r_b as the balloon's bottom-right corner, drawn 110 units wide.
			final Bitmap r_b_2 = cache.getBitmap(R.drawable.fr_balloons01_6);
			drawIcon(canvas_balloon, l_t, 273, 0, 0, 40, 40);
			drawIcon(canvas_balloon, r_t, 289, balloon_w, 0, 110, 40);
			bl_dy = balloon_h - 64 * scale;
			drawIcon(canvas_balloon, l_b, 273, 0, bl_dy, 40, 64);
			drawIcon(canvas_balloon, r_b_2, 289, balloon_w, bl_dy, 110, 64);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		final float ds = getDisplayScale();
		float cx = width * 0.5f;
		
		if(isShowBalloon){
			if( bmpImage != null ){
				drawWindow(canvas, cx);
				drawImage(canvas, cx, bmpImage);
				
				float cy = GUNSHI_CY * ds;
				drawGunshi(canvas, cx, cy);
			}else if( message != null ){
				
				float cy = height * 0.5f;
				drawBalloon(canvas, cx, cy);
			
				drawMessage(canvas, cx, cy, message);
			}		
		}else{
			float cy = height * 0.5f ;
			drawMessage(canvas, cx, cy, message);
		}
	}

	// ウィンドウの描画
	private void drawWindow(Canvas c, float x){
		if( bmpWindow != null )
		{
			// The window is anchored at the horizontal centre and at y = height, the bottom of the
			// view.
			drawIcon(c, bmpWindow, 258, x, height, WINDOW_W, WINDOW_H);
		}
	}
	
	// 吹き出しの描画
	private void drawBalloon(Canvas c, float x, float y){
		if( bmpBalloon != null )
		{
			drawIcon(c, bmpBalloon, 256, x, y, BALLOON_W, BALLOON_H);
		}
	}
	
	// 画像を描画
	private void drawImage(Canvas c, float x, Bitmap img){
		if( img != null )
		{
			final float ds = getDisplayScale();
			float dy = (BASE_H + PANEL_MARGIN_BOTTOM) * ds;
			drawIcon(c, img, 258, x, dy, PANEL_W, PANEL_H);	
		}
	}
	
	// メッセージを描画
	private void drawMessage(Canvas c, float x, float y, String msg){
		// Splits msg into lines: a newline ends a line and is dropped, and a line is also cut at
		// 18 characters. For example, 20 plain characters give lines of 18 and 2, and "AB\nC"
		// gives "AB" and "C". Two newlines in a row give an empty line, but a newline right after
		// 18 characters gives only one break, because both cases share the same flush.
		if( msg != null ){
			final ArrayList<String> str_array = new ArrayList<String>();
			final StringBuilder sb = new StringBuilder();
			final int len = msg.length();
			for(int i = 0 ; i < len ; i ++)
			{
				boolean is_enter = (msg.charAt(i) == '\n') ? true : false;
				if( sb.length() == LINE_CHAR_NUM || is_enter )
				{
					str_array.add(sb.toString());
					sb.setLength(0);
					if( is_enter )
					{
						continue;
					}
				}
				
				sb.append(msg.charAt(i));
			}
			
			if( sb.length() > 0 )
			{
				str_array.add(sb.toString());
			}
			// This sets fake bold on the shared text paint, and it stays set for later drawText
			// calls.
			getTextPaint().setFakeBoldText(true);
			
			final float ds = getDisplayScale();
			final int line_num = str_array.size();
			final float size_v = TEXT_LINE_H * ds;
			
			float dx = x;
			// Centres the block on y: with 3 lines at ds 1 the line step is 40, so the lines fall
			// at y-50, y-10 and y+30.
			float dy = y - ((line_num - 1) * size_v * 0.5f) - (0.25f * size_v);
			for(int i = 0 ; i < line_num ; i ++ ){
				final String s = str_array.get(i);
				drawText(c, s, 256, dx, dy, TEXT_SIZE, Color.BLACK);
				dy += size_v;
			}
		}
	}
	
	// 軍師の描画
	private void drawGunshi(Canvas c, float dx, float dy)
	{
		if( bmpGunshi != null )
		{
			// Keeps the icon at least 64 px from the top; at ds 0.5, 66 * 0.5 = 33 is raised to
			// 64.
			if( dy < 64 ) dy = 64;
			// mGunEmotion must lie in 0..3 to select a slot.
			final Bitmap icon = bmpGunshi[mGunEmotion];
			drawIcon(c, icon, 768, dx, dy, GUNSHI_ICON_W, GUNSHI_ICON_H);
		}
	}
	
	public void setText(String message)
	{
		setText(message, Color.BLACK);
	}
	
	/**
	 * Clearing bmpImage makes onDraw take the text branch on the next draw.
	 */
	public void setText(String message, int text_color)
	{
		this.message = message;
		mTextColor = text_color;
		bmpImage = null;
	}
	
	public void setImage(String img_name)
	{
		final ImageCache cache = ImageCache.getInstance();
		bmpImage = cache.getBitmap(img_name);
		// Clearing message ensures the image branch is the only content.
		message = null;
	}
	
	public void setGunEmotion(int id)
	{
		// drawGunshi indexes bmpGunshi with this id, so only 0 to GUN_EMOTION_NUM - 1 select an
		// image.
		mGunEmotion = id;
	}
	
	public void setIsShowBalloon(boolean isShow){
		isShowBalloon = isShow;
	}
}
