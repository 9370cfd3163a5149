package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// Stands in for the game server, and plays its part for the plug-ins and no more: it loads plugins/*.jar by their
// plugin.yml, lets one online player type the console lines as commands, ticks the scheduler 20 times a second,
// keeps the world's blocks in world/blocks.txt and renders map 0 for the player, written to world/map_0.png at stop.
public class Host
{
	static final Logger log = Logger.getLogger("Minecraft");

	public final World world = new World("world");
	public final Player player;
	public final Server server;
	public final MapCanvas canvas = new MapCanvas();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();
	private final Queue<String> lines = new ConcurrentLinkedQueue<String>();
	private volatile boolean stopped = false;

	public Host(String name, int x, int y, int z)
	{
		player = new Player(name, new Location(world, x, y, z));
		server = new Server(world, player);
	}

	// Reads the world, loads each plug-in jar and enables it.
	public void start() throws Exception
	{
		Bukkit.setServer(server);
		File saved = new File("world/blocks.txt");
		if(saved.exists())
			for(String line : Files.readAllLines(saved.toPath()))
			{
				String[] f = line.split(" ");
				Block block = world.getBlockAt(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
				block.setType(Material.valueOf(f[3]));
				block.setData(Byte.parseByte(f[4]));
			}
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars)
		{
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader());
			Map<String, Object> yml;
			try(InputStream in = loader.findResource("plugin.yml").openStream())
			{
				yml = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)yml.get("main")).getDeclaredConstructor().newInstance();
			for(Map.Entry<?, ?> command : ((Map<?, ?>)yml.get("commands")).entrySet())
			{
				commands.put(command.getKey().toString().toLowerCase(), plugin);
				usages.put(command.getKey().toString().toLowerCase(), String.valueOf(((Map<?, ?>)command.getValue()).get("usage")));
			}
			plugins.add(plugin);
			log.info("Loading " + yml.get("name"));
		}
		for(JavaPlugin plugin : plugins)
			plugin.onEnable();
	}

	// A line the player types; it runs on the tick thread.
	public void command(String line)
	{
		lines.add(line);
	}

	public boolean isStopped()
	{
		return stopped;
	}

	// One tick: the typed lines, the scheduler's tasks, then map 0 for the player.
	public void tick()
	{
		String line;
		while(!stopped && (line = lines.poll()) != null)
			dispatch(line.trim());
		if(stopped)
			return;
		server.getScheduler().tick();
		for(MapRenderer renderer : server.getMap((short)0).getRenderers())
			renderer.render(server.getMap((short)0), canvas, player);
	}

	private void dispatch(String line)
	{
		if(line.equals("stop"))
		{
			stop();
			return;
		}
		String[] words = line.substring(line.startsWith("/") ? 1 : 0).split(" +");
		JavaPlugin plugin = line.startsWith("/") ? commands.get(words[0].toLowerCase()) : null;
		if(plugin == null)
		{
			System.out.println("Unknown command. Type a plug-in's /command, or stop.");
			return;
		}
		try
		{
			// A false result sends the usage as written, and "null" when plugin.yml gives none; a
			// real server puts the label in place of <command> and sends nothing for an empty
			// usage.
			if(!plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
				player.sendMessage(usages.get(words[0].toLowerCase()));
		}
		catch(RuntimeException e)
		{
			player.sendMessage("An internal error occurred while attempting to perform this command");
			log.log(Level.SEVERE, "Exception executing command '" + line + "'", e);
		}
	}

	// Disables the plug-ins, then saves the world's blocks and the player's map.
	public void stop()
	{
		stopped = true;
		for(JavaPlugin plugin : plugins)
			try
			{
				plugin.onDisable();
			}
			catch(RuntimeException e)
			{
				log.log(Level.SEVERE, "Error disabling a plug-in", e);
			}
		new File("world").mkdirs();
		try(PrintWriter out = new PrintWriter("world/blocks.txt"))
		{
			for(Block block : world.blocks.values())
				if(block.getType() != Material.AIR)
					out.println(block);
			ImageIO.write(canvas.image, "png", new File("world/map_0.png"));
		}
		catch(IOException e)
		{
			log.log(Level.SEVERE, "Could not save the world", e);
		}
	}

	// java -jar host.jar [player [x y z]], in the folder that holds plugins/
	public static void main(String[] args) throws Exception
	{
		int[] at = args.length >= 4 ? new int[] {Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])} : new int[] {0, 64, 0};
		Host host = new Host(args.length > 0 ? args[0] : "Steve", at[0], at[1], at[2]);
		host.start();
		Thread console = new Thread(() -> {
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for(String line = in.readLine(); line != null; line = in.readLine())
					host.command(line);
			}
			catch(IOException e)
			{
				log.log(Level.SEVERE, "Console closed", e);
			}
			host.command("stop");
		});
		console.setDaemon(true);
		console.start();
		while(!host.isStopped())
		{
			host.tick();
			Thread.sleep(50);
		}
		System.exit(0);
	}
}
