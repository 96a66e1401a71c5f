// Plain stand-in for the share service's work queue switch (the share service is not rebuilt).
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
