package jp.zalvilio.sangoku.tenkatrigger.game.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

/**UserIDとバージョンを表示するView**/
public class LoginInformation extends MyImageView{
	static final float BASE_W = 640;
	static final float SMALL_TEXT_SIZE = 22.0f;
	static final float TEXT_SIZE = 28.0f;
	static final float SHADOW_MARGIN_BOTTOM = 0.0f;
	private static final String USER_ID = "ID:123,456,789";
	private static final String VERSION = "Ver.1.0.0";
	private static final String COPY_T = "(C) Example Games Ltd.";
	private static final String COPY_U = "All Rights Reserved.";
	
	private String mUserId;
	private String mVersion;
	public LoginInformation(Context context) {
		super(context);
		mUserId = USER_ID;
		mVersion = VERSION;
	}
	public LoginInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
		mUserId = USER_ID;
		mVersion = VERSION;
	}
	public LoginInformation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mUserId = USER_ID;
		mVersion = VERSION;
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mUserId = null;
		mVersion = null;
	}

	public void drawContent() {
		// The size is read from the layout params rather than from measurement. The params must
		// exist and hold explicit pixel sizes before drawContent is called.
		final int width = getLayoutParams().width;
		final int height = getLayoutParams().height;
		final Canvas canvas = createCanvas(width, height, Bitmap.Config.ARGB_4444);
		if(canvas != null){
			getDrawer().drawClear(canvas);
			float x = 0.0f;
			float y = 0.0f;
			float text_size;
			final float dip = getDisplayScale();
			final Bitmap header = ImageCache.getInstance().getBitmap(R.drawable.bg_shadow01);
			if(header != null){
				drawIcon(canvas, header, 273,x, y, BASE_W, 128);
			}
			//バージョン・ユーザーID
			x = 16.0f*dip;
			y = height - 62.0f*dip;
			text_size = TEXT_SIZE*dip;
			drawText(canvas, mVersion, 16 , x, y, text_size, Color.WHITE);
			// The right-hand text uses width - x, which gives the same 16-unit margin from the
			// right edge.
			drawText(canvas, mUserId, 32 , width - x, y, text_size, Color.WHITE);
			
			//コピーライト
			x = 16.0f*dip;
			y = height - 30.0f*dip;
			text_size = SMALL_TEXT_SIZE*dip;
			drawText(canvas, COPY_T, 16 , x, y, text_size, Color.WHITE);
			drawText(canvas, COPY_U, 32 , width - x, y, text_size, Color.WHITE);
			
		}
	}

	/**
	 * Stores the values only; they are read the next time drawContent runs.
	 */
	public void setInformation(String user_id, String version){
		mUserId = user_id;
		mVersion = version;
	}
}
