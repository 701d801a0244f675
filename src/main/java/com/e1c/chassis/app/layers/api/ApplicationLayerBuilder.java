/*
 * Collects parent layers, module paths, class-path entries and root module names, then turns them
 * into a registered ApplicationLayer. build refuses a missing or taken name, runs define either
 * directly or under the given access control context, and records the result in the factory's map.
 * define resolves a configuration against every parent's configuration and defines all resolved
 * modules with one class loader, whose parent is the first parent layer's loader or a fresh
 * URLClassLoader over the class-path entries.
 */
package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.lang.module.Configuration;
import java.lang.module.FindException;
import java.lang.module.ModuleFinder;
import java.lang.module.ResolutionException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
class ApplicationLayerBuilder implements IApplicationLayerBuilder {
    private final ApplicationLayerFactory factory;
    /**
     * The first entry comes from the constructor and is the only one whose class loader is used;
     * later entries only contribute their module layers.
     */
    private final List<IApplicationLayer> parentLayers = new ArrayList<>();
    private final List<Path> modulePaths = new ArrayList<>();
    private final List<URL> classPaths = new ArrayList<>();
    private final Set<String> rootModuleNames = new HashSet<>();
    /**
     * When set, every module found on the module paths becomes a root, in addition to the names
     * added explicitly.
     */
    private boolean allModulesAsRootModules;
    @Nullable
    private AccessControlContext acc;
    @Nullable
    private String layerName;

    ApplicationLayerBuilder(IApplicationLayer parentLayer, ApplicationLayerFactory factory) {
        this.factory = factory;
        parentLayers.add(parentLayer);
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder layerName(String layerName) {
        this.layerName = layerName;
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder accessControlContext(AccessControlContext acc) {
        this.acc = acc;
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addParentLayer(IApplicationLayer parentLayer) {
        parentLayers.add(parentLayer);
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addParentLayers(Collection<IApplicationLayer> parentLayers) {
        this.parentLayers.addAll(parentLayers);
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addParentLayers(IApplicationLayer firstParentLayer,
        @Nullable IApplicationLayer... parentLayers) {
        addParentLayer(firstParentLayer);
        // A null varargs array counts as no further parents, since List.of would throw on it.
        return parentLayers == null ? this : addParentLayers(List.of(parentLayers));
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addModulePath(Path path) {
        modulePaths.add(path);
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addClassPath(Path classPath) {
        try {
            classPaths.add(classPath.toUri().toURL());
        } catch (MalformedURLException e) {
            throw new ApplicationLayerException("Bad class path " + classPath, e);
        }
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addRootModuleName(String rootModuleName) {
        rootModuleNames.add(rootModuleName);
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addRootModuleNames(Collection<String> rootModuleNames) {
        this.rootModuleNames.addAll(rootModuleNames);
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder addRootModuleNames(String rootModuleName, @Nullable String... rootModuleNames) {
        addRootModuleName(rootModuleName);
        return rootModuleNames == null ? this : addRootModuleNames(List.of(rootModuleNames));
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder useAllModulesAsRootModules() {
        allModulesAsRootModules = true;
        return this;
    }

    @Override
    @Nonnull
    public IApplicationLayer build() {
        // A missing name is refused, and so is any name already in the factory's map, including
        // the well-known names such as boot.
        if (layerName == null || factory.knownLayers.containsKey(layerName)) {
            throw new ApplicationLayerException("No new layer name: " + layerName);
        }
        PrivilegedAction<ApplicationLayer> define = this::define;
        IApplicationLayer layer = acc == null ? define.run() : AccessController.doPrivileged(define, acc);
        factory.knownLayers.put(layerName, layer);
        return layer;
    }

    private ApplicationLayer define() {
        ClassLoader parentLoader = parentLayers.get(0).classLoader();
        // The class-path loader is named after the layer and delegates to the first parent's
        // loader; with no class-path entries none is created and close has nothing to release.
        URLClassLoader classPathLoader =
            classPaths.isEmpty() ? null : new URLClassLoader(layerName, classPaths.toArray(URL[]::new), parentLoader);
        ClassLoader loader = classPathLoader == null ? parentLoader : classPathLoader;
        List<ModuleLayer> parents = parentLayers.stream().map(IApplicationLayer::moduleLayer).toList();
        try {
            ModuleFinder finder = ModuleFinder.of(modulePaths.toArray(Path[]::new));
            if (allModulesAsRootModules) {
                // Found names go into the builder's own set, so explicit and found roots are
                // resolved together.
                finder.findAll().forEach(reference -> rootModuleNames.add(reference.descriptor().name()));
            }
            Configuration configuration = Configuration.resolve(finder,
                parents.stream().map(ModuleLayer::configuration).toList(), ModuleFinder.of(), rootModuleNames);
            ModuleLayer.Controller controller = ModuleLayer.defineModulesWithOneLoader(configuration, parents, loader);
            // All modules share one loader, so any one of them yields it; with no resolved
            // modules, as in a layer built from class-path entries only, the layer's loader is the
            // class-path or parent loader itself.
            ClassLoader classLoader =
                controller.layer().modules().stream().findAny().map(Module::getClassLoader).orElse(loader);
            return new ApplicationLayer(layerName, classLoader, controller.layer(), controller, classPathLoader,
                factory);
        } catch (FindException | ResolutionException | LayerInstantiationException e) {
            throw new ApplicationLayerException("Cannot build layer " + layerName, e);
        }
    }
}
