/*
 * Reuses the base player screen but fills its content frame with a DownloadsFragment. Inside this
 * activity, that fragment lists the public music folder.
 */
package com.melnorel.animatronicsfnafsongs;

import android.os.Bundle;

import com.melnorel.fragments.DownloadsFragment;

public class OfflineMusicActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DownloadsFragment()).commit();
    }
}
