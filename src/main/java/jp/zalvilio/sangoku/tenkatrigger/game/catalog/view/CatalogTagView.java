/*
 * A MyView subclass whose three constructors only forward to MyView; both updateValue overloads
 * have empty bodies, so neither the main uid nor the attached uid array is kept or drawn.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class CatalogTagView extends MyView {

	public CatalogTagView(Context context, AttributeSet attrs){
		super(context, attrs);
	}


	public CatalogTagView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public CatalogTagView(Context context) {
		super(context);
	}
	
	public void updateValue(long main_uid, long[] attach_chr_uids){
	}
	
	public void updateValue(long[] attach_chr_uids){
	}

}
