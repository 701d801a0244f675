// A stand-in for the maker's annotation.
package com.e1c.annotations;

public @interface ParametersAreNonnullByDefault {
}
