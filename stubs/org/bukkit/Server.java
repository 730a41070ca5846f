// Bukkit stand-in server; the README shows its input lines.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final JavaPlugin plugin;
	private final YamlConfiguration description = YamlConfiguration
			.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml")));
	private Listener listener;
	private final CommandSender console = System.out::println;
	private final Map<String, CommandSender> senders = new LinkedHashMap<>(Map.of("console", console));

	public Server(String pluginsFolder) throws ReflectiveOperationException {
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.server = this;
		plugin.configFile = new File(pluginsFolder + "/" + description.getString("name"), "config.yml");
		plugin.configFile.getParentFile().mkdirs();
		plugin.reloadConfig();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server("plugins");
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.run(in.nextLine());
		}
		server.plugin.onDisable();
	}

	public void run(String line) throws ReflectiveOperationException {
		String[] words = line.split(" ");
		switch (words[0]) {
			case "join" -> {
				Player player = new Player(words[1], List.of(words).subList(2, words.length));
				senders.put(words[1], player);
				callEvent(new PlayerJoinEvent(player));
			}
			case "quit" -> callEvent(new PlayerQuitEvent((Player) senders.remove(words[1])));
			case "empty" -> callEvent(new PlayerBucketEmptyEvent((Player) senders.get(words[1])));
			default -> dispatchCommand(senders.get(words[0]), line.substring(words[0].length() + 1));
		}
	}

	private void callEvent(Object event) throws ReflectiveOperationException {
		for (Method method : listener.getClass().getMethods()) {
			// Handlers match only by first parameter type, with no priority order or cancellation,
			// unlike Bukkit, which orders handlers by priority.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(listener, event);
			}
		}
	}

	/**
	 * This returns nothing, while Bukkit's dispatchCommand returns a boolean.
	 */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		if (description.contains("commands." + words[0])) {
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			console.sendMessage("Unknown command: " + line);
		}
	}

	public PluginManager getPluginManager() {
		// Keeps only the last listener and ignores the plugin argument, whereas Bukkit keeps every
		// registered listener.
		return (listener, plugin) -> this.listener = listener;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		senders.values().forEach(sender -> sender.sendMessage(message));
	}
}
