/*
 * Checks plugin start-up and shutdown: the folders, the channel manager that only appears at tick
 * 20, and whether stopping saves screens and channels so that a fresh start restores them.
 */
package twoD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;

import host.Host;
import yay.main.VoxieChan;

class PluginIT extends HostTest
{
	@Test
	void enableMakesItsFoldersAndTheChannelManager20TicksLater() throws Exception
	{
		assertTrue(new File("plugins/VoxieChan/data/cache").isDirectory());
		// The host is restarted so that the handler added to the Minecraft logger sees the
		// start-up messages.
		host.stop();
		List<String> logged = new CopyOnWriteArrayList<String>();
		Logger.getLogger("Minecraft").addHandler(new StreamHandler()
		{
			public void publish(LogRecord record)
			{
				logged.add(record.getMessage());
			}
		});
		host = new Host("Tester", 0, 64, 0);
		host.start();
		ticks(19);
		// After 19 ticks there is still no channel manager, and one more tick creates it.
		assertNull(VoxieChan.me.channelManager);
		ticks(1);
		assertNotNull(VoxieChan.me.channelManager);
		// The XUGGLE_HOME warning must appear exactly when that variable is unset.
		assertEquals(System.getenv("XUGGLE_HOME") == null, logged.stream().anyMatch(msg -> msg.contains("XUGGLE_HOME was not set")));
	}
	
	@Test
	void stopSavesScreensAndChannelsForTheNextStart() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		type("/screen create s 2 1", "/screen rate s 6", "/screen create t 1 1", "/screen pause t",
				"/channel add c", "/channel rate c 7", "/channel aspect c no", "/screen set s c", "/channel play c red.png");
		until(() -> wool(1, 64) == RED_WOOL);
		host.stop();
		// Waits until no thread has Channel or imgConvertTask code on its stack, so the restart
		// doesn't overlap the old threads.
		until(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(at -> at.getClassName().matches("twoD\\.(Channel|imgConvertTask)")));
		
		start();
		Screen s = VoxieChan.me.screenmanager.screens.get("s");
		assertEquals(6, s.refreshRate);
		assertEquals(2, s.width);
		assertTrue(VoxieChan.me.screenmanager.screens.get("t").paused);
		Channel c = channel("c");
		assertEquals(7, c.refreshRate);
		assertFalse(c.preserveAspect);
		assertEquals(Arrays.asList(s), c.listeners);
		assertEquals("plugins/VoxieChan/data/red.png", c.media.filePath);
		// The screen turns red again without a new play command, so the saved media is played
		// after the start.
		assertEquals(RED_WOOL, wool(1, 64));
	}
}
