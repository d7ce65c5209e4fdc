// Stand-in for the game: hands out slf4j loggers named after their caller.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger factory.
 */
public class LogUtils {

    /** A logger named after the calling class. */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
