// Stand-in for Bukkit 1.5.2's BukkitScheduler: sync and async tasks alike run on the host's tick,
// in the order they fall due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * schedule hands out rising ids and due ticks at least one tick ahead. tick gathers the due tasks
 * and runs them by due tick, then by id. It moves a repeating task to its next due tick before
 * running it, and skips any task cancelled earlier in the same tick.
 */
public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int nextId = 1;
	private long currentTick = 0;

	private static class Task {
		int id;
		Plugin plugin;
		Runnable runnable;
		long due;
		long period;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period));
	}

	public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period));
	}

	private int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		Task task = new Task();
		task.id = nextId++;
		task.plugin = plugin;
		task.runnable = runnable;
		task.due = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.put(task.id, task);
		return task.id;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) {
				it.remove();
			}
		}
	}

	/**
	 * Host: advances one tick and runs the tasks due, each at most once.
	 */
	public void tick() {
		currentTick++;
		List<Task> due = new ArrayList<Task>();
		for (Task task : tasks.values()) {
			if (task.due <= currentTick) {
				due.add(task);
			}
		}
		Collections.sort(due, new Comparator<Task>() {
			@Override
			public int compare(Task a, Task b) {
				return a.due != b.due ? Long.compare(a.due, b.due) : a.id - b.id;
			}
		});
		for (Task task : due) {
			if (tasks.get(task.id) != task) {
				continue;
			}
			if (task.period > 0) {
				task.due += task.period;
			} else {
				tasks.remove(task.id);
			}
			try {
				task.runnable.run();
			} catch (Throwable e) {
				task.plugin.getLogger().log(Level.WARNING,
						"Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", e);
			}
		}
	}
}
