// Stand-in for Bukkit 1.5.2's Player: the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {
	String getDisplayName();

	boolean isOp();

	int getHealth();

	void setHealth(int health);

	void damage(int amount);

	Player getKiller();

	int getFoodLevel();

	void setFoodLevel(int value);

	float getSaturation();

	void setSaturation(float value);

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	boolean getAllowFlight();

	void setAllowFlight(boolean flight);

	boolean isFlying();

	void setFlying(boolean value);

	PlayerInventory getInventory();

	ItemStack getItemInHand();

	<T extends Projectile> T launchProjectile(Class<? extends T> projectile);

	void playEffect(Location loc, Effect effect, int data);

	void playSound(Location location, Sound sound, float volume, float pitch);
}
