// Stand-in for Google Maps (play-services-maps is served only as AndroidX): a circle drawn on a map.
package com.google.android.gms.maps.model;

/**
 * A circle on a map, made by the map from {@link CircleOptions}.
 */
public final class Circle {

    /** The map side of a circle: forgets it when removed. */
    public interface Host {
        void remove(Circle circle);
    }

    private final Host host;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;
    private boolean visible = true;
    private Object tag;

    public Circle(CircleOptions options, Host host) {
        this.host = host;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return center;
    }

    /** @return the radius in metres */
    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        host.remove(this);
    }
}
