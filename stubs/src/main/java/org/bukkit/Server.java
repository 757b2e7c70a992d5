// Stand-in for the Bukkit server: loads plug-ins from plugins/ and lets typed lines act for players and the console.
package org.bukkit;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.MPlayer;
import com.massivecraft.massivecore.ps.PS;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File pluginFolder;
    private final PrintStream out;
    private final CommandSender console = message -> print("console: " + message);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** A server on a fresh Factions board, whose plug-ins keep their data in pluginFolder. */
    public Server(File pluginFolder, PrintStream out) {
        this.pluginFolder = pluginFolder;
        this.out = out;
        BoardColl.reset();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        File[] jars = server.pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        server.run(new InputStreamReader(System.in));
    }

    /** Loads a plug-in jar or classes folder: reads its plugin.yml, creates its main class and enables it. */
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginFolder, description.getName()));
        // Only each command's usage is kept here, while Bukkit also applies plugin.yml's aliases,
        // permission and permission-message and refuses a sender lacking that permission before
        // the executor runs.
        description.getCommands().forEach((name, command) -> commands.put(name, new PluginCommand((String) command.get("usage"))));
        plugin.onEnable();
        plugins.add(plugin);
    }

    /** Acts on each line until stop or the end of input, then disables the plug-ins. */
    public void run(Reader input) throws IOException {
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null && !line.trim().equals("stop");) {
            try {
                handle(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
        // Plug-ins are disabled here in load order; Bukkit disables them in reverse.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    private void handle(String[] w) {
        BoardColl board = BoardColl.get();
        switch (w[0]) {
            case "" -> { }
            case "join" -> MPlayer.get(player(w[1])).setFaction(board.getFaction(w[2]));
            case "relation" -> board.getFaction(w[1]).setRelation(board.getFaction(w[2]), Rel.valueOf(w[3]));
            case "claim" -> board.claim(PS.valueOf(new Location(Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]))), board.getFaction(w[1]));
            case "perm" -> player(w[1]).addPermission(w[2]);
            case "console" -> dispatch(console, w);
            default -> act(player(w[0]), w);
        }
    }

    private void act(Player p, String[] w) {
        if (w[1].startsWith("/")) {
            dispatch(p, w);
            return;
        }
        switch (w[1]) {
            case "move" -> {
                // The location changes before the event runs and stays changed if it is cancelled;
                // Bukkit puts a player back when PlayerMoveEvent is cancelled.
                p.setLocation(location(w));
                pluginManager.callEvent(new PlayerMoveEvent(p));
            }
            case "jump" -> {
                // Turns flight on directly with no event, whereas a player's own switch to flying
                // on Bukkit fires PlayerToggleFlightEvent first.
                if (p.getAllowFlight()) {
                    p.setFlying(true);
                }
            }
            case "pearl" -> {
                PlayerTeleportEvent event = new PlayerTeleportEvent(p, PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    p.setLocation(location(w));
                }
                print(p.getName() + (event.isCancelled() ? " pearl cancelled" : " pearl teleported to " + p.getLocation()));
            }
            case "fall" -> {
                EntityDamageEvent event = new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL);
                pluginManager.callEvent(event);
                print(p.getName() + (event.isCancelled() ? " fall damage cancelled" : " took fall damage"));
                p.land();
            }
            case "land" -> p.land();
            default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", w));
        }
    }

    private static Location location(String[] w) {
        return new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
    }

    private void dispatch(CommandSender sender, String[] w) {
        String label = w[1].substring(1);
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(w, 2, w.length));
        }
    }

    /** The online player of that name; he comes online at 0 64 0 when first named. */
    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, this));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void print(String line) {
        out.println(line);
    }
}
