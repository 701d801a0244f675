// A module that hands on to jcip-annotations, in place of the maker's com.e1c.jcip.annotations.
module com.e1c.jcip.annotations {
    requires transitive jcip.annotations;
}
