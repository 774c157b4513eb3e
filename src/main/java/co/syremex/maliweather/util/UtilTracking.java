/*
 * Holds the string constants used as keys, categories and labels for usage tracking. GA_CLIENT_ID
 * is a key for a stored client id, two constants are general event categories, and the rest name
 * screens, buttons and menu actions.
 */
package co.syremex.maliweather.util;

public class UtilTracking {

    public static final String GA_CLIENT_ID = "gaClientId";

    /**
     * These two values are event categories. The constants below them are the labels recorded with
     * each event.
     */
    public static final String BUTTON_CLICK = "button_click";
    public static final String UI_ACTION = "ui_action";

    public static final String REFRESH_CITY = "refresh_city";
    /**
     * ADD_CITY, REFRESH_COUNTRY, ADD_CITY_MAP_WORLD and HELP_PAGE end with an underscore, so their
     * value is a prefix rather than a complete label.
     */
    public static final String ADD_CITY = "add_city_";
    public static final String LIST_CITIES = "list_cities";
    public static final String REFRESH_CITIES = "refresh_cities";
    public static final String WORLD_METEO = "world_meteo";
    public static final String RESET_COLORS = "reset_colors";
    public static final String REFRESH_COUNTRY = "refresh_country_";
    public static final String PREFS = "prefs";
    public static final String MENU_CLICK = "menu_click";
    public static final String WORLD_MAP = "world_map";
    public static final String ADD_CITY_MAP_WORLD = "add_city_map_world_";
    public static final String REFRESH_MAP_WORLD = "refresh_map_world";
    public static final String MAP_HISTORY = "map_history";
    public static final String HISTORY = "history";
    public static final String MAP_HISTORY_COLD = "map_history_cold";
    public static final String MAP_HISTORY_HOT = "map_history_hot";
    public static final String HELP_PAGE = "help_page_";
    public static final String HELP = "help";
    public static final String PREFS_CLICK = "prefs_click";

    public static final String SHOW_WIND = "show_wind";
    public static final String REFRESH_POSITION = "refresh_position";
    public static final String SHOW_METEO = "show_meteo";
    public static final String REFRESH_CURRENT_CITY = "refresh_current_city";
    /**
     * LAYOUT_CLICK and UI_DISPLAY have values that differ from their names. Any recorded data
     * carries "layout" and "display", not the constant names.
     */
    public static final String LAYOUT_CLICK = "layout";
    public static final String SHOW_TEMP = "show_temp";
    public static final String UI_DISPLAY = "display";
    public static final String LISTEN_METEO = "listen_meteo";
    public static final String SHARE_METEO = "share_meteo";
    public static final String CHECKBOX = "checkbox";


}
