/*
 * Tests the screen commands (create, list, play, pause, rate, set, unset and remove) through the
 * chat replies and the wool blocks at z 0 from y 64 upward. It also calls colourFinder directly.
 */
package twoD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import yay.main.VoxieChan;

class ScreenIT extends HostTest
{
	//a red then a blue frame, in the scratch folder rather than data/
	static String gif() throws Exception
	{
		// The relative name puts the file in the working folder, not data/, so play is given the
		// absolute path, which ScreenManager passes on unchanged.
		File file = new File("anim.gif");
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		// The file is deleted first because the output stream would otherwise overwrite an older,
		// longer file without shortening it.
		file.delete();
		try(ImageOutputStream out = ImageIO.createImageOutputStream(file))
		{
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			writer.writeToSequence(new IIOImage(picture(4, 4, RED, RED, 0, 0), null, null), null);
			writer.writeToSequence(new IIOImage(picture(4, 4, BLUE, BLUE, 0, 0), null, null), null);
			writer.endWriteSequence();
		}
		return file.getAbsolutePath();
	}
	
	//how often the bottom left block changed over that many ticks
	int changes(int n)
	{
		int changes = 0;
		for(int i = 0; i < n; i++)
		{
			byte before = wool(0, 64);
			host.tick();
			// Changes are counted once per tick. For example, a two-frame gif that switches every
			// 4 ticks gives 3 changes in 12 ticks.
			if(wool(0, 64) != before)
				changes++;
		}
		return changes;
	}
	
	@Test
	void usage()
	{
		type("/screen");
		assertTrue(told("Usage instructions:"));
		assertTrue(told("- /screen create name width height"));
	}
	
	@Test
	void createBuildsABlankScreenAtThePlayer()
	{
		type("/screen create s 3 2");
		for(int x = 0; x < 3; x++)
			for(int y = 64; y < 66; y++)
				assertEquals(WHITE_WOOL, wool(x, y));
		// Exactly 6 non-air blocks exist, so nothing beyond the 3x2 wall was placed.
		assertEquals(3 * 2, host.world.blocks.values().stream().filter(b -> b.getType() != Material.AIR).count());
		
		type("/screen create t 3");
		assertTrue(told("Erm, I need more info"));
		type("/screen create s 5 5");
		assertTrue(told("already a screen called s"));
		// The refused duplicate must leave the first screen's width of 3 untouched.
		assertEquals(3, VoxieChan.me.screenmanager.screens.get("s").width);
	}
	
	@Test
	void list()
	{
		type("/screen list");
		assertTrue(told("No screens have been made yet"));
		type("/screen create s 3 2", "/screen list");
		assertTrue(told("- s 3x2"));
	}
	
	@Test
	void playDrawsAPngFromDataOnce() throws Exception
	{
		png("corner.png", picture(4, 4, BLUE, RED, 2, 2));
		type("/screen create s 2 2", "/screen play s corner.png");
		// The picture's top-left red quarter lands on the top-left block at y 65, because image
		// row 0 is drawn on the top row.
		assertEquals(RED_WOOL, wool(0, 65));
		assertEquals(BLUE_WOOL, wool(1, 65));
		assertEquals(BLUE_WOOL, wool(0, 64));
		assertEquals(BLUE_WOOL, wool(1, 64));
		
		type("/screen play s missing.png");
		assertTrue(told("I couldn't open missing.png"));
	}
	
	@Test
	void playAnimatesAGifEveryRateTicks() throws Exception
	{
		type("/screen create s 1 1", "/screen play s " + gif());
		assertEquals(BLUE_WOOL, wool(0, 64));
		// At the default rate of 4, 12 ticks hold three frame changes.
		assertEquals(3, changes(12));
	}
	
	@Test
	void rateChangesTheGifPeriod() throws Exception
	{
		type("/screen create s 1 1", "/screen play s " + gif(), "/screen rate s 2");
		assertTrue(told("refresh rate of 2"));
		// Rate 2 halves the period, which doubles the count to 6.
		assertEquals(6, changes(12));
	}
	
	@Test
	void pausedScreenDrawsNothing() throws Exception
	{
		png("corner.png", picture(4, 4, BLUE, RED, 2, 2));
		type("/screen create s 2 2", "/screen pause s", "/screen play s corner.png");
		assertTrue(told("Paused s"));
		// While the screen is paused, play leaves the white blank in place. After unpausing, the
		// same play draws the picture.
		assertEquals(WHITE_WOOL, wool(1, 64));
		
		type("/screen pause s", "/screen play s corner.png");
		assertEquals(BLUE_WOOL, wool(1, 64));
	}
	
	@Test
	void setShowsTheChannelsFrames() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		type("/screen create s 2 2", "/screen set s nochannel");
		assertTrue(told("I can't find that channel"));
		
		type("/channel add c", "/screen set s c", "/channel play c red.png");
		// After joining c, the screen shows the channel's picture without any screen play command.
		until(() -> wool(1, 64) == RED_WOOL);
	}
	
	@Test
	void unsetScreenStopsChanging() throws Exception
	{
		png("red.png", picture(8, 8, RED, RED, 0, 0));
		png("blue.png", picture(8, 8, BLUE, BLUE, 0, 0));
		type("/screen create s 1 1", "/channel add c", "/screen set s c", "/channel play c red.png");
		until(() -> wool(0, 64) == RED_WOOL);
		
		type("/screen unset s", "/screen play s blue.png");
		assertTrue(told("Screen s has left its channel"));
		// If red does not return within 8 ticks, unset has detached the screen from the channel's
		// frames.
		ticks(8);
		assertEquals(BLUE_WOOL, wool(0, 64));
	}
	
	@Test
	void removeDropsTheScreenItsUpdaterAndChannel() throws Exception
	{
		type("/screen create s 1 1", "/channel add c", "/screen set s c", "/screen play s " + gif(), "/screen remove s");
		assertTrue(told("Screen s has been removed"));
		// The gif task is gone, since nothing changes over 8 ticks, and channel c no longer lists
		// the screen.
		assertEquals(0, changes(8));
		assertTrue(channel("c").listeners.isEmpty());
		type("/screen list");
		assertFalse(told("- s 1x1"));
	}
	
	@Test
	void colourFinderPicksTheNearestWool()
	{
		// Pure red has no exact wool match, so it must snap to the nearest entry. Pure black and
		// pure white land on the darkest and lightest entries.
		assertEquals(RED_WOOL, colourFinder.getNearestBlock(new int[] {255, 0, 0}).data);
		assertEquals(BLACK_WOOL, colourFinder.getNearestBlock(new int[] {0, 0, 0}).data);
		assertEquals(WHITE_WOOL, colourFinder.getNearestBlock(new int[] {255, 255, 255}).data);
		assertEquals(BLUE_WOOL, colourFinder.getNearestBlock(new int[] {40, 60, 150}).data);
	}
}
