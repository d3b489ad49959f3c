/*
 * Reuses the catalog screen as the PvP character setup screen, changing only how the collection
 * counter is labelled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;

/**
 * パターン共通のキャラ設定画面フラグメント
 */
public class PvpCmnCharacterSelectFragment extends CatalogFragment {

	@Override
	public void updateCollectState(int charaCnt, int maxCnt) {
		CollectStateView.Mode mode;
		// The two admin catalog types keep their catalog display modes, and every other catalog
		// value shows the PvP offense mode; the counts are passed through unchanged.
		switch (mCatalog) {
		case ADMIN_VICEROY:
			mode = CollectStateView.Mode.CATALOG_VICEROY;
			break;
		case ADMIN_STAFF:
			mode = CollectStateView.Mode.CATALOG_STAFF;
			break;
		default:
			mode = CollectStateView.Mode.PVP_OFFENSE;
			break;
		}
		mStateView.drawContent(mode, charaCnt, maxCnt);
	}
}
