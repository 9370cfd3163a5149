/*
 * Base class for the integration tests. Before each test it clears the plugins and world folders,
 * copies the built plugin jar in and starts a Host with player Tester at 0,64,0; after each test
 * it stops the host if it is still running. Helpers type commands, advance ticks, poll conditions,
 * read wool data at z 0, count chat lines and write test pictures.
 */
package twoD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import host.Host;
import yay.main.VoxieChan;

//starts the host stand-in with the packaged plug-in, in the scratch folder failsafe runs in (target/scratch)
abstract class HostTest
{
	/**
	 * These colours equal the palette entries for data 14 and 11, so they map exactly onto
	 * RED_WOOL and BLUE_WOOL.
	 */
	static final Color RED = new Color(150, 52, 48), BLUE = new Color(46, 56, 141);
	static final byte WHITE_WOOL = 0, BLUE_WOOL = 11, RED_WOOL = 14, BLACK_WOOL = 15;
	Host host;
	
	@BeforeEach
	void boot() throws Exception
	{
		for(String dir : new String[] {"plugins", "world"})
			if(new File(dir).exists())
				try(Stream<Path> files = Files.walk(Paths.get(dir)))
				{
					// Reverse order deletes children before their folders, because a folder that
					// is not empty can't be deleted.
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
		new File("plugins").mkdirs();
		Files.copy(Paths.get("../VoxieChan.jar"), Paths.get("plugins/VoxieChan.jar"));
		start();
	}
	
	void start() throws Exception
	{
		host = new Host("Tester", 0, 64, 0);
		host.start();
		// 21 ticks takes the host past tick 20, when the channel manager appears.
		ticks(21);
	}
	
	@AfterEach
	void stop()
	{
		if(!host.isStopped())
			host.stop();
	}
	
	void type(String... lines)
	{
		for(String line : lines)
			host.command(line);
		// A single tick follows all the lines, so scheduled work runs once after the last command.
		host.tick();
	}
	
	void ticks(int n)
	{
		for(int i = 0; i < n; i++)
			host.tick();
	}
	
	//ticks in real time, for the channel threads, until done
	void until(BooleanSupplier done) throws InterruptedException
	{
		for(int i = 0; !done.getAsBoolean(); i++)
		{
			// 200 polls of 50 ms each allow roughly ten seconds before the test fails.
			assertTrue(i < 200, "timed out");
			host.tick();
			Thread.sleep(50);
		}
	}
	
	byte wool(int x, int y)
	{
		Block block = host.world.getBlockAt(x, y, 0);
		// Fails the test when the block is not wool, for example when it is still air.
		assertEquals(Material.WOOL, block.getType());
		return block.getData();
	}
	
	long said(String text)
	{
		return host.player.chat.stream().filter(msg -> msg.contains(text)).count();
	}
	
	boolean told(String text)
	{
		return said(text) > 0;
	}
	
	Channel channel(String name)
	{
		return VoxieChan.me.channelManager.channels.get(name);
	}
	
	//w x h in one colour, with its top left cornerW x cornerH in another
	static BufferedImage picture(int w, int h, Color rest, Color corner, int cornerW, int cornerH)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(rest);
		g.fillRect(0, 0, w, h);
		g.setColor(corner);
		g.fillRect(0, 0, cornerW, cornerH);
		g.dispose();
		return img;
	}
	
	static void png(String name, BufferedImage img) throws Exception
	{
		// Pictures go into data/, where bare file names given to the play commands are looked up.
		ImageIO.write(img, "png", new File(VoxieChan.dir + "data/" + name));
	}
}
