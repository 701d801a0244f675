/*
 * Wraps one module layer with its class loader and, for layers this package defines itself, the
 * controller that lets callers widen module access after creation. Each change method first maps
 * the module name to a module defined in this exact layer, then acts through the controller,
 * except addUses, which goes through reflection. Closing unregisters the layer and releases its
 * class-path loader, if any.
 */
package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.io.IOException;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.net.URLClassLoader;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
record ApplicationLayer(@Nonnull String name, @Nonnull ClassLoader classLoader, @Nonnull ModuleLayer moduleLayer,
    @Nullable ModuleLayer.Controller controller, @Nullable URLClassLoader classPathLoader,
    ApplicationLayerFactory factory) implements IApplicationLayer {

    @Override
    public void addOpens(String fromModuleName, String packageName, Module toModule) {
        changeable().addOpens(module(fromModuleName), packageName, toModule);
    }

    @Override
    public void addExports(String fromModuleName, String packageName, Module toModule) {
        changeable().addExports(module(fromModuleName), packageName, toModule);
    }

    @Override
    public void addReads(String fromModuleName, Module toModule) {
        changeable().addReads(module(fromModuleName), toModule);
    }

    @Override
    public void addUses(String fromModuleName, Class<?> service) {
        Module module = module(fromModuleName);
        try {
            // Module.addUses only works for the caller's own module, so the JDK-internal method is
            // invoked; setAccessible throws InaccessibleObjectException unless java.base opens
            // java.lang to this code, and that is wrapped like the other failures.
            Method implAddUses = Module.class.getDeclaredMethod("implAddUses", Class.class);
            implAddUses.setAccessible(true);
            implAddUses.invoke(module, service);
        } catch (ReflectiveOperationException | InaccessibleObjectException e) {
            throw new ApplicationLayerException("Cannot add uses to " + fromModuleName, e);
        }
    }

    @Override
    public void close() {
        // The two-argument remove drops the entry only while it still maps to this instance, so a
        // later layer registered under the same name stays.
        factory.knownLayers.remove(name, this);
        try {
            if (classPathLoader != null) {
                classPathLoader.close();
            }
        } catch (IOException e) {
            throw new ApplicationLayerException("Cannot close layer " + name, e);
        }
    }

    private ModuleLayer.Controller changeable() {
        // The empty, boot and chassis layers are made with a null controller, so every change
        // request on them ends here.
        if (controller == null) {
            throw new ApplicationLayerException("Layer " + name + " cannot be changed");
        }
        return controller;
    }

    private Module module(String moduleName) {
        // findModule also searches parent layers, so the filter rejects a module only visible
        // through a parent, such as java.base from the boot layer.
        return moduleLayer.findModule(moduleName)
            .filter(module -> module.getLayer() == moduleLayer)
            .orElseThrow(() -> new ApplicationLayerException(
                "Module " + moduleName + " is not defined in layer " + name));
    }
}
