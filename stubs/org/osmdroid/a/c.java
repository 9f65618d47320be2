// Stand-in for osmdroid's map-view interface (org.osmdroid.a.c), the type overlays see the map
// as. MapView implements it; the project only names it as a parameter type.
package org.osmdroid.a;

public interface c {
}
