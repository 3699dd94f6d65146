package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity. The engine and its renderer are not rebuilt here:
 * the game's activity only needs an Activity to extend.
 */
public class Cocos2dxActivity extends Activity {
}
