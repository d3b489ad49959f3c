package jp.zalvilio.sangoku.tenkatrigger.shop.data;

/**
 * Adds the new character's uid to the shared character fields.
 */
public class OpenMemoriesBoxInfo extends CommonMemoriesBoxInfo {

		private int uid;

		/**
		 * @return uid
		 */
		public int getUid() {
			return uid;
		}

}
