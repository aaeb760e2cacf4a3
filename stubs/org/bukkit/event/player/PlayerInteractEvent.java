// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEvent: a player clicked a block with an item.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event {

	private final Action action;
	private final ItemStack item;

	/**
	 * Takes no clicked face, unlike Bukkit's constructor, which also needs a BlockFace.
	 */
	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) {
		super(who, clickedBlock);
		this.action = action;
		this.item = item;
	}

	public Action getAction() {
		return action;
	}

	public ItemStack getItem() {
		return item;
	}

	public Block getClickedBlock() {
		return block;
	}
}
