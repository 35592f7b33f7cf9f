// Stand-in for Bukkit 1.5.2's BlockState: a snapshot of a block that leads back to it.
package org.bukkit.block;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
