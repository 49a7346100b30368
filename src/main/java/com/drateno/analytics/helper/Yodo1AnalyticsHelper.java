/*
 * Fans analytics calls out to the adapters held by AnalyticsAdapterFactory, either to every
 * non-null adapter or to the one registered under a platform name such as UMeng, Swrve,
 * GameAnalytics or Appsflyer. Callers get the lazily created singleton and call init with an
 * Activity first; init stores that context in a static field that later calls pass on to adapters.
 * Every tracking method except setPrivacy and the deprecated ones first runs verifySignature, and
 * when it throws AnalyticsException no adapter receives the call. The adapter map is fetched from
 * the factory on every call.
 */
package com.drateno.analytics.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.analytics.exception.AnalyticsException;
import com.drateno.android.dmp.AbstractAnalyticsAdapter;
import com.drateno.android.dmp.AnalyticsAdapterFactory;
import com.drateno.android.dmp.AnalyticsEvent;
import com.drateno.android.dmp.AnalyticsMetrics;
import com.drateno.android.dmp.AnalyticsPlatforms.Platform;
import com.drateno.sdk.kit.AppUtil;
import com.drateno.sdk.kit.FlagUtil;
import com.drateno.sdk.kit.HashUtil;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;
import com.drateno.sdk.kit.SpUtil;
import com.drateno.sdk.kit.SignatureUtil;

import java.util.HashMap;
import java.util.Map;

public class Yodo1AnalyticsHelper {
	
	/**
	 * Created lazily by getInstance, though the implicit public constructor still lets other code
	 * build separate instances, as the reflective caller does with newInstance.
	 */
	private static Yodo1AnalyticsHelper instance;
	/**
	 * Static, so every instance, including ones built reflectively, shares the context set by the
	 * first init. It stays null until then, which makes verifySignature fail.
	 */
	private static Context context;
	/**
	 * Guard for each instance: only the first init on an instance does anything, and later calls
	 * with another context are ignored.
	 */
	private boolean initialized;

	/**
	 * 验证签名, 未初始化时同样视为验证失败
	 */
	private void verifySignature() throws AnalyticsException {
		// A null context means init has not run, so the check fails without reading the flag. With
		// a context set and the DRATENO_CHECK_SIGNATURE_ENABLED flag off or absent, the check
		// passes.
		if(context != null) {
			//启用了签名校验才需要验证
			if(!FlagUtil.getBoolean(context, "DRATENO_CHECK_SIGNATURE_ENABLED", false)) {
				return;
			}
			// The signing certificate is formatted, its dashes are removed and the result is
			// hashed, so check_sign must hold hashes produced the same way.
			String sign = SignatureUtil.format(AppUtil.getSignature(context)).replace("-", "");
			sign = HashUtil.hash(sign);
			// check_sign is a comma-separated list and each entry is trimmed before comparing, so
			// "a, b" matches either hash. A missing or empty list matches nothing and the check
			// fails.
			String valid = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("check_sign", null);
			if (!TextUtils.isEmpty(valid)) {
				String[] array = valid.split(",");
				for (String s : array) {
					if (sign.equals(s.trim())) {
						return;
					}
				}
			}
		}
		LogUtil.error("[Yodo1AnalyticsHelper] 验证签名失败! 将导致统计全部失效, 请检查你的包签名");
		throw new AnalyticsException();
	}

	/**
	 * 获取单例
	 */
	public static synchronized Yodo1AnalyticsHelper getInstance(){
		// synchronized keeps two threads from each creating an instance on first use.
		if(instance == null){
			instance = new Yodo1AnalyticsHelper();
		}
		return instance;
	}
	/**
	 * 初始化统计SDK
	 * 
	 * @param context
	 *            传入Activity 上下文
	 */
	public void init(Context context) {
		if(!initialized) {
			initialized = true;

			// The context is stored before the adapters start, so tracking calls and setPrivacy
			// can pass it on.
			Yodo1AnalyticsHelper.context = context;
			// Records the class name of the given context under DRATENO_MAIN_CLASS in local
			// preferences.
			SpUtil.put(context, "DRATENO_MAIN_CLASS", context.getClass().getName());
			//Platform Sdk
			Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
			for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
				if(entry.getValue() != null) {
					// The cast requires an Activity; any other Context type throws
					// ClassCastException here.
					entry.getValue().init((Activity) context);
				}
			}
		}
	}

	/**
	 * 购买失败同步服务器指标
	 * 
	 * @param scores
	 *            指标标签
	 */
	public void notifyChargeFail(String scores) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onChargeFail call ...");
		// A failed check throws before the metrics are built, so no adapter sees this report.
		verifySignature();
		AnalyticsMetrics metrics = new AnalyticsMetrics();
		// Only the label is set: the scores string reaches each adapter as the metrics label
		// through trackMetrics.
		metrics.setLabel(scores);
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				entry.getValue().trackMetrics(metrics);
			}
		}
	}

	/**
	 * 购买成功同步服务器指标
	 * 
	 * @param scores
	 *            指标标签
	 */
	public void notifyChargeSuccess(String scores) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onChargeSuccess call ...");
		verifySignature();
		AnalyticsMetrics metrics = new AnalyticsMetrics();
		metrics.setLabel(scores);
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// The metrics carry only a label, as in notifyChargeFail, but are delivered
				// through onPurchaseMetrics instead of trackMetrics.
				entry.getValue().onPurchaseMetrics(metrics);
			}
		}
	}

	/**
	 * 保存用户群信息 (UMeng)
	 */
	@Deprecated
	public void saveTrack(String category, String gender, Object age) {
		LogUtil.info("[Yodo1AnalyticsHelper] saveTrack call ...");
		// Deprecated helpers like this reach only the UMeng adapter, skip the signature check and
		// do nothing when that platform is not registered.
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.setUserPropertyObject(category, gender, age);
		}
	}

	/**
	 * 设置 GameAnalytics 自定义维度01
	 * @param area
	 */
	@Deprecated
	public void setCustomDimension01(String area) {
		LogUtil.info("[Yodo1AnalyticsHelper] setCustomDimension01 call ...");
		// GameAnalytics only: the area goes to the adapter's onPageStart, while dimensions 02 and
		// 03 use onPageEnd and onError.
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.GameAnalytics.name());
		if(adapter != null) {
			adapter.onPageStart(area);
		}
	}

	/**
	 * 设置 GameAnalytics 自定义维度02
	 * @param area
	 */
	@Deprecated
	public void setCustomDimension02(String area) {
		LogUtil.info("[Yodo1AnalyticsHelper] setCustomDimension02 call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.GameAnalytics.name());
		if(adapter != null) {
			adapter.onPageEnd(area);
		}
	}

	/**
	 * 设置 GameAnalytics 自定义维度03
	 * @param operate
	 */
	@Deprecated
	public void setCustomDimension03(String operate) {
		LogUtil.info("[Yodo1AnalyticsHelper] setCustomDimension03 call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.GameAnalytics.name());
		if(adapter != null) {
			adapter.onError(operate);
		}
	}

	/**
	 * 完成了一个任务同步服务器指标
	 * 
	 * @param missID
	 *            任务ID
	 */
	public void missionCompleted(String missID) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] missionCompleted call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// The mission id goes to each adapter's onLogout; missionBegin mirrors this with
				// onLogin.
				entry.getValue().onLogout(missID);
			}
		}
	}

	/**
	 * 开始执行这个任务同步服务器指标
	 * 
	 * @param missID
	 *            任务ID
	 */
	public void missionBegin(String missID) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] missionBegin call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				entry.getValue().onLogin(missID);
			}
		}
	}

	/**
	 * 基础事件的统计同步服务器指标
	 * 
	 * @param id
	 *            事件ID
	 */
	public void trackEvent(String id, Map<String, Object> params) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] event call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// params must be a HashMap or null, since it is cast before each call; any other
				// Map type throws ClassCastException. The static context is passed along with it.
				entry.getValue().trackEventWithParams(context, id, (HashMap<String, Object>) params);
			}
		}
	}

	/**
	 * 设置玩家等级
	 */
	public void setPlayerLevel(int level) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] setPlayerLevel call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// The level is passed as an int to each adapter's trackLevel with no range check,
				// so 0 or negative levels pass through.
				entry.getValue().trackLevel(level);
			}
		}
	}

	@Deprecated
	public void clearSuperProperties(Context context) {
		LogUtil.info("[Yodo1AnalyticsHelper] onClearSuperProperties call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.clearSuperProperties(context);
		}
	}

	@Deprecated
	public void registerSuperProperty(Context context, String currencyAmount, Object properties) {
		LogUtil.info("[Yodo1AnalyticsHelper] onRegisterSuperProperty call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.trackEvent(context, currencyAmount, properties);
		}
	}

	@Deprecated
	public void unregisterSuperProperty(Context context, String eventName) {
		LogUtil.info("[Yodo1AnalyticsHelper] onUnregisterSuperProperty call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.trackPurchase(context, eventName);
		}
	}

	@Deprecated
	public void track(Context context, String eventName) {
		LogUtil.info("[Yodo1AnalyticsHelper] onTrack call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.track(context, eventName);
		}
	}

	@Deprecated
	public void submitTrack(Context context, String eventName) {
		LogUtil.info("[Yodo1AnalyticsHelper] submitTrack call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			adapter.submitTrack(context, eventName);
		}
	}

	/**
	 * 设置各统计SDK的隐私选项
	 */
	public void setPrivacy(PrivacySettings privacy) {
		LogUtil.info("[Yodo1AnalyticsHelper]  setPrivacy call ...");
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// No signature check runs here; before init the static context is null and every
				// adapter receives null.
				entry.getValue().setSdk(privacy,context);
			}
		}

	}

	/**
	 * 设定充值接口同步服务器指标
	 * 
	 * @param currencyAmount
	 *            付费的总金额。
	 * @param currencyType
	 *            货币种类
	 * @param virtualCurrencyAmount
	 *            虚拟币的数量
	 * @param paymentType
	 *            付费方式
	 */

	public void chargeRequest(String orderID, String product, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) throws AnalyticsException{
		LogUtil.info("[Yodo1AnalyticsHelper] onChargeRequest call ...");
		verifySignature();
		AnalyticsMetrics metrics = new AnalyticsMetrics();
		// Field mapping: orderID to label, paymentType to quantity, product to category,
		// currencyAmount to amount, virtualCurrencyAmount to price and currencyType to tag. For
		// example, a 0.99 USD order for 100 coins sets amount 0.99, price 100.0 and tag USD.
		metrics.setLabel(orderID);
		metrics.setQuantity(paymentType);
		metrics.setCategory(product);
		metrics.setAmount(currencyAmount);
		metrics.setPrice(virtualCurrencyAmount);
		metrics.setTag(currencyType);
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				entry.getValue().onMetrics(metrics);
			}
		}
	}

	@Deprecated
	public String getSuperProperty(Context context, String propertyName) {
		LogUtil.info("[Yodo1AnalyticsHelper] onGetSuperProperty call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			// Returns the UMeng adapter's getConfig result, or null when UMeng is not registered.
			return adapter.getConfig(context, propertyName);
		}
		return null;
	}

	@Deprecated
	public String getSuperProperties(Context context) {
		LogUtil.info("[Yodo1AnalyticsHelper] onGetSuperPropertys call ...");
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.UMeng.name());
		if(adapter != null) {
			// Returns the UMeng adapter's getSdkVersion value, or null when UMeng is absent.
			return adapter.getSdkVersion(context);
		}
		return null;
	}

	/**
	 * 使用虚拟货币同步服务器指标
	 * 
	 * @param item
	 *            道具名称。
	 * @param number
	 *            道具的数量。
	 * @param price
	 *            道具单价。
	 */
	public void trackUse(String item, int number, double price) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onUse call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// Item, count and unit price pass unchanged to onScore; purchase sends the same
				// three values to trackScore instead.
				entry.getValue().onScore(item, number, price);
			}
		}
	}

	/**
	 * 购买请求同步服务器指标
	 * 
	 * @param item
	 *            道具名称。
	 * @param number
	 *            购买的数量。
	 * @param price
	 *            道具单价。
	 */
	public void purchase(String item, int number, double price) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onPurchanse call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				entry.getValue().trackScore(item, number, price);
			}
		}
	}

	/**
	 * 获取服务器给予用户的虚拟币
	 * 
	 * @param currencyAmount
	 *            虚拟货币的数目。
	 * @param reason
	 *            获得币的原因
	 */
	public void reward(double currencyAmount, int reason, String label) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onReward call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// reason is an integer code passed unchanged along with the amount and the label.
				entry.getValue().trackValue(currencyAmount, reason, label);
			}
		}
	}

	/**
	 * 创建角色同步服务器指标
	 */
	public void createRole(String levelId) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] createRole call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// The levelId argument becomes each adapter's user id.
				entry.getValue().setUserId(levelId);
			}
		}
	}

	/**
	 * 验证内购
	 */
	public void validateInAppPurchase(String product_id, String product_name, String currency_amount, String virtual_currency_id, String in_game_currency_amount, HashMap<String, String> props) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onValidateInAppPurchase call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// All purchase fields are strings and pass unchanged to trackRole, together with
				// the static context and props.
				entry.getValue().trackRole(context, product_id, product_name, currency_amount, virtual_currency_id, in_game_currency_amount, props);
			}
		}
	}

	/**
	 * 记录用户主动登录操作的回调事件
	 *
	 * @param event
	 *            登录事件
	 */
	public void login(AnalyticsEvent event) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] login call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// The same AnalyticsEvent object is handed to every adapter in turn.
				entry.getValue().trackAnalyticsEvent(event);
			}
		}
	}

	/**
	 * 记录用户主动退出登录操作的回调
	 */
	public void logout() throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] logout call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// Logout carries no data; each adapter just receives onPause.
				entry.getValue().onPause();
			}
		}
	}

	/**
	 * 设置玩家帐号
	 *
	 * @param event
	 *            帐号事件
	 */
	public void setAccount(AnalyticsEvent event) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] setAccount call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// setAccount forwards the event through onEvent, not through trackAnalyticsEvent
				// as login does.
				entry.getValue().onEvent(event);
			}
		}
	}

	/**
	 * 设置玩家自定义属性 (Swrve)
	 *
	 * @param properties
	 *            用户属性集合
	 */
	public void userUpdateSwrve(Map<String, Object> properties) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onUserUpdateSwrve call ...");
		verifySignature();
		// Swrve only: with no Swrve adapter registered, the call passes the signature check and
		// then does nothing. properties must be a HashMap or null because of the cast.
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.Swrve.name());
		if(adapter != null) {
			adapter.setUserProperties((HashMap<String, Object>) properties);
		}
	}

	/**
	 * Swrve SDK事件上报
	 *
	 * @param item
	 *            事件名
	 */
	public void trackSwrveEvent(String item, Map<String, Object> params) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onEventSwrve call ...");
		verifySignature();
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.Swrve.name());
		if(adapter != null) {
			// The Swrve event goes to the adapter's trackPurchaseWithParams with the static
			// context, and params has the same HashMap requirement.
			adapter.trackPurchaseWithParams(context, item, (HashMap<String, Object>) params);
		}
	}

	/**
	 * Appsflyer SDK事件上报
	 *
	 * @param item
	 *            事件名
	 */
	public void trackAppsflyerEvent(String item, Map<String, Object> params) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] onEventAppsflyer call ...");
		verifySignature();
		// AppsflyerUtils reaches this by reflection with a map holding AdvertCode, Result and
		// Type, and the raw HashMap cast passes that map unchanged to trackCustomEvent.
		AbstractAnalyticsAdapter adapter = AnalyticsAdapterFactory.getInstance().getAdapters().get(Platform.Appsflyer.name());
		if(adapter != null) {
			adapter.trackCustomEvent(context, item, (HashMap) params);
		}
	}


	/**
	 * 设置用户自定属性
	 */
	public void setUserProperty(String key, String value) throws AnalyticsException {
		LogUtil.info("[Yodo1AnalyticsHelper] missionFailed call ...");
		verifySignature();
		Map<String, AbstractAnalyticsAdapter> adapters = AnalyticsAdapterFactory.getInstance().getAdapters();
		for (Map.Entry<String, AbstractAnalyticsAdapter> entry : adapters.entrySet()) {
			if(entry.getValue() != null) {
				// Each non-null adapter gets the key and value; if verifySignature throws above,
				// no adapter receives them.
				entry.getValue().setUserProperty(key, value);
			}
		}
	}
}
