package com.drateno.android.dmp;

import android.content.Context;

import com.drateno.sdk.kit.PrivacySettings;

import java.util.HashMap;

/**
 * Base for every analytics platform adapter; all hooks default to no-ops so a subclass overrides
 * only what its platform supports.
 */
public abstract class AbstractAnalyticsAdapter implements
		AppLifecycleListener {

	private PrivacySettings sdk;
	/**
	 * Only the privacy settings are stored; the context parameter is ignored here.
	 */
	public void setSdk(PrivacySettings sdk, Context context) {
		this.sdk = sdk;
	}

	public PrivacySettings getSdk() {
		return sdk;
	}

	public abstract String getPlatformName();

	/**
	 * @return 渠道meta中的值
	 */
	@Deprecated
	public String getConfig(Context context, String key) {
		// Always null in the base class.
		return null;
	}

	/**
	 *
	 * @param index  指定游戏内货币类型 如金币、点券、金钱
	 * @param amount 货币类型增加的数量
	 * @param value  对应的人民币 1大洋=0.1元
	 */
	public void trackValue(double amount, int index, String value) {

	}


	/**
	 * 玩家: Level，游戏等级 仅限2个字符
	 *
	 * @param level 示例：68
	 */
	public void trackLevel(int level) {

	}

	/**
	 * 初始化
	 */
	@Deprecated
	public void init(Context context) {

	}

	/**
	 * 事件: 设置事件调用
	 * @param label 事件标签
	 */
	@Deprecated
	public void trackEvent(Context context, String tag, Object label) {
	}

	/**
	 * 事件: 设置角色信息
	 *
	 * @param zoneId 游戏大区id
	 * @param serverId 服务器id
	 * @param roleId 玩家id
	 * @param roleName 玩家名
	 * @param roleLevel 玩家等级
	 * @param roles 游戏老平台的游戏角色体系
	 */
	public void trackRole(Context context,String zoneId,String serverId,String roleId,String roleName,
						  String roleLevel,HashMap<String, String> roles ) {
	}

	/**
	 * 事件: 设置事件调用
	 * @param tag 事件标签
	 * @param param  事件携带的自定义参数
	 */
	public void trackEventWithParams(Context context, String tag, HashMap<String, Object> param) {
	}

	/**
	 * Empty by default; unlike onEvent, this is the tracking call a subclass overrides.
	 */
	public void trackAnalyticsEvent(AnalyticsEvent event) {
	}
	public void trackMetrics(AnalyticsMetrics metrics){

	}
	/**
	 * 事件: 登录
	 * 
	 * @param uid
	 */
	public void setUserId(String uid) {
	}

	/**
	 * 事件: 得分
	 * 
	 * @param itemName
	 * @param itemAmount
	 * @param itemPrice
	 */
	public void trackScore(String itemName, int itemAmount, double itemPrice) {
	}

	/**
	 * 事件: 用户属性
	 * @param key  用户属性的键 如：贝币 月活跃 时长
	 * @param value 键对应的值 如 liveness 评级活跃程度 S A B C D ;    amount 贝币数量
	 */
	public void setUserProperty(String key, String value) {
	}

	/**
	 * 事件: 用户属性
	 * @param key  用户属性的键 如：贝币 月活跃 时长
	 * @param value 键对应的值 如 liveness 评级活跃程度 S A B C D ;    amount 贝币数量
	 */
	@Deprecated
	public void setUserPropertyObject(String key, String name, Object value) {
	}

	/**
	 * 事件: 用户属性
	 * @param properties 键对应的值 map 类型
	 *      例如: Map<String, Object> eventMap = new HashMap<String, Object>();
	 *      eventMap.put("liveness", "S");
	 *      eventMap.put("amount", 200);
	 */
	public void setUserProperties(HashMap<String, Object> properties) {
	}



	/**
	 * 获取SDK版本
	 * @param context
	 * @return 版本信息
	 */
	@Deprecated
	public String getSdkVersion(Context context) {
		return null;
	}

	/**
	 * 设置游戏用户id
	 * @param context
	 * @param loginId 游戏用户id
	 */
	@Deprecated
	public void setLoginId(Context context, String loginId) {
	}

	/**
	 * 自定义事件
	 * @param context
	 * @param eventId 事件名称
	 * @param attributes    key等于事件名称，value是事件的属性名，get到的对应的是属性值
	 */

	public void trackCustomEvent(Context context, String eventId, HashMap<String, Object> attributes) {
	}

	/**
	 * Empty hook; the base class never routes onEvent to trackAnalyticsEvent, so each adapter
	 * decides which entry point does the work.
	 */
	public void onEvent(AnalyticsEvent event) {

	}
	public void onMetrics(AnalyticsMetrics metrics){

	}
	public void onLogin(String uid) {
	}


	public void onScore(String itemName, int itemAmount, double itemPrice) {
	}

	/**
	 * @return 渠道名称
	 */
	@Deprecated
	public String getChannel() {
		// The factory calls this in its load log, so it must not throw even before the adapter is
		// set up; here it returns null.
		return null;
	}

	/**
	 *
	 * @param context
	 * @param purchaseEventName   购买事件名称
	 */
	@Deprecated
	public void trackPurchase(Context context, String purchaseEventName) {

	}
	/**
	 *
	 * @param context
	 * @param purchaseEventName   购买事件名称
	 * @param purchaseEventParams  购买事件参数
	 */
	public void trackPurchaseWithParams(Context context,String purchaseEventName,HashMap<String, Object> purchaseEventParams){

	}

	public void onPurchaseMetrics(AnalyticsMetrics metrics) {
	}
	public void onLogout(String uid) {
	}

	/**
	 * Null means no user id is known in the base class.
	 */
	public String getUserId() {
		return null;
	}

	@Deprecated
	public void onPageView(Context context, String pageName) {
	}
	@Deprecated
	public void onPageStart(String pageName) {
	}

	public void onPause() {
	}
	@Deprecated
	public void onPageEnd(String pageName) {
	}

	@Deprecated
	public void onError(String error) {
	}

	@Deprecated
	public void clearSuperProperties(Context context) {
	}

	@Deprecated
	public void track(Context context, String eventName) {
	}

	@Deprecated
	public void submitTrack(Context context, String eventName) {
	}
}
