/*
 * Tutorial catalog grid adapter that narrows the character list by the active tutorial step and
 * the user's faction, then pads the list for a five-column grid. setData reads the active tutorial
 * id and influence and filters into the shared convertList. It then appends empty placeholders up
 * to maxCnt, appends null placeholders, and records the real count in chrCnt. getView can shade
 * cells on top of the base rendering.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogGridAdapter;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class TutoCatalogGridAdapter extends CatalogGridAdapter {

	final static String TAG = TutoCatalogGridAdapter.class.getSimpleName();

	int ADMIN_CHAR_ID_GI = TutorialManager.TutoGetCharacter.GI.chr_admin;
	int ADMIN_CHAR_ID_GO = TutorialManager.TutoGetCharacter.GO.chr_admin;
	int ADMIN_CHAR_ID_SHOKU = TutorialManager.TutoGetCharacter.SHOKU.chr_admin;

	// 初回出陣キャラID
	int[] FIRST_SORTIE_CHARA_ID_GI = {1000181, 1000051, 1000111};
	int[] FIRST_SORTIE_CHARA_ID_GO = {2000601, 2000651, 2000631};
	int[] FIRST_SORTIE_CHARA_ID_SHOKU = {3001121, 3001101, 3001081};

	/**
	 * When true, getView shades every cell whose admin agri value is zero or below and unshades
	 * the rest.
	 */
	boolean isAdminTutorial = false;

	public TutoCatalogGridAdapter(Context context, ArrayList<UserCharacter> convertList, int maxCnt, ICharacterIds iCharacterIds, Consts.Catalog catalog) {

		super(context, convertList, maxCnt, iCharacterIds, catalog);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = (CatalogCell) super.getView(position, convertView, parent);

		CatalogCell cell = (CatalogCell) v;
		byte adminAgri = cell.getAdminAgri();
		if (isAdminTutorial) {
			if(adminAgri <= 0){
				cell.setShadow(true);
			}else{
				cell.setShadow(false);
			}
		}
		return v;
	}

	@Override
	public void setData(ArrayList<UserCharacter> characters) {

		MyLog.DebugLog(TAG, "tuto setData");
		// The existing list is cleared and refilled in place rather than replaced.
		ArrayList<UserCharacter> tmp = convertList;
		if (null == tmp) {
			tmp = new ArrayList<UserCharacter>();
		}
		tmp.clear();
		MyLog.DebugLog(TAG, "characters.size:" + characters.size());
		for(UserCharacter uc : characters) {
			MyLog.DebugLog(TAG, "characters chara_id:" + uc.getChara_id());
		}
		MyLog.DebugLog(TAG, "tmp.size:" + tmp.size());
		TutorialManager tutoman = TutorialManager.getInstance();
		int tuto_id = tutoman.getActiveId();
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		MyLog.DebugLog(TAG, "tuto_id:" + tuto_id + " infl_id:" + infl_id);
		// Step 40 keeps only the faction's admin character, step 70 keeps the three first-sortie
		// characters plus the admin, and any other step keeps every character. An influence other
		// than 10, 20 or 30 leaves the list empty in steps 40 and 70.
		if (40 == tuto_id) {
			for (UserCharacter uc : characters) {
				MyLog.DebugLog(TAG, "char_id:" + uc.getChara_id());
				switch (infl_id) {
					case 10:
						// 魏陣営
						if (ADMIN_CHAR_ID_GI == uc.getChara_id()) {
							tmp.add(uc);
						}
						break;
					case 20:
						// 呉陣営
						if (ADMIN_CHAR_ID_GO == uc.getChara_id()) {
							tmp.add(uc);
						}
						break;
					case 30:
						// 蜀陣営
						if (ADMIN_CHAR_ID_SHOKU == uc.getChara_id()) {
							tmp.add(uc);
						}
						break;
				}
			}
		} else if (70 == tuto_id) {
			for (UserCharacter uc : characters) {
				int cid = uc.getChara_id();
				switch (infl_id) {
					case 10:
						// 魏陣営
						if (FIRST_SORTIE_CHARA_ID_GI[0] == cid || FIRST_SORTIE_CHARA_ID_GI[1] == cid
								|| FIRST_SORTIE_CHARA_ID_GI[2] == cid || ADMIN_CHAR_ID_GI == cid) {
							tmp.add(uc);
						}
						break;
					case 20:
						// 呉陣営
						if (FIRST_SORTIE_CHARA_ID_GO[0] == cid || FIRST_SORTIE_CHARA_ID_GO[1] == cid
								|| FIRST_SORTIE_CHARA_ID_GO[2] == cid || ADMIN_CHAR_ID_GO == cid) {
							tmp.add(uc);
						}
						break;
					case 30:
						// 蜀陣営
						if (FIRST_SORTIE_CHARA_ID_SHOKU[0] == cid || FIRST_SORTIE_CHARA_ID_SHOKU[1] == cid
								|| FIRST_SORTIE_CHARA_ID_SHOKU[2] == cid || ADMIN_CHAR_ID_SHOKU == cid) {
							tmp.add(uc);
						}
						break;
				}
			}
		} else {
			tmp.addAll(characters);
		}
		int size = tmp.size();
		// If more characters remain than maxCnt, emptyCnt is negative and no empty cells are
		// added.
		int emptyCnt = maxCnt - size;
		MyLog.DebugLog(TAG, "size:" + size + " emptyCnt:" + emptyCnt);
		EmptyUserCharacter ec = EmptyUserCharacter.getInstance();
		for (int i = 0; i < emptyCnt; i++) {
			tmp.add(ec);
		}
		int total = tmp.size();
		// Null cells complete the last row and then add one full extra row. A total of 12 gives
		// padCnt 2 and 3 + 5 = 8, ending at 20; a total of 10 gives 5, ending at 15.
		int padCnt = total % 5;
		int nulCnt = (5 - padCnt) + (0 == padCnt ? 0 : 5);
		NullUserCharacter nc = NullUserCharacter.getInstance();
		for (int i = 0; i < nulCnt; i++) {
			tmp.add(nc);
		}
		convertList = tmp;
		// chrCnt counts only real characters and excludes both kinds of placeholder.
		chrCnt = size;
	}
}
