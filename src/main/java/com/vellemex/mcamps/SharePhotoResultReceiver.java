/*
 * Passes result broadcasts on to SharePhoto.showResult, with a success flag that defaults to false
 * and a message text.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SharePhotoResultReceiver extends BroadcastReceiver {
    
    final SharePhoto sharePhoto;

    public SharePhotoResultReceiver(SharePhoto sharePhoto) {
        this.sharePhoto = sharePhoto;
    }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the constant means a broadcast with a null action is ignored
            // instead of throwing. Broadcasts with other actions are also ignored.
            if ("com.vellemex.mcamps.intent.action.RESULT".equals(intent.getAction())) {
                sharePhoto.showResult(intent.getBooleanExtra("com.vellemex.mcamps.intent.extra.RESULT", false),
                                intent.getStringExtra("com.vellemex.mcamps.intent.extra.TEXT"));
            }
        }

}
