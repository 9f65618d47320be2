// Stand-in for osmdroid's map listener (org.osmdroid.b.a): told when the map scrolls
// (BoundedMapView.scrollTo calls it through MapView's field e).
package org.osmdroid.b;

public interface a {
	void a(b_2 event);
}
