package com.telvozo.pos.ticket;

/**
 * One line of the basket: a product and its quantity
 */
public class TicketLineInfo {

    private final ProductInfoExt    product;
    private final double            multiply;

    public TicketLineInfo(ProductInfoExt product, double multiply) {
        this.product = product;
        this.multiply = multiply;
    }

    public ProductInfoExt getProduct() {
        return product;
    }

    public double getMultiply() {
        return multiply;
    }

    /**
     * @return the amount of the line: quantity times the sell price
     */
    public double getValue() {
        // Quantity may be fractional. The amount is worked out on each call, e.g. 2 × 1.5 = 3.0.
        return multiply * product.getPriceSell();
    }
}
