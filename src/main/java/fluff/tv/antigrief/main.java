/*
 * Counts every bucket a player empties, keeps each player's count in the plugin config under their
 * name, and punishes players whose count passes the configured limits. Joining or quitting resets
 * a player's count to zero, so counts last one session. Each empty raises the count and then
 * checks it: players without the bypass permission are warned, and if jailing is on and a higher
 * limit is passed, a console jail command runs and the server is told. The antigrief command
 * reloads the config for admins.
 */
package fluff.tv.antigrief;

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

public class main extends JavaPlugin implements Listener {
	public void onEnable() {
		// register Events
		PluginManager pm = getServer().getPluginManager();
		// Registering this object as a listener is what makes the three event handlers below
		// receive events.
		pm.registerEvents(this, this);
		loadConfiguration();
		System.out.println("[Antigrief] enabled");
	}

	public void onDisable() {
		System.out.println("[Antigrief] disabled");
	}

	public void loadConfiguration() {
		getConfig().addDefault("usejail.use", true);
		getConfig().addDefault("usejail.resetafterjail", true);
		getConfig().addDefault("usejail.jailname", "Jail");
		getConfig().addDefault("usejail.lavalimitforjailing", 2);
		getConfig().addDefault("usejail.secondstojail", 1800);
		getConfig().addDefault("usejail.jailmessage", "You were jailed for lavagriefing");
		getConfig().addDefault("usejail.jailbroadcast", "%player% was jailed for Lavagriefing!");

		getConfig().addDefault("lavalimit", 3);
		getConfig().addDefault("griefmessage", "Hey, Do NOT grief!");

		// Missing keys take the defaults above and are written out on save, while values already
		// in config.yml stay as they are.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	public void checkConfig() {
	}

	/**
	 * The wildcard node grants every check made here, including bypass and admin.
	 */
	private boolean hasPerms(Player player, String node) {
		if (!player.hasPermission(node) && !player.hasPermission("antigrief.*")) {
			return false;
		}
		return true;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player pl = event.getPlayer();
		// Starts this player's count at 0 as a top-level config key.
		getConfig().set(pl.getName(), 0);
		saveConfig();
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		// Resetting on quit as well as join keeps a count from carrying over between sessions.
		getConfig().set(p.getName(), 0);
		saveConfig();
	}

	@EventHandler
	public void BucketEmpty(PlayerBucketEmptyEvent event) {
		String playername = event.getPlayer().getName();
		// The count is raised before the check, so the check already includes this bucket.
		setLava(playername);
		isLavaGrief(event.getPlayer());
	}

	// Per-player bucket counts are stored in the config under the player's name
	public void setLava(String playername) {
		// getInt gives 0 for a missing name, so the first increment stores 1.
		int howmuch = getConfig().getInt(playername);
		getConfig().set(playername, howmuch + 1);
		saveConfig();
	}

	public boolean isLavaGrief(Player player) {
		// The cast relies on onJoin having stored a number under this player's name.
		int howmuch = (int) getConfig().get(player.getName());
		int lavalimit = (int) getConfig().get("lavalimit");
		int limittojail = (int) getConfig().get("usejail.lavalimitforjailing");
		boolean jailAllowed = (boolean) getConfig().get("usejail.use");

		String griefmessage = (String) getConfig().get("griefmessage");
		String jailname = (String) getConfig().get("usejail.jailname");
		String jailmessage = (String) getConfig().get("usejail.jailmessage");
		int secondstojail = (int) getConfig().get("usejail.secondstojail");
		boolean resetcountafterjail = (boolean) getConfig().get("usejail.resetafterjail");
		String broadcast = "[AntiLavaGrief]: " + getConfig().get("usejail.jailbroadcast");
		broadcast = broadcast.replaceAll("%player%", player.getName());

		// With the defaults, lavalimit 3 and lavalimitforjailing 2, the fourth bucket warns, and
		// jailing starts at the sixth, since 6 > 2 + 3.
		if (howmuch > lavalimit) {
			if (!hasPerms(player, "antigrief.bypass")) {
				player.sendMessage(griefmessage);
				if (jailAllowed) {
					if (howmuch > limittojail + lavalimit) {
						// The command runs as the console, so it does not depend on the player's
						// own permissions.
						getServer().dispatchCommand(getServer().getConsoleSender(),
								"jail " + player.getName() + " " + jailname + " " + secondstojail);
						player.sendMessage(jailmessage + " (" + secondstojail + " sec)");

						getServer().broadcastMessage(broadcast);

						if (resetcountafterjail) {
							getConfig().set(player.getName(), 0);
						}
					}
				}
			}
		}

		return false;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

				if (cmd.getName().equalsIgnoreCase("antigrief")) {
					// Senders that are not players get no reply and no reload.
					if (sender instanceof Player) {
						if (hasPerms((Player) sender, "antigrief.admin")) {
							reloadConfig();
							sender.sendMessage("Antigrief reloaded");
						} else {
							sender.sendMessage("You don't have enough permissions");
						}
					}
				}

		// Returning true stops Bukkit from printing the command's usage text.
		return true;
	}
}
