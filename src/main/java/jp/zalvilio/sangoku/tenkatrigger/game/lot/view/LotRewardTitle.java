/*
 * A title bar for the reward list. It uses its own frame images, icon and text size, and labels
 * itself with a fixed title. In place of the ranking text it draws a black help line telling the
 * user to long-press an icon for details.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardTitle;

/**
 * 特典一覧-タイトルクラス
 */
public class LotRewardTitle extends CmnRankingRewardTitle
{
	private static final String MSG_TITLE = "特典一覧";
	private static final String MSG_HELP_TEXT = "アイコン長押しで詳細が確認できます";
	
	private static final int TEXT_SIZE = 26;

	public LotRewardTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor loads the images and then sets the title, after the parent constructor
		// has returned.
		loadImage();
		
		setTitle(MSG_TITLE);
	}
	
	public LotRewardTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
		
		setTitle(MSG_TITLE);
	}

	public LotRewardTitle(Context context) {
		super(context);
		loadImage();
		
		setTitle(MSG_TITLE);
	}
	
	@Override
	protected void loadImage() {
		ImageCache ic = ImageCache.getInstance();
		mFrameL = ic.getBitmap(R.drawable.fr_10_1);
		mFrameC = ic.getBitmap(R.drawable.fr_10_2);
		mFrameR = ic.getBitmap(R.drawable.fr_10_3);
		
		mIco = ic.getBitmap(R.drawable.ic_senkyo_casket);
		// The text size is set here, so each constructor's call to loadImage leaves mTextSize at
		// 26.
		setTextSize();
	}

	@Override
	protected void drawRankingTitleText(Canvas canvas, float clip_width,
			float widget_width, float widget_height) {
		String text;
		
		text = MSG_HELP_TEXT;
		// Only the help line is drawn; the clip and widget sizes are passed to drawText unchanged.
		drawText(canvas, text, 256, clip_width, widget_width, widget_height, Color.BLACK);
	}
	
	@Override
    protected void setTextSize(){
		mTextSize = TEXT_SIZE;
    }
	
}
