/*
 * Drives DualScreenController through its FXML view over a fresh temporary shop: one moment
 * product, two additional products, two photos and 40x40 product images. Each test opens the view
 * at 1000x800, then checks which node fills the left or right pane and what the labels say,
 * reading nodes by fx:id from the loader's namespace. The tests cover photo rotation, basket
 * loading, the change-due panel, extras, the reset after a sale and product paging.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.components.HBoxCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TestShop;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DualScreenControllerTest {

    @TempDir
    Path folder;

    private TestShop shop;
    private FXMLLoader loader;
    private DualScreenController controller;

    @BeforeEach
    void shop() throws Exception {
        // Starts the JavaFX toolkit on first use so views and images can be built; the null task
        // only waits for it.
        TestShop.fx(() -> null);
        // Writing and loading new settings points AppLocal.dlSales at this test's own database.
        shop = new TestShop(folder);
        // The fifth and sixth values are the moment and additional flags: Café is the only moment
        // product, Tarte and Glace the additional ones.
        shop.sql("INSERT INTO PRODUCTS VALUES (1, 'Café', 1.5, 'cafe.png', TRUE, FALSE),"
                + " (2, 'Tarte', 3.5, 'tarte.png', FALSE, TRUE), (3, 'Glace', 2.8, 'glace.png', FALSE, TRUE)");
        shop.sql("INSERT INTO PHOTOS VALUES (1, 'first.png'), (2, 'last.png')");
        for (String product : List.of("cafe", "tarte", "glace")) {
            shop.image("images/products/" + product + ".png", 40, 40);
        }
    }

    private void open() throws Exception {
        loader = new FXMLLoader(DualScreenController.class.getResource("/com/telvozo/views/DualScreen.fxml"));
        loader.load();
        controller = loader.getController();
        // A fixed 1000x800 size keeps paging independent of the machine's screen.
        controller.init(1000, 800);
    }

    @SuppressWarnings("unchecked")
    private <T> T node(String id) {
        // The unchecked cast lets each caller pick the node type; a wrong type fails where the
        // node is used.
        return (T) loader.getNamespace().get(id);
    }

    private List<Object> only(String id) {
        // Gives a one-element list to compare with a pane's children; an unknown id makes List.of
        // throw NullPointerException.
        return List.of(loader.getNamespace().get(id));
    }

    private List<Node> left() {
        // A missing or non-GridPane node gives an empty list, so assertions fail with a readable
        // difference.
        return node("pane_left") instanceof GridPane pane ? pane.getChildren() : List.of();
    }

    private List<Button> shownProducts() {
        // Relies on the first child of list_products being the grid of the page currently shown.
        GridPane page = (GridPane) this.<GridPane>node("list_products").getChildren().get(0);
        return page.getChildren().stream().map(Button.class::cast).collect(Collectors.toList());
    }

    private static List<String> texts(Button button) {
        // Returns the texts of every label in the button's graphic in lookup order; the extras
        // test expects an empty label first, then the price, then the name.
        return button.getGraphic().lookupAll(".label").stream().map(label -> ((Label) label).getText())
                .collect(Collectors.toList());
    }

    private TicketInfo ticket() {
        // The total is 2 x 1.5 + 1 x 3.5 = 6.5; the images are null because the basket shows none.
        return new TicketInfo(List.of(new TicketLineInfo(new ProductInfoExt(1, "Café", 1.5, null), 2),
                new TicketLineInfo(new ProductInfoExt(2, "Tarte", 3.5, null), 1)));
    }

    @Test
    void photosRotateFromTheLastOrGiveWayToTheMomentProducts() throws Exception {
        shop.image("images/photosDisplay/first.png", 30, 20);
        shop.image("images/photosDisplay/last.png", 30, 20);
        open();
        ImageView logo = node("logo");
        // With both photo files present, the photo label alone fills the left pane and the last
        // photo is shown first.
        assertEquals(only("label_image"), left());
        assertTrue(logo.getImage().getUrl().endsWith("last.png"));
        List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
        // Records, for each image change, whether it ran on the JavaFX thread.
        logo.imageProperty().addListener((property, before, after) -> onFxThread.add(Platform.isFxApplicationThread()));
        Thread.sleep(1500);
        assertTrue(logo.getImage().getUrl().endsWith("first.png"));
        // With screen.timeslide=1, 1.5 seconds allow exactly one change, to the first photo, made
        // on the JavaFX thread.
        assertEquals(List.of(true), onFxThread);

        // Prefixing every path with "missing-" leaves no photo file to find, so a reopened view
        // shows the moment products instead.
        shop.sql("UPDATE PHOTOS SET PATH = 'missing-' || PATH");
        open();
        assertEquals(only("pane_product_moment"), left());
        assertEquals("Les produits du moments", this.<Label>node("label_title").getText());
    }

    @Test
    void basketListsOneCellPerLineWithItsTotal() throws Exception {
        open();
        ListView<?> basket = node("listView");
        Label total = node("label_total");
        // Before any basket is loaded the total label shows the greeting.
        assertEquals("Bonjour", total.getText());

        controller.loadPanier(ticket(), null, null);
        assertEquals(2, TestShop.fx(() -> {
            // List cells exist only after CSS and layout, which need the root in a scene and run
            // on the JavaFX thread.
            Parent root = new Scene(loader.<Parent>getRoot()).getRoot();
            root.applyCss();
            root.layout();
            return basket.lookupAll(".list-cell").stream().filter(cell -> ((ListCell<?>) cell).getGraphic() instanceof HBoxCell).count();
        }).intValue());
        assertEquals("Total : " + ticket().printTotal(), total.getText());
        // Loading a basket also switches the left pane to the moment products.
        assertEquals(only("pane_product_moment"), left());

        controller.loadPanier(null, null, null);
        // A null ticket with null lines leaves the two items in place.
        assertEquals(2, basket.getItems().size());

        // Given lines and a total text replace the items, and the text is shown as passed.
        controller.loadPanier(null, ticket().getLines().subList(0, 1), "3,00 €");
        assertEquals(1, basket.getItems().size());
        assertEquals("Total : 3,00 €", total.getText());
    }

    @Test
    void changeDueShowsTheThreeAmountsThenTheBasketComesBack() throws Exception {
        open();
        GridPane right = node("pane_right");

        // Total 12.5, paid 20 and change 7.5 (20 - 12.5) each land in their own label.
        controller.loadRendu(12.5, 20, 7.5);
        // The change panel replaces the whole right pane, and hideRendu puts the basket back.
        assertEquals(only("pane_rendu"), right.getChildren());
        assertEquals(Formats.CURRENCY.formatValue(12.5), this.<Label>node("label_total_order").getText());
        assertEquals(Formats.CURRENCY.formatValue(20), this.<Label>node("label_paid").getText());
        assertEquals(Formats.CURRENCY.formatValue(7.5), this.<Label>node("label_rendu").getText());

        controller.hideRendu();
        assertEquals(only("pane_basket"), right.getChildren());
    }

    @Test
    void extrasShowTheAdditionalProductsWithOrWithoutNames() throws Exception {
        open();
        controller.loadAdditionnals();
        assertEquals("Un petit dessert?", this.<Label>node("label_title").getText());
        assertEquals(only("pane_product_moment"), left());
        List<Button> buttons = shownProducts();
        // Only Tarte and Glace carry the additional flag, so two buttons show.
        assertEquals(2, buttons.size());
        assertEquals(List.of("", Formats.CURRENCY.formatValue(3.5), "Tarte"), texts(buttons.get(0)));

        // The flag is static and shared by all tests, so finally restores it even when an
        // assertion fails.
        AppLocal.HIDE_NAME_PRODUCTS = true;
        try {
            controller.loadAdditionnals();
            // With names hidden the button keeps only the empty label and the price.
            assertEquals(List.of("", Formats.CURRENCY.formatValue(3.5)), texts(shownProducts().get(0)));
        } finally {
            AppLocal.HIDE_NAME_PRODUCTS = false;
        }
    }

    @Test
    void afterTheSaleTheBasketEmptiesAndThePhotosComeBackOnceExtrasWereShown() throws Exception {
        // Only the last photo file exists, enough for the photo label to come back.
        shop.image("images/photosDisplay/last.png", 30, 20);
        open();
        controller.loadPanier(ticket(), null, null);
        // reloadView after a plain basket empties it and restores the greeting but keeps the
        // moment products.
        controller.reloadView();
        assertTrue(this.<ListView<?>>node("listView").getItems().isEmpty());
        assertEquals("Bonjour", this.<Label>node("label_total").getText());
        assertEquals(only("pane_product_moment"), left());

        controller.loadAdditionnals();
        // Once extras were shown, reloadView brings the photo label back.
        controller.reloadView();
        assertEquals(only("label_image"), left());
    }

    @Test
    void productsWithImagesArePagedByTheRowsAndColumnsThatFit() throws Exception {
        open();
        List<ProductInfoExt> products = new ArrayList<>();
        for (int id = 1; id <= 5; id++) {
            products.add(new ProductInfoExt(id, "P" + id, 1, "cafe.png"));
        }
        // This product has no image, unlike the five others, which all use the 40x40 cafe.png.
        products.add(new ProductInfoExt(6, "Sans image", 1, null));

        controller.loadProducts(products);

        Field pages = DualScreenController.class.getDeclaredField("number_pages_products");
        pages.setAccessible(true);
        // The page count is private, so it is read by reflection; four 40x40 products fit on a
        // 1000x800 page, so five make two pages.
        assertEquals(2, pages.getInt(controller));
        assertEquals(4, shownProducts().size());
        // The product without an image is not among those on the first page.
        assertFalse(shownProducts().stream().anyMatch(button -> texts(button).contains("Sans image")));

        // One tall 100x400 image gives one page with one button.
        shop.image("images/products/bouteille.png", 100, 400);
        controller.loadProducts(List.of(new ProductInfoExt(7, "Eau", 1, "bouteille.png")));
        assertEquals(1, pages.getInt(controller));
        assertEquals(1, shownProducts().size());
    }
}
