/*
 * Inherits all behaviour from Umeng's WXCallbackActivity, placing that activity under this
 * package.
 */
package com.hq88.enterprise.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
