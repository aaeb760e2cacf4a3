// Stand-in for Bukkit's org.bukkit.entity.Player: the stand-in server moves it, grants it permissions and an
// item in hand, and prints what it is sent and the inventories it opens.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import server.StandInServer;

public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private Location location;
	private ItemStack itemInHand;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		StandInServer.print("[" + name + "] " + message);
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	/** Stand-in only: what a permissions plugin would grant. */
	public void addPermission(String name) {
		permissions.add(name);
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public void openInventory(Inventory inventory) {
		StandInServer.print(inventory.getTitle());
		for (ItemStack item : inventory.getContents()) {
			StandInServer.print("  " + item.getType() + " " + item.getDurability() + " " + item.getItemMeta().getDisplayName()
					+ " | " + String.join(" | ", item.getItemMeta().getLore()));
		}
	}
}
