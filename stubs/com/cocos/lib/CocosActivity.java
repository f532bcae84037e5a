// Stand-in for the Cocos Creator engine's CocosActivity (host: the Cocos engine). It renders nothing;
// it only keeps the running activity for Utils.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    static Activity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }
}
