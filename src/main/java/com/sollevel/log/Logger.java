/*
 * Sets up logback from a packaged XML resource and hands out logger wrappers. init points a
 * JoranConfigurator at the LoggerContext behind slf4j and feeds it R.raw.logback, so it has to run
 * before loggers are used if that configuration is wanted.
 */
package com.sollevel.log;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.sollevel.R;

import org.slf4j.LoggerFactory;

/**
 * Configures the logger (using logback) and provides a logger getter.
 *
 */
public class Logger
{
    public static void init (final Context context)
	{
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        final JoranConfigurator config = new JoranConfigurator();
        config.setContext(loggerContext);
        final InputStream in = context.getResources().openRawResource(R.raw.logback);
        try
        {
            // A JoranException is only printed and not rethrown, so init returns normally even
            // when configuration fails.
            config.doConfigure(in);
        }
        catch (JoranException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing in finally releases the resource stream on both the success and the
                // failure path.
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
	}

    /**
     * get a logger instance bound to the supplied name
     */
    public static Log getLog (String name, boolean isServiceSupported)
    {
        // Each call wraps the slf4j logger of that name in a new Log; slf4j returns the same
        // underlying logger for a repeated name.
        final org.slf4j.Logger slf4jLogger = LoggerFactory.getLogger(name);
        Log tempLog = new Log(slf4jLogger, isServiceSupported);
        return tempLog;
    }
}
