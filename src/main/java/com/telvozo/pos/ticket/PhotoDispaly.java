package com.telvozo.pos.ticket;

/**
 * An advertising photo of the customer display
 */
public class PhotoDispaly {

    private final int       id;
    private final String    path;       // file name under images/photosDisplay/

    /**
     * One row of PHOTOS. getAllPhoto lists these in id order.
     */
    public PhotoDispaly(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
