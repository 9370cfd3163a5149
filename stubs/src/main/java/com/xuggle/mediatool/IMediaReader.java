package com.xuggle.mediatool;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jcodec.api.awt.AWTFrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;

import com.xuggle.mediatool.event.IVideoPictureEvent;

// Stand-in for the Xuggle media tool's reader, which no registry here serves. It decodes for real: ImageIO reads
// png, jpg and gif (each gif frame in turn), JCodec reads video such as mp4; an http(s) URL is first copied into a
// temporary file. An rtmp stream can't be read here: like a missing file or data that can't be decoded, it makes
// readPacket() throw.
public class IMediaReader
{
	private final String url;
	private final List<MediaListenerAdapter> listeners = new ArrayList<MediaListenerAdapter>();
	private int imageType = BufferedImage.TYPE_3BYTE_BGR;
	private boolean open = false;
	private File temp = null;
	private ImageInputStream stream = null;
	private ImageReader images = null;
	private int frame = 0;
	private SeekableByteChannel video = null;
	private AWTFrameGrab grab = null;

	IMediaReader(String url)
	{
		this.url = url;
	}

	public void setBufferedImageTypeToGenerate(int type)
	{
		imageType = type;
	}

	public void addListener(MediaListenerAdapter listener)
	{
		listeners.add(listener);
	}

	public synchronized boolean isOpen()
	{
		return open;
	}

	// Opens the source on first use and hands its next frame to the listeners; past the last frame, nothing.
	public synchronized void readPacket()
	{
		BufferedImage img;
		try
		{
			if(!open)
				open();
			if(images != null)
				img = frame < images.getNumImages(true) ? images.read(frame++) : null;
			else
				img = grab.getFrame();
		}
		catch(Exception e)
		{
			close();
			throw new RuntimeException("Could not decode " + url, e);
		}
		if(img == null)
			return;
		BufferedImage picture = new BufferedImage(img.getWidth(), img.getHeight(), imageType);
		Graphics g = picture.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		for(MediaListenerAdapter listener : listeners)
			listener.onVideoPicture(new IVideoPictureEvent(0, picture));
	}

	private void open() throws Exception
	{
		File file = new File(url);
		if(url.startsWith("http://") || url.startsWith("https://"))
		{
			temp = File.createTempFile("media", null);
			try(InputStream in = new URL(url).openStream())
			{
				Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			file = temp;
		}
		if(!file.isFile())
			throw new FileNotFoundException(url);
		open = true;
		stream = ImageIO.createImageInputStream(file);
		Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
		if(readers.hasNext())
		{
			images = readers.next();
			images.setInput(stream);
			return;
		}
		video = NIOUtils.readableChannel(file);
		grab = AWTFrameGrab.createAWTFrameGrab(video);
	}

	public synchronized void close()
	{
		try
		{
			if(stream != null)
				stream.close();
			if(video != null)
				video.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		if(temp != null)
			temp.delete();
		open = false;
		temp = null;
		stream = null;
		images = null;
		frame = 0;
		video = null;
		grab = null;
	}
}
