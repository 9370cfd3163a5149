/*
 * Drives the channel commands through the running host as player Tester and checks the resulting
 * wool blocks, chat replies, map canvas and channel fields. Media comes from png files and a
 * two-frame mp4 that JCodec writes into the plugin's data folder, or from a local HTTP server.
 * Results are awaited with until, because frames are converted on the channel's own threads rather
 * than on ticks.
 */
package twoD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

import yay.main.VoxieChan;

class ChannelIT extends HostTest
{
	//a red then a blue frame, in data/
	static File mp4() throws Exception
	{
		// Writing into data/ lets the bare argument "v.mp4" resolve to this file. The 10 passed
		// below is the encoder's frames per second.
		File file = new File(VoxieChan.dir + "data/v.mp4");
		AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 10);
		encoder.encodeImage(picture(64, 64, RED, RED, 0, 0));
		encoder.encodeImage(picture(64, 64, BLUE, BLUE, 0, 0));
		encoder.finish();
		return file;
	}
	
	@Test
	void usage()
	{
		type("/channel", "/vcchannel");
		// Both typed commands print the usage, so the line appears twice.
		assertEquals(2, said("- /channel play channelName mediaFile"));
	}
	
	@Test
	void addRefusesATakenName()
	{
		type("/channel add c", "/channel add c");
		assertTrue(told("Channel c has been added ^^"));
		assertTrue(told("That cannel already exists"));
	}
	
	@Test
	void removedChannelStopsDrawing() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		png("blue.png", picture(8, 8, BLUE, BLUE, 0, 0));
		type("/screen create s 1 1", "/channel add c", "/screen set s c", "/channel play c red.png");
		// Waiting for red first proves the channel was drawing before it is removed.
		until(() -> wool(0, 64) == RED_WOOL);
		Channel chan = channel("c");
		
		type("/channel remove c", "/screen play s blue.png", "/channel info c");
		assertTrue(told("Channel c has been remove"));
		assertTrue(told("I can't find that channel"));
		assertTrue(chan.listeners.isEmpty());
		// The converter thread has to end, and then 8 more ticks must not bring red back over the
		// blue drawn by /screen play.
		until(() -> !chan.converter.isAlive());
		ticks(8);
		assertEquals(BLUE_WOOL, wool(0, 64));
	}
	
	@Test
	void playsAVideoFromDataOnItsScreens() throws Exception
	{
		mp4();
		type("/screen create s 2 2", "/channel add c", "/screen set s c", "/channel play c v.mp4");
		assertTrue(told("Now playing v.mp4 on c"));
		// Blue is the second frame, so reaching it shows playback went past the first frame.
		until(() -> wool(0, 64) == BLUE_WOOL);
	}
	
	@Test
	void playsOverHttp() throws Exception
	{
		byte[] video = Files.readAllBytes(mp4().toPath());
		// Port 0 lets the system pick a free loopback port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean head = exchange.getRequestMethod().equals("HEAD");
			// A HEAD request gets headers with no body (length -1), and any other request gets the
			// whole video. The request path is ignored, which is why "film.mp4" works.
			exchange.sendResponseHeaders(200, head ? -1 : video.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				if(!head)
					out.write(video);
			}
		});
		server.start();
		try
		{
			type("/screen create s 2 2", "/channel add c", "/screen set s c", "/channel play c http://localhost:" + server.getAddress().getPort() + "/film.mp4");
			until(() -> wool(0, 64) == BLUE_WOOL);
		}
		finally
		{
			server.stop(0);
		}
	}
	
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void mediaThatCantBePlayedIsReportedOnceAndTheChannelPlaysOn() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		type("/screen create s 1 1", "/channel add c", "/screen set s c", "/channel play c missing.mp4");
		// A missing file is reported by the end of the command's tick.
		assertTrue(told("(Exception) Sorry, but I couldn't play that |_|"));
		
		type("/channel play c rtmp://localhost/live/stream");
		// The rtmp stream fails later, during playback. The half-second wait checks that the error
		// is told once, not on every retry.
		until(() -> told("Error playing that file :/"));
		Thread.sleep(500);
		assertEquals(1, said("Error playing that file :/"));
		
		type("/channel play c red.png");
		// A valid file must still play on the same channel afterwards.
		until(() -> wool(0, 64) == RED_WOOL);
	}
	
	@Test
	void rate()
	{
		type("/channel add c", "/channel rate c 7", "/channel info c");
		assertTrue(told("Changed channel c to a refresh rate of 7"));
		assertTrue(told("- Refresh Rate: : 7"));
	}
	
	@Test
	void pauseStopsTheFrames() throws Exception
	{
		mp4();
		// The channel is paused before it gets media. After a second and 8 ticks the screen is
		// still white, and unpausing lets the video reach its blue frame.
		type("/screen create s 1 1", "/channel add c", "/channel pause c", "/screen set s c", "/channel play c v.mp4");
		assertTrue(told("Paused c"));
		Thread.sleep(1000);
		ticks(8);
		assertEquals(WHITE_WOOL, wool(0, 64));
		
		type("/channel pause c");
		until(() -> wool(0, 64) == BLUE_WOOL);
	}
	
	@Test
	void list()
	{
		type("/channel add c", "/channel list");
		assertTrue(told("Channel list:"));
		assertTrue(told("- c"));
	}
	
	@Test
	void info() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		type("/screen create s 1 1", "/channel add c", "/screen set s c", "/channel play c red.png", "/channel info c");
		// The media path is shown as resolved, including the data folder prefix.
		assertTrue(told("- Media: plugins/VoxieChan/data/red.png"));
		assertTrue(told("- Attached screens: :  s"));
	}
	
	@Test
	void setmapShowsTheChannelOnThePlayersMap() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		// setmap is typed for d and then for c, and only c ends up listing Tester, so a player
		// stays with the channel set last.
		type("/channel add c", "/channel add d", "/channel setmap d", "/channel setmap c", "/channel play d red.png", "/channel play c red.png");
		until(() -> host.canvas.image.getRGB(64, 64) == RED.getRGB());
		assertTrue(channel("c").mapRender.players.contains("Tester"));
		assertTrue(channel("d").mapRender.players.isEmpty());
	}
	
	@Test
	void mapsTogglesMapRendering() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		type("/channel add c", "/channel maps c", "/channel setmap c", "/channel play c red.png");
		assertTrue(told("Powering down dem map renders now"));
		// Once a frame exists, a few ticks must leave the centre pixel black while maps are off.
		// The mask ignores the alpha byte.
		until(() -> channel("c").mapRender.frame != null);
		ticks(4);
		assertEquals(0, host.canvas.image.getRGB(64, 64) & 0xFFFFFF);
		
		type("/channel maps c");
		assertTrue(told("Map renders are enabled Kaptan!"));
		until(() -> host.canvas.image.getRGB(64, 64) == RED.getRGB());
	}
	
	@Test
	void aspectLetterboxesOrStretches() throws Exception
	{
		png("wide.png", picture(16, 8, RED, RED, 0, 0));
		type("/screen create s 4 4", "/channel add c", "/screen set s c", "/channel play c wide.png");
		// On a 4x4 screen, the 16x8 image keeps its 2:1 shape, so red covers row 65 while the top
		// row at 67 stays black wool. Turning aspect off stretches the red up to the top row.
		until(() -> wool(0, 65) == RED_WOOL);
		assertEquals(BLACK_WOOL, wool(0, 67));
		
		type("/channel aspect c no");
		until(() -> wool(0, 67) == RED_WOOL);
	}
}
