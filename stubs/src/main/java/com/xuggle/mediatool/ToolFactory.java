package com.xuggle.mediatool;

// Stand-in for the Xuggle media tool's ToolFactory (see IMediaReader).
public class ToolFactory
{
	// Opens nothing: the reader opens its source on its first readPacket().
	public static IMediaReader makeReader(String url)
	{
		return new IMediaReader(url);
	}
}
