// Stand-in for Bukkit's BukkitRunnable: the stand-in server runs the task on its main thread once the delay, in
// ticks of 50 ms, has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	private static final List<BukkitRunnable> pending = new ArrayList<>();
	private static long tick;
	private long due;

	public void runTaskLater(Plugin plugin, long delay) {
		due = tick + Math.max(delay, 1);
		pending.add(this);
	}

	/** Stand-in only: the ticks pass on the calling thread, and each task runs as it falls due. */
	public static void runTicks(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			List<BukkitRunnable> now = pending.stream().filter(t -> t.due <= tick).toList();
			pending.removeAll(now);
			now.forEach(Runnable::run);
		}
	}

	/** Stand-in only: a new server starts with no tasks. */
	public static void reset() {
		pending.clear();
	}
}
