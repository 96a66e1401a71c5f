// Plain stand-in for the share service's settings (the share service is not rebuilt).
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
