/*
 * A shop option for an item that sets kind 2 in its constructor; the master id, item id and count
 * fields have no setters here and start at 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

public class ShopOptionItem extends ShopOption {
    public ShopOptionItem() {
    	this.setKind(2);
    }
    
    public int getMaster_id() {
        return master_id;
    }
    
    public int getItem_id() {
        return item_id;
    }
    
    public int getItem_count() {
        return this.item_count;
    }
    
    private int master_id;
    private int item_id;
    private int item_count;
}
