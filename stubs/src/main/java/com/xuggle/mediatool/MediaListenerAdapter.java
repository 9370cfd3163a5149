package com.xuggle.mediatool;

import com.xuggle.mediatool.event.IVideoPictureEvent;

// Stand-in for the Xuggle media tool's MediaListenerAdapter: a listener that ignores what it is not made for.
public class MediaListenerAdapter
{
	/**
	 * only this event, unlike Xuggle's adapter with one per event
	 */
	public void onVideoPicture(IVideoPictureEvent event)
	{
	}
}
