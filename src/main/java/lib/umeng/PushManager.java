/*
 * Connects the app to the com.umeng.message PushAgent entirely through reflection, so the class
 * loads even without that library. The constructor obtains the agent, enables it, and registers
 * two dynamic proxies backed by this same handler. invoke tells those proxies apart by identity
 * and records the device token from the registration callback. If any step fails, pushAgent is
 * null and isAvailable reports false.
 */
package lib.umeng;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mylib.app.AndroidApp;
import mylib.app.Logger;

public final class PushManager implements InvocationHandler {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static PushManager instance = null;

	private Object pushAgent;
	private Method onAppStartMethod;
	private Object messageHandlerProxy;
	private Object registerCallbackProxy;
	private String deviceToken;

	/**
	 * Steps run in order; the first failure aborts the rest and leaves pushAgent null, even if
	 * getInstance had already set it.
	 */
	private PushManager() {
		try {
			Class<?> pushAgentClass;

			pushAgentClass = Class.forName("com.umeng.message.PushAgent");
			onAppStartMethod = pushAgentClass.getDeclaredMethod("onAppStart");

			final Method getInstanceMethod = pushAgentClass.getDeclaredMethod("getInstance", Context.class);
			pushAgent = getInstanceMethod.invoke(pushAgentClass, AndroidApp.instance);

			final Method setDebugModeMethod = pushAgentClass.getDeclaredMethod("setDebugMode", boolean.class);
			// Debug mode turns on only when the app's log level is above 10.
			setDebugModeMethod.invoke(pushAgent, AndroidApp.instance.getLogLevel() > 10);

			final Class<?> handlerCls = Class.forName("com.umeng.message.UHandler");
			final Method setMessageHandlerMethod = pushAgentClass.getDeclaredMethod("setMessageHandler", handlerCls);
			// Both proxies route to this invoke, which tells them apart by comparing proxy
			// references.
			messageHandlerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{handlerCls}, this);
			setMessageHandlerMethod.invoke(pushAgent, messageHandlerProxy);

			final Class<?> callbackCls = Class.forName("com.umeng.message.IUmengRegisterCallback");
			final Method enableMethod = pushAgentClass.getDeclaredMethod("enable", callbackCls);
			registerCallbackProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{callbackCls}, this);
			enableMethod.invoke(pushAgent, registerCallbackProxy);
		} catch (Throwable e) {
			Logger.logWarning(e);
			pushAgent = null;
		}
	}

	public boolean isAvailable() {
		return pushAgent != null;
	}

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		try {
			if (pushAgent != null) {
				final String name = method.getName();
				// The registration callback's first argument is taken as the device token string.
				if (proxy == registerCallbackProxy && "onRegistered".equals(name)) {
					deviceToken = (String)args[0];
					Logger.logDebug(name + " -> " + deviceToken);
				} else if (messageHandlerProxy == proxy && "handleMessage".equals(name)) {
					Logger.logDebug(name + " -> " + args[1]);
					Logger.logWarning(new Exception());
				}
			}
		} catch (Throwable e) {
			Logger.logWarning(e);
		}
		// Returns null for every intercepted call.
		return null;
	}

}
