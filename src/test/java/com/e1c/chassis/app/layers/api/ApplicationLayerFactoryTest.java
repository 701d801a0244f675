/*
 * Exercises the factory against the real code locations this test runs from, building layers over
 * the library's own jar or directory and over JUnit's jar, then checking class identity, module
 * naming, registration and access changes. JUnit makes a fresh instance per test, so each test has
 * its own factory and names registered in one never clash with another.
 */
package com.e1c.chassis.app.layers.api;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ApplicationLayerFactoryTest {
    private static final String MODULE = "com.e1c.chassis.app.layers.api";
    private final IApplicationLayerFactory factory = new ApplicationLayerFactory();
    /**
     * The target of the access changes, a module other than the freshly defined copy of the
     * library module.
     */
    private final Module other = getClass().getModule();

    private static Path codeSource(Class<?> type) throws Exception {
        // Gives the jar or directory a class was loaded from, used below as a module path or
        // class-path entry.
        return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private IApplicationLayer moduleLayer(String name) throws Exception {
        return factory.customLayerBuilder(name).addModulePath(codeSource(ApplicationLayerFactory.class))
            .addRootModuleName(MODULE).build();
    }

    @Test
    void loadsClassOfModuleInNewLayer() throws Exception {
        IApplicationLayer layer = moduleLayer("modules");
        Class<?> loaded = layer.classLoader().loadClass(ApplicationLayerFactory.class.getName());
        // The same class name loaded through the new layer yields a distinct class, defined in
        // that layer's module.
        assertNotSame(ApplicationLayerFactory.class, loaded);
        assertSame(layer.moduleLayer(), loaded.getModule().getLayer());
        assertSame(layer, factory.findApplicationLayerByName("modules"));
    }

    @Test
    void resolvesAllModulesAsRoots() throws Exception {
        IApplicationLayer layer = factory.customLayerBuilder("all")
            .addModulePath(codeSource(ApplicationLayerFactory.class)).useAllModulesAsRootModules().build();
        assertSame(layer.moduleLayer(), layer.moduleLayer().findModule(MODULE).orElseThrow().getLayer());
    }

    @Test
    void loadsClassPathClassInUnnamedModuleUntilClosed() throws Exception {
        // JUnit, unlike this library, is not in the boot layer
        IApplicationLayer layer =
            factory.customLayerBuilder("jar", "empty").addClassPath(codeSource(Test.class)).build();
        // The layer's parent loader is the platform loader, which cannot see JUnit, so the class
        // comes from the layer's own URLClassLoader.
        Class<?> loaded = layer.classLoader().loadClass(Test.class.getName());
        assertNotSame(Test.class, loaded);
        assertFalse(loaded.getModule().isNamed());
        layer.close();
        assertNull(factory.findApplicationLayerByName("jar"));
    }

    @Test
    void baseLayerIsParentOfCustomLayers() {
        assertNull(factory.baseLayer());
        // Nothing is named base until this build; afterwards the one-argument builder picks it as
        // the first parent.
        IApplicationLayer base = factory.customLayerBuilder("base", "boot").build();
        assertSame(base, factory.baseLayer());
        assertSame(base.moduleLayer(), factory.customLayerBuilder("c").build().moduleLayer().parents().get(0));
    }

    @Test
    void refusesUnknownParentRootOrKnownName() {
        // The unknown parent fails when the builder is made, the unknown root at resolution, and
        // boot because that name is already registered.
        assertThrows(ApplicationLayerException.class, () -> factory.customLayerBuilder("x", "unknown"));
        assertThrows(ApplicationLayerException.class,
            () -> factory.customLayerBuilder("x").addRootModuleName("unknown").build());
        assertThrows(ApplicationLayerException.class, () -> factory.customLayerBuilder("boot").build());
    }

    @Test
    void opensReadsAndUses() throws Exception {
        IApplicationLayer layer = moduleLayer("changed");
        Module module = layer.moduleLayer().findModule(MODULE).orElseThrow();
        assertFalse(module.isOpen(MODULE, other) || module.canRead(other) || module.canUse(Runnable.class));
        layer.addOpens(MODULE, MODULE, other);
        layer.addReads(MODULE, other);
        layer.addUses(MODULE, Runnable.class);
        assertTrue(module.isOpen(MODULE, other) && module.canRead(other) && module.canUse(Runnable.class));
    }

    @Test
    void refusesModulesOutsideLayerAndWellKnownLayers() {
        // java.base is visible from the new layer through its parents but not defined in it, so
        // the lookup refuses it; the boot layer has no controller at all.
        assertThrows(ApplicationLayerException.class, () -> moduleLayer("x").addReads("java.base", other));
        assertThrows(ApplicationLayerException.class,
            () -> factory.bootLayer().addOpens("java.base", "java.lang", other));
    }
}
