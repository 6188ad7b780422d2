package com.fenrovik.configurationserver;

import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class IconProviderUtils {

    /**
     * The sizes probed on the class path. Sizes not listed here are never loaded.
     */
    static final int[] expectedIconshockSizes = new int[]{
            14,
            16,
            24,
            32,
            48,
            128
    };

    /**
     * These caches are plain HashMaps with no synchronization and are meant for single-thread
     * (event thread) use.
     */
    static final Map<String, IconProvider> iconProvidersForFiles = new HashMap<String, IconProvider>();
    static final Map<String, IconProvider> iconProvidersForIconshock = new HashMap<String, IconProvider>();
    static final Map<String, IconProvider> iconProvidersForFlat = new HashMap<String, IconProvider>();

    /**
     * Preferred sizes for Icons at special places.
     */
    public static Dimension CONTEXT_MENU = new Dimension(16, 16);
    public static Dimension TABBED_PANE_DIM = new Dimension(14, 14);
    public static Dimension MAIN_TOOLBAR_DIM = new Dimension(24, 24);
    public static Dimension CONFIG_LEFT_SIDE_TOOLBAR_DIM = new Dimension(48, 48);
    public static Dimension SECTION_TOOLBAR_DIM = new Dimension(24, 24);
    public static Dimension COMBOBOX_PART_DIM = new Dimension(16, 16);
    public static Dimension COMBOBOX_FULL_DIM = new Dimension(16, 16);
    public static Dimension TREE_DIM = new Dimension(16, 16);
    public static Dimension MENU_DIM = new Dimension(16, 16);
    public static Dimension PREFERENCE_DIM = new Dimension(48, 48);
    public static Dimension OBJECTINFO_TOOLBAR_DIM = new Dimension(24, 24);

    public static IconProvider getIconshockIconProvider(String flatName) {
        // Builds the provider once per name, and the result is cached even if no icon files were
        // found.
        if (!iconProvidersForIconshock.containsKey(flatName)) {
            buildIconProviderFromIconshock(flatName);
        }
        return iconProvidersForIconshock.get(flatName);
    }

    private static void buildIconProviderFromIconshock(String flatName) {
        SimpleIconProvider simpleIconProvider = new SimpleIconProvider(buildIconListIconshock(flatName, "NORMAL"), buildIconListIconshock(flatName, "DIS"), buildIconListIconshock(flatName, "HOT"), buildIconListIconshock(flatName, "PRESSED"));
        iconProvidersForIconshock.put(flatName, simpleIconProvider);
    }

    public static IconProvider getFlatIconProvider(String flatName, FLAT_ICON_USAGE usage) {
        // Cached per name and usage, like the Iconshock providers.
        String key = flatName + '.' + usage;
        if (!iconProvidersForFlat.containsKey(key)) {
            iconProvidersForFlat.put(key, new SimpleIconProvider(buildIconListFlat(flatName, usage.nomral), buildIconListFlat(flatName, usage.disabled), buildIconListFlat(flatName, usage.rollover), buildIconListFlat(flatName, usage.pressed)));
        }
        return iconProvidersForFlat.get(key);
    }

    /**
     * For every icon FLAT package icon names are sorted to the 4 states: normal, disabled, rollover, pressed.
     * For color ui or other considerations sometimes some fallback is needed to other combinations of FLAT states.
     */
    public static enum FLAT_ICON_USAGE {
        HOT_AS_NORMAL("HOT", "DIS", "NORMAL", "PRESSED" ), // best for dark backgrounds.
        HOT_AS_ROLLOVER("NORMAL","DIS","HOT","PRESSED" ), // best for well used toolbars in the middle of windows.
        DISABLE_FOR_ALL("DIS","DIS","DIS","DIS" ); // Only use in case of intended unavailability of the icon.

        public final String nomral;
        public final String rollover;
        public final String disabled;
        public final String pressed;

        /**
         * The constructor order is normal, disabled, rollover, pressed, which differs from the
         * field order. For example HOT_AS_ROLLOVER sets rollover to "HOT".
         */
        FLAT_ICON_USAGE(String normal, String disabled,String rollover,String pressed){
            this.nomral=normal;
            this.rollover=rollover;
            this.disabled=disabled;
            this.pressed=pressed;
        }
    }
    /**
     * Loads the icons of the given state in all expected sizes from the class path.
     *
     * @param icon The icon name.
     * @param state The icon state.
     * @return The icons found.
     */
    private static List<ImageIcon> buildIconListIconshock(String icon, String state) {
        List<ImageIcon> list = new ArrayList<ImageIcon>();

        for (int expectedSize : expectedIconshockSizes) {
            // For example state "HOT", size 24 and icon "save" give "HOT/24/save_24.png".
            String match = state + '/' + expectedSize + '/' + icon + '_' + expectedSize + ".png";
            if (match.startsWith("/")) {
                match = match.substring(1);
            }
            // The context loader is preferred, falling back to this class's loader.
            ClassLoader cl = null;
            try {
                cl = Thread.currentThread().getContextClassLoader();
            }catch (RuntimeException RunEx){
                cl=null;
            }
            if (cl==null){
                cl = IconProviderUtils.class.getClassLoader();
            }
            if (cl==null){
                throw new RuntimeException("Neither Thread.currentThread().getContextClassLoader() nor IconProviderUtils.class.getClassLoader returns a classloader.");
            }

            URL url = cl.getResource(match);
            // Missing sizes are skipped silently, so the list can be shorter than six or empty.
            if (url != null) {
                list.add(new ImageIcon(url));
            }
        }
        return list;
    }

    /**
     * Loads the flat icons of the given state in all expected sizes from the class path.
     *
     * @param icon The icon name.
     * @param state The icon state.
     * @return The icons found.
     */
    private static List<ImageIcon> buildIconListFlat(String icon, String state) {
        try {
            List<ImageIcon> list = new ArrayList<ImageIcon>();

            for (int expectedSize : expectedIconshockSizes) {
                // For example icon "save", state "HOT" and size 16 give "16/save.HOT.png" once the
                // leading slash is removed.
                String match = "/" + expectedSize + '/' + icon + '.' + state + ".png";

                if (match.startsWith("/")) {
                    match = match.substring(1);
                }

                if (match == null) {
                    throw new RuntimeException("resource null");
                }
                ClassLoader cl = null;
                try {
                    cl = Thread.currentThread().getContextClassLoader();
                }catch (RuntimeException RunEx){
                    cl=null;
                }
                if (cl==null){
                    cl = IconProviderUtils.class.getClassLoader();
                }
                if (cl==null){
                    throw new RuntimeException("Neither Thread.currentThread().getContextClassLoader() nor IconProviderUtils.class.getClassLoader returns a classloader.");
                }

                URL url = cl.getResource(match);
                if (url != null) {
                    list.add(new ImageIcon(url));
                }
            }
            return list;
        } catch (RuntimeException RunEx) {
            // The failure is wrapped with the icon and state so the cause can be traced.
            throw new RuntimeException("buildIconListFlat(" + icon + ", " + state + ")", RunEx);
        }
    }

    public static IconProvider getIconProvider(String path) {
        // The cache key is the path without a leading '/', as the build stores it.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!iconProvidersForFiles.containsKey(path)) {
            buildIconProviderFromFile(path);
        }

        return iconProvidersForFiles.get(path);
    }

    private static void buildIconProviderFromFile(String classPathToImage) {
        if (classPathToImage.startsWith("/")) {
            classPathToImage = classPathToImage.substring(1);
        }
        ClassLoader cl = null;
        try {
            cl = Thread.currentThread().getContextClassLoader();
        }catch (RuntimeException RunEx){
            cl=null;
        }
        if (cl==null){
            cl = IconProviderUtils.class.getClassLoader();
        }
        if (cl==null){
            throw new RuntimeException("Neither Thread.currentThread().getContextClassLoader() nor IconProviderUtils.class.getClassLoader returns a classloader.");
        }
        URL  url  = cl.getResource(classPathToImage);
        // A missing resource yields a null URL, and so a provider without icons.
        SimpleIconProvider simpleIconProvider = url == null ? new SimpleIconProvider() : new SimpleIconProvider(new ImageIcon(url));
        iconProvidersForFiles.put(classPathToImage, simpleIconProvider);
    }

}
