/*
 * Holds one shop row's master data as an unmodifiable value that is Parcelable, so ShopFragment
 * can store its list in a Bundle and rebuild it. writeToParcel and the Parcel constructor use the
 * same field order, so a field added to one must be added to the other at the same place.
 * isSpecial and isConsumable derive flags from the consumable value and the product id.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.os.Parcel;
import android.os.Parcelable;

class ShopListItem implements Parcelable {
    private final String name;
    private final String comment;
    private final String image;
    private final int price;
    private final String product_id;
    private final int category;
    private final int item_group;
    private final int consumable;

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so no content flags are reported.
        return 0;
    }

    public ShopListItem(String name, String comment, String image, int price, String product_id, int category,
                        int item_group, int consumable) {
        this.name = name;
        this.comment = comment;
        this.image = image;
        this.price = price;
        this.product_id = product_id;
        this.category = category;
        this.item_group = item_group;
        this.consumable = consumable;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, comment, image, price, product id,
     * category, item group, consumable.
     */
    public ShopListItem(Parcel in) {
        name = in.readString();
        comment = in.readString();
        image = in.readString();
        price = in.readInt();
        product_id = in.readString();
        category = in.readInt();
        item_group = in.readInt();
        consumable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(comment);
        dest.writeString(image);
        dest.writeInt(price);
        dest.writeString(product_id);
        dest.writeInt(category);
        dest.writeInt(item_group);
        dest.writeInt(consumable);
    }

    /**
     * Android finds this creator by the field name CREATOR when it unparcels the list.
     */
    public static final Parcelable.Creator<ShopListItem> CREATOR = new Parcelable.Creator<ShopListItem>() {
        @Override
        public ShopListItem createFromParcel(Parcel in) {
            return new ShopListItem(in);
        }

        @Override
        public ShopListItem[] newArray(int size) {
            return new ShopListItem[size];
        }
    };

    public final String getName() {
        return this.name;
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getImage() {
        return this.image;
    }

    public final int getPrice() {
        return this.price;
    }

    public final String getProduct_id() {
        return this.product_id;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getItem_group() {
        return this.item_group;
    }

    public int getConsumable() {
        return consumable;
    }

    /**
     * 特別商品
     * 消費型アイテム、またはプラスパックの場合
     * @return true:特別商品, false:それ以外
     */
    public boolean isSpecial() {
        // Any non-zero consumable counts as special; with consumable 0, only a product id
        // containing "plus" does. For example, "x_plus" is true, while null is false.
        boolean result = true;
        if (consumable == 0) {
            result = (product_id != null) && product_id.indexOf("plus") >= 0;
        }
        return result;
    }

    public boolean isConsumable() {
        // Any non-zero value counts as consumable.
        return consumable != 0;
    }
}
