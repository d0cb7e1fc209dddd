// Platform stand-in: the multilingual text resources. The text given is the text shown; arguments
// fill "{0}" placeholders with MessageFormat and "%s" ones with String.format.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

/**
 * 多语言资源
 */
public class ResManager {
    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        if (args == null || args.length == 0) {
            return description;
        }
        return description.contains("{0}") ? MessageFormat.format(description, args) : String.format(description, args);
    }
}
