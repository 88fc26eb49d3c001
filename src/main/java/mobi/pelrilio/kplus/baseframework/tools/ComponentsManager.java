/*
 * Process-wide singleton that records each pushed activity on a stack of weak references, in push
 * order, so the stack never keeps an activity alive; the entries of collected activities stay on
 * the stack and return null from get().
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 功能：窗体组件管理器，按打开顺序记录窗体(弱引用，不阻止窗体回收)
 */
public class ComponentsManager
{
	private static final ComponentsManager mComponentManager = new ComponentsManager();

	private final Stack<WeakReference<Activity>> mComponents = new Stack<WeakReference<Activity>>();

	public static ComponentsManager getComponentManager()
	{
		return mComponentManager;
	}

	public void pushComponent(Activity activity)
	{
		mComponents.push(new WeakReference<Activity>(activity));
	}
}
