/*
 * Immutable product as read from PRODUCTS: id, name, sell price and image file name, which is null
 * when the product has no image.
 */
package com.telvozo.pos.ticket;

/**
 * A product of the shop
 */
public class ProductInfoExt {

    private final int       id;
    private final String    name;
    private final double    priceSell;
    private final String    path;       // image file name under images/products/

    public ProductInfoExt(int id, String name, double priceSell, String path) {
        this.id = id;
        this.name = name;
        this.priceSell = priceSell;
        this.path = path;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPriceSell() {
        return priceSell;
    }

    public String getPath() {
        return path;
    }
}
