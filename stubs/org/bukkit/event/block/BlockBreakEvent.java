// Stand-in for Bukkit's org.bukkit.event.block.BlockBreakEvent: a player is breaking a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {

	public BlockBreakEvent(Block theBlock, Player player) {
		super(player, theBlock);
	}

	public Block getBlock() {
		return block;
	}
}
