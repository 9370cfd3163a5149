/*
 * Scheduled task body that pushes a channel's converted frames each period.
 */
package twoD;

class ChannelUpdate implements Runnable
{
	Channel chan = null;
	
	ChannelUpdate(Channel channel)
	{
		chan = channel;
	}
	
	public void run()
	{
		chan.sendUpdates();
	}

}
