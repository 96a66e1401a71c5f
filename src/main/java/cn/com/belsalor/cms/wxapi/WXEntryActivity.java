/*
 * An empty subclass whose WeChat callback handling all comes from the inherited activity.
 */
package cn.com.belsalor.cms.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
