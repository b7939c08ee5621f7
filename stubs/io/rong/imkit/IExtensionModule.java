/* Stand-in for RongCloud IMKit 2.x IExtensionModule (io.rong.imkit), not served by any registry;
   no input panel here, so a module is only an entry in RongExtensionManager's list. */
package io.rong.imkit;

public interface IExtensionModule {
}
