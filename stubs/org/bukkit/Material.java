// Stand-in for Bukkit's org.bukkit.Material: the block and item types that the example config and sessions use.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, COBBLESTONE, SIGN, CHEST, HOPPER, BEACON, TNT, DIAMOND_BLOCK, DIAMOND_PICKAXE, IRON_PICKAXE, STICK;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
