/*
 * On creation, runs the engine's own setup first, then gives this activity to SysUtil and to the
 * ChannelSDK singleton, whose init installs the bridge callback.
 */
package com.cocos.game;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;

/**
 * The game's activity and the launcher: hands itself to SysUtil and links the script bridge.
 */
public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setActivity(this);
        ChannelSDK.getInstance().init(this);
    }
}
