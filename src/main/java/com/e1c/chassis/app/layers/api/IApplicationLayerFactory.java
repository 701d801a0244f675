package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import net.jcip.annotations.ThreadSafe;

/**
 * Factory for application layers. An application layer is a composition of module and class loader layers.
 */
@ThreadSafe
public interface IApplicationLayerFactory {

    /**
     * An empty Application Layer.
     *
     * @return an empty Application Layer.
     */
    @Nonnull
    IApplicationLayer emptyLayer();

    /**
     * A bootstrap Application Layer.
     *
     * @return a bootstrap Application Layer.
     */
    @Nonnull
    IApplicationLayer bootLayer();

    /**
     * A base application layer.
     *
     * @return a base application layer, or null if there is none.
     */
    @Nullable
    IApplicationLayer baseLayer();

    /**
     * Provide an IApplicationLayerBuilder for the given requested application layer name.
     *
     * @param layerName a name of the application layer to build.
     * @return an ApplicationLayerBuilder for the given requested application layer name.
     */
    @Nonnull
    IApplicationLayerBuilder customLayerBuilder(String layerName);

    /**
     * Provide an IApplicationLayerBuilder for the given requested application layer name.
     *
     * @param layerName        a name of the application layer to build.
     * @param basedOnLayerName the name of the layer the built layer is based on.
     * @return an ApplicationLayerBuilder for the given requested application layer name.
     */
    @Nonnull
    IApplicationLayerBuilder customLayerBuilder(String layerName, String basedOnLayerName);

    /**
     * Provide an IApplicationLayer by a name.
     *
     * @param layerName the name of the layer to find.
     * @return an IApplicationLayer by its name, or null if specified layer wasn't found.
     */
    @Nullable
    IApplicationLayer findApplicationLayerByName(String layerName);

    /**
     * The layer for chassis functions.
     *
     * @return the chassis application layer.
     */
    @Nonnull
    IApplicationLayer chassisLayer();

    /**
     * Will provide a default ApplicationLayerBuilder based on the settings of this factory instance.
     *
     * @return a default ApplicationLayerBuilder.
     */
    @Nonnull
    IApplicationLayerBuilder applicationLayerBuilder();

}
