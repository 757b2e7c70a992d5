// Stand-in for the Bukkit server API: the chat colours the plug-in uses.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    RED('c'), GRAY('7'), DARK_GRAY('8'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
