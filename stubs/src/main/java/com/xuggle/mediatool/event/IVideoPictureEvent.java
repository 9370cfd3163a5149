package com.xuggle.mediatool.event;

import java.awt.image.BufferedImage;

// Stand-in for the Xuggle media tool's picture event: one decoded frame of a stream.
public class IVideoPictureEvent
{
	private final int streamIndex;
	private final BufferedImage image;

	public IVideoPictureEvent(int streamIndex, BufferedImage image)
	{
		this.streamIndex = streamIndex;
		this.image = image;
	}

	public int getStreamIndex()
	{
		return streamIndex;
	}

	public BufferedImage getImage()
	{
		return image;
	}
}
