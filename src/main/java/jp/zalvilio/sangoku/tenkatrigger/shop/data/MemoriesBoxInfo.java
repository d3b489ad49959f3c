/*
 * Adds a lottery id to the shared memories box fields, with a plain getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.data;

public class MemoriesBoxInfo extends CommonMemoriesBoxInfo {

		private int lot_id;

		/**
		 * @return lot_id
		 */
		public int getLot_id() {
			return lot_id;
		}

		/**
		 * @param lot_id セットする lot_id
		 */
		public void setLot_id(int lot_id) {
			this.lot_id = lot_id;
		}

}
