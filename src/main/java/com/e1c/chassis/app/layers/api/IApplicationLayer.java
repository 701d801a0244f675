package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;

import net.jcip.annotations.ThreadSafe;

/**
 * Implementations must allow concurrent calls, including the add* methods that change module graph
 * edges at runtime. close() narrows AutoCloseable.close() so it throws no checked exception, which
 * lets a layer sit in try-with-resources without a catch block. Builders that produce layers are
 * not thread-safe, so each thread should use its own builder.
 */
@ThreadSafe
public interface IApplicationLayer extends AutoCloseable {

    /**
     * A name which identifies this layer.
     *
     * @return the name of this layer.
     */
    @Nonnull
    String name();

    /**
     * @return the ClassLoader of this Application Layer.
     */
    @Nonnull
    ClassLoader classLoader();

    /**
     * @return the ModuleLayer of this Application Layer.
     */
    @Nonnull
    ModuleLayer moduleLayer();

    /**
     * Updates the module {@code fromModuleName} to open the package {@code packageName} to {@code toModule}.
     *
     * @param fromModuleName the name of the module containing the package.
     * @param packageName    the package name which is opened.
     * @param toModule       the module to which the package is opened.
     */
    void addOpens(String fromModuleName, String packageName, Module toModule);

    /**
     * Updates the module {@code fromModuleName} to export the package {@code packageName} to {@code toModule}.
     *
     * @param fromModuleName the exporting module name.
     * @param packageName    the exported package name.
     * @param toModule       the module which can access public types of {@code packageName}.
     */
    void addExports(String fromModuleName, String packageName, Module toModule);

    /**
     * Updates the module {@code fromModuleName} to read the module {@code toModule}.
     *
     * @param fromModuleName the reading module name.
     * @param toModule       the read module.
     */
    void addReads(String fromModuleName, Module toModule);

    /**
     * Updates the module {@code fromModuleName} to add a service dependence on the service type {@code service}.
     *
     * @param fromModuleName the consuming module name.
     * @param service        the service which can be consumed.
     */
    void addUses(String fromModuleName, Class<?> service);

    /**
     * Closes this Application Layer and releases its resources.
     */
    @Override
    void close();

}
