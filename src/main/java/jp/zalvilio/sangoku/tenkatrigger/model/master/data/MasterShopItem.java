/*
 * Holds one purchasable shop entry with string and int fields, turns its int flags into booleans,
 * and decides through isNewItemTarget whether an enabled entry's start date has passed. A single
 * shared comparator orders entries by the number inherited from MasterObject, and release nulls
 * the string fields after the parent's own release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * マスター：ショップ販売アイテム.
 *
 */
public class MasterShopItem extends MasterObject {

    private String product_id;
    private int category;
    private String image;
    private int price;
    private int item_group;
    private int consumable;
    private String start_date;
    private String end_date;
    private int enable;
    private int os_type;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getItem_group() {
        return item_group;
    }

    public void setItem_group(int item_group) {
        this.item_group = item_group;
    }

    public int getConsumable() {
        return consumable;
    }

    public void setConsumable(int consumable) {
        this.consumable = consumable;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getOs_type() {
        return os_type;
    }

    public void setOs_type(int os_type) {
        this.os_type = os_type;
    }

    /**
     * Any nonzero enable value counts as enabled; only 0 is disabled.
     */
    public boolean isEnable(){
        return (getEnable() != 0);
    }

    /**
     * Only an os_type of exactly 2 returns true; 0, 1 or any other value returns false.
     */
    public boolean isTargetAndroid(){
        return (getOs_type() == 2);
    }

    /**
     * Nonzero means consumable, so the default of 0 reads as not consumable.
     */
    public boolean isConsumable(){
        return (getConsumable() != 0);
    }

    /**
     * The null check comes before isEnable, so Utility.isPast is never given a null start_date. A
     * missing date or a disabled item returns false. The comparison is against the server time.
     */
    public boolean isNewItemTarget(){
        if(start_date != null){
            if(isEnable()){
                return Utility.isPast(start_date);
            }
        }
        return false;
    }

    /**
     * 番号順にソートするためのComparator.
     */
    public final static class MasterShopItemComparator implements Comparator<MasterShopItem> {
        /**
         * Private constructor, so code outside MasterShopItem cannot create instances and uses the
         * shared one from getMasterShopItemComparator.
         */
        private MasterShopItemComparator() {
        }

        @Override
        public int compare(MasterShopItem o1, MasterShopItem o2) {
            // Numbers are held as long and compared directly, giving ascending order: 3 against 7
            // returns -1, 7 against 3 returns 1, and equal numbers return 0; no subtraction is
            // done, so no overflow can flip the sign.
            long o1_num = o1.getNumber();
            long o2_num = o2.getNumber();
            if (o1_num == o2_num) {
                return 0;
            }
            return (o1_num > o2_num) ? 1 : -1;
        }
    }

    /**
     * ショップアイテム番号比較オブジェクト.
     */
    private final static MasterShopItemComparator sMasterShopItemComparator = new MasterShopItemComparator();

    /**
     * Returns the same instance on every call; the comparator keeps no state, so one instance
     * serves every sort.
     */
    public static final MasterShopItemComparator getMasterShopItemComparator(){
        return sMasterShopItemComparator;
    }

    /*
     * (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject#release()
     */
    @Override
    public void release() {
        // Runs the parent's release first, then drops the string references; numeric fields keep
        // their values, and isNewItemTarget returns false afterwards because start_date is null.
        super.release();
        this.product_id = null;
        this.image = null;
        this.start_date = null;
        this.end_date = null;
    }
}
