/*
 * Declares callbacks matching Activity lifecycle steps and activity results, so implementers can
 * receive those events from whatever Activity forwards them.
 */
package jp.co.elvavia.develop.utility;

import android.content.Intent;

/**
 * Activityの状態を外部に公開するためのリスナー
 */
public interface ExActivityListener {
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
