// Stand-in for Bukkit's org.bukkit.inventory.Inventory: a titled chest view of items.
package org.bukkit.inventory;

public class Inventory {

	private final String title;
	private ItemStack[] contents;

	public Inventory(int size, String title) {
		this.title = title;
		contents = new ItemStack[0];
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return contents;
	}

	public void setContents(ItemStack[] items) {
		contents = items;
	}
}
