/*
 * Describes one harvested product by name, kind, id and count, plus an is_over flag that callers
 * may set. newInstance builds one from an ItemHarvest and looks up the display name in master data
 * according to the kind. The shared comparator sorts by a single packed int key: kind first, then,
 * for characters only, a rank taken from the last digit of the id, then the id.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * 収穫ITEMに関するクラス
 *
 */
public class HarvestProductInfo {

	/**
	 * 収穫ITEMソート比較クラス<br>
	 * key = (kind &lt;&lt; 28) + (r &lt;&lt; 24) + id<br>
	 *  r = 9-(id%10) (キャラクターのみ)<br>
	 */
	public static class HarvestProductComparator implements Comparator<HarvestProductInfo> {
		/**
		 * In the key, the id takes the low 24 bits and the rarity rank takes the 4 bits above it.
		 * The kind sits above both.
		 */
		private static final int KEY_BITS_ID = 24;
		private static final int KEY_BITS_KIND = 3;
		private static final int KEY_BITS_RARITY = 4;

		@Override
		public int compare(HarvestProductInfo it1, HarvestProductInfo it2) {
			int key1, key2;

			key1 = calcKey(it1);
			key2 = calcKey(it2);
			// Uses explicit comparisons rather than subtraction, so keys far apart cannot flip the
			// sign of the result through overflow.
			return( key1 == key2 ? 0 : (key1 > key2 ? 1 : -1) );
		}

		/**
		 * Example: a character (kind 1) with id 1023 gives 1<<4 = 16, plus rank 9-3 = 6 makes 22,
		 * then 22<<24 = 369098752, plus 1023 = 369099775. An item (kind 0) with id 500 has key
		 * 500, so items sort before characters.
		 */
		private final int calcKey(HarvestProductInfo it) {
			int kind = it.getKind();
			int key = kind;
			int id = it.getId();
			int rare = 0;

			switch( kind ) {
			case ItemHarvest.KIND_CHARACTER:
				key = key << KEY_BITS_RARITY;
				// A last digit of 9 gives rank 0 and a last digit of 0 gives rank 9. Among
				// characters, a higher last digit therefore sorts first: 1029 comes before 1023.
				rare = 9 - (id % 10);
				key += rare;
				key = key << KEY_BITS_ID;
				break;
			default:
				// Kinds other than character get no rank, so they order by kind and then id only.
				key = key << (KEY_BITS_RARITY + KEY_BITS_ID);
				break;
			}

			// Ids of 16777216 (2^24) or more carry into the rank bits and shift the ordering.
			return( key + id );
		}

	}

	private static final HarvestProductComparator sHarvestProductComparator = new HarvestProductComparator();

	private final String name;
	private final int kind;
	private final int id;
	private final int cnt;
	/**
	 * This is the only mutable field. It reads false until setIs_over is called.
	 */
	private boolean is_over;


	/**
	 * コンストラクター
	 * @param name 名前
	 * @param kind 種類(1:キャラクター、0:アイテム)
	 * @param id idを設定
	 * @param cnt countを設定
	 */
	public HarvestProductInfo(String name, int kind, int id, int cnt){
		this.name = name;
		this.kind = kind;
		this.id = id;
		this.cnt = cnt;
	}

	/**
	 * getter
	 * @return name
	 */
	public String getName(){
		return name;
	}

	/**
	 * getter
	 * @return id
	 */
	public int getId(){
		return id;
	}

	/**
	 * getter
	 * @return cnt
	 */
	public int getCnt(){
		return cnt;
	}

	/**
	 * getter
	 * @return kind
	 */
	public int getKind(){
		return kind;
	}

	/**
	 * 足りるかどうかを取得
	 * @return true:足りる
	 * @return false:足りない
	 */
	public boolean isOver(){
		return is_over;
	}

	/**
	 * 足りるかどうかを設定
	 * @param is_over true:足りる
	 * @param is_over false:足りない
	 */
	public void setIs_over(boolean is_over){
		this.is_over = is_over;
	}

	/**
	 * 収穫ITEMインスタンス作成
	 * @param item 収穫ITEM
	 * @return 収穫ITEMインスタンス
	 */
	public static final HarvestProductInfo newInstance(ItemHarvest item) {
		MasterManager masMan = MasterManager.getInstance();
		String name;
		int kind = item.getKind();
		int id = item.getId();

		// Unknown kinds, and ids missing from master data, get an empty name rather than null.
		switch (kind) {
		case ItemHarvest.KIND_ITEM:
			MasterItem mi = masMan.getItem(id);
			name = mi != null ? mi.getName() : "";
			break;
		case ItemHarvest.KIND_CHARACTER:
			MasterCharacter mc = masMan.getCharacter(id);
			name = mc != null ? mc.getName() : "";
			break;
		default:
			name = "";
			break;
		}

		// The count comes from item.getCount().
		return( new HarvestProductInfo(name, kind, id, item.getCount()) );
	}

	/**
	 * 収穫ITEMソート比較クラス取得
	 * @return 収穫ITEMソート比較クラス
	 */
	public static final HarvestProductComparator getHarvestProductComparator() {
		// Returns one shared comparator. It holds only static constants, so reusing it is
		// stateless.
		return( sHarvestProductComparator );
	}

}
