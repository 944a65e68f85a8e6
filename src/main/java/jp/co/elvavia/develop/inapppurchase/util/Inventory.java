/*
 * Maps each SKU to one purchase. A later purchase with the same SKU replaces the earlier one, and
 * an unknown SKU gives null.
 */
package jp.co.elvavia.develop.inapppurchase.util;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザーが所有している購入情報 (SKUごと)
 */
public class Inventory {
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	void addPurchase(Purchase purchase) { mPurchaseMap.put(purchase.getSku(), purchase); }
}
