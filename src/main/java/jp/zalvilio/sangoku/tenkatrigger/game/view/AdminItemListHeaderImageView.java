/*
 * Defines an image view for an item list header or footer whose drawContent draws nothing for
 * either Type. Its three constructors only pass their arguments to MyImageView, and the public
 * BASE_W and BASE_H give a 628 by 101 reference size.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.util.AttributeSet;

/**
* @brief アイテムリストヘッダー
*/
public class AdminItemListHeaderImageView extends MyImageView
{
	/**
	* @brief 種類
	*/
	public enum Type
	{
		HEADER,		///< ヘッダー
		FOOTER		///< フッター
	}
	
	
	/// 基準の幅
	public static final float BASE_W = 628;
	
	/// 基準の高さ
	public static final float BASE_H = 101;
	
	
	
	public AdminItemListHeaderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public AdminItemListHeaderImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public AdminItemListHeaderImageView(Context context)
	{
		super(context);
	}
	
	/**
	* @brief コンテンツ描画(何も描画しない)
	* @param type 種類
	*/
	public void drawContent(Type type)
	{
	}
}
