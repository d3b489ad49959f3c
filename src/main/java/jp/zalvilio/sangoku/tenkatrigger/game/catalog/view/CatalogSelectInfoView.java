/*
 * A MyView subclass whose three constructors only pass their arguments on to MyView; updateValue,
 * both initTeamInfo overloads and updateTeamInfo have empty bodies, so calling them stores nothing
 * and requests no redraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class CatalogSelectInfoView extends MyView {

	public CatalogSelectInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CatalogSelectInfoView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public CatalogSelectInfoView(Context context) {
		super(context);
	}

	public void updateValue(long chr_uid, long attach_uids[]) {
	}
	
	public void initTeamInfo(UserCity uc_info){
	}
	
	public void initTeamInfo(){
	}
	
	public void updateTeamInfo(){
	}
}
