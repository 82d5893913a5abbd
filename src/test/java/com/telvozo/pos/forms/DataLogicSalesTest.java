/*
 * Each test builds a fresh TestShop, so AppLocal.dlSales is connected to its own H2 database. One
 * test checks which flagged products each query returns and the order of the photos; the other
 * checks that an SQL failure comes out as BasicException.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataLogicSalesTest {

    @TempDir
    Path folder;

    @Test
    void loaderGivesTheMarkedProductsAndThePhotosInOrder() throws Exception {
        TestShop shop = new TestShop(folder);
        // Pain has neither flag, so it appears in neither list.
        shop.sql("INSERT INTO PRODUCTS VALUES (1, 'Café', 1.5, 'cafe.png', TRUE, FALSE),"
                + " (2, 'Tarte', 3.5, NULL, FALSE, TRUE), (3, 'Pain', 1.0, NULL, FALSE, FALSE)");
        // Photos are inserted with id 7 before id 2, so the expected order a.png, b.png comes from
        // ORDER BY ID, not insertion order.
        shop.sql("INSERT INTO PHOTOS VALUES (7, 'b.png'), (2, 'a.png')");

        assertEquals(List.of("Café"), AppLocal.dlSales.getMomentProducts().stream()
                .map(ProductInfoExt::getName).collect(Collectors.toList()));
        assertEquals(List.of("Tarte"), AppLocal.dlSales.getAdditionnalProducts().stream()
                .map(ProductInfoExt::getName).collect(Collectors.toList()));
        assertEquals(List.of("a.png", "b.png"), AppLocal.dlSales.getAllPhoto().stream()
                .map(PhotoDispaly::getPath).collect(Collectors.toList()));
    }

    @Test
    void databaseFailureGivesBasicException() throws Exception {
        TestShop shop = new TestShop(folder);
        // With PRODUCTS dropped the query raises an SQLException, which getProducts wraps.
        shop.sql("DROP TABLE PRODUCTS");

        assertThrows(BasicException.class, () -> AppLocal.dlSales.getMomentProducts());
    }
}
