/* Stand-in for RongCloud IMKit 2.x DefaultExtensionModule (io.rong.imkit), not served by any registry;
   no input panel here: the default module RongExtensionManager starts with, and a base class for the app's own module. */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
    public DefaultExtensionModule() {}
}
