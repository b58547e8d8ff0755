/*
 * Empty subclass of the Umeng WeChat callback activity; it inherits all behaviour.
 */
package com.braroro.share.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
