// Stand-in for Bukkit's org.bukkit.command.Command: a command named in plugin.yml.
package org.bukkit.command;

public class Command {

	public Command(String name) {
	}
}
