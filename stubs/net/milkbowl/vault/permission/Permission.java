// Stand-in for Vault's net.milkbowl.vault.permission.Permission: the primary groups the stand-in server was told of.
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Permission {

	/** Stand-in only: player name to primary group, set by the server's "group" action. */
	public final Map<String, String> groups = new HashMap<>();

	public String getPrimaryGroup(Player player) {
		return groups.get(player.getName());
	}
}
