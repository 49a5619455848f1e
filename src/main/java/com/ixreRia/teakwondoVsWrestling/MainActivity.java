/*
 * Launcher activity that does nothing of its own beyond handing itself to SmartUtils.init once the
 * base Activity has been created.
 */
package com.ixreRia.teakwondoVsWrestling;

import android.app.Activity;
import android.os.Bundle;

import com.ixreRia.teakwondoVsWrestling.utils.SmartUtils;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartUtils.init(this);
    }
}
