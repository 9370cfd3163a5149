package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the server API's scheduler: sync tasks, run on the host's tick thread when their tick comes.
public class BukkitScheduler
{
	private static class Task
	{
		Runnable job;
		long next, period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastId = 0;
	private long now = 0;

	/**
	 * The plug-in is ignored here; Bukkit throws for a disabled one.
	 */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable job, long delay)
	{
		return schedule(job, delay, -1);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable job, long delay, long period)
	{
		return schedule(job, delay, Math.max(1, period));
	}

	public void cancelTask(int id)
	{
		tasks.remove(id);
	}

	private int schedule(Runnable job, long delay, long period)
	{
		Task task = new Task();
		task.job = job;
		task.next = now + Math.max(1, delay);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	// One tick of the host: runs each task that is due, and logs what a task throws, as a server does.
	public void tick()
	{
		now++;
		for(int id : new ArrayList<Integer>(tasks.keySet()))
		{
			Task task = tasks.get(id);
			if(task == null || task.next > now)
				continue;
			if(task.period < 0)
				tasks.remove(id);
			task.next = now + task.period;
			try
			{
				task.job.run();
			}
			catch(RuntimeException e)
			{
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Task #" + id + " generated an exception", e);
			}
		}
	}
}
