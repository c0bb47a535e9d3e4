package com.dravavik.weidian.ilop.demo.iosapp.application;

import androidx.multidex.MultiDexApplication;

/**
 * Extends MultiDexApplication so the app can load code split across several dex files.
 */
public class MyApplication extends MultiDexApplication {

}
