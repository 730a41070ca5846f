// Bukkit stand-in.
package org.bukkit.entity;

import java.util.List;
import org.bukkit.command.CommandSender;

public record Player(String getName, List<String> permissions) implements CommandSender {
	/**
	 * Only an exact listed node counts; Bukkit also applies op status and plugin.yml defaults.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void sendMessage(String message) {
		System.out.println("[" + getName + "] " + message);
	}
}
