package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.nio.file.Path;
import java.security.AccessControlContext;
import java.util.Collection;

import net.jcip.annotations.NotThreadSafe;

/**
 * Provides {@link IApplicationLayer} objects.
 */
@NotThreadSafe
public interface IApplicationLayerBuilder {

    /**
     * Sets the name of the layer being built.
     *
     * @param layerName a name which identifies the layer being built.
     * @return the instance of this ApplicationLayerBuilder.
     */
    @Nonnull
    IApplicationLayerBuilder layerName(String layerName);

    /**
     * Sets the access control context for the layer being built.
     *
     * @param acc an access control context, must be not null.
     * @return the instance of this ApplicationLayerBuilder with a new access control context.
     */
    @Nonnull
    IApplicationLayerBuilder accessControlContext(AccessControlContext acc);

    /**
     * Add a parent layer to this application layer, must be not null.
     *
     * @param parentLayer a layer to add as a parent layer.
     * @return the instance of this ApplicationLayerBuilder with the set of parent layers to add.
     */
    @Nonnull
    IApplicationLayerBuilder addParentLayer(IApplicationLayer parentLayer);

    /**
     * Add a number of parent layers to this application layer.
     *
     * @param parentLayers a number of layers to add as a parent layer.
     * @return the instance of this ApplicationLayerBuilder with the set of parent layers to add.
     */
    @Nonnull
    IApplicationLayerBuilder addParentLayers(Collection<IApplicationLayer> parentLayers);

    /**
     * Add a number of parent layers to this application layer.
     *
     * @param firstParentLayer a first layer to add as a parent layer.
     * @param parentLayers     an optional number of layers to add as a parent layer.
     * @return the instance of this ApplicationLayerBuilder with the set of parent layers to add.
     */
    @Nonnull
    IApplicationLayerBuilder addParentLayers(IApplicationLayer firstParentLayer, @Nullable IApplicationLayer... parentLayers);

    /**
     * Adds a path which is used to search for modules (e.g. modules that are defined
     * by modular JAR files) to this application layer.
     *
     * @param path The path to the location
     * @return the instance of this ApplicationLayerBuilder with the set of module paths to add.
     */
    @Nonnull
    IApplicationLayerBuilder addModulePath(Path path);

    /**
     * Adds a path which is used to search for classes (e.g. class files and resources directly under the root of a
     * package) to this application layer.
     *
     * @param classPath The path to the location
     * @return the instance of this ApplicationLayerBuilder with the set of class paths to add.
     */
    @Nonnull
    IApplicationLayerBuilder addClassPath(Path classPath);

    /**
     * The name of the root module to resolve.
     *
     * @param rootModuleName The name of the root module to resolve.
     * @return the instance of this ApplicationLayerBuilder with the set of root module names to add.
     */
    @Nonnull
    IApplicationLayerBuilder addRootModuleName(String rootModuleName);

    /**
     * Add names of the root modules to resolve.
     *
     * @param rootModuleNames The names of root modules to resolve.
     * @return the instance of this ApplicationLayerBuilder with the set of root module names to add.
     */
    @Nonnull
    IApplicationLayerBuilder addRootModuleNames(Collection<String> rootModuleNames);

    /**
     * Add names of the root modules to resolve.
     *
     * @param rootModuleName  The name of root module to resolve.
     * @param rootModuleNames the name of root modules to resolve.
     * @return the instance of this ApplicationLayerBuilder with the set of root module names to add.
     */
    @Nonnull
    IApplicationLayerBuilder addRootModuleNames(String rootModuleName, @Nullable String... rootModuleNames);

    /**
     * Indicates all modules in the ApplicationLayer are to be resolved as root modules.
     *
     * @return the instance of this ApplicationLayerBuilder.
     */
    @Nonnull
    IApplicationLayerBuilder useAllModulesAsRootModules();

    /**
     * Builds an application layer from the specified parameters.
     *
     * @return an instance of {@link IApplicationLayer}.
     */
    @Nonnull
    IApplicationLayer build();
}
