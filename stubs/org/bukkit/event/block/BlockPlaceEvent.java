// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent: a player placed a block, already set in the world.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event {

	public BlockPlaceEvent(Block placedBlock, Player thePlayer) {
		super(thePlayer, placedBlock);
	}

	public Block getBlockPlaced() {
		return block;
	}
}
