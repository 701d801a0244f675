/**
 * Applies the non-null parameter default annotation to this whole package.
 */
@ParametersAreNonnullByDefault
package com.e1c.chassis.app.layers.api;

import com.e1c.annotations.ParametersAreNonnullByDefault;
