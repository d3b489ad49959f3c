/*
 * A CmnRewardTitle whose every constructor calls loadImage and then sets the title to the fixed
 * MSG_TITLE text, so each instance shows the same heading.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardTitle;

public class FieldRewardTitle extends CmnRewardTitle
{

	private static final String MSG_TITLE = "制覇報酬";

	public FieldRewardTitle(Context context) {
		super(context);
		loadImage();
		setTitle(MSG_TITLE);
	}
	public FieldRewardTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImage();
		setTitle(MSG_TITLE);
	}
	public FieldRewardTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadImage();
		setTitle(MSG_TITLE);
	}

}
