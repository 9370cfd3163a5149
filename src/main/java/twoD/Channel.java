/*
 * Runs a media channel on two timelines: run(), on its own thread, reads packets from a
 * MediaRender and hands each newest frame to an imgConvertTask, while a Bukkit sync repeating task
 * calls sendUpdates on the server thread to draw the converted images on Screens and the map. The
 * constructors start the converter and schedule the task at once; the reading thread is started
 * separately once media is set.
 */
package twoD;

import java.util.ArrayList;

import org.bukkit.Bukkit;

import yay.main.VoxieChan;

public class Channel extends Thread
{
	String name;
	short refreshRate = 4;
	boolean playing = true;
	
	private volatile boolean isRunning = false;
	
	ArrayList<Screen> listeners = null;
	MediaRender media = null;
	
	mapRender mapRender = null;
	imgConvertTask converter = null;
	
	public boolean preserveAspect = true;
	
	public Channel(String Name)
	{
		name = Name;
		listeners = new ArrayList<Screen>();
		
		mapRender = new mapRender(this);
		// The renderer is hooked onto map id 0 only when that map exists.
		if(VoxieChan.thisServer.getMap((short)0) != null)
			VoxieChan.thisServer.getMap((short)0).addRenderer(mapRender);
		
		converter = new imgConvertTask(this);
		converter.start();
		setRefreshRate(refreshRate);
	}
	
	public Channel(String Name, short RefreshRate, String filePath)
	{
		name = Name;
		refreshRate = RefreshRate;
		listeners = new ArrayList<Screen>();
		media = new MediaRender();
		setRefreshRate(refreshRate);
		
		mapRender = new mapRender(this);
		if(VoxieChan.thisServer.getMap((short)0) != null)
			VoxieChan.thisServer.getMap((short)0).addRenderer(mapRender);
		
		converter = new imgConvertTask(this);
		converter.start();
	}
	
	public void addReciver(Screen scr)
	{
		if(!listeners.contains(scr))
		{
			listeners.add(scr);
			scr.chan = this;
		}
	}
	
	public void removeReciver(Screen scr)
	{
		if(listeners.contains(scr))
		{
			listeners.remove(scr);
		}
	}
	
	public void clearListeners()
	{
		listeners.clear();
		mapRender.enabled = false;
	}
	
	/**
	 * MediaRender.play returns at once while something is playing, so the current stream is
	 * stopped first to let the new file replace it.
	 */
	public void play(String playerName, String filePath)
	{
		if(media == null)
			media = new MediaRender();
		
		if(!media.isPlaying)
			media.play(playerName, filePath);
		else if(media.isPlaying)
		{
			media.stop();
			media.play(playerName, filePath);
		}
	}
	
	public void togglePause()
	{
		playing = !playing;
	}
	
	/**
	 * Id of the scheduled update task, or -1 before any is scheduled.
	 */
	private int taskID = -1;
	
	public void setRefreshRate(int refreshRate)
	{
		this.refreshRate = (short)refreshRate;
		
		if(taskID != -1)
			Bukkit.getScheduler().cancelTask(taskID);
		
		// The earlier task is cancelled above so each channel keeps one update task; the period is
		// in server ticks, so the default 4 gives 5 updates per second at 20 ticks per second.
		taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(VoxieChan.me, new ChannelUpdate(this), 0, refreshRate);
	}
	
	public void setAspect(String arg)
	{
		if(arg.equalsIgnoreCase("yes"))
			preserveAspect = true;
		else
			preserveAspect = false;
			
	}
	
	public void sendUpdates()
	{		
		if(mapRender != null)
			mapRender.update();
		
		for(Screen scr : converter.getOutput().keySet())
		{
			scr.drawImage(converter.getOutput().get(scr));
		}
	}

	public void run()
	{
		isRunning = true;
		
		while(isRunning)
		{
			// While paused the loop only polls every half second; the scheduled task keeps
			// redrawing the last converted output.
			if(!playing)
			{
				try
				{Thread.sleep(500);}
				catch(InterruptedException e)
				{e.printStackTrace();}
			}
			else if(media != null && media.filePath != null)
        	{
        	    if(media.isPlaying)
        	    {
        	        media.update();
        	        converter.setInput(media.img);
        	    }
        	}
		}
		
		media.stop();
	}
	
	public void stopThread()
    {
        converter.stopThread();
        isRunning = false;
        if(taskID != -1)
			Bukkit.getScheduler().cancelTask(taskID);
    }
	
	public String getChanName() 
	{
		return name;
	}
	
	public float getRefreshRate() 
	{
		return refreshRate;
	}
	
	public boolean isRunning()
	{
		return isRunning;
	}
	
	public boolean isPlaying()
	{
		return playing;
	}
}
