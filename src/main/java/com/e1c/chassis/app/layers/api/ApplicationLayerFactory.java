/*
 * Keeps a name-to-layer map shared with its builders and layers, and seeds it with three wrapped
 * JDK layers at construction. Builders made here start from a named known layer or, by default,
 * from the layer registered as base if there is one and the chassis layer otherwise; build adds to
 * the map and close removes from it.
 */
package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ApplicationLayerFactory implements IApplicationLayerFactory {
    /**
     * Declared before the layer fields because their initializers call knownLayer, which puts into
     * this map while the instance is still being constructed.
     */
    final ConcurrentMap<String, IApplicationLayer> knownLayers = new ConcurrentHashMap<>();
    private final IApplicationLayer emptyLayer =
        knownLayer("empty", ModuleLayer.empty(), ClassLoader.getPlatformClassLoader());
    private final IApplicationLayer bootLayer =
        knownLayer("boot", ModuleLayer.boot(), ClassLoader.getSystemClassLoader());
    /**
     * An unnamed module has no layer, so when this class is loaded from the class path the chassis
     * layer falls back to the boot layer.
     */
    private final IApplicationLayer chassisLayer = knownLayer("chassis",
        Objects.requireNonNullElse(ApplicationLayerFactory.class.getModule().getLayer(), ModuleLayer.boot()),
        ApplicationLayerFactory.class.getClassLoader());

    private IApplicationLayer knownLayer(String name, ModuleLayer moduleLayer, ClassLoader classLoader) {
        // Layers made here have no controller and no class-path loader, so they cannot be changed
        // and closing one only unregisters it.
        IApplicationLayer layer = new ApplicationLayer(name, classLoader, moduleLayer, null, null, this);
        knownLayers.put(name, layer);
        return layer;
    }

    @Override
    @Nonnull
    public IApplicationLayer emptyLayer() {
        return emptyLayer;
    }

    @Override
    @Nonnull
    public IApplicationLayer bootLayer() {
        return bootLayer;
    }

    @Override
    @Nullable
    public IApplicationLayer baseLayer() {
        return knownLayers.get("base");
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder customLayerBuilder(String layerName) {
        return applicationLayerBuilder().layerName(layerName);
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder customLayerBuilder(String layerName, String basedOnLayerName) {
        // The parent is checked when the builder is made, not at build, so an unknown name fails
        // at once.
        IApplicationLayer basedOnLayer = knownLayers.get(basedOnLayerName);
        if (basedOnLayer == null) {
            throw new ApplicationLayerException("No layer is named " + basedOnLayerName);
        }
        return new ApplicationLayerBuilder(basedOnLayer, this).layerName(layerName);
    }

    @Override
    @Nullable
    public IApplicationLayer findApplicationLayerByName(String layerName) {
        return knownLayers.get(layerName);
    }

    @Override
    @Nonnull
    public IApplicationLayer chassisLayer() {
        return chassisLayer;
    }

    @Override
    @Nonnull
    public IApplicationLayerBuilder applicationLayerBuilder() {
        return new ApplicationLayerBuilder(Objects.requireNonNullElse(baseLayer(), chassisLayer), this);
    }
}
