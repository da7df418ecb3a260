// Stand-in for the host platform's ResManager (kd.bos, not available): returns the source text, {n} filled with the args.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String system) {
        return text;
    }

    public static String loadKDString(String text, String resId, String system, Object... args) {
        for (int i = 0; args != null && i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
