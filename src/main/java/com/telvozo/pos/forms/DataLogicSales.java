/*
 * Reads the products and advertising photos of the sales screens over one JDBC connection given at
 * construction. Both product lists go through getProducts, which binds true to the single
 * placeholder of the moment or additional query. Each call builds a new list in ID order, empty
 * when no row matches, and any SQLException comes out as BasicException carrying the driver's
 * message.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the sales screens
 */
public class DataLogicSales {

    /**
     * Both product queries select the same four columns in the same order, which getProducts reads
     * by position.
     */
    private static final String SQL_MOMENT      = "SELECT ID, NAME, PRICESELL, IMAGE FROM PRODUCTS WHERE MOMENT = ? ORDER BY ID";
    private static final String SQL_ADDITIONAL  = "SELECT ID, NAME, PRICESELL, IMAGE FROM PRODUCTS WHERE ADDITIONAL = ? ORDER BY ID";
    private static final String SQL_PHOTOS      = "SELECT ID, PATH FROM PHOTOS ORDER BY ID";

    private final Connection connection;

    public DataLogicSales(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return the products marked as products of the moment
     */
    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        return getProducts(SQL_MOMENT);
    }

    /**
     * @return the products marked as additional, suggested before payment
     */
    public List<ProductInfoExt> getAdditionnalProducts() throws BasicException {
        return getProducts(SQL_ADDITIONAL);
    }

    /**
     * @return the advertising photos, by id
     */
    public List<PhotoDispaly> getAllPhoto() throws BasicException {
        List<PhotoDispaly> photos = new ArrayList<>();
        // Both statement and result set are closed on every exit, including when a row fails to
        // read.
        try (PreparedStatement statement = connection.prepareStatement(SQL_PHOTOS);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                photos.add(new PhotoDispaly(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
        return photos;
    }

    private List<ProductInfoExt> getProducts(String sql) throws BasicException {
        List<ProductInfoExt> products = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // The one placeholder is the flag column, so only rows flagged true are returned.
            statement.setBoolean(1, true);
            // The result set is opened only after the parameter is bound and closes before its
            // statement.
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Columns follow the SELECT: id, name, sell price, image file name; a NULL
                    // image gives a null path.
                    products.add(new ProductInfoExt(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getString(4)));
                }
            }
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
        return products;
    }
}
