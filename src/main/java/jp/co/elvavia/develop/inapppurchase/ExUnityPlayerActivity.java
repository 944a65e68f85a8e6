/*
 * Sends each lifecycle step except onCreate and onDestroy to whatever listener a Unity script has
 * set. ConsumptionPurchase is given every activity result before that listener, so an open
 * purchase is closed first. The listener is never told about destroy; only ConsumptionPurchase is,
 * before the activity itself tears down.
 */
package jp.co.elvavia.develop.inapppurchase;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.elvavia.develop.utility.ExActivityListener;

/**
 * アプリのActivity: 購入フローの結果と破棄をConsumptionPurchaseに渡し、
 * Unityスクリプトが設定したExActivityListenerにActivityの状態を伝える
 */
public class ExUnityPlayerActivity extends UnityPlayerActivity {
	/**
	 * Static, so one listener serves every instance of the activity and stays until replaced. Null
	 * turns forwarding off.
	 */
	static ExActivityListener mListener = null;

	// Unityスクリプトからリスナーを設定 (nullで解除)
	public static void SetActivityListener(ExActivityListener listener) {
		mListener = listener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mListener != null) mListener.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mListener != null) mListener.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListener != null) mListener.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListener != null) mListener.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mListener != null) mListener.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs first, so by the time the Unity listener sees a purchase-screen result, the
		// purchase listener has already been called.
		ConsumptionPurchase.GetInstance().onActivityResult(requestCode, resultCode, data);
		if (mListener != null) mListener.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		ConsumptionPurchase.GetInstance().onDestroy();
		super.onDestroy();
	}
}
