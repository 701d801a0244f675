/**
 * Exports the API package; transitive requires let its readers see the annotations.
 */
module com.e1c.chassis.app.layers.api {
    requires transitive com.e1c.annotations;
    requires transitive com.e1c.jcip.annotations;

    exports com.e1c.chassis.app.layers.api;
}
