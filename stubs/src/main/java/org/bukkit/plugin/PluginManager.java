// Stand-in for Bukkit 1.5.2's PluginManager: the loaded plug-ins, their listeners and the
// permission nodes that everyone has.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<RegisteredHandler> handlers = new ArrayList<RegisteredHandler>();
	private final Set<String> defaultPermissions = new HashSet<String>();

	private static class RegisteredHandler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler annotation;

		RegisteredHandler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.annotation = method.getAnnotation(EventHandler.class);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	/**
	 * Registers every @EventHandler method of the listener, in name order within the listener;
	 * handlers then run by priority, and in registration order within a priority.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		List<Method> methods = new ArrayList<Method>();
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				methods.add(method);
			}
		}
		Collections.sort(methods, new Comparator<Method>() {
			@Override
			public int compare(Method a, Method b) {
				return a.getName().compareTo(b.getName());
			}
		});
		for (Method method : methods) {
			handlers.add(new RegisteredHandler(plugin, listener, method));
		}
		Collections.sort(handlers, new Comparator<RegisteredHandler>() {
			@Override
			public int compare(RegisteredHandler a, RegisteredHandler b) {
				return a.annotation.priority().compareTo(b.annotation.priority());
			}
		});
	}

	/**
	 * Hands the event to the handlers that take its own class, skipping those that ignore
	 * cancelled events once it is cancelled.
	 */
	public void callEvent(Event event) {
		for (RegisteredHandler handler : new ArrayList<RegisteredHandler>(handlers)) {
			if (handler.method.getParameterTypes()[0] != event.getClass() || !handler.plugin.isEnabled()) {
				continue;
			}
			if (handler.annotation.ignoreCancelled() && event instanceof Cancellable
					&& ((Cancellable) event).isCancelled()) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				handler.plugin.getLogger().log(Level.SEVERE,
						"Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Host: adds a loaded plug-in and the permission nodes its description gives to everyone.
	 */
	public void addPlugin(Plugin plugin, Set<String> permissionsForAll) {
		plugins.put(plugin.getName(), plugin);
		defaultPermissions.addAll(permissionsForAll);
	}

	/**
	 * Host: drops the listeners of a disabled plug-in.
	 */
	public void removeListeners(Plugin plugin) {
		for (Iterator<RegisteredHandler> it = handlers.iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	public boolean isDefaultPermission(String node) {
		return defaultPermissions.contains(node);
	}
}
