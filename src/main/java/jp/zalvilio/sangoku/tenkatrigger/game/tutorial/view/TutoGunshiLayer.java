/*
 * Custom view that draws a speech balloon with wrapped text and, to its right, the advisor figure.
 * Every constructor sets the display scale from ScreenManager, fetches the advisor bitmap from
 * ImageCache and builds the balloon bitmap from frame pieces, so both must be ready when the view
 * is created. onDraw places the balloon and text just below the centre and anchors the figure at
 * the right edge, and each part can be switched off with its flag.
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
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class TutoGunshiLayer extends MyView
{
	private static final String DEFAULT_MSG	= "";
	public static final float BASE_W		= 620.0f;
	public static final float BASE_H		= 246.0f;
	
	public static final float TEXT_X				= 63.0f / 620.0f;
	public static final float TEXT_START_Y			= 64.0f / BASE_H;
	public static final float TEXT_DIST_Y			= 54.0f / BASE_H;
	private static final float TEXT_SIZE			= 46.0f;
	/**
	 * Offsets in design units, multiplied by the display scale in onDraw.
	 */
	private static final float BALLOON_OY			= 52.0f;
	private static final float GUNSHI_OY			= 30.0f;
	
	private Bitmap bmpBalloon;
	private Bitmap bmpGunshi;
	private String message = DEFAULT_MSG;
	
	/**
	 * Both the balloon and the advisor are shown until turned off.
	 */
	private boolean is_disp_balloon = true;
	private boolean is_disp_gunshi = true;
	
	public TutoGunshiLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The order matters: drawImage reads the scale that setParams stores.
		setParams();
		loadImage();
		drawImage();
	}
	public TutoGunshiLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		loadImage();
		drawImage();
	}
	public TutoGunshiLayer(Context context) {
		super(context);
		setParams();
		loadImage();
		drawImage();
	}
	
	private void setParams(){
		final ScreenManager screen = ScreenManager.getInstance();
		final float ds = screen.getDisplayScale();
		setDisplayScale(ds);
	}
	
	private void loadImage(){
		final ImageCache cache = ImageCache.getInstance();
		bmpGunshi  = cache.getBitmap(R.drawable.img_3kgunshikun01);
	}
	
	private void drawImage()
	{
		final ImageCache cache = ImageCache.getInstance();
		// Builds the same kind of frame as a window but from the second piece set, at 620 x 246
		// units, with a 150-unit bottom-right corner.
		final Bitmap l_t = cache.getBitmap(R.drawable.fr_balloons02_1);
		final Bitmap c_t = cache.getBitmap(R.drawable.fr_balloons02_2);
		final Bitmap r_t = cache.getBitmap(R.drawable.fr_balloons02_3);
		final Matrix m = new Matrix();
		m.setRotate(-90.0f);
		final Bitmap l_c = Bitmap.createBitmap(c_t, 0, 0, c_t.getHeight(), c_t.getWidth(), m, false);
		final Bitmap c_c = cache.getBitmap(R.drawable.fr_balloons02_0);
		m.reset();
		m.setRotate(90.0f);
		final Bitmap r_c = Bitmap.createBitmap(c_t, 0, 0, c_t.getHeight(), c_t.getWidth(), m, false);
		final Bitmap l_b = cache.getBitmap(R.drawable.fr_balloons02_4);
		final Bitmap c_b = cache.getBitmap(R.drawable.fr_balloons02_5);
		final Bitmap r_b = cache.getBitmap(R.drawable.fr_balloons02_6);

		final float scale = ScreenManager.getInstance().getDisplayScale();
		final int w = Math.round(BASE_W * scale);
		final int h = Math.round(BASE_H * scale);
		
		// createBitmap rejects sizes of zero or less; with bmpBalloon left null, drawMessage then
		// draws neither the balloon nor the text.
		if( w <= 0 || h <= 0 )
		{
			return;
		}
		
		bmpBalloon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmpBalloon);

		float dx = 39.0f * scale;
		float dy = 39.0f * scale;
		drawIcon(canvas, c_c, 273, dx, dy, BASE_W - (39 * 2), BASE_H - (39 * 2));
		dy = 39.0f * scale;
		drawIcon(canvas, l_c, 273, 0, dy, 40, BASE_H - (39 * 2));
		drawIcon(canvas, r_c, 289, w, dy, 40, BASE_H - (39 * 2));
		dx = 39.0f * scale;
		drawIcon(canvas, c_t, 273, dx, 0, BASE_W - (39 * 2) - 50, 40);
		dy = h - 64.0f * scale;
		drawIcon(canvas, c_b, 273, dx, dy, BASE_W - (39 * 2), 64);
		
		drawIcon(canvas, l_t, 273, 0, 0, 40, 40);
		drawIcon(canvas, r_t, 289, w, 0, 110, 40);
		dy = h - 64.0f * scale;
		drawIcon(canvas, l_b, 273, 0, dy, 40, 64);
		drawIcon(canvas, r_b, 289, w, dy, 150, 64);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);

		final float ds = getDisplayScale();
		
		float cx = width * 0.5f;
		// For example, height 600 at ds 1 puts the balloon's y at 300 + 52 = 352.
		float cy = height * 0.5f + BALLOON_OY * ds;
		
		if( is_disp_balloon )
		{
			drawMessage(canvas, cx, cy, message);
		}
		
		// The advisor is anchored at the view's right edge, 30 scaled units below the centre.
		cx = width;
		cy = height * 0.5f + GUNSHI_OY * ds;
		if( is_disp_gunshi )
		{
			drawGunshi(canvas, cx, cy);
		}
	}

	// 吹き出しの描画
	private void drawMessage(Canvas c, float x, float y, String msg){
		if( bmpBalloon != null )
		{
			// The text is drawn only inside this branch, so it never appears without the balloon
			// bitmap.
			drawIcon(c, bmpBalloon, 258, x, y, BASE_W, BASE_H);
			
			if( msg != null ){
				
				final ArrayList<String> str_array = new ArrayList<String>();
				final StringBuilder sb = new StringBuilder();
				// Lines wrap at 20 characters here, and a newline forces a break and is dropped.
				final int str_size = 20;
				final int len = msg.length();
				int i;
				for(i = 0 ; i < len ; i ++)
				{
					boolean is_enter = (msg.charAt(i) == '\n') ? true : false;
					if( sb.length() == str_size || is_enter)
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
				getTextPaint().setFakeBoldText(true);
				
				final float ds = getDisplayScale();
				final int line_num = str_array.size();
				// The line step scales with the view width, not the display scale: width 1240
				// gives 46 * 1240 / 620 = 92 px.
				final float size = TEXT_SIZE * width / BASE_W;
				
				float dx = x;
				// The text starts from the balloon's top half: half the balloon height (123 * ds)
				// is subtracted before centring the lines on each other.
				float dy = y - (BASE_H * ds * 0.5f) - ((line_num - 1) * size * 0.5f) - (0.25f * size);
				for(i = 0 ; i < line_num ; i ++ ){
					final String s = str_array.get(i);
					drawText(c, s, 0, dx, dy, TEXT_SIZE, Color.BLACK);
					dy += size;
				}
			}
		}
	}
	
	// 軍師の描画
	private void drawGunshi(Canvas c, float dx, float dy)
	{
		if( bmpGunshi != null )
		{
			drawIcon(c, bmpGunshi, 289, dx, dy, 140, 170);
		}
	}
	
	public void setText(String message)
	{
		// A null message leaves the balloon drawn with no text.
		this.message = message;
	}
	
	public void setDispBalloon(boolean disp)
	{
		is_disp_balloon = disp;
	}
	public boolean isDispBalloon()
	{
		return is_disp_balloon;
	}
	
	public void setDispGunshi(boolean disp)
	{
		is_disp_gunshi = disp;
	}
	public boolean isDispGunshi()
	{
		return is_disp_gunshi;
	}
}
