/* Stand-in for RongCloud IMKit 2.x RongExtensionManager (io.rong.imkit), not served by any registry;
   no input panel here: it keeps a real list of modules, starting with one DefaultExtensionModule; nothing else uses it. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() { modules.add(new DefaultExtensionModule()); }

    public static RongExtensionManager getInstance() { return INSTANCE; }

    /** A copy, so callers may register or unregister while holding it. */
    public synchronized List<IExtensionModule> getExtensionModules() { return new ArrayList<>(modules); }

    public synchronized void registerExtensionModule(IExtensionModule module) {
        if (module != null && !modules.contains(module)) modules.add(module);
    }

    public synchronized void unregisterExtensionModule(IExtensionModule module) { modules.remove(module); }
}
