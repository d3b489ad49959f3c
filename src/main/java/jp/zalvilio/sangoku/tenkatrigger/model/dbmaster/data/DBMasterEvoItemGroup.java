/*
 * Holds an evolution item group of five item ID and count pairs, numbered 1 to 5. It is the only
 * record here with setters: each pair is written and read field by field, with no range check, no
 * link between an ID and its count, and no release() override.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]進化アイテムグループマスタ
 */
public class DBMasterEvoItemGroup extends DBMasterObject
{
    /** アイテムID 1 */
    private int   item_id_1;
    /** アイテム数 1 */
    private int   num_1;
    /** アイテムID 2*/
    private int   item_id_2;
    /** アイテム数 2*/
    private int   num_2;
    /** アイテムID 3*/
    private int   item_id_3;
    /** アイテム数 3*/
    private int   num_3;
    /** アイテムID 4*/
    private int   item_id_4;
    /** アイテム数 4*/
    private int   num_4;
    /** アイテムID 5*/
    private int   item_id_5;
    /** アイテム数 5*/
    private int   num_5;

    // セッターとゲッター
   public  void setItem_id_1(int itemId)
    {
        // Stores the ID as given; a caller filling a pair should also call setNum_1, since the
        // count is a separate field.
        item_id_1 = itemId;
    }
    
    public int getItem_id_1()
    {
        return item_id_1;
    }
    
    public void setNum_1(int num)
    {
        // Counts are not checked, so zero or negative values are stored and returned as is.
        num_1 = num;
    }
    
    public int getNum_1()
    {
        return num_1;
    }

    public void setItem_id_2(int itemId)
    {
        item_id_2 = itemId;
    }
    
    public int getItem_id_2()
    {
        return item_id_2;
    }

    public void setNum_2(int num)
    {
        num_2 = num;
    }
    
    public int getNum_2()
    {
        return num_2;
    }

    public void setItem_id_3(int itemId)
    {
        item_id_3 = itemId;
    }
    
    public int getItem_id_3()
    {
        return item_id_3;
    }

    public void setNum_3(int num)
    {
        num_3 = num;
    }
    
    public int getNum_3()
    {
        return num_3;
    }

    public void setItem_id_4(int itemId)
    {
        item_id_4 = itemId;
    }
    
    public int getItem_id_4()
    {
        return item_id_4;
    }

    public void setNum_4(int num)
    {
        num_4 = num;
    }
    
    public int getNum_4()
    {
        return num_4;
    }

    public void setItem_id_5(int itemId)
    {
        item_id_5 = itemId;
    }
    
    public int getItem_id_5()
    {
        return item_id_5;
    }

    /**
     * Slot 5 is the last; there is no indexed accessor, so code reading all slots must call each
     * getter by number.
     */
    public void setNum_5(int num)
    {
        num_5 = num;
    }
    
    public int getNum_5()
    {
        return num_5;
    }

}
