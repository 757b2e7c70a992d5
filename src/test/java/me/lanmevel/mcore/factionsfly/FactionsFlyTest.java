/*
 * Runs the plug-in end to end: each test passes scripted console lines to run, which builds a new
 * Server on the JUnit folder, loads the compiled plug-in, feeds the lines in and returns what was
 * printed. Setup lines (join, claim, relation, perm) build the Factions board before players type
 * /fly, move, jump, fall or throw pearls. Player prints each change of allowFlight and flying, so
 * assertions pin the exact order of those lines and the chat messages around them. Server's
 * constructor resets the board, so each run call starts with no factions, claims or players, while
 * dir, and with it config.yml, lasts for the whole test.
 */
package me.lanmevel.mcore.factionsfly;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, on the stand-in server, with the lines a server's admin and players type. */
class FactionsFlyTest {
    /**
     * Puts alice in Red, has Red claim the chunk holding x 0 z 0, which is chunk 0,0 where alice
     * stands from 0 64 0, and gives her the allow and own nodes, so /fly is permitted where she
     * starts; moving to 40 64 40 takes her to chunk 2,2, which is Wilderness.
     */
    private static final String ALICE = "join alice Red\nclaim Red 0 0\nperm alice factionsfly.allow\nperm alice factionsfly.own";
    private static final String ON = "alice: [FactionsFly] Flight enabled.\n";
    private static final String OFF = "alice: [FactionsFly] Flight disabled.\n";
    /**
     * The last line of each run, since run ends by disabling the plug-in, so the endsWith checks
     * use it to pin what came just before.
     */
    private static final String STOPPED = "[FactionsFly] FactionsFly v1.0 has been disabled!\n";

    /**
     * JUnit makes a new folder for each test; within a test, a config.yml saved by one run call is
     * read by the next.
     */
    @TempDir
    File dir;

    /**
     * The data folder is dir plus the plug-in's name from plugin.yml, so this is the file the
     * tests expect the plug-in to read and to save.
     */
    private Path config() {
        return dir.toPath().resolve("FactionsFly/config.yml");
    }

    /**
     * Starts the server on dir with the plug-in from target/classes, types the lines and stops it; a
     * line "edit <yaml>" writes config.yml instead. Returns what the server printed, without colours.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Server server = new Server(dir, new PrintStream(out, true, UTF_8));
        // Resolved against the working folder, so target/classes must already hold the compiled
        // plug-in and its plugin.yml.
        server.load(new File("target/classes"));
        // An element may hold several lines, as ALICE does; it is handed over in one read and
        // BufferedReader splits it.
        Iterator<String> typed = List.of(lines).iterator();
        // One line a read, so that an edit lands after the lines before it have run.
        server.run(new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                if (!typed.hasNext()) {
                    // End of input ends Server.run's loop just as stop does, so the plug-in is
                    // disabled and STOPPED printed even when no stop line is given.
                    return -1;
                }
                String line = typed.next();
                if (line.startsWith("edit ")) {
                    Files.writeString(config(), line.substring(5));
                    // Only a newline is sent in place of the edit, which Server.handle reads as an
                    // empty line and skips.
                    line = "";
                }
                (line + "\n").getChars(0, line.length() + 1, buffer, offset);
                // Ending every chunk with a newline lets readLine return without reading again, so
                // the next line is not fetched until the current one has been handled.
                return line.length() + 1;
            }

            @Override
            public void close() {
            }
        });
        return out.toString(UTF_8).replaceAll("\u00a7.", "");
    }

    @Test
    void startWritesDefaultsAndStopSavesConfig() throws Exception {
        Files.createDirectories(config().getParent());
        // A value found only in the file, so the saved file must keep a setting of the user's
        // beside the defaults added for keys it lacked.
        Files.writeString(config(), "Radius: 3\n");
        // The edit lands after start, so if stop saves the config read at start over it, "edited"
        // is gone from the saved file.
        String out = run("edit Prefix: edited", "stop");
        assertTrue(out.startsWith("[FactionsFly] FactionsFly v1.0 has been enabled!\n") && out.endsWith(STOPPED));
        String saved = Files.readString(config());
        assertTrue(saved.contains("Radius: 3") && !saved.contains("edited"), saved);
        for (String key : List.of("Prefix", "Fly On", "Fly Off", "Enemy Near", "No EPearl", "Radius Disable", "EPearl Disable")) {
            assertTrue(saved.contains(key + ": "), key);
        }
    }

    @Test
    void flyTogglesFlightInAllowedLand() throws Exception {
        // Turning off prints flying before allowFlight because Player.setAllowFlight(false) calls
        // setFlying(false) first; the plug-in's message follows both flag changes.
        assertTrue(run(ALICE, "alice /fly", "alice /fly").contains("alice allowFlight: true\nalice flying: true\n" + ON
                + "alice flying: false\nalice allowFlight: false\n" + OFF));
    }

    @Test
    void flyRefusals() throws Exception {
        String out = run("console /fly", "bob /fly", "perm carol factionsfly.seeperms", "carol /fly",
                "perm dave factionsfly.allow", "dave /fly", ALICE, "perm alice factionsfly.all",
                "perm alice factionsfly.seeperms", "alice /fly", "alice move 40 64 40", "alice /fly");
        // The console gets the player-only error and then the usage, which PluginCommand sends
        // when the executor returns false; seeperms adds the missing node names to carol's error,
        // and dave, allowed but still in Wilderness, is told to make a faction.
        assertTrue(out.contains("console: ERROR: You must be a player to run this command!\nconsole: /fly [version|reload]\n"
                + "bob:  ERROR: Insufficient permissions!\n"
                + "carol:  ERROR: Insufficient permissions! (factionsfly.allow) or (factionsfly.admin)\n"
                + "dave: ERROR: You must create a faction first!\n"), out);
        // Between ON and the land-type error only the two flag lines appear, so the move to chunk
        // 2,2 with factionsfly.all printed no OFF; the last /fly leaves both flags false and is
        // refused, with the node hint that seeperms brings.
        assertTrue(out.endsWith(ON + "alice flying: false\nalice allowFlight: false\n"
                + "alice:  ERROR: Insufficient permissions for this land type! (factionsfly.<flyType>)\n" + STOPPED), out);
    }

    @Test
    void adminTogglesFlightAnywhere() throws Exception {
        // root is in Wilderness with no faction, so admin alone lets him fly; the check starts at
        // ON because the lines turning the flags on come before it, as in
        // flyTogglesFlightInAllowedLand.
        assertTrue(run("perm root factionsfly.admin", "root /fly", "root /fly").contains("root: [FactionsFly] Flight enabled.\n"
                + "root flying: false\nroot allowFlight: false\nroot: [FactionsFly] Flight disabled.\n"));
    }

    @Test
    void versionForAnyone() throws Exception {
        // bob holds no node at all, yet version still answers.
        assertTrue(run("bob /fly version").contains("bob: [FactionsFly] You are running FactionsFly v1.0 coded by"));
    }

    @Test
    void reloadRereadsConfigForAdminsOnly() throws Exception {
        // The edit lands before any /fly, so the first enable printing the old text shows the
        // plug-in keeps the config it read until /fly reload; bob, lacking admin, is refused the
        // reload.
        String out = run("perm root factionsfly.admin", "edit Fly On: Edited", "bob /fly reload", "root /fly", "root /fly",
                "root /fly reload", "root /fly");
        assertTrue(out.contains("bob:  ERROR: Insufficient permissions!\nroot allowFlight: true\nroot flying: true\n"
                + "root: [FactionsFly] Flight enabled.\n"), out);
        assertTrue(out.contains("root: [FactionsFly] Config sucessfully reloaded!\nroot allowFlight: true\nroot flying: true\n"
                + "root: [FactionsFly] Edited\n"), out);
    }

    @Test
    void badArguments() throws Exception {
        // With one unknown argument carol's hint lists the two subcommands; with two it also
        // offers bare /fly, while bob without seeperms gets the plain error both times.
        String out = run("bob /fly up", "bob /fly up down", "perm carol factionsfly.seeperms", "carol /fly up",
                "carol /fly up down");
        assertTrue(out.contains("bob: ERROR: Invalid arguments!\nbob: ERROR: Invalid arguments!\n"
                + "carol: ERROR: Invalid arguments! (/fly version) or (/fly reload)\n"
                + "carol: ERROR: Invalid arguments! (/fly), (/fly version), or (/fly reload)\n"), out);
    }

    @Test
    void eachLandTypeNeedsItsOwnNode() throws Exception {
        // Each setup puts chunk 0,0 under a faction whose tie to Red gives that land type: Blue
        // with no relation set stays NEUTRAL, and the empty setup leaves the chunk to Wilderness.
        Map<String, String> lands = Map.of("own", "claim Red 0 0", "ally", "claim Blue 0 0\nrelation Red Blue ALLY",
                "truce", "claim Blue 0 0\nrelation Red Blue TRUCE", "enemy", "claim Blue 0 0\nrelation Red Blue ENEMY",
                "neutral", "claim Blue 0 0", "wild", "", "warzone", "claim Warzone 0 0", "safezone", "claim Safezone 0 0");
        for (Map.Entry<String, String> land : lands.entrySet()) {
            String lines = "join alice Red\nperm alice factionsfly.allow\n" + land.getValue();
            // Being allowed is not enough: without the land's own node no ON is printed, and
            // adding only that node gives it.
            assertFalse(run(lines, "alice /fly").contains(ON), land.getKey());
            assertTrue(run(lines, "perm alice factionsfly." + land.getKey(), "alice /fly").contains(ON), land.getKey());
        }
    }

    @Test
    void groundedOutsideAllowedLandWithOneFallForgiven() throws Exception {
        // After being grounded in Wilderness, the first fall's damage is cancelled and the second
        // is not; Server lands the player after each fall.
        String out = run(ALICE, "alice /fly", "alice move 40 64 40", "alice fall", "alice fall");
        assertTrue(out.endsWith("alice flying: false\nalice allowFlight: false\n" + OFF
                + "alice fall damage cancelled\nalice took fall damage\n" + STOPPED), out);
        for (String node : List.of("admin", "all")) {
            // admin and all keep flight in land with no node, so leaving claimed land prints no
            // OFF.
            assertFalse(run(ALICE, "perm alice factionsfly." + node, "alice /fly", "alice move 40 64 40").contains(OFF), node);
        }
    }

    @Test
    void doubleJumpAfterFlyOffInAllowedLandOnly() throws Exception {
        // After /fly off, a move inside Red's land sets allowFlight again without flying, so a
        // jump, which sets flying whenever flight is allowed, lifts her.
        assertTrue(run(ALICE, "alice /fly", "alice /fly", "alice move 1 64 1", "alice jump")
                .endsWith(OFF + "alice allowFlight: true\nalice flying: true\n" + STOPPED));
        // A move out to Wilderness after /fly off prints nothing, since both flags are already
        // false.
        assertTrue(run(ALICE, "alice /fly", "alice /fly", "alice move 40 64 40").endsWith(OFF + STOPPED));
        String out = run(ALICE, "alice /fly", "alice /fly", "alice move 1 64 1", "alice /fly", "alice /fly",
                "alice move 40 64 40", "alice move 1 64 1");
        // After a second on and off, leaving and coming back prints nothing after the last OFF, so
        // that re-entry does not give allowFlight back.
        assertTrue(out.endsWith("alice allowFlight: false\n" + OFF + STOPPED), out);
    }

    @Test
    void enemyNearGroundsOnceWithinRadius() throws Exception {
        // bob at 5 64 5 and carol at 6 64 6 are enemies 4 and 5 blocks from alice at 1 64 1 on
        // both x and z.
        String enemies = ALICE + "\njoin bob Blue\njoin carol Blue\nrelation Red Blue ENEMY\nbob move 5 64 5\ncarol move 6 64 6";
        String fly = "\nalice /fly\nalice move 1 64 1";
        // split gives two parts when the phrase appears once, so two enemies in range still warn
        // only once.
        assertEquals(2, run(enemies + fly).split("enemy is near").length);
        // Replacing " 64 " turns their z into 15 and 16, 14 and 15 blocks from alice, far enough
        // that no warning comes.
        assertFalse(run(enemies.replace(" 64 ", " 64 1") + fly).contains("enemy is near"));
        assertFalse(run(enemies + "\nperm alice factionsfly.all" + fly).contains("enemy is near"));
        Files.writeString(config(), "Radius Disable: false\n");
        // Written between runs, the false switch stops the enemy check for the next run even with
        // both enemies in range.
        assertFalse(run(enemies + fly).contains("enemy is near"));
    }

    @Test
    void enderPearlStoppedWhileFlying() throws Exception {
        // alice is flying and gets the message with the pearl cancelled; bob, who is not flying,
        // teleports.
        assertTrue(run(ALICE, "alice /fly", "alice pearl 5 64 5", "bob pearl 5 64 5").contains(
                "alice: [FactionsFly] You cannot use ender pearls while flying!\nalice pearl cancelled\nbob pearl teleported"));
    }
}
