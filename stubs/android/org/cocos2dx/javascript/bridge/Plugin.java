// Stand-in for the game engine's native-to-JS bridge: keeps the switch values and the last JS
// call so they can be read back.
package org.cocos2dx.javascript.bridge;

public class Plugin {
    private static boolean backgroundMusic;
    private static boolean soundEffect;
    private static boolean bulletScreen;
    private static boolean shark;
    private static String lastJsFunction;
    private static String lastJsArg;

    public static void setBackgroundMusic(boolean on) {
        backgroundMusic = on;
    }

    public static void setSoundEffect(boolean on) {
        soundEffect = on;
    }

    public static void setBulletScreen(boolean on) {
        bulletScreen = on;
    }

    public static void setShark(boolean on) {
        shark = on;
    }

    public static void callJsFunction(String name, String arg) {
        lastJsFunction = name;
        lastJsArg = arg;
    }

    public static boolean isBackgroundMusic() {
        return backgroundMusic;
    }

    public static boolean isSoundEffect() {
        return soundEffect;
    }

    public static boolean isBulletScreen() {
        return bulletScreen;
    }

    public static boolean isShark() {
        return shark;
    }

    public static String getLastJsFunction() {
        return lastJsFunction;
    }

    public static String getLastJsArg() {
        return lastJsArg;
    }
}
