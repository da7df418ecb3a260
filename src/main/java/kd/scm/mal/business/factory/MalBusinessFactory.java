/*
 * Keeps one shared instance of each mall business service, keyed by its interface class. The map
 * is filled once, when the class loads. After that, serviceOf(Class) only reads from it. The other
 * two lookups hand off to ScmExtensionFactory, selecting an implementation either by key or by its
 * default. When that extension lookup throws, they log the error and return null instead of
 * propagating it. Callers must therefore null-check the result of every lookup.
 */
package kd.scm.mal.business.factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.extension.ScmExtensionFactory;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.order.service.MalEcOrderConfirmService;
import kd.scm.mal.business.order.service.impl.MalEcOrderConfirmServiceImpl;
import kd.scm.mal.business.org.service.MalOrgRelationService;
import kd.scm.mal.business.org.service.MalOrgSwitchService;
import kd.scm.mal.business.org.service.impl.MalOrgRelationServiceImpl;
import kd.scm.mal.business.org.service.impl.MalOrgSwitchServiceImpl;
import kd.scm.mal.business.placeorder.service.MalFreightService;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.service.MalSurchargeService;
import kd.scm.mal.business.placeorder.service.impl.MalFreightServiceImpl;
import kd.scm.mal.business.placeorder.service.impl.MalPlaceOrderServiceImpl;
import kd.scm.mal.business.placeorder.service.impl.MalSurchageServiceImpl;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import kd.scm.mal.business.receipt.service.impl.MalReceiptServiceImpl;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImpl;
import kd.scm.mal.business.shopcart.service.MalShopCartService;
import kd.scm.mal.business.shopcart.service.impl.MalShopCartServiceImpl;
import kd.scm.mal.business.stock.service.MalStockService;
import kd.scm.mal.business.stock.service.impl.MalStockServiceImpl;

/**
 * 业务工厂类
 */
public class MalBusinessFactory {

	/**
	 * Only the two extension-factory lookups write to this log, and only when they fail.
	 */
	private static final Log log = LogFactory.getLog(MalBusinessFactory.class);
	/**
	 * 用于存放注册好的service
	 */
	private static final Map<Class<?>, Object> serviceMap = new ConcurrentHashMap<>();

	/**
	 * 服务注册
	 */
	static {
		// Each put binds an interface to a single implementation instance created at class load.
		// Every caller of serviceOf gets that same object, so these implementations are shared
		// across callers and threads.
		serviceMap.put(MalOrgRelationService.class, new MalOrgRelationServiceImpl());
		// 收货单服务
		serviceMap.put(MalReceiptService.class, new MalReceiptServiceImpl());
		// 下单服务
		serviceMap.put(MalPlaceOrderService.class, new MalPlaceOrderServiceImpl());
		// 加成服务
		serviceMap.put(MalSurchargeService.class, new MalSurchageServiceImpl());
		// 运费模板
		serviceMap.put(MalFreightService.class, new MalFreightServiceImpl());

		serviceMap.put(MalOrgSwitchService.class, new MalOrgSwitchServiceImpl());

		serviceMap.put(MalShopCartService.class, new MalShopCartServiceImpl());

		serviceMap.put(MalEcOrderConfirmService.class, new MalEcOrderConfirmServiceImpl());

		serviceMap.put(MalStockService.class, new MalStockServiceImpl());

		serviceMap.put(MalSearchService.class, new MalStandardSearchServiceImpl());
	}

	/**
	 * 获取返回Service
	 * 
	 * @param serviceClass mal 注册相关接口
	 * @param <T>          返回对应的Service
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T serviceOf(Class<T> serviceClass) {
		// The unchecked cast holds because each put above pairs a key with an implementation of
		// that same interface. An interface that was never registered yields null. A null
		// serviceClass makes ConcurrentHashMap throw NullPointerException.
		return (T) serviceMap.get(serviceClass);
	}

	/**
	 * 获取返回Service
	 * 
	 * @param serviceClass ecimpl 注册相关接口
	 * @param <T>          返回对应的Service
	 * @return
	 */
	public static <T> T serviceOf(Class<T> serviceClass, String key) {
		try {
			// The key chooses one of the implementations that the extension factory has registered
			// for serviceClass. Any exception from the lookup, including an unknown key, is caught
			// below.
			return ScmExtensionFactory.getExtensionFacotry(serviceClass).getExtension(key);
		} catch (Exception e) {
			// The message and full stack trace are logged, and the exception is swallowed, so the
			// caller only sees the null return.
			log.error("获取服务实现失败：" + e.getMessage() + System.lineSeparator() + ExceptionUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 获取返回Service
	 * 
	 * @param serviceClass ecimpl 注册相关接口,默认
	 * @param <T>          返回对应的Service
	 * @return
	 */
	public static <T> T defaultExtensionServiceOf(Class<T> serviceClass) {
		try {
			// This uses the factory's default implementation for serviceClass. It has the same
			// catch-log-return-null behaviour as the keyed overload.
			return ScmExtensionFactory.getExtensionFacotry(serviceClass).getDefaultExtension();
		} catch (Exception e) {
			log.error("获取服务实现失败：" + e.getMessage() + System.lineSeparator() + ExceptionUtil.getStackTrace(e));
		}
		return null;
	}
}
