package twoD;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

//turns the channel's newest frame into a screenImage for each of its screens, away from the tick thread
class imgConvertTask extends Thread
{
	Channel chan = null;
	/**
	 * set on the tick thread and read here each pass, hence volatile
	 */
	private volatile BufferedImage input = null;
	private volatile boolean isRunning = true;
	private ConcurrentHashMap<Screen, screenImage> output = new ConcurrentHashMap<Screen, screenImage>();
	
	public imgConvertTask(Channel channel)
	{
		chan = channel;
	}
	
	public void setInput(BufferedImage img)
	{
		input = img;
	}
	
	//the converted frames of the screens that still listen, read on the tick thread
	public HashMap<Screen, screenImage> getOutput()
	{
		HashMap<Screen, screenImage> current = new HashMap<Screen, screenImage>();
		// only screens still listening, so a removed screen's last frame is not handed out
		for(Screen scr : chan.listeners)
			if(output.containsKey(scr))
				current.put(scr, output.get(scr));
		return current;
	}
	
	public void stopThread()
	{
		isRunning = false;
	}
	
	public void run()
	{
		while(isRunning)
		{
			// read once per pass, so every screen gets the same frame
			BufferedImage img = input;
			//a copy, as the tick thread adds and removes screens
			for(Screen scr : chan.listeners.toArray(new Screen[0]))
				if(img != null && scr != null)
					output.put(scr, new screenImage(scr, img, chan.preserveAspect));
			
			// at most about 20 conversions a second
			try
			{Thread.sleep(50);}
			catch(InterruptedException e)
			{e.printStackTrace();}
		}
	}
}
