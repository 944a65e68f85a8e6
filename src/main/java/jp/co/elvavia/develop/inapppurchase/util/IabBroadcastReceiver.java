package jp.co.elvavia.develop.inapppurchase.util;

import android.content.BroadcastReceiver;

/**
 * Google Playからの購入更新通知を受けるレシーバーの型 (ConsumptionPurchaseはフィールドで宣言するのみ)
 */
public abstract class IabBroadcastReceiver extends BroadcastReceiver {
}
