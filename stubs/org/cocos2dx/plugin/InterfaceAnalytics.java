/*
 * Stand-in for plugin-x's analytics plug-in type; nothing here calls through it.
 */
package org.cocos2dx.plugin;

public interface InterfaceAnalytics {
}
