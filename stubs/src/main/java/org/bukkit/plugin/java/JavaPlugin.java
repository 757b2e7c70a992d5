// Stand-in for the Bukkit server API: the base of a plug-in, with its description, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            server.print("[" + description.getName() + "] " + record.getMessage());
        }
    };

    /** Called by the server once it has created the plug-in, before onEnable. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Rereads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
    }

    public void saveConfig() {
        // A failed save throws here; Bukkit's saveConfig logs it instead.
        getConfig().save(configFile);
    }
}
