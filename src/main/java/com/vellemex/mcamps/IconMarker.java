package com.vellemex.mcamps;

/**
 * Supplies fixed normal and selected icon resource ids through a() and b().
 */
public class IconMarker extends org.osmdroid.c.b.i {
	private int normalIcon;
	private int selectedIcon;

	public IconMarker(org.osmdroid.c.c.e mapView, org.osmdroid.c.b.f markerClicked,
			org.osmdroid.c.b.g markerListClicked, int normalIcon, int selectedIcon) {
		super(mapView, markerClicked, markerListClicked);
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
	}

	@Override
	public int a() {
		return normalIcon;
	}

	@Override
	public int b() {
		return selectedIcon;
	}

}
