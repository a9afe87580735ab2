/*
 * Reuses QQAuthorizeActivity's login flow with the Weibo open id and the site name "sina".
 */
package com.dorlerio.greapp.activity;

import com.sina.weibo.WeiboSignIn;

/**
 * 新浪微博登录：与 QQ 登录同一流程，只是 open id 的来源和站点不同
 */
public class SinaAuthorizeActivity extends QQAuthorizeActivity {

	@Override
	protected String getOpenId() {
		return WeiboSignIn.getOpenId(this);
	}

	@Override
	protected String getSite() {
		return "sina";
	}
}
