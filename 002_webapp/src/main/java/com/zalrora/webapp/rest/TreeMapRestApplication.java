/*
 * Registers the four REST resource classes with JAX-RS and sets up log4j when the application
 * object is constructed.
 */
package com.zalrora.webapp.rest;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TreeMapRestApplication extends Application {

    public TreeMapRestApplication() {
        initLogging();
    }

    /**
     * A new set is returned on each call, and JAX-RS creates the resource instances itself.
     */
    public Set<Class<?>> getClasses() {
        Set<Class<?>> s = new HashSet<Class<?>>();
        s.add(ListResource.class);
        s.add(GetResource.class);
        s.add(JSONResource.class);
        s.add(PutResource.class);
        return s;
    }

    private static void initLogging() {
        // BasicConfigurator attaches a console appender to the root logger, and the ERROR level
        // then suppresses lower-level messages.
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
    }
}
